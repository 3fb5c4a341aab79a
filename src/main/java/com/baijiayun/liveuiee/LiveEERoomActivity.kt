/*
 * The room is entered through enterRoom, whose launch listener passes the LiveRoom to
 * onRoomEntered or the failure to showError, and reEnterRoom runs that same path again after
 * clearing the error view. RouterViewModel is the shared channel: other screens post to its
 * LiveData, and observeRouter turns each post into opening or closing a tool overlay. Because
 * showWindow and showWindowFragment both call closeWindow first, at most one overlay is held at a
 * time, as a BaseWindow in window or as a Fragment in windowFragment. Speaker tiles sit in
 * speakContainer, and the roll-call countdown and result are kept here so that a window opened
 * later starts from them.
 */
package com.baijiayun.liveuiee

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel
import com.baijiayun.livecore.models.LPSignEnterRoomModel
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.liveuibase.ascamera.AsCameraListener
import com.baijiayun.liveuibase.ascamera.error.ErrorFragment
import com.baijiayun.liveuibase.ascamera.error.ErrorViewModel
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.toolbox.ToolboxWindow
import com.baijiayun.liveuibase.toolbox.lottery.LotteryFragment
import com.baijiayun.liveuibase.toolbox.questionanswer.QAInteractiveWindow
import com.baijiayun.liveuibase.toolbox.redpacket.RedPacketFragment
import com.baijiayun.liveuibase.toolbox.rollcall.AdminRollCallWindow
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus
import com.baijiayun.liveuibase.utils.getRollCallStatus
import com.baijiayun.liveuibase.utils.setRollCallStatus
import com.baijiayun.livecore.models.LPRoomRollCallResultModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import com.baijiayun.liveuibase.viewmodel.LiveRoomViewModel
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder
import com.baijiayun.liveuibase.widgets.setting.SettingWindow
import com.baijiayun.liveuiee.databinding.BjyEeActivityLiveRoomBinding
import com.baijiayun.liveuiee.menu.announcement.LiveEEAnnouncementWindow
import com.baijiayun.liveuiee.menu.pptmanage.PPTManageFragment
import com.baijiayun.liveuiee.spealist.LiveEELocalVideoItem
import com.baijiayun.liveuiee.spealist.LiveEERemoteVideoItem

/**
 * The portrait classroom: enters the room given by a join code ("code") or a signed entry ("sign"), then shows the
 * main video, the toolbar, the PPT and chat tabs, the speakers, and the windows of the class tools.
 */
class LiveEERoomActivity : LiveRoomBaseActivity(), AsCameraListener {
    /**
     * Scoped to this activity's ViewModelStore, so each lookup through this activity returns the
     * same instance, and that instance survives configuration changes.
     */
    override val routerViewModel: RouterViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { RouterViewModel() })[RouterViewModel::class.java]
    }
    /**
     * Assigned in onRoomEntered; whether it is initialized is how a first entry is told apart from
     * a re-entry.
     */
    lateinit var liveRoomViewModel: LiveRoomViewModel
        private set
    private lateinit var binding: BjyEeActivityLiveRoomBinding
    /**
     * window and windowFragment hold the one open overlay; closeWindow tears down whichever is set
     * and nulls both.
     */
    private var window: BaseWindow? = null
    private var windowFragment: Fragment? = null
    private var errorFragment: ErrorFragment? = null
    private var localItem: LiveEELocalVideoItem? = null
    /**
     * Keyed by user id, so a later media change for the same user updates that user's tile instead
     * of adding a second one; insertion order is kept.
     */
    private val remoteItems = LinkedHashMap<String, LiveEERemoteVideoItem>()
    override var isReconnect = false
        private set
    private val disposables = CompositeDisposable()
    /**
     * The running per-second roll-call ticker, kept apart from disposables so a new start can
     * cancel only the old countdown.
     */
    private var rollCallCountdown: Disposable? = null
    /**
     * Read by showRollCall, so a window opened mid-call starts at the remaining seconds.
     */
    private var rollCallSecondsLeft = 0
    private var rollCallResult: LPRoomRollCallResultModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BjyEeActivityLiveRoomBinding.inflate(layoutInflater)
        setContentView(binding.root)
        routerViewModel.owner = this
        routerViewModel.isLiveEE = true
        // Entry is asynchronous; fragments and observers are set up only once onRoomEntered runs.
        enterRoom()
    }

    private fun enterRoom() {
        val listener = object : LiveSDK.LPLaunchListener {
            override fun onLaunchSteps(step: Int, totalStep: Int) {}

            override fun onLaunchError(error: LPError) = showError(error)

            override fun onLaunchSuccess(liveRoom: LiveRoom) = onRoomEntered(liveRoom)
        }
        // If both extras are present, the join code wins; if neither casts to its expected type,
        // both are null and the else branch shows an error without launching.
        val code = intent.getSerializableExtra("code") as? LPJoinCodeEnterRoomModel
        val sign = intent.getSerializableExtra("sign") as? LPSignEnterRoomModel
        when {
            code != null -> LiveSDK.enterRoom(this, code, listener)
            sign != null -> LiveSDK.enterRoom(this, sign, listener)
            else -> showError(LPError(LiveSDK.ERROR_CODE_INVALID, getString(R.string.live_show_enter_room_missing)))
        }
    }

    private fun onRoomEntered(liveRoom: LiveRoom) {
        // The launch can finish after the user has left, so nothing is attached to a finishing or
        // destroyed activity.
        if (isFinishing || isDestroyed) return
        // This must be read before the assignment below, because on a re-entry the lateinit is
        // already set.
        val firstEntry = !::liveRoomViewModel.isInitialized
        routerViewModel.liveRoom = liveRoom
        // On a re-entry the provider returns the existing instance without calling the factory
        // again, so its old subscriptions are cleared before it subscribes to the new room.
        liveRoomViewModel = ViewModelProvider(this, BaseViewModelFactory { LiveRoomViewModel(routerViewModel) })[LiveRoomViewModel::class.java]
        liveRoomViewModel.compositeDisposable.clear()
        liveRoomViewModel.subscribe()
        binding.roomTitleTv.text = liveRoom.roomInfo.title
        binding.moreItemIv.setOnClickListener { showMoreMenu() }
        // Only the first entry adds the fragments and the router observers; repeating this on a
        // re-entry would stack duplicate fragments and make every LiveData event be handled twice.
        if (firstEntry) {
            supportFragmentManager.beginTransaction()
                .add(binding.mainVideoFragmentContainer.id, LiveEEMainVideoFragment.newInstance())
                .add(binding.toolsFragmentContainer.id, LiveEEToolsFragment.newInstance())
                .add(binding.interactionFragmentContainer.id, LiveEEInteractiveFragment.newInstance())
                .commitNowAllowingStateLoss()
            observeRouter()
        }
        // Drops the roll-call subscriptions of the previous LiveRoom, so exactly one pair listens
        // to the current room; clear() leaves the composite usable, while onDestroy disposes it.
        disposables.clear()
        observeRollCall(liveRoom)
        // Posted last, after the room and view model are in place, so observers reacting to it can
        // read routerViewModel.liveRoom.
        routerViewModel.actionNavigateToMain.value = true
        liveRoom.speakQueueVM.requestActiveUsers()
    }

    /**
     * Called once, and only after liveRoomViewModel is assigned, since the first observer reads
     * it; every observer is bound to this activity's lifecycle.
     */
    private fun observeRouter() {
        val vm = routerViewModel
        liveRoomViewModel.showToast.observe(this) { showToastMessage(it) }
        vm.actionShowError.observe(this) { showError(it) }
        vm.actionExit.observe(this) { finish() }
        vm.action2Setting.observe(this) { showWindow(SettingWindow(this, supportFragmentManager)) }
        vm.dismissSetting.observe(this) { closeWindow() }
        vm.actionShowQAInteractiveFragment.observe(this) {
            showWindow(QAInteractiveWindow(this, supportFragmentManager, this).also { it.setViewMode(vm) })
        }
        vm.dismissQAInteractive.observe(this) { closeWindow() }
        vm.showRollCall.observe(this) { showRollCall() }
        vm.dismissRollCall.observe(this) { closeWindow() }
        // Only true opens the announcement; false or null is ignored here.
        vm.actionShowAnnouncementFragment.observe(this) { if (it == true) showWindow(LiveEEAnnouncementWindow(this, supportFragmentManager)) }
        // false or null closes whatever overlay is open, not only the PPT manager.
        vm.actionShowPPTManager.observe(this) { show -> if (show == true) showWindowFragment(PPTManageFragment()) else closeWindow() }
        // The lottery goes into its own pad container rather than the menu container, but it is
        // still tracked as windowFragment, so closeWindow removes it.
        vm.action2Lottery.observe(this) { result ->
            showWindowFragment(LotteryFragment().also { it.setResultModel(result) }, binding.activityLiveRoomLotteryPad.id)
        }
        vm.actionDismissLottery.observe(this) { closeWindow() }
        // The pair's first value is a show flag and its second the model: both must be set to open
        // the packet full screen; anything else closes the current overlay.
        vm.action2RedPacketUI.observe(this) { pair ->
            if (pair.first && pair.second != null) showWindowFragment(RedPacketFragment().also { it.model = pair.second }, binding.fullscreenContainer.id)
            else closeWindow()
        }
        // Every remote playable change is routed to showSpeaker, which decides whether to add,
        // update or remove a tile.
        vm.notifyRemotePlayableChanged.observe(this) { showSpeaker(it) }
        vm.actionAttachLocalVideo.observe(this) { attach -> if (attach == true) showLocalSpeaker() }
    }

    /** The teacher's class tools. */
    fun showToolboxWindow() {
        // Each tool posts to the router instead of opening its window directly, so it opens
        // through the same observers as from anywhere else; opening it replaces the toolbox, since
        // showWindow closes the current window.
        val toolbox = LiveEEToolboxWindow(this)
        toolbox.setClickListener { tool ->
            when (tool) {
                // The pair's value is ignored by the observer, because showRollCall reads the
                // countdown and result kept on this activity.
                ToolboxWindow.TOOL_ROLL_CALL -> routerViewModel.showRollCall.value = Pair(0, null)
                ToolboxWindow.TOOL_QA -> routerViewModel.actionShowQAInteractiveFragment.value = Unit
                // The red packet is requested directly, with no overlay; its id is the last six
                // digits of the current millisecond time, so a time ending in 123456 gives
                // "123456".
                ToolboxWindow.TOOL_RED_PACKET -> routerViewModel.liveRoom.requestRedPacket(com.baijiayun.livecore.models.LPRedPacketModel().apply {
                    id = (System.currentTimeMillis() % 1000000).toString()
                    amount = 100
                    duration = 10
                })
                else -> routerViewModel.actionShowAnnouncementFragment.value = true
            }
        }
        toolbox.setWindowCloseListener(object : LiveEEToolboxWindow.WindowCloseListener {
            override fun onCloseWindow() = closeWindow()
        })
        showWindow(toolbox)
    }

    private fun showRollCall() {
        // Seeded from the state that observeRollCall keeps, so a window opened after the call
        // ended shows the last result instead of an empty one.
        val rollCall = AdminRollCallWindow(this)
        rollCall.setRouterListener(routerViewModel)
        rollCall.duration = rollCallSecondsLeft
        rollCall.setRollCallResultModel(rollCallResult)
        rollCall.init()
        showWindow(rollCall)
    }

    /** A roll call counts down in the teacher's window, which then shows who answered and who did not. */
    private fun observeRollCall(liveRoom: LiveRoom) {
        // seconds is the call's full length; the earlier countdown is disposed below so two
        // tickers never both write rollCallSecondsLeft.
        disposables.add(liveRoom.toolBoxVM.observableOfRollCallStart.observeOn(AndroidSchedulers.mainThread()).subscribe { seconds ->
            setRollCallStatus(RollCallStatus.Going)
            rollCallSecondsLeft = seconds
            (window as? AdminRollCallWindow)?.showRollCallState(RollCallStatus.Going, seconds)
            rollCallCountdown?.dispose()
            // take(seconds) emits 0 to seconds-1, one per second.
            rollCallCountdown = Observable.interval(1, TimeUnit.SECONDS).take(seconds.toLong())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // With seconds = 30, the first tick (0) leaves 29 and the last tick (29)
                    // leaves 0.
                    rollCallSecondsLeft = (seconds - it - 1).toInt()
                    // Ticks repaint only while the status is still Going, and the as? cast skips
                    // them when no roll-call window is open.
                    if (getRollCallStatus() == RollCallStatus.Going) {
                        (window as? AdminRollCallWindow)?.showRollCallState(RollCallStatus.Going, rollCallSecondsLeft)
                    }
                }
        })
        // A result stops the countdown early, zeroes the seconds and stores the result for windows
        // opened later.
        disposables.add(liveRoom.toolBoxVM.observableOfRollCallResult.observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
            rollCallCountdown?.dispose()
            rollCallSecondsLeft = 0
            rollCallResult = result
            setRollCallStatus(RollCallStatus.End)
            (window as? AdminRollCallWindow)?.let {
                it.setRollCallResultModel(result)
                it.showRollCallState(RollCallStatus.End)
            }
        })
    }

    private fun showWindow(newWindow: BaseWindow) {
        // Closing first keeps the container at a single window view.
        closeWindow()
        window = newWindow
        binding.menuWindowContainer.visibility = View.VISIBLE
        binding.menuWindowContainer.addView(newWindow.view)
    }

    /**
     * Defaults to the menu container; callers pass the lottery pad or the full-screen container
     * instead, which is why the container is looked up by id.
     */
    private fun showWindowFragment(fragment: Fragment, containerId: Int = binding.menuWindowContainer.id) {
        closeWindow()
        windowFragment = fragment
        findViewById<View>(containerId).visibility = View.VISIBLE
        // commitAllowingStateLoss avoids the exception a commit raises after the state is saved;
        // the transaction runs later, not immediately.
        supportFragmentManager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss()
    }

    /**
     * Does nothing when no overlay is set; a window's view is removed before its onDestroy runs.
     */
    private fun closeWindow() {
        window?.let {
            binding.menuWindowContainer.removeView(it.view)
            it.onDestroy()
        }
        window = null
        windowFragment?.let { supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
        windowFragment = null
    }

    /** A speaker's tile among the speakers, replaced when their media changes, removed when both are off. */
    private fun showSpeaker(media: IMediaModel) {
        // Media without a user is ignored, and so is this user's own media, whose tile comes from
        // showLocalSpeaker instead.
        val user = media.user ?: return
        if (user.userId == routerViewModel.liveRoom.currentUser.userId) return
        val existing = remoteItems[user.userId]
        // With both audio and video off the tile is removed; for a user who has no tile, this is
        // only a removal of an absent key.
        if (!media.isAudioOn && !media.isVideoOn) {
            existing?.let {
                binding.speakContainer.removeView(it.view)
                it.onDestroy()
            }
            remoteItems.remove(user.userId)
            return
        }
        if (existing != null) {
            existing.setMediaModel(media)
            return
        }
        val item = LiveEERemoteVideoItem(binding.speakContainer, media, routerViewModel)
        item.setMediaModel(media)
        remoteItems[user.userId] = item
        binding.speakContainer.addView(item.view)
    }

    private fun showLocalSpeaker() {
        // Repeated attach posts add no second local tile.
        if (localItem != null) return
        val item = LiveEELocalVideoItem(binding.speakContainer, routerViewModel)
        item.initView()
        localItem = item
        binding.speakContainer.addView(item.view)
    }

    private fun showMoreMenu() {
        val liveRoom = routerViewModel.liveRoom
        // Positions differ by role: a teacher gets the recording toggle third, labelled by the
        // current recording state, which moves exit from third to fourth.
        val items = arrayListOf(getString(R.string.live_share_window_title), getString(R.string.bjy_base_setting_title))
        if (liveRoom.isTeacher) {
            items.add(getString(if (liveRoom.isCloudRecording) R.string.bjy_base_cloud_recording else R.string.bjy_base_cloud_record))
        }
        items.add(getString(R.string.bjy_base_window_loading_exit))
        ThemeMaterialDialogBuilder(this).items(items).itemsCallback(ListSelectionCallback(this, routerViewModel)).show()
    }

    private fun showError(error: LPError) {
        binding.activityLiveRoomPadRoomErrorContainer.visibility = View.VISIBLE
        // The message goes into the activity-scoped ErrorViewModel, with an empty string if it is
        // null; replace() keeps only one error fragment in the container when errors repeat.
        ViewModelProvider(this, BaseViewModelFactory { ErrorViewModel() })[ErrorViewModel::class.java]
            .show(ErrorFragment.ErrorType.ERROR_HANDLE_REENTER, getString(R.string.live_show_error_title), error.message ?: "")
        errorFragment = ErrorFragment().also {
            supportFragmentManager.beginTransaction().replace(binding.activityLiveRoomPadRoomErrorContainer.id, it).commitAllowingStateLoss()
        }
    }

    /**
     * Records the reconnect flag, removes the error view, then runs the normal entry;
     * onRoomEntered then finds the view model set and skips adding fragments again.
     */
    override fun reEnterRoom(checkUnique: Boolean, isReconnect: Boolean) {
        this.isReconnect = isReconnect
        dismissErrorDlg()
        enterRoom()
    }

    override fun dismissErrorDlg() {
        errorFragment?.let { supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
        errorFragment = null
        binding.activityLiveRoomPadRoomErrorContainer.visibility = View.GONE
    }

    fun showToastMessage(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        // Rx is disposed before views are torn down, so no late callback touches a destroyed
        // window; the countdown is disposed separately because it is not in disposables.
        disposables.dispose()
        rollCallCountdown?.dispose()
        closeWindow()
        localItem?.onDestroy()
        remoteItems.values.forEach { it.onDestroy() }
        super.onDestroy()
    }
}
