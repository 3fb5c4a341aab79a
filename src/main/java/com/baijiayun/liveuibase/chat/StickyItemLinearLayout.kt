/*
 * Shows one pinned chat message: it inflates an item layout and fills in the user name, the text
 * or an image placeholder, and a count badge. Clicks on the content or the cancel button go to a
 * listener. Callers chain initListener before initValue, because initValue asks the listener for
 * the formatted text, and then call setCancelStickyVisibility. updateLayoutForDetail switches
 * between collapsed and detail modes. When collapsed, only the item with index 0 stays visible,
 * and onGlobalLayout cuts its prefixed text to two lines after the next layout pass. An image is
 * loaded only the first time detail mode is shown.
 */
package com.baijiayun.liveuibase.chat

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.baijiahulian.common.utils.StringUtils
import com.baijiayun.glide.Glide
import com.baijiayun.glide.request.RequestOptions
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import kotlin.math.abs

/**
 * Index 0 is the only item visible when collapsed, and it is the only one that gets the user name,
 * cancel button, padding, count and truncation handling in updateLayoutForDetail.
 */
class StickyItemLinearLayout(context: Context, val index: Int) :
        LinearLayout(context),
        ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Every call goes through a safe call, so with no listener set the text is set to null and
     * clicks do nothing.
     */
    interface StickyItemListener {
        fun onGetRewardText(message: IMessageModel, textView: TextView): SpannableStringBuilder
        fun onGetMixText(src: CharSequence, textView: TextView): SpannableStringBuilder
        fun onContentClick()
        fun onCancelSticky()
    }

    var contentView: View
    private val tvUserName: TextView
    private val tvCount: TextView
    private val tvContent: TextView
    private val ivImage: ImageView
    private val tvCancelSticky: TextView

    /**
     * Two full-width spaces, put before the text only in collapsed mode.
     */
    private val detailPrefix = "　　"

    private var stickyItemListener: StickyItemListener? = null
    private var canCancel = false
    private var currentMessage: IMessageModel? = null
    /**
     * Assigned only in initValue, so updateLayoutForDetail and onGlobalLayout throw if they run
     * before it.
     */
    private lateinit var detailContent: String
    private lateinit var imgUrl: String
    private var isImage = false
    private var count = 0
    private val failedDrawable = ColorDrawable(ContextCompat.getColor(context, R.color.live_half_transparent))
    /**
     * Public, so a caller can set it back to true to make the next detail display load the image
     * again.
     */
    var haveNotLoadImage = true

    private val maxLine = 2

    init {
        // Inflated with no parent, so the root's layout params from the XML are not applied.
        contentView = (LayoutInflater.from(context).inflate(R.layout.bjy_chat_stick_item_layout, null))
        tvUserName = contentView.findViewById(R.id.fragment_chat_sticky_user)
        tvCount = contentView.findViewById(R.id.fragment_chat_sticky_count)
        tvContent = contentView.findViewById(R.id.fragment_chat_sticky_content)
        ivImage = contentView.findViewById(R.id.fragment_chat_sticky_image)
        tvContent.setOnClickListener {
            stickyItemListener?.onContentClick()
        }
        ivImage.setOnClickListener {
            stickyItemListener?.onContentClick()
        }
        tvCancelSticky = contentView.findViewById(R.id.fragment_chat_cancel_sticky)
        tvCancelSticky.setOnClickListener {
            stickyItemListener?.onCancelSticky()
        }
        initCancelStickyColor()
    }

    /**
     * A long press turns the cancel text red, and the touch listener turns it back once the finger
     * lifts or moves more than 50 px. After a long press, onTouch returns true, which keeps the up
     * event from the view and stops the cancel click from also firing.
     */
    private fun initCancelStickyColor() {
        val colorNormal = ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_assistant_text_color)
        val colorSelected = ContextCompat.getColor(context, R.color.live_pad_red)
        var hasLongClick = false
        var originX = 0f
        var originY = 0f
        tvCancelSticky.setOnLongClickListener {
            hasLongClick = true
            tvCancelSticky.setTextColor(colorSelected)
            return@setOnLongClickListener false
        }
        tvCancelSticky.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event == null) {
                    return false
                }
                if (event.action == MotionEvent.ACTION_DOWN) {
                    hasLongClick = false
                    originX = event.x
                    originY = event.y
                } else {
                    // For example, a move from x=10 to x=70 is 60 > 50, so the colour resets while
                    // the finger is still down.
                    if (abs(event.x - originX) > 50 || abs(event.y - originY) > 50
                            || event.action == MotionEvent.ACTION_UP
                            ) {
                        tvCancelSticky.setTextColor(colorNormal)
                    }
                }
                return hasLongClick
            }
        })
    }

    /**
     * The isImage argument, not the message type, picks the text or image branch, but a Reward
     * message is always handled first. Image items show a fixed string resource as placeholder
     * text and keep the URL for detail mode.
     */
    fun initValue(userName: String, message: IMessageModel, isImage: Boolean): StickyItemLinearLayout {
        tvUserName.text = userName
        currentMessage = message
        val msgContent = if (message.messageType == LPConstants.MessageType.Image) {
            message.url
        } else {
            message.content
        }
        when {
            message.messageType == LPConstants.MessageType.Reward -> {
                tvContent.text = stickyItemListener?.onGetRewardText(message, this.tvContent)
                tvContent.visibility = View.VISIBLE
                detailContent = msgContent
            }
            !isImage -> {
                tvContent.text = stickyItemListener?.onGetMixText(msgContent, tvContent)
                tvContent.visibility = View.VISIBLE
                detailContent = msgContent
            }
            else -> {
                detailContent = context.getString(R.string.live_chat_sticky_click_watch_pic)
                tvContent.text = detailContent
                imgUrl = msgContent
            }
        }
        this.isImage = isImage
        updateContentLinkEnable(true)
        return this
    }

    fun initListener(stickyItemListener: StickyItemListener): StickyItemLinearLayout {
        this.stickyItemListener = stickyItemListener
        return this
    }

    /**
     * Remembered because updateLayoutForDetail shows the button again only in detail mode and only
     * for index 0.
     */
    fun setCancelStickyVisibility(canCancel: Boolean): StickyItemLinearLayout {
        this.canCancel = canCancel
        tvCancelSticky.visibility =  if (canCancel) {
             View.VISIBLE
        } else {
             View.GONE
        }
        return this
    }

    /**
     * Stored so collapsed mode can apply it again; for example, 1 hides the badge and 3 shows "3".
     */
    fun setStickyCount(count: Int) {
        this.count = count
        tvCount.visibility = if (count > 1) View.VISIBLE else View.GONE
        tvCount.text = StringUtils.toString(count)
    }

    /**
     * Image items never change their links; enable adds URL and email spans to the current text,
     * and disable clears the auto-link mask.
     */
    private fun updateContentLinkEnable(enable: Boolean) {
        if (isImage) {
            return
        }
        if (enable) {
            Linkify.addLinks(tvContent, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES)
        } else {
            tvContent.autoLinkMask = 0
        }
    }

    fun updateLayoutForDetail(isDetail: Boolean) {
        contentView.visibility = if (isDetail || index == 0) View.VISIBLE else View.GONE
        if (isImage) {
            tvContent.visibility = if (isDetail) View.GONE else View.VISIBLE
            ivImage.visibility = if (isDetail) View.VISIBLE else View.GONE
            if (isDetail && haveNotLoadImage) {
                // Posted to run later on the view's queue. The flag is cleared right away, so
                // repeated detail calls never queue a second load, even before the first one runs.
                ivImage.post {
                    Glide.with(context)
                            .asBitmap()
                            .load(imgUrl)
                            .apply(
                                    RequestOptions()
                                            .placeholder(failedDrawable)
                                            .error(failedDrawable)
                            )
                            .into(ivImage)
                }
                haveNotLoadImage = false
            }
        }
        // Everything below changes only the first item.
        if (index != 0) {
            return
        }
        tvUserName.visibility = if (isDetail) View.VISIBLE else View.GONE
        tvCancelSticky.visibility = if (isDetail && canCancel) View.VISIBLE else View.GONE
        // Reward text is built again from the message. Other text gets the prefix only in
        // collapsed mode.
        val content: CharSequence? = if (currentMessage!!.messageType == LPConstants.MessageType.Reward) {
            stickyItemListener?.onGetRewardText(currentMessage!!, tvContent)
        } else {
            stickyItemListener?.onGetMixText(if (isDetail) {
                detailContent
            } else {
                "$detailPrefix$detailContent"
            }, tvContent)
        }
        tvContent.text = content

        tvContent.background = when {
            isDetail -> {
                ContextCompat.getDrawable(context, R.drawable.item_pad_chat_text_gray_bg)
            }
            else -> {
                null
            }
        }
        // Used as padding on all four sides: 8dp in detail mode, 2dp collapsed.
        val margin = DisplayUtils.dip2px(context, if (isDetail) { 8f } else { 2f })
        tvContent.setPadding(margin, margin, margin, margin)
        if (!isDetail) {
            // Waits for one layout pass so onGlobalLayout can read the line count, which is only
            // known after layout.
            tvContent.viewTreeObserver.addOnGlobalLayoutListener(this)
            setStickyCount(count)
        }else{
            tvCount.visibility = View.GONE
        }
        // Links are live only in detail mode.
        updateContentLinkEnable(isDetail)
    }

    override fun onDetachedFromWindow() {
        // Removes a listener still pending if the view leaves the window before layout.
        tvContent.viewTreeObserver.removeOnGlobalLayoutListener(this)
        super.onDetachedFromWindow()
    }

    /**
     * For non-reward text over two lines, it keeps the prefixed text up to the end of the second
     * displayed line. It drops one more character if that line ends in a newline, otherwise three
     * to make room for "...". Example: line end 40 and character 39 is not a newline, so it keeps
     * 37 characters and adds "...". Reward text gets only the prefix. With no listener nothing
     * changes, but the listener is still removed.
     */
    override fun onGlobalLayout() {
        stickyItemListener?.apply {
            tvContent.text = if (currentMessage?.messageType != LPConstants.MessageType.Reward) {
                if (tvContent.lineCount > maxLine) {
                    // truncate to the last visible line and append an ellipsis
                    onGetMixText("$detailPrefix$detailContent".let {
                        val end = tvContent.layout.getLineEnd(maxLine - 1)
                        "${it.subSequence(0, end - if (it[end - 1] == '\n') 1 else 3 )}..."
                    }, tvContent)
                } else {
                    onGetMixText("$detailPrefix$detailContent", tvContent)
                }
            } else {
                SpannableStringBuilder(detailPrefix).append(onGetRewardText(currentMessage!!, tvContent))
            }
        }
        // Removed after one run, so the layout of the new, shorter text does not start truncation
        // again.
        tvContent.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
