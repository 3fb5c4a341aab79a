/*
 * Renders a live room's chat list in a rounded panel, with a new-message reminder and image
 * previews. Setup runs in two stages: init gets the activity-scoped ChatViewModel, and initSuccess
 * wires the views once the router's navigate-to-main signal turns true. After that the view model
 * drives the list through its notify LiveData. MessageAdapter reads messages by position from the
 * view model and picks a text or image holder for each one. Each row gets a colour based on the
 * sender's role, a name prefix, and then text with emoticons, reward text, or an image loaded
 * through Glide.
 */
package com.baijiayun.liveshow.ui.chat

import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.glide.Glide
import com.baijiayun.glide.load.engine.DiskCacheStrategy
import com.baijiayun.glide.load.resource.gif.GifDrawable
import com.baijiayun.glide.request.RequestOptions
import com.baijiayun.glide.request.target.SimpleTarget
import com.baijiayun.glide.request.transition.Transition
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil
import com.baijiayun.livecore.utils.CommonUtils
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.LiveShowBaseFragment
import com.baijiayun.liveshow.ui.databinding.BjlsItemChatBinding
import com.baijiayun.liveshow.ui.databinding.BjyShowItemChatImageContentBinding
import com.baijiayun.liveshow.ui.databinding.BjyShowItemChatTextContentBinding
import com.baijiayun.liveshow.ui.drawable.DrawableBuilder
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.chat.preview.ChatPictureViewFragment
import com.baijiayun.liveuibase.chat.preview.ChatPictureViewPresenter
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager
import com.baijiayun.liveuibase.widgets.chat.BitmapCropTarget
import com.baijiayun.liveuibase.widgets.chat.CenterImageSpan
import com.baijiayun.liveuibase.widgets.chat.URLImageParser
import com.baijiayun.liveuibase.widgets.chat.ChatImageUtil
import com.baijiayun.liveshow.ui.databinding.BjlsFragmentChatBinding
import java.util.regex.Pattern

class ChatPadFragment : LiveShowBaseFragment() {

    companion object {
        fun newInstance(): ChatPadFragment {
            return ChatPadFragment()
        }
    }

    /**
     * Built lazily so the same instance is registered in observeActions and removed in
     * onDestroyView. Because it is observed forever, it keeps firing until that removal; each true
     * value runs initSuccess again.
     */
    private val navigateToMainObserver : Observer<Boolean> by lazy {
        Observer {
            if (it == true) {
                initSuccess()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.bjls_fragment_chat

    /**
     * Binds the current root view again on every access, so it must only be used between view
     * creation and view destruction.
     */
    private val binding get() = BjlsFragmentChatBinding.bind(requireView())
    private val llChatContainer get() = binding.llChatContainer
    private val reminderContainer get() = binding.reminderContainer
    private val recyclerView get() = binding.recyclerView

    /**
     * Updated on every bind to the position just bound. It serves as a rough guess of how far the
     * user has scrolled.
     */
    private var currentPosition = 0
    /**
     * Stays true until the first non-empty refresh has scrolled to the end. This makes the first
     * batch of messages land at the bottom even when the bottom check fails.
     */
    private var isInit = true
    private var MESSAGE_TYPE_TEXT = 0
    private var MESSAGE_TYPE_IMAGE = 1
    private lateinit var chatViewModel: ChatViewModel
    private val messageAdapter: MessageAdapter by lazy { MessageAdapter() }
    /**
     * Matches bracketed tokens of letters, digits or the escaped character range, such as
     * "[smile]". Each match is then looked up in the view model's expression map.
     */
    private val pattern = Pattern.compile("\\[[a-zA-Z0-9\u4e00-\u9fa5]+]")
    /**
     * View tag key for the adapter position an image view was last bound to for a GIF load.
     * loadGif sets it and loadBitmap clears it.
     */
    private val tagKey = R.id.bjy_show_item_tag_key

    override fun init(view: View) {
        super.init(view)
        activity?.let {
            // The factory is built against the activity, so every fragment of that activity shares
            // one ChatViewModel. If activity is null, chatViewModel stays uninitialised, and any
            // later use of it throws.
            chatViewModel = ViewModelProvider(it, BaseViewModelFactory {
                ChatViewModel(liveShowRouterViewModel)
            }).get(ChatViewModel::class.java)
        }
    }

    override fun observeActions() {
        // Uses observeForever rather than a lifecycle owner, so the observer must be removed by
        // hand in onDestroyView.
        liveShowRouterViewModel.actionNavigateToMain.observeForever(navigateToMainObserver)
    }

    /**
     * Must run after init has set chatViewModel. It ends with subscribe, so the view model only
     * starts pushing updates once the adapter and observers are in place.
     */
    private fun initSuccess() {
        llChatContainer.background = DrawableBuilder()
            .cornerRadius(DisplayUtils.dip2px(context, 20f))
            .solidColor(ContextCompat.getColor(requireContext(), R.color.bjy_live_show_item_bg_color))
            .build()
        reminderContainer.background = DrawableBuilder()
            .cornerRadius(DisplayUtils.dip2px(context, 5f))
            .solidColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.bjy_live_reminder_message_bg_color
                )
            )
            .build()

        // Tapping the chat panel posts an empty string to the router, which asks it to show the
        // send-message screen.
        llChatContainer.setOnClickListener {
            routerViewModel.actionShowSendMessageFragment.value = ""
        }

        recyclerView.layoutManager = LinearLayoutWrapManager(context)
        recyclerView.adapter = messageAdapter
        // Example: with count 10, currentPosition 8 and one or more new messages received, 8 >= 10
        // - 2 holds, so the list scrolls instead of showing the reminder. If currentPosition is 5,
        // the reminder appears.
        chatViewModel.notifyDataSetChange.observe(this, Observer {
            // scroll to the newest message when it is our own or the list is already near the bottom
            val isInedBottom = if (chatViewModel.receiveMsgType == ChatViewModel.MsgType.Me) {
                true
            } else currentPosition >= chatViewModel.count - 2 && chatViewModel.receivedNewMsgNum > 0
            // Resets the sender type after reading it, so the next refresh is not treated as the
            // user's own message.
            chatViewModel.receiveMsgType = ChatViewModel.MsgType.None
            messageAdapter.notifyDataSetChanged()
            if (!isInedBottom) {
                showMessageReminder(true)
            }
            if (isInit || isInedBottom) {
                // Returning early on an empty list leaves isInit true, so the first later refresh
                // that has items still scrolls to the end.
                if (messageAdapter.itemCount <= 0) {
                    return@Observer
                }
                isInit = false
                recyclerView.smoothScrollToPosition(messageAdapter.itemCount - 1)
            }
        })
        chatViewModel.notifyItemInsert.observe(this, Observer { t -> t?.let { messageAdapter.notifyItemInserted(it) } })
        chatViewModel.subscribe()
    }

    private fun showMessageReminder(isShow: Boolean) {
        // The reminder only shows while the unread count is positive. Both hiding it and tapping
        // it reset that count to zero.
        if (isShow && chatViewModel.receivedNewMsgNum > 0) {
            reminderContainer.visibility = View.VISIBLE
            reminderContainer.findViewById<TextView>(R.id.activity_live_room_new_message_reminder).text =
                getString(R.string.live_room_new_chat_message, chatViewModel.receivedNewMsgNum)
            reminderContainer.setOnClickListener {
                if (messageAdapter.itemCount > 0) {
                    // Scrolls using the view model's count, but the guard checks the adapter's
                    // item count. Both read the same value through getItemCount.
                    recyclerView.smoothScrollToPosition(chatViewModel.count - 1)
                }
                chatViewModel.receivedNewMsgNum = 0
            }
        } else {
            reminderContainer.visibility = View.GONE
            chatViewModel.receivedNewMsgNum = 0
        }
    }

    /**
     * Turns each bracketed token that has an entry in the expression map into an image span over
     * the token's own characters. Text and tokens without an entry stay as plain text. The image
     * is fetched by URLImageParser and sized from the text view's text size.
     */
    private fun getMixText(text: String, textView: TextView): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(text)
        val matcher = pattern.matcher(text)
        while (matcher.find()) {
            val key = matcher.group()
            if (chatViewModel.expressions.containsKey(key)) {
                val parser = URLImageParser(textView, textView.textSize)
                val urlString = chatViewModel.expressions[key]
                val drawable = parser.getDrawable(urlString)
                spannableStringBuilder.setSpan(
                    CenterImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE),
                    matcher.start(),
                    matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                spannableStringBuilder.removeSpan(key)
            }
        }
        return spannableStringBuilder
    }

    /**
     * Builds the reward line in one of two shapes. For cash, it writes the prefix, a space, a
     * currency symbol, the price, a space and the suffix, with the symbol and price in bold. For a
     * gift, it writes the prefix, the gift name in bold, a space, and the suffix covered by the
     * gift image. It returns an empty builder when the fragment has no context.
     */
    private fun getRewardText(
        message: IMessageModel,
        textView: TextView
    ): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        val context = context ?: return spannableStringBuilder
        val giftMessage = context.resources.getString(R.string.live_show_reward_gift_prefix)
        val cashMessage = context.resources.getString(R.string.live_show_reward_cash_prefix)
        val messageName = context.resources.getString(R.string.live_show_reward_cash_suffix)
        if (TextUtils.isEmpty(message.data.giftName)) {
            spannableStringBuilder.append(cashMessage)
            spannableStringBuilder.append(" ")
            spannableStringBuilder.append("\uffe5")
            spannableStringBuilder.append(message.data.price)
            spannableStringBuilder.append(" ")
            spannableStringBuilder.append(messageName)

            // Example: with a prefix of length 4 and price "9.9", index 4 is the space and index 5
            // is the symbol. The bold span runs from 5 to 9, covering the symbol and the three
            // price characters.
            spannableStringBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                cashMessage.length + 1,
                cashMessage.length + message.data.price.length + 2,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        } else {
            spannableStringBuilder.append(giftMessage)
            spannableStringBuilder.append(message.data.giftName)
            spannableStringBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                giftMessage.length,
                giftMessage.length + message.data.giftName.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            spannableStringBuilder.append(" ")
            spannableStringBuilder.append(messageName)

            val parser = URLImageParser(textView, textView.textSize)
            val drawable = parser.getDrawable(message.data.giftImg)
            // The image span covers exactly the suffix text appended just above, starting after
            // the gift name and the space. So the suffix is drawn as the gift image rather than as
            // text.
            spannableStringBuilder.setSpan(
                CenterImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE),
                giftMessage.length + message.data.giftName.length + 1,
                giftMessage.length + message.data.giftName.length + messageName.length + 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            spannableStringBuilder.removeSpan(messageName)
        }

        return spannableStringBuilder
    }

    /**
     * Opens the full-size image dialog. The cancel callback is attached only when one is given and
     * the current user is a teacher or assistant, whether of the room or of a group. The cast to
     * LiveRoomBaseActivity fails if the host is any other activity.
     */
    private fun showBigChatPic(
        url: String,
        onBigPicCancel: ChatPictureViewFragment.IOnBigPicCancel?
    ) {
        val picFragment = ChatPictureViewFragment.newInstance(url)
        if (onBigPicCancel != null && (routerViewModel.liveRoom.isTeacherOrAssistant || routerViewModel.liveRoom.isGroupTeacherOrAssistant)) {
            picFragment.setOnBigPicCancel(onBigPicCancel)
        }
        val chatPictureViewPresenter = ChatPictureViewPresenter()
        chatPictureViewPresenter.setRouter((activity as LiveRoomBaseActivity).routerListener)
        picFragment.setPresenter(chatPictureViewPresenter)
        showDialogFragment(picFragment)
    }

    private fun loadGif(view: ImageView, url: String, position: Int) {
        // Records which adapter position this view is loading for. The callback below can then
        // drop results that arrive after the view was rebound to another row.
        view.setTag(tagKey, position)
        val color = ColorDrawable(ContextCompat.getColor(requireContext(), R.color.live_half_transparent))
        // The decode is capped at 300x300, and the half-transparent colour is used both while
        // loading and on error.
        val options = RequestOptions().override(300, 300)
            .placeholder(color)
            .error(color)
        Glide.with(requireContext())
            .asGif()
            .apply(options.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
            .load(url)
            .into(object : SimpleTarget<GifDrawable>() {
                override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
                    // the view has been rebound to another item meanwhile
                    if (position != view.getTag(tagKey) as? Int) {
                        return
                    }
                    // calculateImageSize adjusts srcSize in place using the 100dp and 50dp limits.
                    // The view is then resized to the result before the GIF starts.
                    val srcSize = intArrayOf(resource.minimumWidth, resource.minimumHeight)
                    ChatImageUtil.calculateImageSize(
                        srcSize,
                        DisplayUtils.dip2px(view.context, 100f),
                        DisplayUtils.dip2px(view.context, 50f)
                    )
                    val params = view.layoutParams
                    params.width = srcSize[0]
                    params.height = srcSize[1]
                    view.layoutParams = params
                    view.setImageDrawable(resource)
                    resource.start()
                }

                // Shows the placeholder colour as soon as the request starts, so a recycled view
                // does not keep showing the previous row's image.
                override fun onStart() {
                    super.onStart()
                    view.setImageDrawable(color)
                }
            })
    }

    private fun loadBitmap(view: ImageView, url: String) {
        // Clearing the tag makes any pending GIF callback for this view fail its position check. A
        // late GIF therefore cannot overwrite this bitmap.
        view.setTag(tagKey, null)
        val color = ColorDrawable(ContextCompat.getColor(requireContext(), R.color.live_half_transparent))
        val options = RequestOptions().override(300, 300)
            .placeholder(color)
            .error(color)
        Glide.with(requireContext())
            .asBitmap()
            .load(AliCloudImageUtil.getScaledUrl(url, "m_mfit", 300, 300))
            .apply(options)
            .into(BitmapCropTarget(view, 100, 50))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must match the observeForever call. Without this, the observer would outlive the view
        // and call initSuccess on a view that is gone.
        liveShowRouterViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)
    }

    /**
     * Inner class, so it reads chatViewModel and updates currentPosition on the fragment directly.
     * It holds no list of its own, and every count or message lookup goes through the view model.
     */
    inner class MessageAdapter : RecyclerView.Adapter<BaseViewHolder>() {

        override fun onCreateViewHolder(
            viewGroup: ViewGroup,
            type: Int
        ): BaseViewHolder {
            val binding = BjlsItemChatBinding.inflate(
                LayoutInflater.from(context),
                viewGroup,
                false
            )
            // Inflating with tvChatContainer as the parent attaches the content layout to it, and
            // rootView returns the top of the item hierarchy. The content binding then looks up
            // its views inside that hierarchy.
            return if (type == MESSAGE_TYPE_IMAGE) {
                val view = LayoutInflater.from(context)
                    .inflate(
                        R.layout.bjy_show_item_chat_image_content,
                        (binding.tvChatContainer as ViewGroup)
                    )
                    .rootView
                ImageViewHolder(binding, view)
            } else {
                val view = LayoutInflater.from(context)
                    .inflate(
                        R.layout.bjy_show_item_chat_text_content,
                        (binding.tvChatContainer as ViewGroup)
                    )
                    .rootView
                TextViewHolder(binding, view)
            }
        }

        override fun getItemViewType(position: Int): Int {
            val messageType = chatViewModel.getMessage(position).messageType
            // Only Image messages get the image holder. Every other type, including Reward, uses
            // the text holder, and onBindViewHolder casts on that same split.
            return if (messageType == LPConstants.MessageType.Image) {
                MESSAGE_TYPE_IMAGE
            } else {
                MESSAGE_TYPE_TEXT
            }
        }

        override fun getItemCount(): Int {
            return chatViewModel.count
        }

        override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
            currentPosition = position
            // Binding the last row means the newest message is on screen, so the reminder is
            // hidden and the unread count reset.
            if (position == chatViewModel.count - 1) {
                showMessageReminder(false)
            }
            val message = chatViewModel.getMessage(position)
            val res: Int
            // Teachers and assistants each get their own background colour and a fixed avatar.
            // Every other sender gets the default colour and no avatar.
            when (message.from.type) {
                LPConstants.LPUserType.Teacher -> {
                    res = R.color.bjy_show_chat_message_teacher_bg
                    viewHolder.itemChatBinding.ivChatAvatar.visibility = View.VISIBLE
                    viewHolder.itemChatBinding.ivChatAvatar.setImageResource(R.drawable.live_show_default_avatar)
                }
                LPConstants.LPUserType.Assistant -> {
                    res = R.color.bjy_show_chat_message_assistant_bg
                    viewHolder.itemChatBinding.ivChatAvatar.visibility = View.VISIBLE
                    viewHolder.itemChatBinding.ivChatAvatar.setImageResource(R.drawable.bjy_show_ic_assistant_avatar)
                }
                else -> {
                    res = R.color.bjy_show_chat_message_other_bg
                    viewHolder.itemChatBinding.ivChatAvatar.visibility = View.GONE
                }
            }

            viewHolder.itemView.background = DrawableBuilder()
                .cornerRadius(DisplayUtils.dip2px(viewHolder.itemView.context, 12f))
                .solidColor(ContextCompat.getColor(viewHolder.itemView.context, res))
                .build()
            // Messages from the current user, matched by user number, show a fixed label instead
            // of the encoded name.
            var fromName = CommonUtils.getEncodePhoneNumber(message.from.name)
            if (message.from.number == liveShowRouterViewModel.liveRoom.currentUser.number) {
                fromName = "\u6211"
            }
            // Example: a 20-character name becomes its first 16 characters plus "...", 19
            // characters in all. A name of 16 or fewer characters is left as it is.
            fromName = if (fromName.length > 16) {
                fromName.substring(0, 16) + "..."
            } else {
                fromName
            }
            val nameBuilder = SpannableStringBuilder(fromName)
            nameBuilder.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        viewHolder.itemView.context,
                        R.color.bjy_live_message_name_text_color_student
                    )
                ),
                0,
                fromName.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            nameBuilder.append(" ")

            when (message.messageType) {
                LPConstants.MessageType.Image -> {
                    val imageViewHolder = viewHolder as ImageViewHolder
                    imageViewHolder.imageContentBinding.tvChatContent.text = nameBuilder
                    val ivChatContent = imageViewHolder.imageContentBinding.ivChatContent
                    context?.let {
                        val url = message.url
                        // The choice is made by file extension only: URLs ending in ".gif" take
                        // the animated path and everything else loads as a bitmap.
                        if (url.endsWith(".gif")) {
                            loadGif(ivChatContent, url, position)
                        } else {
                            loadBitmap(ivChatContent, url)
                        }
                    }
                    ivChatContent.setOnClickListener {
                        showBigChatPic(message.url, null)
                    }
                }
                LPConstants.MessageType.Reward -> {
                    val textViewHolder = viewHolder as TextViewHolder
                    nameBuilder.append(getRewardText(message, textViewHolder.textContentBinding.tvChatContent))
                    textViewHolder.textContentBinding.tvChatContent.text = nameBuilder
                }
                else -> {
                    val textViewHolder = viewHolder as TextViewHolder
                    val textContent = message.content
                    nameBuilder.append(getMixText(textContent, textViewHolder.textContentBinding.tvChatContent))
                    textViewHolder.textContentBinding.tvChatContent.text = nameBuilder
                }
            }
        }

        /**
         * Cancels any pending load for the view, stops a running GIF, and puts back the
         * placeholder colour. This stops a reused holder from animating or showing the old row's
         * image.
         */
        override fun onViewRecycled(holder: BaseViewHolder) {
            if (holder is ImageViewHolder) {
                Glide.with(requireContext()).clear(holder.imageContentBinding.ivChatContent)
                val drawable = holder.imageContentBinding.ivChatContent.drawable
                if (drawable != null && drawable is GifDrawable) {
                    drawable.setLoopCount(0)
                    drawable.stop()
                }
                val color = ColorDrawable(ContextCompat.getColor(requireContext(), R.color.live_half_transparent))
                holder.imageContentBinding.ivChatContent.setImageDrawable(color)
            }
            super.onViewRecycled(holder)
        }
    }

    /**
     * Holds the shared row binding with the avatar and the content container. The subclasses add
     * the binding for whichever content layout was inflated into it.
     */
    abstract class BaseViewHolder(val itemChatBinding: BjlsItemChatBinding) :
        RecyclerView.ViewHolder(itemChatBinding.root)

    class TextViewHolder(itemChatBinding: BjlsItemChatBinding, contentView: View) :
        BaseViewHolder(itemChatBinding) {
        val textContentBinding: BjyShowItemChatTextContentBinding =
            BjyShowItemChatTextContentBinding.bind(contentView)
    }

    class ImageViewHolder(itemChatBinding: BjlsItemChatBinding, contentView: View) :
        BaseViewHolder(itemChatBinding) {
        val imageContentBinding: BjyShowItemChatImageContentBinding =
            BjyShowItemChatImageContentBinding.bind(contentView)
    }
}
