/*
 * Runs one live-selling room screen. enterRoom shows a loading pad and asks LiveSDK to enter; the
 * launch listener then leads to onRoomEntered on success or showError on failure. The retry button
 * on the error pad calls enterRoom again. On the first success the screen registers its LiveData
 * observers and adds the video, PPT, chat and product-explain fragments. Later successes only
 * rebuild the header and the buttons. Room-wide options set by the host (listeners, gift list,
 * gift interval, marquee text, shop fragment) live in the companion object. They are read when the
 * screen needs them and are shared by every instance of this activity in the process.
 */
package com.baijiayun.liveshow.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baijia.bjydialog.MaterialDialog
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel
import com.baijiayun.livecore.models.LPLiveGiftModel
import com.baijiayun.livecore.models.LPLotteryResultModel
import com.baijiayun.livecore.models.LPRedPacketModel
import com.baijiayun.livecore.models.LPSignEnterRoomModel
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveshow.ui.chat.ChatPadFragment
import com.baijiayun.liveshow.ui.chat.MessageSendFragment
import com.baijiayun.liveshow.ui.databinding.BjlsActivityLiveShowBinding
import com.baijiayun.liveshow.ui.databinding.BjlsFragmentGiftBinding
import com.baijiayun.liveshow.ui.databinding.BjlsItemGiftBinding
import com.baijiayun.liveshow.ui.databinding.BjlsLayoutGiftHeaderBinding
import com.baijiayun.liveshow.ui.databinding.BjlsLayoutHeaderBinding
import com.baijiayun.liveshow.ui.error.ErrorPadFragment
import com.baijiayun.liveshow.ui.loading.LoadingPadFragment
import com.baijiayun.liveshow.ui.mainvideopanel.MainVideoFragment
import com.baijiayun.liveshow.ui.ppt.LiveShowPPTFragment
import com.baijiayun.liveshow.ui.shop.ShopContainerFragment
import com.baijiayun.liveshow.ui.shop.ShopExplainFragment
import com.baijiayun.liveshow.ui.toolbox.more.MoreToolDialogFragment
import com.baijiayun.liveshow.ui.toolbox.more.cdn.LiveShowCdnDialogFragment
import com.baijiayun.liveshow.ui.toolbox.more.setting.LiveShowSettingDialogFragment
import com.baijiayun.liveshow.ui.toolbox.speak.StudentSpeakMenuDialogFragment
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.listeners.share.LPShareListener
import com.baijiayun.liveuibase.toolbox.lottery.LotteryAnimFragment
import com.baijiayun.liveuibase.toolbox.lottery.LotteryFragment
import com.baijiayun.liveuibase.toolbox.redpacket.RedPacketFragment
import com.bumptech.glide.Glide

/**
 * The live-selling room: enters the room given by a join code ("code") or a signed entry ("sign"), then shows the
 * videos (and the PPT), the chat, the products, likes and gifts, and the room's tools.
 */
class LiveShowActivity : LiveRoomBaseActivity(), ErrorPadFragment.RetryListener {
    /**
     * ViewModelProvider keyed to this activity hands back the same router view model each time it
     * is asked, so the room objects and LiveData are held in one place.
     */
    override val routerViewModel: LiveShowRouterViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory(EnterRoomRouterViewModelProvider))[LiveShowRouterViewModel::class.java]
    }
    private lateinit var binding: BjlsActivityLiveShowBinding
    private var header: BjlsLayoutHeaderBinding? = null
    private var loadingFragment: LoadingPadFragment? = null
    private var errorFragment: ErrorPadFragment? = null
    private var shopFragment: Fragment? = null
    private var lotteryFragment: LotteryFragment? = null
    private var redPacketFragment: RedPacketFragment? = null
    private var giftPanel: View? = null
    /**
     * A value of -1 means no gift is picked; sendGift's getOrNull then yields null and the "choose
     * a gift" error.
     */
    private var selectedGift = -1
    /**
     * Starting at 0 means the first send always passes the interval check, because now minus 0 is
     * far above any timeout.
     */
    private var lastGiftTime = 0L
    /**
     * Tells the first successful entry apart from a re-entry after retry, so observers and
     * fragments are not added twice.
     */
    private var roomEntered = false
    private var marqueeView: TextView? = null
    /**
     * Holds the newest lottery animation fragment; others may read it, but only this class
     * replaces it.
     */
    var lotteryAnimFragment: LotteryAnimFragment? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BjlsActivityLiveShowBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The owner is set before enterRoom, so it is in place before any launch callback arrives.
        routerViewModel.owner = this
        enterRoom()
    }

    private fun enterRoom() {
        // A retry from the error pad comes through here, so the old pad is removed before a new
        // loading pad goes up.
        errorFragment?.let { removeFragment(it) }
        errorFragment = null
        loadingFragment = LoadingPadFragmentProvider().also { addFragment(binding.loadingContainer.id, it) }
        binding.loadingContainer.visibility = View.VISIBLE
        val listener = object : LiveSDK.LPLaunchListener {
            override fun onLaunchSteps(step: Int, totalStep: Int) {
                // The tip shows progress such as step 2 of 5 while the SDK launches.
                loadingFragment?.setTip(getString(R.string.live_show_loading_step, step, totalStep))
            }

            override fun onLaunchError(error: LPError) {
                showError(error)
            }

            override fun onLaunchSuccess(liveRoom: LiveRoom) {
                onRoomEntered(liveRoom)
            }
        }
        // The as? casts give null when an extra is missing or has another type.
        val code = intent.getSerializableExtra("code") as? LPJoinCodeEnterRoomModel
        val sign = intent.getSerializableExtra("sign") as? LPSignEnterRoomModel
        // A join code takes precedence when both extras are present. With neither present, the
        // screen goes straight to the error pad with the invalid-code error.
        when {
            code != null -> LiveSDK.enterRoom(this, code, listener)
            sign != null -> LiveSDK.enterRoom(this, sign, listener)
            else -> showError(LPError(LiveSDK.ERROR_CODE_INVALID, getString(R.string.live_show_enter_room_missing)))
        }
    }

    /**
     * Retry repeats the whole entry, including a new loading pad.
     */
    override fun onRetry() = enterRoom()

    private fun onRoomEntered(liveRoom: LiveRoom) {
        // The launch can finish after the user has left, so a finishing or destroyed activity
        // skips all UI work.
        if (isFinishing || isDestroyed) return
        routerViewModel.liveRoom = liveRoom
        loadingFragment?.let { removeFragment(it) }
        loadingFragment = null
        binding.loadingContainer.visibility = View.GONE
        val firstEntry = !roomEntered
        roomEntered = true
        // The room view model is subscribed on every entry; on a re-entry the provider returns the
        // same instance, so subscribe runs again on it.
        ViewModelProvider(this, BaseViewModelFactory { LiveShowRoomViewModel(routerViewModel) })[LiveShowRoomViewModel::class.java].subscribe()
        // LiveData observe adds a new observer on each call, so observers are registered only on
        // the first entry.
        if (firstEntry) observeRouter()
        // The header is cleared before it is inflated again, so a re-entry does not stack a second
        // header.
        binding.headerContainer.removeAllViews()
        initHeader(liveRoom)
        initButtons(liveRoom)
        if (firstEntry) {
            addFragment(binding.mainVideoContainer.id, MainVideoFragment.newInstance())
            // When the room has no documents, the PPT container is hidden instead of filled.
            if (isPPTMode(routerViewModel)) addFragment(binding.pptContainer.id, LiveShowPPTFragment())
            else binding.pptContainer.visibility = View.GONE
            addFragment(binding.chatContainer.id, ChatPadFragment.newInstance())
            addFragment(binding.productExplainContainer.id, ShopExplainFragment.newInstance())
            showMarquee()
        }
        // Setting this value tells router observers that the room screen is ready.
        routerViewModel.actionNavigateToMain.value = true
    }

    private fun initHeader(liveRoom: LiveRoom) {
        header = BjlsLayoutHeaderBinding.inflate(layoutInflater, binding.headerContainer, true).also { h ->
            h.tvPresenterName.text = liveRoom.teacherUser?.name ?: liveRoom.roomInfo.title
            // The avatar loads only when a teacher with an avatar is present; otherwise the layout
            // keeps its default image.
            liveRoom.teacherUser?.avatar?.let { Glide.with(this).load(it).into(h.ivAvatar) }
            // Only a teacher or assistant sees the gift total in the header.
            h.headerGiftContainer.visibility = if (liveRoom.isTeacherOrAssistant) View.VISIBLE else View.GONE
        }
    }

    private fun initButtons(liveRoom: LiveRoom) {
        val teacher = liveRoom.isTeacherOrAssistant
        // The start button shows only for a teacher before class starts; the isClassStarted
        // observer hides it later.
        binding.btnStartClass.visibility = if (liveRoom.isTeacher && !liveRoom.isClassStarted) View.VISIBLE else View.GONE
        binding.btnStartClass.setOnClickListener {
            // A non-null result from requestClassStart is shown to the user as a toast with its
            // message.
            liveRoom.requestClassStart()?.let { showToastMessage(it.message) }
        }
        binding.closeContainer.setOnClickListener { exitRoom() }
        binding.backContainer.setOnClickListener { exitRoom() }
        binding.likeButton.setOnClickListener {
            liveRoom.liveShowVM.requestLiveLike(1)
            // Each tap sends one like and plays the heart animation at once, without waiting for
            // the room to confirm.
            binding.heartLayout.addFavor()
        }
        binding.shopButton.setOnClickListener { showShop() }
        binding.moreButton.setOnClickListener { MoreToolDialogFragment().show(supportFragmentManager, MoreToolDialogFragment::class.java.simpleName) }
        // Teachers and assistants cannot send gifts or apply to speak; they get the speak-apply
        // list button instead.
        binding.giftButton.visibility = if (teacher) View.GONE else View.VISIBLE
        binding.giftButton.setOnClickListener { showGiftPanel(liveRoom) }
        binding.studentSpeakButton.visibility = if (teacher) View.GONE else View.VISIBLE
        binding.studentSpeakButton.setOnClickListener {
            StudentSpeakMenuDialogFragment(routerViewModel).show(supportFragmentManager, StudentSpeakMenuDialogFragment::class.java.simpleName)
        }
        binding.teacherSpeakButton.visibility = if (teacher) View.VISIBLE else View.GONE
        binding.teacherSpeakButton.setOnClickListener { showSpeakApplies(liveRoom) }
        // Teachers and assistants always see the shop button. Others see it only when the room
        // makes products visible, and actionProductVisible updates this later.
        binding.shopButton.visibility = if (teacher || liveRoom.liveShowVM.isProductVisible) View.VISIBLE else View.GONE
    }

    private fun observeRouter() {
        val vm = routerViewModel
        // Only a true value hides the button; false or null leaves it as it is.
        vm.isClassStarted.observe(this) { started -> if (started == true) binding.btnStartClass.visibility = View.GONE }
        vm.actionLiveLikeCount.observe(this) { binding.tvLikeCount.text = it.toString() }
        vm.userCount.observe(this) { header?.tvUserCount?.text = it.toString() }
        vm.giftCount.observe(this) { header?.tvGiftCount?.text = it.toString() }
        // For teachers and assistants this observer leaves the shop button alone, so it stays
        // visible.
        vm.actionProductVisible.observe(this) { visible ->
            if (!vm.liveRoom.isTeacherOrAssistant) binding.shopButton.visibility = if (visible) View.VISIBLE else View.GONE
        }
        // Only a true value closes the shop; false is ignored.
        vm.actionCloseShopFragment.observe(this) { if (it == true) closeShop() }
        vm.actionLiveGiftSend.observe(this) { showGiftNotice(it) }
        // The apply-count badge hides at zero and shows for any positive count.
        vm.speakApplyCount.observe(this) {
            binding.tvSpeakCount.text = it.toString()
            binding.tvSpeakCount.visibility = if (it > 0) View.VISIBLE else View.GONE
        }
        vm.speakMessage.observe(this) { binding.speakMessage.text = it }
        // Only status 1 sends a speak application; the request uses the router's onlyAudio flag,
        // and other statuses leave the message as it is.
        vm.speakStatus.observe(this) { status ->
            if (status == 1) {
                vm.liveRoom.speakQueueVM.requestSpeakApply(vm.onlyAudio)
                binding.speakMessage.setText(R.string.bjy_show_speak_applying)
            }
        }
        vm.actionShowSendMessageFragment.observe(this) {
            // A null value opens no send box, so clearing the LiveData does not show a dialog.
            if (it != null) MessageSendFragment.newInstance().show(supportFragmentManager, MessageSendFragment::class.java.simpleName)
        }
        vm.showSettingFragment.observe(this) { LiveShowSettingDialogFragment(vm).show(supportFragmentManager, "setting") }
        vm.showCdnFragment.observe(this) { LiveShowCdnDialogFragment(vm).show(supportFragmentManager, "cdn") }
        // Without a host share listener, the share action does nothing.
        vm.showShareFragment.observe(this) { shareListener?.onShareClicked(this, vm.liveRoom.roomInfo.roomId) }
        vm.showRedPacketWindow.observe(this) { publishRedPacket() }
        // Both this event and action2RedPacketUI open the red packet when the pair's first value
        // is true and close it otherwise.
        vm.showRedPacketFragment.observe(this) { pair -> if (pair.first) showRedPacket(pair.second) else closeRedPacket() }
        vm.action2RedPacketUI.observe(this) { pair -> if (pair.first) showRedPacket(pair.second) else closeRedPacket() }
        vm.action2Lottery.observe(this) { showLotteryAnim(it) }
        // The result fragment is removed and its reference cleared, so the next showLotteryInfo
        // starts clean.
        vm.actionDismissLottery.observe(this) { lotteryFragment?.let { f -> removeFragment(f) }; lotteryFragment = null }
        vm.actionShowError.observe(this) { showError(it) }
    }

    private fun exitRoom() {
        val listener = roomExitListener
        // A host exit listener decides when and how to leave; without one, the activity finishes
        // right away.
        if (listener != null) listener.onRoomExit(this, RoomExitCallback(this)) else finish()
    }

    private fun showError(error: LPError) {
        // A login conflict goes to the host's conflict listener when one is set, and no error pad
        // is shown. Without a listener, it falls through to the normal error pad.
        if (error.code == LiveRoom.ERROR_LOGIN_CONFLICT && enterRoomConflictListener != null) {
            enterRoomConflictListener?.onConflict(this, LPConstants.LPEndType.Android, RoomExitCallback(this))
            return
        }
        // An error during launch replaces the loading pad, so the loading pad is removed first.
        loadingFragment?.let { removeFragment(it) }
        loadingFragment = null
        binding.loadingContainer.visibility = View.GONE
        binding.errorContainer.visibility = View.VISIBLE
        errorFragment?.let { removeFragment(it) }
        errorFragment = ErrorPadFragmentProvider().also {
            // A null message becomes an empty string. The last argument is true only for the
            // invalid-code and invalid-sign errors.
            it.model = ErrorFragmentModelProvider().init(getString(R.string.live_show_error_title), error.message ?: "",
                error.code == LiveSDK.ERROR_CODE_INVALID || error.code == LiveSDK.ERROR_SIGN_INVALID)
            addFragment(binding.errorContainer.id, it)
        }
    }

    private fun showShop() {
        // A second tap while the shop is open does nothing; closeShop clears the reference so the
        // shop can open again.
        if (shopFragment != null) return
        binding.shopContainer.visibility = View.VISIBLE
        // A host-supplied fragment takes precedence over the default shop. Because it is held in
        // the companion, the same instance is added each time the shop opens.
        shopFragment = (liveShowShopFragment ?: ShopContainerFragment()).also { addFragment(binding.shopContainer.id, it) }
    }

    private fun closeShop() {
        shopFragment?.let { removeFragment(it) }
        shopFragment = null
        binding.shopContainer.visibility = View.GONE
    }

    /** The gifts to send: pick one, then send it (the host's gift listener takes the payment when set). */
    private fun showGiftPanel(liveRoom: LiveRoom) {
        // The gift button toggles: a second tap removes the open panel and returns.
        giftPanel?.let {
            binding.giftContainer.removeView(it)
            giftPanel = null
            return
        }
        val panel = BjlsFragmentGiftBinding.inflate(LayoutInflater.from(this), binding.giftContainer, false)
        // The selection resets each time the panel opens, so a gift picked in an earlier panel
        // cannot be sent by mistake.
        selectedGift = -1
        // Gifts are laid out four to a row.
        panel.recyclerView.layoutManager = GridLayoutManager(this, 4)
        panel.recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = giftModels.size
            override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val item = BjlsItemGiftBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // The item binding is kept in the view's tag so onBindViewHolder can reach its
                // views without searching for them again.
                return object : RecyclerView.ViewHolder(item.root) {}.also { it.itemView.tag = item }
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = holder.itemView.tag as BjlsItemGiftBinding
                val gift = giftModels[position]
                item.tvGiftPrice.text = gift.price
                gift.img?.let { Glide.with(this@LiveShowActivity).load(it).into(item.ivGift) }
                // Only the picked gift shows the marker; INVISIBLE keeps the cell size the same as
                // the others.
                item.ivSticky.visibility = if (position == selectedGift) View.VISIBLE else View.INVISIBLE
                holder.itemView.setOnClickListener {
                    // The holder's position is read when the user taps, not the position captured
                    // at bind time.
                    selectedGift = holder.adapterPosition
                    panel.tvChooseGift.text = gift.name
                    // Rebinding all items moves the marker, clearing the old selection and showing
                    // the new one.
                    notifyDataSetChanged()
                }
            }
        }
        // Pages hold eight gifts (two rows of four), rounded up: 9 gifts give (9+7)/8 = 2 pages, 8
        // give 1, and 0 give 0.
        panel.recyclerViewIndicator.pageCount = (giftModels.size + 7) / 8
        panel.tvSendGift.setOnClickListener { v -> sendGift(v, liveRoom) }
        binding.giftContainer.addView(panel.root)
        giftPanel = panel.root
    }

    private fun sendGift(view: View, liveRoom: LiveRoom) {
        // getOrNull turns the -1 "nothing picked" value, or any index past the list, into null.
        val gift = giftModels.getOrNull(selectedGift)
        val now = System.currentTimeMillis()
        val error = when {
            gift == null -> LPError(-1, getString(R.string.live_show_gift_choose_tip))
            // The timeout is in tenths of a second, so multiplying by 100 gives milliseconds. With
            // the default 10, a second send within 1000 ms is refused.
            now - lastGiftTime < giftSendTimeOut * 100 -> LPError(-2, getString(R.string.live_show_gift_too_fast))
            else -> null
        }
        // When the host handles gifts, it gets the error (or null) and the pick, and nothing is
        // sent here. The send time is stamped only for a send that passed both checks.
        giftClickListener?.let {
            if (error == null) lastGiftTime = now
            it.onClick(view, liveRoom, error, gift, selectedGift)
            return
        }
        if (error != null) {
            showToastMessage(error.message)
            return
        }
        lastGiftTime = now
        // The gift is not null here, because a null gift set an error, which returned above. Each
        // send is for a count of one, from the current user.
        liveRoom.liveShowVM.requestSendGift(selectedGift, LPLiveGiftModel().apply {
            userId = liveRoom.currentUser.userId
            count = 1
            name = gift!!.name
            img = gift.img
            price = gift.price
        })
    }

    /** A gift sent in the room shows for three seconds. */
    private fun showGiftNotice(gift: LPLiveGiftModel) {
        val notice = BjlsLayoutGiftHeaderBinding.inflate(LayoutInflater.from(this), binding.giftView, false)
        notice.tvName.text = gift.name
        gift.img?.let { Glide.with(this).load(it).into(notice.ivGift) }
        binding.giftView.addView(notice.root)
        // The notice is removed after 3000 ms. Several gifts in a row each add their own view and
        // remove it on their own timer.
        Handler(Looper.getMainLooper()).postDelayed({ binding.giftView.removeView(notice.root) }, 3000)
    }

    /** The teacher answers the students who raised their hands. */
    private fun showSpeakApplies(liveRoom: LiveRoom) {
        val applies = liveRoom.speakQueueVM.applyList
        // With nobody waiting, the user gets a toast and no dialog opens.
        if (applies.isEmpty()) {
            showToastMessage(getString(R.string.bjy_show_speak_no_apply))
            return
        }
        MaterialDialog.Builder(this)
            .title(R.string.bjy_show_speak_apply_list)
            .items(applies.map { it.user.name })
            .itemsCallback { _, _, position, _ ->
                liveRoom.speakQueueVM.sendSpeakApplyResponse(true, applies[position].user.userId)
                // After the teacher accepts one student, the badge is refreshed from the list's
                // current size.
                routerViewModel.speakApplyCount.value = liveRoom.speakQueueVM.applyList.size
            }
            .show()
    }

    /** The teacher starts a red-packet rain (all points of the room's packet, for its duration). */
    private fun publishRedPacket() {
        val model = LPRedPacketModel().apply {
            // The id is the current time in milliseconds modulo 1000000, a number from 0 to
            // 999999. For example, a time ending in 7123456 gives "123456".
            id = (System.currentTimeMillis() % 1000000).toString()
            amount = RED_PACKET_AMOUNT
            duration = RED_PACKET_DURATION
            sensitivity = RED_PACKET_SENSITIVITY
        }
        // The request goes out through the room; showing the rain is left to the
        // showRedPacketFragment and action2RedPacketUI observers.
        routerViewModel.liveRoom.requestRedPacket(model)
    }

    private fun showRedPacket(model: LPRedPacketModel?) {
        // A null model, or a red packet already on screen, leaves things as they are.
        if (model == null || redPacketFragment != null) return
        // The full container is shared with the marquee, so showing it here does not hide the
        // marquee text.
        binding.fullContainer.visibility = View.VISIBLE
        redPacketFragment = RedPacketFragment().also {
            it.model = model
            addFragment(binding.fullContainer.id, it)
        }
    }

    private fun closeRedPacket() {
        redPacketFragment?.let { removeFragment(it) }
        redPacketFragment = null
    }

    private fun showLotteryAnim(model: LPLotteryResultModel) {
        // Each result creates a new animation fragment and replaces the stored reference. The
        // dismiss listener carries the result so it can be shown once the animation ends.
        lotteryAnimFragment = LotteryAnimFragment().also {
            it.setAnimListener(LotteryDismissListener(this, model))
            addFragment(binding.lotteryAnimContainer.id, it)
        }
    }

    /** The lottery's winners, and the form a winner fills in. */
    fun showLotteryInfo(model: LPLotteryResultModel) {
        // The result list goes into the same container as the animation; actionDismissLottery
        // removes it.
        lotteryFragment = LotteryFragment().also {
            it.setResultModel(model)
            addFragment(binding.lotteryAnimContainer.id, it)
        }
    }

    private fun showMarquee() {
        // Without host marquee text, no marquee view is created.
        val text = marqueeTape ?: return
        marqueeView = TextView(this).apply {
            this.text = text
            isSingleLine = true
            ellipsize = android.text.TextUtils.TruncateAt.MARQUEE
            // A limit of -1 makes the marquee repeat without end.
            marqueeRepeatLimit = -1
            // A TextView with MARQUEE ellipsizing only scrolls while selected, so it is selected
            // at once.
            isSelected = true
            alpha = 0.5f
        }
        val params = android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Each index step moves the line down by 24 dp in pixels. For example, index 2 at density
        // 3.0 gives 2 × 72 = 144 px.
        params.topMargin = marqueeIndex * (24 * resources.displayMetrics.density).toInt()
        binding.fullContainer.visibility = View.VISIBLE
        binding.fullContainer.addView(marqueeView, params)
    }

    private fun addFragment(containerId: Int, fragment: Fragment) {
        // commitAllowingStateLoss lets fragments change even after the activity's state is saved,
        // for example from late room callbacks. The change is then not kept in the saved state.
        supportFragmentManager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss()
    }

    fun removeFragment(fragment: Fragment?) {
        // A null fragment, or one that is not added, is skipped, so removing twice does nothing.
        if (fragment == null || !fragment.isAdded) return
        supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }

    private fun showToastMessage(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * These fixed values fill every red packet this screen publishes.
         */
        private const val RED_PACKET_AMOUNT = 100
        private const val RED_PACKET_DURATION = 10
        private const val RED_PACKET_SENSITIVITY = 200

        /**
         * Companion fields are set by the host through the setters below. They last for the
         * process and apply to every room opened afterwards.
         */
        private var roomExitListener: LiveShowSDKWithUI.LPRoomExitListener? = null
        private var enterRoomConflictListener: LiveShowSDKWithUI.RoomEnterConflictListener? = null
        private var liveShowShopFragment: Fragment? = null
        /**
         * With the default of 10 tenths, gifts must be at least one second apart.
         */
        private var giftSendTimeOut = 10L
        /**
         * The gift list is shared by all panels; the adapter reads it live, so the panel shows its
         * contents at bind time.
         */
        private val giftModels = ArrayList<LPLiveGiftModel>()
        private var shareListener: LPShareListener? = null
        private var giftClickListener: LiveShowSDKWithUI.LPRoomGiftClickListener? = null
        private var shopProductCallback: LiveShowSDKWithUI.LPShopProductCallback? = null
        private var marqueeTape: String? = null
        private var marqueeIndex = 0

        @JvmStatic
        fun setRoomExitListener(listener: LiveShowSDKWithUI.LPRoomExitListener?) {
            roomExitListener = listener
        }

        @JvmStatic
        fun setEnterRoomConflictListener(listener: LiveShowSDKWithUI.RoomEnterConflictListener?) {
            enterRoomConflictListener = listener
        }

        @JvmStatic
        fun setLiveShowShopFragment(fragment: Fragment?) {
            liveShowShopFragment = fragment
        }

        /** The least time between two gifts, in tenths of a second. */
        @JvmStatic
        fun setGiftSendTimeOut(timeout: Long) {
            // No lower bound is applied: 0 or a negative value turns off the interval check in
            // sendGift.
            giftSendTimeOut = timeout
        }

        @JvmStatic
        fun addGiftModels(models: List<LPLiveGiftModel>) {
            // New gifts are appended, and a gift added twice shows twice.
            giftModels.addAll(models)
        }

        @JvmStatic
        fun setGiftModels(models: List<LPLiveGiftModel>) {
            // The list's contents are replaced, not the list itself, so open adapters keep
            // pointing at the same list.
            giftModels.clear()
            giftModels.addAll(models)
        }

        @JvmStatic
        fun setShareListener(listener: LPShareListener?) {
            shareListener = listener
        }

        @JvmStatic
        fun setLPRoomGiftClickListener(listener: LiveShowSDKWithUI.LPRoomGiftClickListener?) {
            giftClickListener = listener
        }

        @JvmStatic
        fun setLPShopProductCallback(callback: LiveShowSDKWithUI.LPShopProductCallback?) {
            shopProductCallback = callback
        }

        /**
         * Hands back the callback stored by setLPShopProductCallback, or null when none is set.
         */
        @JvmStatic
        fun getLPShopProductCallback(): LiveShowSDKWithUI.LPShopProductCallback? = shopProductCallback

        /** A line of text that runs across the video (e.g. the viewer's name against recording). */
        @JvmStatic
        @JvmOverloads
        fun setLiveRoomMarqueeTape(text: String?, index: Int = 0) {
            // The text and index are read by showMarquee only on a first room entry, so they must
            // be set before the room screen opens.
            marqueeTape = text
            marqueeIndex = index
        }
    }
}
