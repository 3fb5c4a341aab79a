/*
 * Shows recent live-room chat as a floating list that empties itself over time. subscribe() clears
 * the list, then opens three streams on the main thread. Incoming messages are stamped with the
 * local clock and appended to a bounded queue. Revocations delete the message with the matching
 * id, and a one-second timer drops messages older than setDisplayTime(). Each change calls
 * notifyDataSetChanged(). Rows are text rows (sender name, then emoji-substituted content or a
 * reward line) or image rows. Subclasses supply the background, the capacity, the display time,
 * the optional line break and the view holders. unSubscribe() disposes the streams and empties the
 * list.
 */
package com.baijiayun.liveuibase.widgets.chat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.glide.Glide
import com.baijiayun.glide.load.Transformation
import com.baijiayun.glide.load.engine.DiskCacheStrategy
import com.baijiayun.glide.load.resource.bitmap.RoundedCorners
import com.baijiayun.glide.request.RequestOptions
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPExpressionModel
import com.baijiayun.livecore.models.LPMessageRevoke
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.livecore.utils.LimitedQueue
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.widgets.courseware.models.UploadingImageModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

abstract class FloatChatMessageCommonAdapter constructor(val context: Context, val liveRoom: LiveRoom) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val MESSAGE_TYPE_IMAGE = 1
    private var MESSAGE_TYPE_TEXT = 0
    /**
     * lazy defers the call to the abstract maxChatCount() until first use, because calling it from
     * this base-class constructor would run before the subclass has initialized.
     */
    private val messageModels: LimitedQueue<IMessageModel> by lazy { LimitedQueue<IMessageModel>(maxChatCount()) }
    /**
     * Maps a bracketed token such as "[name]" to an expression image URL; filled once in init and
     * read by replaceWithEmoji.
     */
    private val expressions: HashMap<String, String> = HashMap()

    abstract fun setItemBackground(): Drawable
    abstract fun maxChatCount(): Int
    abstract fun setDisplayTime(): Int
    abstract fun isLineBreakAfterName(): Boolean

    abstract class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract var imageView: ImageView
        abstract var textView: TextView
    }

    abstract fun createImageViewHolder(parent: ViewGroup): ImageViewHolder

    abstract class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract var textView: TextView
    }

    abstract fun createTextViewHolder(parent: ViewGroup): TextViewHolder

    init {
        // Each expression is registered under its name, key and nameEn, all wrapped in brackets so
        // they match the tokens the regex in replaceWithEmoji finds; a later expression with the
        // same token overwrites the earlier URL.
        for (model: LPExpressionModel in liveRoom.expressions) {
            expressions.put("[" + model.name + "]", model.url)
            expressions.put("[" + model.key + "]", model.url)
            expressions.put("[" + model.nameEn + "]", model.url)
        }
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than text gets an image holder, so getItemViewType must only return
        // these two values.
        return if (viewType == MESSAGE_TYPE_TEXT) createTextViewHolder(parent) else createImageViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = messageModels[position]
        val drawable = setItemBackground()
        val builder = SpannableStringBuilder()
        // The name and colon come first so the colour span below can start at 0; if the optional
        // newline is added, it falls after the coloured range.
        builder.append(model.from.name).append(":")
        if (isLineBreakAfterName()) {
            builder.append("\n")
        }
        // The click hook runs on every bind, so each recycled row gets it again.
        setItemViewClickListener(holder.itemView)

        if (holder is TextViewHolder) {
            // Reward messages show the formatted gift or cash line instead of model.content.
            if (model.messageType == LPConstants.MessageType.Reward) {
                val spannable = getRewardText(model, holder.textView)
                builder.append(spannable)
            } else {
                val text = replaceWithEmoji(model.content, holder.textView)
                builder.append(text)
            }
            // The span covers name length plus one characters, i.e. the name and its colon: for
            // "Ann" it spans 0..4, colouring "Ann:".
            builder.setSpan(
                    ForegroundColorSpan(
                        ThemeDataUtil.getColorFromThemeConfigByAttrId(
                            context,
                            R.attr.base_theme_live_product_color
                        )
                    ), 0, (model.from.name).length + 1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            holder.textView.text = builder
            holder.textView.background = drawable
        } else {
            // Any holder that is not a TextViewHolder is treated as an image holder;
            // onCreateViewHolder only creates these two kinds.
            holder as ImageViewHolder
            builder.setSpan(
                ForegroundColorSpan(
                        ThemeDataUtil.getColorFromThemeConfigByAttrId(
                            context,
                            R.attr.base_theme_live_product_color
                        )
                    ), 0, (model.from.name).length + 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            holder.textView.text = builder
            if (model is UploadingImageModel) {
                val options = BitmapFactory.Options()
                // inJustDecodeBounds makes decodeFile read only the width and height of the local
                // file into options, without decoding pixels.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(model.url, options)
                val imgSize = intArrayOf(options.outWidth, options.outHeight)
                val width = DisplayUtils.dip2px(context, 100f)
                val height = DisplayUtils.dip2px(context, 50f)
                // imgSize, bounded by 100dp by 50dp, is read again below as the Glide override
                // size.
                ChatImageUtil.calculateImageSize(imgSize, width, height)
                Glide.with(context)
                        .load(model.url)
                        .apply(
                            RequestOptions()
                            .override(imgSize[0], imgSize[1])
                            .transform(RoundedCorners(DisplayUtils.dip2px(context, 10f)) as Transformation<Bitmap>)
                        )
                        .into(holder.imageView)
            } else {
                // GIF URLs are loaded as animated GIFs with resource disk caching and no rounded
                // corners; other remote images go through the scaled-URL request below.
                if (model.url.endsWith(".gif")) {
                    Glide.with(context).asGif()
                            .apply(
                                RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            )
                            .load(model.url).into(holder.imageView)
                } else {
                    // Non-GIF remote images are requested through AliCloudImageUtil at 300 by 300
                    // with "m_mfit", then rounded to 10dp corners.
                    Glide.with(context).asBitmap()
                            .apply(
                                RequestOptions()
                                .transform(RoundedCorners(DisplayUtils.dip2px(context, 10f)) as Transformation<Bitmap>)
                            )
                            .load(AliCloudImageUtil.getScaledUrl(model.url, "m_mfit", 300, 300))
                            .into(holder.imageView)
                }
            }
            holder.itemView.background = drawable
            val itemView = (holder as ImageViewHolder).itemView
            setItemViewClickListener(itemView)
        }
    }

    override fun getItemCount(): Int {
        return messageModels.size
    }

    fun subscribe() {
        // Calling unSubscribe first keeps repeated subscribe() calls from stacking subscriptions,
        // and it also empties the current list.
        unSubscribe()
        /* 聊天消息*/
        disposableOfReceiveMessage = liveRoom.chatVM.observableOfReceiveMessage.observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { messageModel ->
            messageModel.time.time = System.currentTimeMillis()
            messageModels.add(messageModel)
            notifyDataSetChanged()
        })

        /* 消息撤回*/
        disposableOfMsgRevoke = liveRoom.chatVM.observableOfMsgRevoke.observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { lpMessageRevoke: LPMessageRevoke? ->
            var notify = true
            // Here notify is inverted: it turns false only when a matching message was removed.
            // Only the first message with the id is removed, and the list refreshes only in that
            // case.
            val messageModelIterator = messageModels.iterator()
            while (messageModelIterator.hasNext()) {
                val messageModel = messageModelIterator.next()
                if (lpMessageRevoke!!.messageId == messageModel.id) {
                    messageModelIterator.remove()
                    notify = false
                    break
                }
            }
            if (!notify) {
                notifyDataSetChanged()
            }
        })

        /*  interval 定时判断消息是否过期*/
        disposableOfInterval = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .filter { messageModels.size > 0 }
                .subscribe {
                    var notify = false
                    val messageModelIterator = messageModels.iterator()
                    while (messageModelIterator.hasNext()) {
                        val messageModelOfIterator = messageModelIterator.next()
                        // The difference is in milliseconds, so setDisplayTime() is in
                        // milliseconds. With 5000 and a message stamped at t, the first tick at or
                        // after t+5000 removes it. Expired rows are removed in one pass with a
                        // single refresh.
                        if (System.currentTimeMillis() - messageModelOfIterator.time.time >= setDisplayTime()) {
                            messageModelIterator.remove()
                            notify = true
                        }
                    }
                    if (notify) {
                        notifyDataSetChanged()
                    }
                }

    }

    /**
     * Also clears the list and refreshes, so the overlay goes blank right away.
     */
    fun unSubscribe() {
        LPRxUtils.dispose(disposableOfReceiveMessage)
        LPRxUtils.dispose(disposableOfMessageList)
        LPRxUtils.dispose(disposableOfInterval)
        LPRxUtils.dispose(disposableOfMsgRevoke)
        messageModels.clear()
        notifyDataSetChanged()
        disposableOfMessageList = null
    }

    private var disposableOfReceiveMessage: Disposable? = null
    private var disposableOfMessageList: Disposable? = null
    private var disposableOfInterval: Disposable? = null
    private var disposableOfMsgRevoke: Disposable? = null

    override fun getItemViewType(position: Int): Int {
        val model = messageModels[position]
        // Only MessageType.Image gets the image row; every other type, rewards included, uses the
        // text row.
        return if (model.messageType == LPConstants.MessageType.Image) MESSAGE_TYPE_IMAGE else MESSAGE_TYPE_TEXT
    }



    open fun setItemViewClickListener(itemView: View) {
        // No-op by default; subclasses may override.
    }

    private fun replaceWithEmoji(s: String, view: TextView): SpannableStringBuilder {
        val pattern = Pattern
            .compile("\\[[a-zA-Z0-9\u4e00-\u9fa5]+]")
        val matcher = pattern.matcher(s)
        val spannableString: SpannableStringBuilder = SpannableStringBuilder(s)
        while (matcher.find()) {
            val matched = matcher.group()
            // Only tokens registered in expressions are replaced; unknown bracketed text stays as
            // plain text.
            if (expressions.containsKey(matched)) {
                val parser = URLImageParser(view, view.textSize)
                val drawable = parser.getDrawable(expressions.get(matched))
                // The image span covers the whole token including both brackets, so the drawable
                // is drawn in place of that text.
                spannableString.setSpan(
                    CenterImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE),
                    matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                spannableString.removeSpan(matched)
            }
        }
        return spannableString
    }

    /**
     * Builds the reward line. With no gift name it is a cash line with the currency sign and price
     * in bold. Otherwise it is the gift prefix and bold gift name, then a space and the suffix,
     * with the suffix text drawn as the gift image.
     */
    private fun getRewardText(model: IMessageModel, view: TextView): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        val giftFormat = context.resources.getString(R.string.bjy_base_floating_chat_reward_gift_prefix)
        val cashFormat = context.resources.getString(R.string.bjy_base_floating_chat_reward_cash_prefix)
        val cashBehindFormat = context.resources.getString(R.string.bjy_base_floating_chat_reward_cash_suffix)
        if (TextUtils.isEmpty(model.data.giftName)) {
            builder.append(cashFormat)
            builder.append(" ")
            builder.append("￥")
            builder.append(model.data.price)
            builder.append(" ")
            builder.append(cashBehindFormat)
            // Bold runs from after the prefix and its space through the price. For prefix "AB" and
            // price "10" the text is "AB ￥10 …" and the span is 3..6, covering "￥10".
            builder.setSpan(
                StyleSpan(Typeface.BOLD),
                cashFormat.length + 1,
                cashFormat.length + model.data.price.length + 2,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        } else {
            builder.append(giftFormat)
            builder.append(model.data.giftName)
            // Bold covers exactly the gift name: for a 3-character prefix and "Rose" it spans
            // 3..7.
            builder.setSpan(
                StyleSpan(Typeface.BOLD),
                giftFormat.length,
                giftFormat.length + model.data.giftName.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            builder.append(" ")
            builder.append(cashBehindFormat)
            val parser = URLImageParser(view, view.textSize)
            val drawable = parser.getDrawable(model.data.giftImg)
            // The range skips the space at prefix+name length and covers exactly the suffix, so
            // the suffix characters are replaced on screen by the gift image.
            builder.setSpan(
                CenterImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE),
                giftFormat.length + model.data.giftName.length + 1,
                giftFormat.length + model.data.giftName.length + cashBehindFormat.length + 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            builder.removeSpan(cashBehindFormat)
        }
        return builder
    }
}
