/*
 * Shows the live room chat for the tablet layout as a RecyclerView list, with pinned messages, a
 * private-chat banner, a quoted-message strip, a lottery command bubble and a menu for choosing
 * the translation language. Messages come from a ChatViewModel shared by the activity, and room
 * state comes from routerViewModel; the fragment observes their LiveData, calls back into them on
 * user actions, and turns each message into styled spans. init wires the views once. The first
 * true value of actionNavigateToMain calls initSuccess, which attaches the adapter and subscribes
 * the observers, and onDestroyView removes the observers that were added with observeForever.
 * MessageAdapter builds text or image rows, getMixText, handleAtUser and getRewardText produce the
 * spans, and showMenu offers the long-press actions.
 */
package com.baijiayun.liveuibase.chat

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.provider.MediaStore
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.util.Linkify
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.baijiayun.glide.Glide
import com.baijiayun.glide.load.engine.DiskCacheStrategy
import com.baijiayun.glide.request.RequestOptions
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.LPMessageModel
import com.baijiayun.livecore.models.LPMessageReferenceModel
import com.baijiayun.livecore.models.LPUserModel
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.livecore.models.imodels.IUserModel
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil
import com.baijiayun.livecore.utils.CommonUtils
import com.baijiayun.livecore.utils.LPChatMessageParser
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.chat.preview.ChatPictureViewContract
import com.baijiayun.liveuibase.chat.preview.ChatPictureViewFragment
import com.baijiayun.liveuibase.chat.preview.ChatPictureViewPresenter
import com.baijiayun.liveuibase.chat.preview.ChatSavePicDialogContract
import com.baijiayun.liveuibase.chat.preview.ChatSavePicDialogFragment
import com.baijiayun.liveuibase.chat.preview.ChatSavePicDialogPresenter
import com.baijiayun.liveuibase.databinding.ItemPadChatBinding
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.FileUtil
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.atMostViewSize
import com.baijiayun.liveuibase.utils.getDp
import com.baijiayun.liveuibase.utils.isAdmin
import com.baijiayun.liveuibase.utils.isOnlyEmojis
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.RoundImageView
import com.baijiayun.liveuibase.widgets.chat.BitmapCropTarget
import com.baijiayun.liveuibase.widgets.chat.CenterImageSpan
import com.baijiayun.liveuibase.widgets.chat.ChatImageUtil
import com.baijiayun.liveuibase.widgets.chat.ChatImgSaveModel
import com.baijiayun.liveuibase.widgets.chat.ChatMessageView
import com.baijiayun.liveuibase.widgets.chat.GifCropTarget
import com.baijiayun.liveuibase.widgets.chat.RadiusBackgroundSpan
import com.baijiayun.liveuibase.widgets.chat.TextLineHeightSpan
import com.baijiayun.liveuibase.widgets.chat.URLImageParser
import com.baijiayun.liveuibase.widgets.courseware.models.UploadingImageModel
import com.baijiayun.liveuibase.widgets.dialog.ReportDialog
import com.baijiayun.liveuibase.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * Chat list fragment that also serves as the ChatMessageView listener, so long presses inside a
 * text row come back to showMenu here. All view fields are lateinit and are filled in init, so
 * code that touches them before init has run fails.
 */
class ChatPadFragment : BasePadFragment(), ChatMessageView.IChatMessageListener {
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder. Image messages
     * get MESSAGE_TYPE_IMAGE, and every other message type falls back to the text row.
     */
    private val MESSAGE_TYPE_TEXT = 0
    private val MESSAGE_TYPE_IMAGE = 1

    /**
     * One adapter per fragment instance. It holds no list of its own and reads count and items
     * straight from chatViewModel, so the ViewModel must be set before the adapter is attached.
     */
    private val messageAdapter: MessageAdapter by lazy {
        MessageAdapter()
    }
    /**
     * Registered with observeForever in observeActions and removed in onDestroyView. Only a true
     * value acts, so false or null emissions leave the chat untouched.
     */
    private val navigateToMainObserver: Observer<Boolean> by lazy {
        Observer<Boolean> {
            if (it == true) {
                // A re-entered room comes here again with the same view: only the chat is
                // subscribed to the new room, the observers of initSuccess are not added twice.
                if (hasInitSuccess) {
                    chatViewModel.compositeDisposable.clear()
                    chatViewModel.subscribe()
                } else {
                    initSuccess()
                }
                // Set after either branch, so every later true value takes the resubscribe path
                // until onDestroyView resets the flag.
                hasInitSuccess = true
            }
        }
    }
    private var hasInitSuccess = false
    /**
     * Receives the index of a single appended message and refreshes the empty-list hint from the
     * new count.
     */
    private val notifyItemInsertObserver: Observer<Int> by lazy {
        Observer<Int> {
            it?.run {
                messageAdapter.notifyItemInserted(this)
                noMessageTv.visibility = if (chatViewModel.getCount() > 0) View.GONE else View.VISIBLE
            }
        }
    }
    private val notifyItemChangeObserver: Observer<Int> by lazy {
        Observer<Int> {
            it?.run {
                messageAdapter.notifyItemChanged(this)
            }
        }
    }
    /**
     * Runs on every full refresh of the message list. It decides whether the new-message reminder
     * should appear, redraws the list and jumps to its last item.
     */
    private val notifyDataSetChangeObserver: Observer<Unit> by lazy {
        Observer<Unit> {
            // hasScroll stays false unless the chat panel is open (action2Chat true), so while the
            // panel is closed the reminder is always requested.
            var hasScroll = false
            view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            val newMessageSize = chatViewModel.getReceivedNewMsgNum()
            // With the panel open, a message sent by the user counts as scrolled. A message from
            // someone else counts only when the last bound row is near the end and new messages
            // arrived. For example, with 50 messages, currentPosition 48 or 49 counts as near the
            // end, but 30 does not.
            if (routerViewModel.action2Chat.value == true) {
                hasScroll = if (chatViewModel.getReceiveMsgType() == ChatViewModel.MsgType.Me) {
                    true
                } else {
                    currentPosition >= chatViewModel.getCount() - 2 && newMessageSize > 0
                }
                // The message type is reset to None after each check, so the next refresh is
                // judged on its own messages.
                chatViewModel.setReceiveMsgType(ChatViewModel.MsgType.None)
            }

            if (!hasScroll) {
                // showMessageReminder shows the banner only when the unread count is above zero;
                // otherwise it hides it and clears the count.
                showMessageReminder(true)
            }
            messageAdapter.notifyDataSetChanged()

            if (routerViewModel.showAtUserReminder.value != null) {
                routerViewModel.showAtUserReminder.value?.let { }
            }

            // The guard covers refreshes that arrive before init has set recyclerView. A
            // LinearLayoutWrapManager jumps straight to the last item with no offset; any other
            // manager scrolls there smoothly.
            if (::recyclerView.isInitialized && messageAdapter.itemCount > 0) {
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutWrapManager) {
                    layoutManager.scrollToPositionWithOffset(messageAdapter.itemCount - 1, 0)
                } else {
                    recyclerView.smoothScrollToPosition(messageAdapter.itemCount - 1)
                }
            }
            noMessageTv.visibility = if (chatViewModel.getCount() > 0) View.GONE else View.VISIBLE
        }
    }
    /**
     * Activity-scoped and created in init through a factory that passes routerViewModel. It stays
     * uninitialised if the fragment has no activity at that moment.
     */
    internal lateinit var chatViewModel: ChatViewModel
    private var lotteryTimerDispose: Disposable? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var messageReminderContainer: LinearLayout
    private lateinit var sendMessageBtn: TextView
    private lateinit var noMessageTv: TextView
    //置顶聊天
    private lateinit var stickyContainer: ConstraintLayout
    private lateinit var stickyItemContainer: LinearLayout
    private lateinit var stickyItemContainerScroller: ScrollView
    private lateinit var stickyPackUp: ImageView
    private lateinit var stickyOutOfThree: TextView
    /**
     * Local copy of the pinned messages, newest first and at most three. It is replaced from
     * getNotifyStickyMessage, and changes made here are pushed back through
     * chatViewModel.stickyMessage.
     */
    private val stickyMessages: MutableList<LPMessageModel> = mutableListOf()

    /**
     * True while the pinned area is expanded, which setChatStickyState keeps in step with the item
     * layouts and the list position.
     */
    private var isDetail = false
    /**
     * Position of the most recently bound row. The data-set observer uses it to judge whether the
     * user is near the bottom of the list.
     */
    private var currentPosition = 0

    private lateinit var failedColorDrawable: ColorDrawable
    private lateinit var languageTranslateTo: String
    /**
     * Formats message times as 24-hour hours and minutes in the default locale, for example 14:05.
     */
    private val simpleDataFormat by lazy { SimpleDateFormat("HH:mm", java.util.Locale.getDefault()) }
    /**
     * Matches an expression key such as [smile]: square brackets around one or more ASCII letters,
     * digits or CJK ideographs. A match is drawn as an image only when the key exists in
     * chatViewModel.getExpressions().
     */
    private val emojiPattern: Pattern = Pattern.compile("\\[[a-zA-Z0-9\u4e00-\u9fa5]+]")
    private val atPattern: Pattern = Pattern.compile("@[^\\t^@]*\\t")


    /**
     * A single reference model reused for every quote. showMenu refills it with setReferenceModel
     * before each quote is published.
     */
    private val referenceModel by lazy { LPMessageReferenceModel() }
    /**
     * Language code and label pairs for the translation menu. The list order sets the menu
     * positions, and the code at a tapped position becomes languageTranslateTo.
     */
    private val supportTranslateLanguageArray by lazy {
        listOf(
            Pair("hkm", resources.getString(R.string.bjy_live_translate_language_cambodian)),
            Pair("en", resources.getString(R.string.bjy_live_translate_language_english)),
            Pair("jp", resources.getString(R.string.bjy_live_translate_language_japanese)),
            Pair("vie", resources.getString(R.string.bjy_live_translate_language_vietnamese)),
            Pair("id", resources.getString(R.string.bjy_live_translate_language_indonesian)),
            Pair("zh", resources.getString(R.string.bjy_live_translate_language_simplified_chinese)),
            Pair("cht", resources.getString(R.string.bjy_live_translate_language_traditional_chinese))
        )
    }

    /**
     * Wires views and click handlers that do not depend on room data. Adapter and LiveData
     * subscriptions wait for initSuccess, and at-user handling is added only when the room enables
     * it.
     */
    override fun init(view: View) {
        activity?.run {
            val factory = BaseViewModelFactory {
                ChatViewModel(routerViewModel)
            }
            // Scoping the ViewModel to the activity lets other fragments of the same activity get
            // this same instance through the same provider.
            chatViewModel = ViewModelProvider(this, factory)[ChatViewModel::class.java]
        }

        // The default translation target is the device language code. It is later matched against
        // the codes in supportTranslateLanguageArray to mark the selected menu row.
        languageTranslateTo = Locale.getDefault().language
        recyclerView = view.findViewById(R.id.chat_recycler_view)
        stickyContainer = view.findViewById(R.id.fragment_chat_sticky_container)
        stickyPackUp = stickyContainer.findViewById(R.id.fragment_chat_sticky_pack_up)
        stickyItemContainerScroller = stickyContainer.findViewById(R.id.fragment_chat_sticky_scroll_container)
        stickyItemContainer = stickyContainer.findViewById(R.id.fragment_chat_sticky_item_container)
        stickyOutOfThree = view.findViewById(R.id.fragment_chat_sticky_out_of_3)
        stickyContainer.visibility = View.GONE
        messageReminderContainer = view.findViewById(R.id.activity_live_room_new_message_reminder_container)
        messageReminderContainer.background = DrawableBuilder()
            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
            .cornerRadius(resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
            .build()
        // Tapping the new-message banner scrolls to the last message and clears both the unread
        // count and the red-point badge. An empty list skips the scroll.
        messageReminderContainer.setOnClickListener {
            if (chatViewModel.getCount() > 0) {
                recyclerView.smoothScrollToPosition(chatViewModel.getCount() - 1)
            }
            chatViewModel.setReceivedNewMsgNum(0)
            chatViewModel.redPointNumber.value = 0
        }
        context?.also {
            failedColorDrawable = ColorDrawable(ContextCompat.getColor(it, R.color.live_half_transparent))
        }
        sendMessageBtn = view.findViewById(R.id.send_message_btn)
        sendMessageBtn.background = getInputBG()
        sendMessageBtn.setOnClickListener {
            routerViewModel.actionShowSendMessageFragment.value = ""
        }
        // Setting action2Chat to false signals other observers of routerViewModel to close the
        // chat; this fragment only publishes the value.
        this.view!!.findViewById<TextView>(R.id.send_message_btn_back).setOnClickListener {
            routerViewModel.action2Chat.value = false
        }
        // Ending a private chat clears privateChatUser, which fires the privateChatUser observer
        // from initSuccess. That observer hides the banner and disables pull-to-refresh. The extra
        // redraw here runs only while a context is present.
        this.view!!.findViewById<TextView>(R.id.fragment_chat_private_end_btn).setOnClickListener {
            context?.also {
                routerViewModel.privateChatUser.value = null
                showToastMessage(it.getString(R.string.live_room_private_chat_cancel))
                messageAdapter.notifyDataSetChanged()
            }
        }
        this.view!!.findViewById<TextView>(R.id.fragment_chat_filter_close).setOnClickListener {
            filterMessage(false)
        }
        this.view!!.findViewById<TextView>(R.id.chat_private_start).setOnClickListener {
            routerViewModel.choosePrivateChatUser = true
            routerViewModel.actionShowSendMessageFragment.value = ""
        }
        this.view!!.findViewById<TextView>(R.id.chat_private_start).background = getInputBG()

        noMessageTv = view.findViewById(R.id.chat_no_message_tv)
        //娃娃口令
        this.view!!.findViewById<ConstraintLayout>(R.id.fragment_chat_command_bubble_container).setOnClickListener {
            // The command bubble sends the shown lottery command as an ordinary chat message
            // through the room's chat view model.
            routerViewModel.liveRoom.chatVM.sendMessage(getView()!!.findViewById<TextView>(R.id.tvCommand).text.toString())
        }
        this.view!!.findViewById<ConstraintLayout>(R.id.fragment_chat_command_bubble_container).background = DrawableBuilder()
            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color))
            .cornerRadius(requireContext().resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
            .strokeWidth(1)
            .strokeColor(ContextCompat.getColor(requireContext(), R.color.base_bg_stroke))
            .build()

        // The language button shows only when the partner config enables chat translation,
        // matching the condition later used for each row's translate option.
        this.view!!.findViewById<ImageView>(R.id.language_select_btn).visibility = if (routerViewModel.liveRoom.partnerConfig.isEnableChatTranslation)
            View.VISIBLE
        else View.GONE
        // Builds a new 100dp-wide focusable popup on each tap. The button stays selected until the
        // popup is dismissed, which clears the state.
        this.view!!.findViewById<ImageView>(R.id.language_select_btn).setOnClickListener {
            this.view!!.findViewById<ImageView>(R.id.language_select_btn).isSelected = true
            val window = PopupWindow(this@ChatPadFragment.context)
            window.isFocusable = true
            window.width = DisplayUtils.dip2px(requireContext(), 100f)
            window.setBackgroundDrawable(ColorDrawable(0))
            window.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.setOnDismissListener {
                this.view!!.findViewById<ImageView>(R.id.language_select_btn).isSelected = false
            }
            val adapter = LanguageSelectMenuAdapter(requireContext())
            val listView = ListView(this@ChatPadFragment.context)
            listView.background = GradientDrawable().apply {
                setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(listView.context, R.attr.base_theme_window_bg_color))
                cornerRadius = 3f
                setStroke(1, ContextCompat.getColor(requireContext(), R.color.base_bg_stroke_10))
            }
            listView.adapter = adapter
            listView.dividerHeight = 0
            // A tap stores the code at that position as the new translation target. The adapter
            // redraws its check mark, and the popup closes.
            listView.setOnItemClickListener { _, _, position, _ ->
                adapter.updateTranslateLanguage(supportTranslateLanguageArray[position].first)
                window.dismiss()
            }
            window.contentView = listView
            val location = intArrayOf(0, 0)
            this.view!!.findViewById<ImageView>(R.id.language_select_btn).getLocationOnScreen(location)
            // The list is measured first so the popup can be placed above the button: 100dp to its
            // left and the list's height plus 5px higher than the button's top on screen.
            val listViewSize = listView.atMostViewSize()
            window.showAtLocation(this.view!!.findViewById<ImageView>(R.id.language_select_btn), Gravity.NO_GRAVITY,
                location[0] - DisplayUtils.dip2px(requireContext(), 100f),
                location[1] - listViewSize[1] - 5
            )
        }

        // Pull-to-refresh loads older whisper messages. It is disabled here and enabled only while
        // private chat mode is on (see the privateChatUser observer).
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            chatViewModel.loadMoreWhisperList()
        }
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isEnabled = false
        initReference()
        // At-user reminders are set up only when the room allows mentions; otherwise
        // showAtUserReminder is never observed by this fragment.
        if (routerViewModel.liveRoom.chatVM.enableUserAtUser()) {
            initAtUser()
        }
    }

    /**
     * Drives the "someone mentioned you" banner from showAtUserReminder, which holds the adapter
     * position of a mention, or -1 when there is none to show.
     */
    private fun initAtUser() {
        view!!.findViewById<LinearLayout>(R.id.bjy_base_someone_at_you_container).background = DrawableBuilder()
            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
            .cornerRadius(resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
            .build()
        // A negative value hides the banner; zero or above shows it.
        routerViewModel.showAtUserReminder.observe(this, Observer {
            view!!.findViewById<LinearLayout>(R.id.bjy_base_someone_at_you_container).visibility = if (it < 0) View.GONE else View.VISIBLE
        })
        view!!.findViewById<LinearLayout>(R.id.bjy_base_someone_at_you_container).setOnClickListener {
            val position = routerViewModel.showAtUserReminder.value
            // Only positions above zero and inside the current item count are scrolled to. In
            // every case the value is reset to -1 afterwards, which hides the banner through the
            // observer.
            if (position != null && position > 0 && position < messageAdapter.itemCount) {
                if (::recyclerView.isInitialized && messageAdapter.itemCount > 0) {
                    recyclerView.smoothScrollToPosition(position)
                }
            }
            routerViewModel.showAtUserReminder.value = -1
        }
        // While action2ChatBottom is true, each scroll checks whether the mentioned row has come
        // into view, so the banner clears once the user scrolls to it.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (routerViewModel.action2ChatBottom.value == true) {
                    checkAtUserMessageVisible()
                }
            }
        })
    }

    /**
     * Sets up the strip that previews the message being quoted. The strip follows
     * routerViewModel.referenceModel, a pair of the quoted model and its rendered text.
     */
    private fun initReference() {
        // The listener returns true for every touch, so touches on the strip are consumed and do
        // not reach the list underneath.
        view!!.findViewById<View>(R.id.layout_reference).setOnTouchListener { _, _ -> true }
        view!!.findViewById<View>(R.id.layout_reference).background = DrawableBuilder()
            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_blackboard_color))
            .cornerRadii(2f.getDp().toInt(), 2f.getDp().toInt(), 0, 0)
            .strokeColor(ContextCompat.getColor(requireContext(), R.color.base_bg_stroke))
            .strokeWidth(1)
            .build()
        view!!.findViewById<View>(R.id.layout_reference).findViewById<ImageView>(R.id.close_iv).setOnClickListener {
            routerViewModel.referenceModel.value = null
        }
        view!!.findViewById<View>(R.id.layout_reference).findViewById<TextView>(R.id.content_tv).maxLines = 2
        view!!.findViewById<View>(R.id.layout_reference).findViewById<TextView>(R.id.content_tv).ellipsize = TextUtils.TruncateAt.END
        routerViewModel.referenceModel.observe(this, Observer {
            // A null model hides the strip and restores the private-chat button. The button is
            // enabled when the user is not personally muted and, while the whole room is muted,
            // only if whispering to the teacher is still allowed.
            if (it?.first == null) {
                view!!.findViewById<View>(R.id.layout_reference).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.chat_private_start).isEnabled = !chatViewModel.isSelfForbidden() && (if (routerViewModel.liveRoom.chatVM.forbidAllChatStatus) {
                    chatViewModel.canWhisperTeacherInForbidAllMode()
                } else {
                    true
                })
            } else {
                view!!.findViewById<View>(R.id.layout_reference).visibility = View.VISIBLE
                view!!.findViewById<View>(R.id.layout_reference).findViewById<TextView>(R.id.name_tv).text = it.first?.from?.name ?: ""
                view!!.findViewById<View>(R.id.layout_reference).findViewById<TextView>(R.id.content_tv).text = it.second ?: ""
                // While a quote is pending, starting a private chat is disabled, which matches
                // showMenu offering quoting only outside private chats.
                view!!.findViewById<TextView>(R.id.chat_private_start).isEnabled = false
            }
        })
    }

    /**
     * Renders a quoted message for the preview strip. Rewards use the reward layout; other types
     * get emoji images, and for non-empty content a TextLineHeightSpan with value 20 and the
     * strip's font metrics.
     */
    private fun getReferenceContent(message: LPMessageReferenceModel): SpannableStringBuilder {
        val result = SpannableStringBuilder()
        if (message.messageType == LPConstants.MessageType.Reward) {
            result.append(getRewardText(message as IMessageModel, view!!.findViewById<View>(R.id.layout_reference).findViewById(R.id.content_tv)))
        } else {
            result.append(getMixText(message.content, view!!.findViewById<View>(R.id.layout_reference).findViewById<TextView>(R.id.content_tv), null, null, -1))
            if (!TextUtils.isEmpty(message.content)) {
                val fontMetricsInt = view!!.findViewById<View>(R.id.layout_reference).findViewById<TextView>(R.id.content_tv).paint.fontMetricsInt
                result.setSpan(TextLineHeightSpan(fontMetricsInt, 20), 0, message.content.length - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }
        return result
    }

    /**
     * Background for the send and private-chat buttons. Only the enabled state has a drawable, so
     * a disabled button draws no background.
     */
    private fun getInputBG(): Drawable {
        val drawable = StateListDrawable()
        drawable.addState(
            intArrayOf(android.R.attr.state_enabled),
            DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemConfigByColorId(context, R.color.base_main_color_layer_10))
                .cornerRadius(requireContext().resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .strokeColor(ContextCompat.getColor(requireContext(), R.color.base_bg_stroke))
                .strokeWidth(1)
                .build()
        )
        return drawable
    }

    /**
     * Uses observeForever rather than a lifecycle owner, so onDestroyView must remove this
     * observer.
     */
    override fun observeActions() {
        routerViewModel.actionNavigateToMain.observeForever(navigateToMainObserver)
    }

    /**
     * Runs once per view, after the room first reports actionNavigateToMain true. It attaches the
     * adapter, subscribes every chat and room observer, and starts the ViewModel's subscription.
     */
    private fun initSuccess() {
        view!!.findViewById<TextView>(R.id.chat_private_start).visibility = if (routerViewModel.liveRoom.chatVM.isLiveCanWhisper) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Adapter and layout manager are attached here rather than in init, so no rows are bound
        // before the room is ready.
        recyclerView.layoutManager = LinearLayoutWrapManager(context)
        recyclerView.adapter = messageAdapter
        // These three notifications use forever observers kept in fields, so onDestroyView can
        // remove exactly these instances.
        chatViewModel.getNotifyDataSetChange().observeForever(notifyDataSetChangeObserver)
        //加载消息列表历史返回的回调
        chatViewModel.getNotifyLoadDataComplete().observe(this, androidx.lifecycle.Observer {
            it?.apply {
                view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            }
        })
        chatViewModel.getNotifyItemChange().observeForever(notifyItemChangeObserver)
        chatViewModel.getNotifyItemInsert().observeForever(notifyItemInsertObserver)
        // Each emission replaces the whole pinned list, and setChatSticky rebuilds the pinned
        // views from it. An empty emission clears them.
        chatViewModel.getNotifyStickyMessage().observe(this, androidx.lifecycle.Observer {
            it?.apply {
                stickyMessages.clear()
                if (isNotEmpty())
                    stickyMessages.addAll(map { m -> m as LPMessageModel })
                setChatSticky()
            }
        })
        chatViewModel.notifyLotteryEnd.observe(this, androidx.lifecycle.Observer {
            it?.apply {
                getView()!!.findViewById<ConstraintLayout>(R.id.fragment_chat_command_bubble_container).visibility = View.GONE
                val string = getString(R.string.live_lottery_command_participated)
                showToastMessage(string)
            }
        })
        // Switching private chat on loads the first page of whispers, shows the banner and clears
        // any message filter. Both switches enable or disable pull-to-refresh, redraw the list and
        // update the empty hint.
        routerViewModel.privateChatUser.observe(this, androidx.lifecycle.Observer {
            if (chatViewModel.isPrivateChatMode) {
                chatViewModel.loadFirstWhisperList()
                // Relies on isPrivateChatMode being true only while privateChatUser holds a user;
                // a null value here would throw.
                showHavingPrivateChat(routerViewModel.privateChatUser.value!!)
                filterMessage(false)
            } else
                showNoPrivateChat()

            view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isEnabled = chatViewModel.isPrivateChatMode
            messageAdapter.notifyDataSetChanged()
            noMessageTv.visibility = if (chatViewModel.getCount() > 0) View.GONE else View.VISIBLE
        })
        // Subscribed after the observers above, so the first notifications find their observers
        // already in place.
        chatViewModel.subscribe()
        //课中、1对1大班课 单独处理发送消息按钮
        val roomType = routerViewModel.liveRoom.roomInfo.roomType
        // In Single and OneOnOne rooms the private-chat entry is hidden. On phones a back button
        // to leave the chat is shown as well.
        if (roomType == LPConstants.LPRoomType.Single || roomType == LPConstants.LPRoomType.OneOnOne) {
            if (!DisplayUtils.isPad(requireContext())) {
                getView()!!.findViewById<TextView>(R.id.send_message_btn_back).visibility = View.VISIBLE
            }
            getView()!!.findViewById<TextView>(R.id.chat_private_start).visibility = View.GONE
        }

        routerViewModel.sendPictureMessage.observe(this, androidx.lifecycle.Observer {
            it?.apply {
                chatViewModel.sendImageMessage(this)
            }
        })
        routerViewModel.showSavePicDialog.observe(this, androidx.lifecycle.Observer {
            it?.apply {
                showSavePicDialog(this)
            }
        })
        routerViewModel.action2ChatBottom.observe(this, androidx.lifecycle.Observer {
            it?.apply {
                if (::recyclerView.isInitialized && messageAdapter.itemCount > 0) {
                    recyclerView.smoothScrollToPosition(messageAdapter.itemCount - 1)
                    checkAtUserMessageVisible()
                }
            }
        })
        routerViewModel.saveChatPictureToGallery.observe(this, androidx.lifecycle.Observer {
            it?.apply {
                saveImageToGallery(this)
            }
        })

        routerViewModel.actionCommandLotteryStart.observe(this, androidx.lifecycle.Observer {
            it?.apply {
                // Remaining seconds are the start time plus the duration, minus the current epoch
                // seconds. For example, begin 1000, duration 60 and now 1030 leave 30. A lottery
                // that has already ended does nothing.
                val duration = (this.beginTime + this.duration) - (System.currentTimeMillis() / 1000)
                if (duration > 0) {
                    chatViewModel.setLotterying(true)
                    val string = getString(R.string.live_lottery_command_start)
                    showToastMessage(string)
                    // Rooms with isLiveEE set get only the lottery flag and the toast; the bubble,
                    // the countdown and the timer are skipped.
                    if (!routerViewModel.isLiveEE) {
                        getView()!!.findViewById<ConstraintLayout>(R.id.fragment_chat_command_bubble_container).visibility = if (showCommand) View.VISIBLE else View.GONE
                        getView()!!.findViewById<ConstraintLayout>(R.id.fragment_chat_command_countdown_container).visibility = View.VISIBLE
                        getView()!!.findViewById<TextView>(R.id.tvCommand).text = this.command
                        getView()!!.findViewById<TextView>(R.id.fragment_chat_command_countdown_tv).text = duration.toString()
                        startLotteryTimer(duration)
                    }
                }
            }
        })
        routerViewModel.action2Lottery.observe(this, androidx.lifecycle.Observer {
            it?.apply {
                // A lotteryType of 1 ends the command lottery early: the flag is cleared, the
                // bubble and countdown are hidden and the timer is stopped.
                if (this.lotteryType == 1) {
                    chatViewModel.setLotterying(false)
                    getView()!!.findViewById<ConstraintLayout>(R.id.fragment_chat_command_bubble_container).visibility = View.GONE
                    getView()!!.findViewById<ConstraintLayout>(R.id.fragment_chat_command_countdown_container).visibility = View.GONE
                    LPRxUtils.dispose(lotteryTimerDispose)
                }
            }
        })
        chatViewModel.notifyForbidChat.observe(this, androidx.lifecycle.Observer {
            it?.apply {
                showForbidChatState(it)
            }
        })
        // Group names in rows depend on the online user groups, so every group update redraws the
        // list.
        chatViewModel.onlineUserGroup.observe(this, androidx.lifecycle.Observer {
            messageAdapter.notifyDataSetChanged()
        })
        // Applies the room's current mute state once, because notifyForbidChat reports only later
        // changes.
        showForbidChatState(routerViewModel.liveRoom.forbidAllChatStatus)
    }

    /**
     * Clears the mention reminder once its position lies between the first and last visible rows.
     * For example, with rows 10 to 18 visible, a mention at 12 resets it to -1.
     */
    private fun checkAtUserMessageVisible() {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstPosition = layoutManager.findFirstVisibleItemPosition()
        val lastPosition = layoutManager.findLastVisibleItemPosition()
        routerViewModel.showAtUserReminder.value?.let { value ->
            if (value >= firstPosition && value <= lastPosition) {
                routerViewModel.showAtUserReminder.value = -1
            }
        }
    }

    private fun showForbidChatState(forbidAllChatStatus: Boolean) {
        // Admins, and rooms whose config sets useSecretMsgSendForbid, keep the buttons as they are
        // whatever the mute state.
        if (routerViewModel.liveRoom.isAdmin() || routerViewModel.liveRoom.partnerConfig.useSecretMsgSendForbid) {
            return
        }
        getView()!!.findViewById<TextView>(R.id.send_message_btn).isEnabled = !forbidAllChatStatus
        getView()!!.findViewById<TextView>(R.id.send_message_btn).text =
            if (forbidAllChatStatus) getString(R.string.live_chat_enter_forbid_tip) else getString(R.string.live_chat_enter_tip)
        getView()!!.findViewById<TextView>(R.id.chat_private_start).isEnabled = !chatViewModel.isSelfForbidden() && (if (forbidAllChatStatus) {
            chatViewModel.canWhisperTeacherInForbidAllMode()
        } else {
            true
        })
    }

    private fun startLotteryTimer(secondTime: Long) {
        LPRxUtils.dispose(lotteryTimerDispose)
        // Replaces any running countdown. The interval emits 0 after one second and then counts
        // up, so for secondTime 3 the label reads 3, 2, 1, 0, and the tick equal to secondTime
        // hides the bubble and disposes the timer.
        lotteryTimerDispose = Observable
            .interval(1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                getView()!!.findViewById<TextView>(R.id.fragment_chat_command_countdown_tv).text = (secondTime - it).toString()
                if (it == secondTime) {
                    chatViewModel.setLotterying(false)
                    getView()!!.findViewById<ConstraintLayout>(R.id.fragment_chat_command_bubble_container).visibility = View.GONE
                    getView()!!.findViewById<ConstraintLayout>(R.id.fragment_chat_command_countdown_container).visibility = View.GONE
                    LPRxUtils.dispose(lotteryTimerDispose)
                }
            }
    }

    //置顶聊天
    private fun cancelSticky(message: IMessageModel) {
        // Leaves the loop right after removing the match, which keeps the for-each iterator from
        // running on over the changed list. The shortened list is then sent to the ViewModel.
        for (stickyMessage in stickyMessages) {
            if (stickyMessage.id == message.id) {
                stickyMessages.remove(stickyMessage)
                chatViewModel.stickyMessage(stickyMessages)
                break
            }
        }
    }

    /**
     * Pins a message unless it is already pinned. New pins go to the front of the list, and a
     * fourth pin is refused with the "out of three" warning instead.
     */
    private fun addSticky(message: IMessageModel) {
        if (containsMessageInSticky(message)) {
            return
        }
        if (stickyMessages.size < 3) {
            stickyMessages.add(0, message as LPMessageModel)
            chatViewModel.stickyMessage(stickyMessages)
        } else {
            startStickyWarningAnim()
        }
    }

    /**
     * Messages are matched by id, so a different object for the same message still counts as
     * pinned.
     */
    private fun containsMessageInSticky(message: IMessageModel): Boolean {
        stickyMessages.forEach { messageModel ->
            if (messageModel.id == message.id) {
                return true
            }
        }
        return false
    }

    /**
     * Shows the over-limit warning, then fades it out over 500ms after a 2s delay. On Lollipop and
     * below it simply hides after 2s.
     */
    private fun startStickyWarningAnim() {
        stickyOutOfThree.visibility = View.VISIBLE
        stickyOutOfThree.alpha = 1f
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            val alphaAnim = ObjectAnimator.ofFloat(stickyOutOfThree, "alpha", 1f, 0f)
            alphaAnim.duration = 500
            alphaAnim.startDelay = 2000
            alphaAnim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    stickyOutOfThree.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
            alphaAnim.start()
        } else {
            stickyOutOfThree.postDelayed({ stickyOutOfThree.visibility = View.GONE }, 2000)
        }
    }

    /**
     * Puts every pinned item into detailed or compact layout at once.
     */
    private fun updateAllStickyItemDetail(setDetail: Boolean) {
        for (layout in stickyItems) {
            layout.updateLayoutForDetail(setDetail)
        }
    }

    /**
     * One layout per pinned message, in the same order as stickyMessages, kept so the detail state
     * can be applied to all of them.
     */
    private val stickyItems: ArrayList<StickyItemLinearLayout> = ArrayList()
    private fun setChatSticky() {
        stickyItemContainer.removeAllViews()
        stickyItems.clear()
        // With no pins, the list goes back under the private-status container with no top margin,
        // the pinned area is hidden and the expanded state is reset.
        if (stickyMessages.isNullOrEmpty()) {
            val layoutParams = view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.BELOW, R.id.fragment_chat_private_status_container)
            layoutParams.topMargin = 0
            view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).layoutParams = layoutParams
            stickyContainer.visibility = View.GONE
            setChatStickyState(false)
            return
        }
        // Each message is parsed with the current expression list before display. Image pins show
        // their URL instead of text content.
        stickyMessages.forEachIndexed { i, message ->
            message.parse(LPChatMessageParser(chatViewModel.getExpressionList()))
            val name = getNameFromMessage(message) + getRoleFromMessage(message)
            val content = if (message.type != LPConstants.MessageType.Image) {
                message.content
            } else {
                message.getUrl()
            }
            val item = StickyItemLinearLayout(requireContext(), i)
                .initListener(object : StickyItemLinearLayout.StickyItemListener {
                    override fun onContentClick() {
                        // Only a tap on the first item, while collapsed, expands the pinned area;
                        // collapsing goes through the pack-up button.
                        if (i == 0 && !isDetail) {
                            setChatStickyState(true)
                        }
                    }

                    override fun onCancelSticky() {
                        cancelSticky(message)
                    }

                    override fun onGetMixText(src: CharSequence, textView: TextView): SpannableStringBuilder {
                        return getMixText(src.toString(), textView, null, null, -1)
                    }

                    override fun onGetRewardText(message: IMessageModel, textView: TextView): SpannableStringBuilder {
                        return getRewardText(message, textView)
                    }
                })
                .initValue(name, message, message.type == LPConstants.MessageType.Image)
                .setCancelStickyVisibility(
                    routerViewModel.liveRoom.isTeacherOrAssistant
                            || routerViewModel.liveRoom.isGroupTeacherOrAssistant
                )
            // Only the first item shows the total number of pins.
            if (i == 0) {
                item.setStickyCount(stickyMessages.size)
            }
            stickyItemContainer.addView(item.contentView)
            stickyItems.add(item)
        }
        // Rebuilding keeps the previous expanded or collapsed state instead of collapsing it.
        setChatStickyState(isDetail)
        stickyContainer.visibility = View.VISIBLE
        stickyPackUp.setOnClickListener {
            setChatStickyState(false)
        }
    }

    /**
     * Expanded, the list loses its BELOW rule and is laid out from the top of its parent.
     * Collapsed, it sits below the pinned container.
     */
    private fun setChatStickyState(setDetail: Boolean) {
        isDetail = setDetail
        updateAllStickyItemDetail(setDetail)
        stickyPackUp.visibility = if (setDetail) View.VISIBLE else View.GONE

        val layoutParams = view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).layoutParams as RelativeLayout.LayoutParams
        if (setDetail) {
            layoutParams.removeRule(RelativeLayout.BELOW)
        } else {
            layoutParams.addRule(RelativeLayout.BELOW, stickyContainer.id)
        }
        view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).layoutParams = layoutParams
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pad_chat_list
    }

    private fun showMessageReminder(isShow: Boolean) {
        // Called with true after a refresh and with false when the last row is bound. The false
        // path hides the banner, zeroes the unread count and clears the badge only while the chat
        // panel is open.
        if (isShow && chatViewModel.getReceivedNewMsgNum() > 0) {
            messageReminderContainer.visibility = View.VISIBLE
        } else {
            messageReminderContainer.visibility = View.GONE
            chatViewModel.setReceivedNewMsgNum(0)
            if (routerViewModel.action2Chat.value == true) {
                chatViewModel.redPointNumber.value = 0
            }
        }
    }

    private fun currentUserId(): String {
        return routerViewModel.liveRoom.currentUser.userId
    }

    /**
     * Display name with the phone-number encoding of CommonUtils applied, used in rows and pinned
     * items.
     */
    fun getNameFromMessage(message: IMessageModel): String {
        return CommonUtils.getEncodePhoneNumber(message.from.name)
    }

    /**
     * Teacher or assistant messages get the room's custom label, or the default string when none
     * is set. For example, "Tutor" becomes "[ Tutor ]"; other senders get an empty string.
     */
    fun getRoleFromMessage(message: IMessageModel): String {
        var roleStr = ""
        if (message.from.type == LPConstants.LPUserType.Teacher) {
            roleStr = if (TextUtils.isEmpty(routerViewModel.liveRoom.customizeTeacherLabel)) {
                getString(R.string.live_teacher)
            } else {
                routerViewModel.liveRoom.customizeTeacherLabel
            }
        }
        if (message.from.type == LPConstants.LPUserType.Assistant) {
            roleStr = if (TextUtils.isEmpty(routerViewModel.liveRoom.customizeAssistantLabel)) {
                getString(R.string.live_assistant)
            } else {
                routerViewModel.liveRoom.customizeAssistantLabel
            }
        }
        if (roleStr.isNotEmpty()) {
            roleStr = "[ $roleStr ]"
        }
        return roleStr
    }

    /**
     * Formats the message time as HH:mm, for example 09:30.
     */
    fun getMessageTime(message: IMessageModel): String {
        return simpleDataFormat.format(message.time)
    }

    /**
     * Maps the sender's client type to its icon, with an unknown icon as fallback. It returns null
     * once the fragment has no context.
     */
    fun getClientTypeRes(message: IMessageModel): Drawable? {
        return when (message.from.endType) {
            LPConstants.LPEndType.PC_Client -> {
                ContextCompat.getDrawable(context ?: return null, R.drawable.ic_chat_client_pc)
            }
            LPConstants.LPEndType.PC_H5 -> {
                ContextCompat.getDrawable(context ?: return null, R.drawable.ic_chat_client_phone_h5)
            }
            LPConstants.LPEndType.PC_HTML -> {
                ContextCompat.getDrawable(context ?: return null, R.drawable.ic_chat_client_pc_web)
            }
            LPConstants.LPEndType.PC_MAC_Client -> {
                ContextCompat.getDrawable(context ?: return null, R.drawable.ic_chat_client_mac)
            }
            LPConstants.LPEndType.Android -> {
                ContextCompat.getDrawable(context ?: return null, R.drawable.ic_chat_client_android)
            }
            LPConstants.LPEndType.iOS -> {
                ContextCompat.getDrawable(context ?: return null, R.drawable.ic_chat_client_ios)
            }
            else -> {
                ContextCompat.getDrawable(context ?: return null, R.drawable.ic_chat_client_unkown)
            }
        }
    }

    /**
     * Strips known expression keys so only text goes to translation. For example, "[smile]hello"
     * becomes "hello" when [smile] is a known key; unknown bracket text is kept.
     */
    private fun getTranslateText(content: String): String {
        var result = content
        val emojiMatcher = emojiPattern.matcher(content)
        while (emojiMatcher.find()) {
            val key = emojiMatcher.group()
            if (chatViewModel.getExpressions().containsKey(key)) {
                result = result.replace(key, "")
            }
        }
        return result
    }

    /**
     * Builds the display text: each known expression key is covered with an image span, and
     * mentions are then highlighted by handleAtUser. Animated drawables are handed to the row's
     * holder so they can be released on recycle.
     */
    private fun getMixText(content: String, textView: TextView, textViewHolder: TextViewHolder?, message: IMessageModel?, position: Int): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder.valueOf(content)
        val emojiMatcher = emojiPattern.matcher(spannableStringBuilder.toString())
        var drawables: MutableList<URLImageParser.GlideGifDrawable>? = null
        var parsers: MutableList<URLImageParser>? = null
        // The matcher runs over a string copy taken before any spans are set; spans leave the text
        // unchanged, so the match offsets stay valid.
        while (emojiMatcher.find()) {
            val key = emojiMatcher.group()
            if (chatViewModel.getExpressions().containsKey(key)) {
                val imageGetter = URLImageParser(textView, textView.textSize)
                val drawable = imageGetter.getDrawable(chatViewModel.getExpressions()[key])
                spannableStringBuilder.setSpan(
                    CenterImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE),
                    emojiMatcher.start(), emojiMatcher.end(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                spannableStringBuilder.removeSpan(key)
                // Only calls that pass a holder keep GIF drawables and parsers. Without a holder,
                // as for pinned items and the quote strip, nothing is cached for cleanup.
                if (textViewHolder != null && drawable is URLImageParser.GlideGifDrawable) {
                    if (drawables == null) {
                        drawables = ArrayList()
                    }
                    drawables.add(drawable)
                    if (parsers == null) {
                        parsers = ArrayList()
                    }
                    parsers.add(imageGetter)
                }
            }
        }
        // Called with a null message from the reference and pinned paths, so mention highlighting
        // then returns at once.
        handleAtUser(content, message, spannableStringBuilder, position)
        if (drawables != null && parsers != null && textViewHolder != null) {
            textViewHolder.setGifCache(drawables, parsers)
        }
        return spannableStringBuilder
    }

    /**
     * Highlights mentions and records the first mention of the current user for the reminder
     * banner. It runs only when the message has an at-user list and the room enables mentions.
     */
    private fun handleAtUser(content: String, message: IMessageModel?, spannableStringBuilder: SpannableStringBuilder, position: Int): SpannableStringBuilder {
        if (message?.atUserList == null || !routerViewModel.liveRoom.chatVM.enableUserAtUser()) {
            return spannableStringBuilder
        }
        // atAllUser is true when the sender's number equals the current user's number; in that
        // case any non-empty at-user list qualifies.
        val atAllUser = message.from.number == routerViewModel.liveRoom.currentUser.number
        val atSomeoneYou = if (atAllUser) {
            message.atUserList.isNotEmpty()
        } else {
            // For other senders the message qualifies only if some entry's number is "all" or
            // equals the current user's number.
            message.atUserList.any { it.number == "all" || TextUtils.equals(routerViewModel.liveRoom.currentUser.number, it.number) }
        }
        if (atSomeoneYou) {
            // Expected mention texts are built as "@name\t", the same form atPattern matches, so a
            // match counts only when it names someone in the at-user list.
            val contentList = arrayListOf<String>()
            message.atUserList.forEach {
                contentList.add("@${it.name}\t")
            }
            val matcher = atPattern.matcher(content)
            while (matcher.find()) {
                val key = matcher.group()
                // For other senders, only the "all" mention (compared ignoring case) or the
                // current user's own name is styled; for the own-number case every listed mention
                // is.
                if (atAllUser || key.equals("@${getString(R.string.bjy_base_at_all)}\t", true) || key == "@${routerViewModel.liveRoom.currentUser.name}\t") {
                    if (contentList.contains(key)) {
                        // While the list is not at the bottom, the reminder takes this position
                        // only when it is unset or -1, so an earlier recorded mention is not
                        // overwritten.
                        if (routerViewModel.action2ChatBottom.value != true) {
                            if (routerViewModel.showAtUserReminder.value != null) {
                                routerViewModel.showAtUserReminder.value?.let { value ->
                                    if (value == -1) {
                                        routerViewModel.showAtUserReminder.value = position
                                    }
                                }
                            } else {
                                routerViewModel.showAtUserReminder.value = position
                            }
                        }

                        // Colors swap by case: white background with product-color text for the
                        // own-number case, product-color background with positive-button text
                        // color otherwise.
                        val bgColor = if (atAllUser) {
                            ContextCompat.getColor(context!!, R.color.base_white)
                        } else {
                            ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)
                        }
                        val textColor = if (atAllUser) {
                            ContextCompat.getColor(context!!, R.color.base_theme_live_product)
                        } else {
                            ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color)
                        }
                        // The span ends one character before the match end, so the trailing tab
                        // gets no background. For "@Tom\t" at offset 3, the span covers offsets 3
                        // to 7.
                        spannableStringBuilder.setSpan(
                            RadiusBackgroundSpan(bgColor, textColor, 2f.getDp().toInt()),
                            matcher.start(), matcher.end() - 1,//去掉\t
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                    }
                }
            }
        }
        return spannableStringBuilder
    }

    /**
     * Builds reward text with bold amount or gift name. It returns an empty builder when the
     * fragment has no context.
     */
    private fun getRewardText(message: IMessageModel, textView: TextView): SpannableStringBuilder {
        val result = SpannableStringBuilder()
        context ?: return result
        val giftDesc = requireContext().resources.getString(R.string.bjy_live_reward_gift_prefix)
        val cashDesc = requireContext().resources.getString(R.string.bjy_live_reward_cash_prefix)
        val rewardSuffix = requireContext().resources.getString(R.string.bjy_live_reward_cash_suffix)
        val rewardModel = message.data
        // Without a gift name this is a cash reward. The bold span starts after the prefix and its
        // space and covers the currency sign and price. For example, prefix "ab" and price "10"
        // give "ab ￥10 x", with bold on offsets 3 to 6.
        if (TextUtils.isEmpty(rewardModel.giftName)) {
            result.append(cashDesc)
                .append(" ")
                .append("￥")
                .append(rewardModel.price)
                .append(" ")
                .append(rewardSuffix)
                .setSpan(StyleSpan(Typeface.BOLD), cashDesc.length + 1, cashDesc.length + rewardModel.price.length + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        } else {
            // With a gift name, the prefix is followed by the bold name, a space and the suffix.
            result.append(giftDesc)
                .append(rewardModel.giftName)
                .setSpan(StyleSpan(Typeface.BOLD), giftDesc.length, giftDesc.length + rewardModel.giftName.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            result.append(" ")
                .append(rewardSuffix)
            val imageGetter = URLImageParser(textView, textView.textSize)
            val drawable = imageGetter.getDrawable(rewardModel.giftImg)
            // The image span covers exactly the suffix characters after the space, so the gift
            // image is drawn in place of that text.
            result.setSpan(
                CenterImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE),
                giftDesc.length + rewardModel.giftName.length + 1,
                giftDesc.length + rewardModel.giftName.length + rewardSuffix.length + 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            result.removeSpan(rewardSuffix)
        }
        return result
    }

    private fun showNoPrivateChat() {
        view!!.findViewById<RelativeLayout>(R.id.fragment_chat_private_status_container).visibility = View.GONE
    }

    /**
     * Shows the "private chat with" banner only when the room allows whispers and a context
     * exists. It colors the text from offset 3 to the end in the product color when the text has
     * at least three characters.
     */
    private fun showHavingPrivateChat(privateChatUser: IUserModel) {
        if (!routerViewModel.liveRoom.chatVM.isLiveCanWhisper) {
            return
        }
        if (context == null) {
            return
        }
        view!!.findViewById<RelativeLayout>(R.id.fragment_chat_private_status_container).visibility = View.VISIBLE
        val text = getString(R.string.live_private_chat) + privateChatUser.name
        val spannableString = SpannableString(text)
        if (text.length >= 3) {
            spannableString.setSpan(
                ForegroundColorSpan(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)),
                3, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        view!!.findViewById<TextView>(R.id.fragment_chat_private_user).text = spannableString
    }

    /**
     * Turns the message filter on or off in the ViewModel and redraws. Turning it off hides the
     * filter bar and scrolls to the latest message.
     */
    private fun filterMessage(filter: Boolean) {
        chatViewModel.setFilterMessage(filter)
        messageAdapter.notifyDataSetChanged()
        view!!.findViewById<RelativeLayout>(R.id.fragment_chat_filter).visibility = if (filter) View.VISIBLE else View.GONE
        if (!filter && messageAdapter.itemCount > 0) {
            recyclerView.smoothScrollToPosition(messageAdapter.itemCount - 1)
        }
    }

    private fun getEncodedName(userModel: IUserModel): String {
        return CommonUtils.getEncodePhoneNumber(userModel.name)
    }

    /**
     * Long-press menu for a message. The entries depend on recall status, role, sender, report
     * config and private-chat state, and a tap is handled by matching the tapped label text.
     */
    override fun showMenu(rawX: Int, rawY: Int, parentView: View, message: IMessageModel, isImage: Boolean) {
        val context = context ?: return
        val popupWindow = PopupWindow(this.context)
        popupWindow.isFocusable = true
        popupWindow.width = DisplayUtils.dip2px(context, 80f)
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.setBackgroundDrawable(ColorDrawable(0))

        val list = ArrayList<String>()
        // A recall status of 1 adds a recall entry and 2 adds a delete entry; both end in
        // reCallMessage through the final else branch below.
        val recallMode = chatViewModel.getRecallStatus(message)
        if (recallMode == 1) {
            list.add(requireContext().getString(R.string.live_chat_recall))
        } else if (recallMode == 2) {
            list.add(requireContext().getString(R.string.live_chat_delete))
        }
        // Copy is always offered. Pin or unpin follows for teachers and assistants, depending on
        // whether the message is already pinned.
        list.add(requireContext().getString(R.string.live_chat_copy))
        //置顶聊天
        if (routerViewModel.liveRoom.isTeacherOrAssistant
            || routerViewModel.liveRoom.isGroupTeacherOrAssistant
        ) {
            if (containsMessageInSticky(message)) {
                list.add(requireContext().getString(R.string.live_chat_sticky_cancel))
            } else {
                list.add(requireContext().getString(R.string.live_chat_sticky))
            }
        }
        //发送用户不是自己，并且设置中启用了聊天室举报功能，并且是华为渠道的包才显示举报按钮
        if (routerViewModel.liveRoom.currentUser != message.from
            && routerViewModel.liveRoom.partnerConfig.enableRoomChatReport
            && "HuaWeiStore" == CommonUtils.getChannel(context)
        ) {
            list.add(context.getString(R.string.bjy_base_chat_report))
        }
        //当前聊天不是私聊，才能添加引用信息
        if (routerViewModel.privateChatUser.value == null && !message.isPrivateChat) {
            // Quoting is offered only when no private chat is open and the message is not a
            // whisper.
            list.add(context.getString(R.string.bjy_base_chat_reference))
        }

        val listView = ListView(context)
        listView.background = GradientDrawable().apply {
            setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(listView.context, R.attr.base_theme_window_bg_color))
            setStroke(1, ContextCompat.getColor(listView.context, R.color.base_bg_stroke))
            cornerRadius = requireContext().resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius).toFloat()
        }
        val adapter = ArrayAdapter(
            listView.context,
            R.layout.bjy_menu_chat_message, list.toTypedArray<String>()
        )
        listView.adapter = adapter
        listView.dividerHeight = 0
        listView.setPadding(0, DisplayUtils.dip2px(listView.context, 2f), 0, DisplayUtils.dip2px(requireContext(), 2f))
        // Labels are compared with freshly loaded strings, so two entries with the same text would
        // resolve to the first branch that matches.
        listView.setOnItemClickListener { _, _, position, _ ->
            val item = list[position]
            if (item == listView.resources.getString(R.string.live_chat_copy)) {
                if (isImage) {
                    // Images are copied as "[img:" + URL + "]" rather than as picture data; text
                    // is copied as its raw content, including expression keys.
                    copy("[img:" + message.getUrl() + "]")
                } else {
                    copy(message.getContent())
                }
            } else if (item == context.getString(R.string.live_chat_sticky)) {    //置顶聊天
                addSticky(message)
            } else if (item == context.getString(R.string.live_chat_sticky_cancel)) { //取消置顶
                cancelSticky(message)
            } else if (item == context.getString(R.string.bjy_base_chat_report)) {
                val dialog = ReportDialog(listView.context)
                // An empty reason keeps the dialog open and sends nothing.
                dialog.setSubmitListener { reason: String ->
                    if (TextUtils.isEmpty(reason)) {
                        return@setSubmitListener
                    }
                    chatViewModel.reportMessage(message, reason)
                    dialog.dismiss()
                }
                dialog.show()
            } else if (item == context.getString(R.string.bjy_base_chat_reference)) {
                // Quoting opens the send panel, fills the shared reference model and publishes it
                // with its rendered preview, which the initReference observer shows.
                routerViewModel.actionShowSendMessageFragment.value = ""
                referenceModel.setReferenceModel(message)
                routerViewModel.referenceModel.value = Pair(referenceModel, getReferenceContent(referenceModel))
            } else {
                chatViewModel.reCallMessage(message)
            }
            popupWindow.dismiss()
        }
        popupWindow.contentView = listView
        // The popup is centred horizontally on the touch point, using the fixed 80dp width.
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, rawX - popupWindow.width / 2, rawY - popupWindow.height)
    }

    /**
     * Puts plain text on the clipboard and returns false if any exception is thrown. showMenu
     * ignores the result.
     */
    private fun copy(content: String): Boolean {
        return try {
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Label", content)
            clipboard.setPrimaryClip(clip)
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting the flag makes the next view go through initSuccess again. The forever
        // observers and both Rx subscriptions are released because no lifecycle removes them.
        hasInitSuccess = false
        routerViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)
        chatViewModel.getNotifyItemChange().removeObserver(notifyItemChangeObserver)
        chatViewModel.getNotifyItemInsert().removeObserver(notifyItemInsertObserver)
        chatViewModel.getNotifyDataSetChange().removeObserver(notifyDataSetChangeObserver)
        LPRxUtils.dispose(savePictureDisposable)
        LPRxUtils.dispose(lotteryTimerDispose)
    }

    /**
     * Inner class, so rows read messages from chatViewModel and use the fragment's helpers. Its
     * count is whatever chatViewModel.getCount() reports at call time.
     */
    inner class MessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Every row shares the data-bound item_pad_chat shell; the content layout for the view
         * type is inflated into its chatContainer before the holder looks up its views.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val dataBinding = DataBindingUtil.inflate<ItemPadChatBinding>(
                LayoutInflater.from(parent.context),
                R.layout.item_pad_chat, parent, false
            )
            return when (viewType) {
                MESSAGE_TYPE_TEXT -> {
                    LayoutInflater.from(context).inflate(R.layout.item_pad_chat_text, dataBinding.chatContainer)
                    TextViewHolder(dataBinding, dataBinding.root)
                }
                MESSAGE_TYPE_IMAGE -> {
                    LayoutInflater.from(context).inflate(R.layout.bjy_item_chat_image, dataBinding.chatContainer)
                    ImageViewHolder(dataBinding, dataBinding.root)
                }
                else -> {
                    // Unknown view types get a text holder without the text content layout.
                    TextViewHolder(dataBinding, dataBinding.root)
                }
            }
        }

        override fun getItemCount(): Int {
            return chatViewModel.getCount()
        }

        /**
         * Binds one row: an optional whisper prefix, then either the text path (spans, colors,
         * translation, quote) or the image path (local upload preview or remote image with
         * gestures).
         */
        override fun onBindViewHolder(viewHolderBase: RecyclerView.ViewHolder, position: Int) {
            if (position < 0 || position >= itemCount) {
                return
            }
            // Recorded for the near-bottom check in notifyDataSetChangeObserver; binding the last
            // row also hides the new-message banner.
            currentPosition = position
            if (position == chatViewModel.getCount() - 1)
                showMessageReminder(false)
            val message = chatViewModel.getMessage(position)
            showOptMenu(viewHolderBase, message.from)
            //私聊提示
            val spannableStringBuilder = SpannableStringBuilder()
            // The whisper prefix is added only outside private chat mode, where whispers are mixed
            // into the public list.
            if (!chatViewModel.isPrivateChatMode && message.isPrivateChat) {
                if (!routerViewModel.liveRoom.chatVM.isLiveCanWhisper) {
                    return
                }
                val isSelfWhisper = message.from.userId == currentUserId()
                val isPrivateChat2Self = message.to == currentUserId()
                // Falls back to the raw recipient id when the recipient user is not known.
                val toName = if (message.toUser == null) message.to else getEncodedName(message.toUser)
                if (isSelfWhisper) {
                    // The name starts at offset 4, after the two-character label and two spaces,
                    // so the span covers exactly the name.
                    val spannableString = SpannableString("私聊" + "  " + toName)
                    spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.base_white)), 4, 4 + toName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    spannableStringBuilder.append(spannableString)
                        .append("\n")
                }
                if (isPrivateChat2Self) {
                    val name = "我"
                    val spannableString = SpannableString("私聊" + "  " + name)
                    spannableString.setSpan(
                        ForegroundColorSpan(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)), 4,
                        4 + name.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    spannableStringBuilder.append(spannableString)
                        .append("\n")
                }
            }

            // Text, emoji and reward messages, and any unknown type, reach this branch through
            // getItemViewType.
            if (viewHolderBase is TextViewHolder) {
                val dataBinding = viewHolderBase.dataBinding
                bindData(dataBinding, message)
                // The group line is shown only when showGroupName allows it, with an empty name
                // when the group is not found in the group map.
                if (showGroupName(message.from.group)) {
                    dataBinding.chatGroupName.visibility = View.VISIBLE
                    dataBinding.chatGroupName.text = String.format(
                        getString(R.string.live_chat_group),
                        routerViewModel.liveRoom.onlineUserVM.groupMap?.get(message.from.group)?.groupItemModel?.name ?: ""
                    )
                } else {
                    dataBinding.chatGroupName.visibility = View.GONE
                }
                val messageView = viewHolderBase.chatMessageView
                messageView.setChatMessageListener(this@ChatPadFragment)

                // Text, emoji and any other non-reward type all go through getMixText; rewards use
                // the reward layout.
                when (message.messageType) {
                    LPConstants.MessageType.Text -> {
                        spannableStringBuilder.append(getMixText(message.getContent(), messageView.textView, viewHolderBase, message, position))
                    }
                    LPConstants.MessageType.Emoji, LPConstants.MessageType.EmojiWithName -> {
                        spannableStringBuilder.append(getMixText(message.getContent(), messageView.textView, viewHolderBase, message, position))
                    }
                    LPConstants.MessageType.Reward -> {
                        val reward = getRewardText(message, messageView.textView)
                        spannableStringBuilder.append(reward)
                    }
                    else -> {
                        spannableStringBuilder.append(getMixText(message.getContent(), messageView.textView, viewHolderBase, message, position))
                    }
                }
                // The row's line-height span is applied only to non-empty text.
                if (!TextUtils.isEmpty(spannableStringBuilder))
                    spannableStringBuilder.setSpan(messageView.lineHeightSpan, 0, spannableStringBuilder.length - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

                messageView.textView!!.text = spannableStringBuilder
                // Rows sent from the current user's number get the product-color bubble, white
                // text and the self divider color; other rows get the layered background and theme
                // text color.
                messageView.setMessageContainerBackground(if (message.from.number == routerViewModel.liveRoom.currentUser.number) {
                    getMySelfMsgBG()
                } else {
                    getOtherMsgBG()
                })
                messageView.context?.run {
                    messageView.setDivideLineColor(if (message.from.number == routerViewModel.liveRoom.currentUser.number) {
                        ContextCompat.getColor(requireContext(), R.color.base_divider_line_myself)
                    } else {
                        ContextCompat.getColor(requireContext(), R.color.base_divider_line_other)
                    })
                }
                if (message.from.number == routerViewModel.liveRoom.currentUser.number) {
                    messageView.setTextColor(ContextCompat.getColor(requireContext(), R.color.base_white))
                } else {
                    messageView.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(messageView.context, R.attr.base_theme_window_main_text_color))
                }
                // The text view passes focus, clicks and long clicks on to the message view, which
                // reports long presses through showMenu.
                messageView.textView!!.isFocusable = false
                messageView.textView!!.isClickable = false
                messageView.textView!!.isLongClickable = false

                //配置翻译
                messageView.enableTranslation(routerViewModel.liveRoom.partnerConfig.isEnableChatTranslation
                        && message.getMessageType() != LPConstants.MessageType.Emoji
                        && message.getMessageType() != LPConstants.MessageType.EmojiWithName
                        && message.getMessageType() != LPConstants.MessageType.Reward)
                // The translate button appears only when stripping expression keys leaves text and
                // the content is not emoji-only.
                messageView.setMessageModel(message)
                messageView.setTranslateButtonVisibility(getTranslateText(message.getContent()).isNotEmpty() && !message.getContent().isOnlyEmojis())

                //配置引用
                messageView.removeReference()
                // Any old quote is removed first because holders are reused. A quote is then
                // rendered with the row's own reference text view and colors.
                if (message.getReference() != null) {
                    messageView.addReferenceMessage()
                    val referenceContent = message.getReference().content
                    val spanStringBuilder = SpannableStringBuilder()
                    if (message.getReference().getMessageType() == LPConstants.MessageType.Reward) {
                        spanStringBuilder.append(getRewardText(message.getReference() as IMessageModel, messageView.tvReference))
                    } else {
                        spanStringBuilder.append(getMixText(referenceContent, messageView.tvReference, viewHolderBase, null, -1))
                        if (!TextUtils.isEmpty(referenceContent))
                            spanStringBuilder.setSpan(messageView.lineHeightSpan, 0, referenceContent.length - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    }
                    if (message.from.number == routerViewModel.liveRoom.currentUser.number) {
                        messageView.tvReference.setTextColor(ContextCompat.getColor(messageView.context, R.color.bjy_base_assistant_reference_text_color_self))
                    } else {
                        messageView.tvReference.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(messageView.context, R.attr.base_theme_window_assistant_text_color))
                    }
                    messageView.tvReference.text = spanStringBuilder
                }

                //配置翻译的显示
                messageView.removeTranslate()
                // Any translation stored for this position is shown again after the old one is
                // removed.
                messageView.addTranslateMessage(chatViewModel.getTranslateResult(position))

                messageView.setOnProgressListener {
                    val targetLanguage = languageTranslateTo.ifBlank { "zh" }
                    // A second tap on a shown translation into the same target language hides it
                    // and drops the stored result. Otherwise the message is translated from
                    // auto-detected language into the target, keyed by sender id plus send time.
                    if ((message as LPMessageModel).translateLanguage == targetLanguage && messageView.isTranslate()) {
                        messageView.removeTranslate()
                        chatViewModel.removeTranslateResult(message)
                    } else {
                        message.translateLanguage = targetLanguage
                        chatViewModel.translateMessage(getTranslateText(message.content),
                            message.from.userId + message.time.time.toString(),
                            "auto",
                            targetLanguage)
                    }
                }

                // Links are made clickable only in teacher and assistant messages; other senders
                // have auto-linking turned off.
                if (message.from.type != LPConstants.LPUserType.Teacher && message.from.type != LPConstants.LPUserType.Assistant) {
                    messageView.textView!!.autoLinkMask = 0
                } else {
                    Linkify.addLinks(messageView.textView!!, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES)
                }
            } else if (viewHolderBase is ImageViewHolder) {
                val dataBinding = viewHolderBase.dataBinding
                bindData(dataBinding, message)
                if (showGroupName(message.from.group)) {
                    dataBinding.chatGroupName.visibility = View.VISIBLE
                    dataBinding.chatGroupName.text = String.format(
                        getString(R.string.live_chat_group),
                        routerViewModel.liveRoom.onlineUserVM.groupMap?.get(message.from.group)?.groupItemModel?.name ?: ""
                    )
                } else {
                    dataBinding.chatGroupName.visibility = View.GONE
                }
                // Holders are reused, so a retry click left from a previous failed upload and the
                // touch handling of a previous sent image must be cleared first.
                viewHolderBase.ivImg.setOnClickListener(null)
                viewHolderBase.ivImg.setOnTouchListener(null)
                // A local image still uploading or failed. Only its bounds are decoded, and the
                // size is scaled with 100dp and 50dp limits before Glide loads the file.
                if (message is UploadingImageModel) {
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(message.getUrl(), options)
                    val imageSize = intArrayOf(options.outWidth, options.outHeight)
                    ChatImageUtil.calculateImageSize(imageSize, DisplayUtils.dip2px(requireContext(), 100f), DisplayUtils.dip2px(requireContext(), 50f))
                    val requestOptions = RequestOptions()
                        .override(imageSize[0], imageSize[1])
                        .placeholder(failedColorDrawable)
                        .error(failedColorDrawable)

                    context?.also {
                        Glide.with(it).load(File(message.getUrl())).apply(requestOptions).into(viewHolderBase.ivImg)
                    }

                    // Status 0 shows the progress mask. Status 1 shows the failure mark, and a tap
                    // resumes the upload queue.
                    if ((message as UploadingImageModel).getStatus() == 0) {
                        viewHolderBase.tvMask.visibility = View.VISIBLE
                        viewHolderBase.tvExclamation.visibility = View.GONE
                    } else if (message.getStatus() == 1) {
                        viewHolderBase.tvMask.visibility = View.GONE
                        viewHolderBase.tvExclamation.visibility = View.VISIBLE
                        //点击以继续上传失败的图片
                        viewHolderBase.ivImg.setOnClickListener { chatViewModel.continueUploadQueue() }
                    }
                } else {
                    // Remote images are requested at 300x300. GIFs load as animations with their
                    // decoded resources cached on disk, other images load as bitmaps from a scaled
                    // URL, and both crop into 100 and 50 bounds.
                    val requestOptions = RequestOptions().override(300, 300).placeholder(failedColorDrawable).error(failedColorDrawable)
                    context?.also {
                        if (message.getUrl().endsWith(".gif")) {
                            Glide.with(it)
                                .asGif()
                                .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                .load(message.getUrl())
                                .into(GifCropTarget(viewHolderBase.ivImg, 100, 50))
                        } else {
                            Glide.with(it)
                                .asBitmap()
                                .load(AliCloudImageUtil.getScaledUrl(message.getUrl(), "m_mfit", 300, 300))
                                .apply(requestOptions)
                                .into(BitmapCropTarget(viewHolderBase.ivImg, 100, 50))
                        }
                    }
                    viewHolderBase.tvMask.visibility = View.GONE
                    viewHolderBase.tvExclamation.visibility = View.GONE
                    // The gesture detector gets every touch and the listener returns true, so long
                    // press opens the menu and a confirmed single tap opens the large picture.
                    val gesture = GestureDetectorCompat(requireContext(), PressListener(message, viewHolderBase, true))
                    viewHolderBase.ivImg.setOnTouchListener { _, event ->
                        gesture.onTouchEvent(event)
                        true
                    }
                }
            }
        }

        /**
         * Stops and releases the animated emoji drawables cached by getMixText when a text row
         * leaves the screen.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            super.onViewRecycled(holder)
            if (holder is TextViewHolder) {
                holder.clearGifCache()
            }
        }

        /**
         * Group names show only when the config value is 1 and the group is not 0. Because &&
         * binds tighter than ||, teachers and assistants always qualify, and group teachers
         * qualify when group publishing is not limited or the group is their own.
         */
        private fun showGroupName(group: Int): Boolean {
            return routerViewModel.liveRoom.partnerConfig.liveChatShowGroupName == 1 &&
                    group != 0 &&
                    (routerViewModel.liveRoom.isTeacherOrAssistant
                            || routerViewModel.liveRoom.isGroupTeacherOrAssistant
                            && (!routerViewModel.liveRoom.onlineUserVM.enableMyGroupUsersPublish() || routerViewModel.liveRoom.currentUser.group == group))
        }

        private fun getOtherMsgBG(): Drawable {
            return DrawableBuilder()
                .solidColor(ContextCompat.getColor(requireContext(), R.color.base_main_color_layer_20))
                .cornerRadius(DisplayUtils.dip2px(requireContext(), 8f))
                .build()
        }

        private fun getMySelfMsgBG(): Drawable {
            return DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .cornerRadius(DisplayUtils.dip2px(requireContext(), 8f))
                .build()
        }

        /**
         * Tapping the name or avatar opens the user options menu, but only for senders that are
         * LPUserModel instances.
         */
        private fun showOptMenu(viewHolder: RecyclerView.ViewHolder, from: IUserModel) {
            if (from !is LPUserModel) {
                return
            }
            viewHolder.itemView.findViewById<TextView>(R.id.chat_user_name).setOnClickListener {
                ChatOptMenuHelper.showOptMenu(context, routerViewModel, it, from, true)
            }
            viewHolder.itemView.findViewById<RoundImageView>(R.id.chat_user_avatar).setOnClickListener {
                ChatOptMenuHelper.showOptMenu(context, routerViewModel, it, from, true)
            }
        }

        /**
         * Images get the image row; everything else, including unlisted types, gets the text row.
         */
        override fun getItemViewType(position: Int): Int {
            val message = chatViewModel.getMessage(position)
            return when (message.messageType) {
                LPConstants.MessageType.Text,
                LPConstants.MessageType.Emoji,
                LPConstants.MessageType.EmojiWithName,
                LPConstants.MessageType.Reward -> MESSAGE_TYPE_TEXT
                LPConstants.MessageType.Image -> MESSAGE_TYPE_IMAGE
                else -> MESSAGE_TYPE_TEXT
            }
        }

        /**
         * Feeds the binding layout the message and this fragment, so layout expressions can call
         * methods such as getNameFromMessage and getMessageTime.
         */
        private fun bindData(binding: ItemPadChatBinding, message: IMessageModel) {
            binding.setMessage(message)
            binding.setChatFragment(this@ChatPadFragment)
        }
    }

    //region 图片
    private var savePictureDisposable: Disposable? = null
    /**
     * Opens the large picture dialog. The cancel callback is attached only for teachers and
     * assistants, and the activity must be a LiveRoomBaseActivity.
     */
    private fun showBigChatPic(url: String, cancel: ChatPictureViewFragment.IOnBigPicCancel? = null) {
        val fragment = ChatPictureViewFragment.newInstance(url)
        if (cancel != null && (routerViewModel.liveRoom.isTeacherOrAssistant || routerViewModel.liveRoom.isGroupTeacherOrAssistant)) {
            fragment.setOnBigPicCancel(cancel)
        }
        val presenter = ChatPictureViewPresenter()
        presenter.setRouter((activity as LiveRoomBaseActivity).routerListener)
        fragment.setPresenter(presenter as ChatPictureViewContract.Presenter)
        showDialogFragment(fragment as BaseDialogFragment)
    }

    /**
     * Opens the save dialog for the given image. Its presenter gets the activity's router
     * listener, so the same activity type is required.
     */
    private fun showSavePicDialog(model: ChatImgSaveModel) {
        val fragment = ChatSavePicDialogFragment()
        val presenter = ChatSavePicDialogPresenter(model)
        presenter.setRouter((activity as LiveRoomBaseActivity).routerListener)
        fragment.setPresenter(presenter as ChatSavePicDialogContract.Presenter)
        showDialogFragment(fragment as BaseDialogFragment)
    }

    /**
     * Writes the image into the app's external files folder on the io scheduler, registers it with
     * the media store, then shows a toast on the main thread. A new call disposes the previous
     * save.
     */
    private fun saveImageToGallery(chatImgSaveModel: ChatImgSaveModel) {
        LPRxUtils.dispose(savePictureDisposable)
        savePictureDisposable = Observable.just(1).observeOn(Schedulers.io())
            .map {
                val saveFolder = File(requireContext().getExternalFilesDir(""), "bjhl_lp_image")
                if (!saveFolder.exists()) {
                    saveFolder.mkdir()
                }
                // Files are named by the current time in milliseconds, with .gif for GIFs and .jpg
                // otherwise.
                val saveName = "${System.currentTimeMillis()}" + if (chatImgSaveModel.isGif()) {
                    ".gif"
                } else {
                    ".jpg"
                }
                val file = File(saveFolder, saveName)
                if (chatImgSaveModel.isGif()) {
                    // GIFs are fetched through Glide's download cache, blocking on the io thread,
                    // and the cached file is copied over.
                    val cacheFile = Glide.with(requireContext()).downloadOnly().load(chatImgSaveModel.gifSrc).submit().get()
                    FileUtil.copy(cacheFile, file)
                } else {
                    try {
                        // Bitmaps are decoded from the held bytes and written as JPEG at quality
                        // 100; an IOException is printed and the file is still returned.
                        val bitmap = BitmapFactory.decodeByteArray(chatImgSaveModel.bitmapSrc, 0, chatImgSaveModel.bitmapSrc?.size ?: 0)
                        val fos = FileOutputStream(file)
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                        fos.flush()
                        fos.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                try {
                    // A missing file during media registration is printed rather than failing the
                    // chain; exceptions not caught inside map go to the failure toast.
                    MediaStore.Images.Media.insertImage(context?.contentResolver, file.absolutePath, saveName, null)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
                file
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                showToastMessage("图片保存在" + it.absolutePath)
            }, {
                showToastMessage("图片保存失败")
            })
    }
    //endregion

    class ImageViewHolder(val dataBinding: ItemPadChatBinding, itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Image row holder. The name view inside the image layout is hidden, since the shared
         * shell already shows the sender.
         */
        private val tvName: TextView = itemView.findViewById(R.id.item_chat_image_name)
        val tvExclamation: TextView = itemView.findViewById(R.id.item_chat_image_exclamation)
        val ivImg: ImageView = itemView.findViewById(R.id.item_chat_image)
        val tvMask: TextView = itemView.findViewById(R.id.item_chat_image_mask)

        init {
            tvName.visibility = View.GONE
        }
    }

    /**
     * Text row holder that also keeps the animated drawables created for its current content, so
     * they can be destroyed on recycle.
     */
    class TextViewHolder(val dataBinding: ItemPadChatBinding, itemView: View) : RecyclerView.ViewHolder(itemView) {
        val chatMessageView: ChatMessageView
        private var gifDrawables: List<URLImageParser.GlideGifDrawable>? = null
        private var imageParserList: List<URLImageParser>? = null

        init {
            chatMessageView = itemView.findViewById(R.id.chat_message_content)
        }

        /**
         * Replaces the cache with the latest bind's lists; the earlier lists are not destroyed
         * here.
         */
        fun setGifCache(gifDrawables: List<URLImageParser.GlideGifDrawable>, imageParserList: List<URLImageParser>) {
            this.gifDrawables = gifDrawables
            this.imageParserList = imageParserList
        }

        fun clearGifCache() {
            gifDrawables?.forEach {
                it.onDestroy()
            }
            imageParserList?.forEach {
                it.onDestroy()
            }
        }
    }

    /**
     * Gesture handler for image rows. It keeps the row's item view as the anchor for the
     * long-press menu.
     */
    inner class PressListener(private val iMessageModel: IMessageModel?, holder: RecyclerView.ViewHolder, private var isImage: Boolean) : GestureDetector.SimpleOnGestureListener() {
        private var parent: View?
        private var position = 0
        /**
         * A long press opens the message menu at the raw screen point when both the anchor and the
         * message are present.
         */
        override fun onLongPress(e: MotionEvent) {
            super.onLongPress(e)
            if (parent != null && iMessageModel != null) {
                showMenu(e.rawX.toInt(), e.rawY.toInt(), parent!!, iMessageModel, isImage)
            }
        }

        /**
         * A single tap opens the large picture only for image messages; the tap is consumed either
         * way.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (isImage) {
                iMessageModel?.let {
                    showBigChatPic(it.getUrl())
                }
            }
            return true
        }

        init {
            parent = holder.itemView
            position = holder.adapterPosition
        }
    }

    /**
     * Menu adapter over supportTranslateLanguageArray, marking the entry whose code equals
     * languageTranslateTo.
     */
    inner class LanguageSelectMenuAdapter(private val _context: Context) : BaseAdapter() {
        override fun getCount(): Int {
            return supportTranslateLanguageArray.size
        }

        override fun getItem(position: Int): Any {
            return supportTranslateLanguageArray[position].second
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * A new row is inflated for every call and convertView is not reused; the selected entry
         * gets a check mark and the product text color.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = LayoutInflater.from(_context).inflate(R.layout.bjy_language_select_menu, null)
            view.findViewById<TextView>(R.id.tv_language).text = supportTranslateLanguageArray[position].second
            view.findViewById<TextView>(R.id.tv_language).setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color))
            if (supportTranslateLanguageArray[position].first == languageTranslateTo) {
                view.findViewById<ImageView>(R.id.ic_language_is_selected).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_language).setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
            }
            return view
        }

        /**
         * Changes the translation target used by later translate taps; translations already shown
         * are not redone.
         */
        fun updateTranslateLanguage(language: String) {
            languageTranslateTo = language
            notifyDataSetChanged()
        }
    }

    /**
     * Creates the fragment with no arguments; it takes its room state from the shared view models
     * instead.
     */
    companion object {
        fun newInstance(): ChatPadFragment {
            return ChatPadFragment()
        }
    }
}
