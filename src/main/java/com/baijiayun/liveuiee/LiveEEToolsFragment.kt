/*
 * Runs the bottom toolbar of the live room screen: start-class button, camera and mic toggles, the
 * speak-apply button with its countdown, the hands-up list entry, Q&A, toolbox and full-screen
 * buttons. It reads shared state from routerViewModel's LiveData. Once the navigate-to-main signal
 * arrives as true, it gets an activity-scoped ToolsViewModel, subscribes it and registers
 * observers that turn its events into view changes, toasts and dialogs. Clicks feed user actions
 * back into the two view models, mostly through throttled Rx click streams that check class start,
 * broadcast state and clickableCheck first. The navigation, full-screen and max-screen observers
 * are attached with observeForever in observeActions and removed in onDestroyView.
 */
package com.baijiayun.liveuiee

import android.content.Context
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.baijia.bjydialog.DialogAction
import com.baijia.bjydialog.MaterialDialog
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableStatus
import com.baijiayun.liveuibase.speaklist.SwitchableType
import com.baijiayun.liveuibase.speaklist.item.LocalItem
import com.baijiayun.liveuibase.toolbox.ToolboxWindow
import com.baijiayun.liveuibase.toolbox.bonuspoints.BonusPointsPopupWindow
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.RxUtils
import com.baijiayun.liveuibase.utils.canShowDialog
import com.baijiayun.liveuibase.utils.removeSwitchableFromParent
import com.baijiayun.liveuibase.utils.enableRollCall
import com.baijiayun.liveuibase.utils.enableStartClass
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder
import com.baijiayun.liveuiee.databinding.BjyEeFragmentToolsBinding
import com.baijiayun.liveuiee.handuplist.LiveEEHandsUpListFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * onCreateView inflates the binding, init sets starting visibility and wires clicks, and
 * observeActions attaches the forever observers; everything that touches binding assumes the view
 * exists.
 */
class LiveEEToolsFragment : BasePadFragment() {

    private var _binding: BjyEeFragmentToolsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has set _binding back to null.
     */
    private val binding get() = _binding!!

    /**
     * Becomes true the first time the interactive panel at position 0 reports "chat"; after that,
     * updateWhenFullScreenChange also adjusts the bottom margins of both containers. Nothing shown
     * here resets it to false.
     */
    private var isFirstChatMargin = false

    private lateinit var toolsViewModel: ToolsViewModel

    /**
     * Evaluated on first read, so routerViewModel.liveRoom must be ready by then.
     */
    private val isLiveWall by lazy { routerViewModel.liveRoom.templateType == LPConstants.TemplateType.LIVE_WALL }

    /**
     * Built once, on the first hands-up click, with half of this fragment's view height at that
     * moment (for example 800 px gives 400). Later size changes do not reach it.
     */
    private val handsUpListFragment by lazy { LiveEEHandsUpListFragment.newInstance(requireView().height / 2) }

    /**
     * The popup currently shown for added bonus points and its two-second auto-dismiss timer; each
     * new bonus event replaces both.
     */
    private var bonusPointPopupWindow: BonusPointsPopupWindow? = null
    private var disposableOfBonusPointsTimer: Disposable? = null

    companion object {
        fun newInstance(): LiveEEToolsFragment {
            return LiveEEToolsFragment()
        }
    }

    /**
     * Held in a lazy property so that the same instance is passed to observeForever and to
     * removeObserver. Null and false values are ignored.
     */
    private val navigateToMainObserver by lazy<Observer<Boolean?>> {
        Observer { navigate ->
            if (navigate == true) {
                observeSuccess()
            }
        }
    }

    private fun observeSuccess() {
        // A re-entered room comes here again: the view model is subscribed to the new room only,
        // and the observers, which live as long as this fragment, are registered once.
        val firstEntry = !::toolsViewModel.isInitialized
        // If activity is null, toolsViewModel keeps whatever value it already had.
        activity?.let {
            // Scoped to the activity, so repeated calls return the same ToolsViewModel and the
            // factory only runs the first time.
            toolsViewModel = ViewModelProvider(it, BaseViewModelFactory {
                ToolsViewModel(routerViewModel)
            }).get(ToolsViewModel::class.java)
        }

        // Clearing before subscribe drops the previous room's subscriptions, so events are not
        // delivered twice after re-entry.
        toolsViewModel.compositeDisposable.clear()
        toolsViewModel.subscribe() //订阅
        if (firstEntry) {
            observeToolsViewModel()
            observeRouterViewModel()
        }
    }

    private fun observeRouterViewModel() {
        // The pair holds a panel position and a class name. Position 0 shows both bottom
        // containers and any other position hides them. "chat" at position 0 also turns on the
        // margin handling and applies the non-full-screen margin.
        routerViewModel.interactiveIndex.observe(this) { pair ->
            if (pair == null) return@observe
            val position = pair.first
            val className = pair.second
            if (position == 0) {
                binding.leftContainer.visibility = View.VISIBLE
                binding.rightContainer.visibility = View.VISIBLE
                if ("chat" == className) {
                    isFirstChatMargin = true
                    updateWhenFullScreenChange(false)
                }
            } else {
                binding.leftContainer.visibility = View.GONE
                binding.rightContainer.visibility = View.GONE
            }
        }
        // A null value counts as not started.
        routerViewModel.isClassStarted.observe(this) { classStarted ->
            val started: Boolean = classStarted == true
            if (started) {
                binding.btStartClass.visibility = View.GONE
                val classStart: String = getString(
                    com.baijiayun.liveuibase.R.string.live_message_le,
                    getString(com.baijiayun.livecore.R.string.lp_override_class_start)
                )
                showToastMessage(classStart)
                // Only students who are not in audition, in Single, SmallGroup or OneOnOne rooms,
                // get the speak-apply wrapper hidden here.
                if (isAutoSpeak() && routerViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student &&
                    !routerViewModel.liveRoom.isAudition) {
                    showAutoSpeak()
                }
                showBottomMenu()
            } else {
                // Before class, the start button is shown only when enableStartClass allows it for
                // this room.
                binding.btStartClass.visibility = if (enableStartClass(routerViewModel.liveRoom)) View.VISIBLE else View.GONE
                hideBottomMenu()
            }
        }
        // Any non-null value counts as the end of class and shows a toast.
        routerViewModel.classEnd.observe(this) { end ->
            if (end != null) {
                val classEnd: String = getString(
                    com.baijiayun.liveuibase.R.string.live_message_le,
                    getString(com.baijiayun.livecore.R.string.lp_override_class_end)
                )
                showToastMessage(classEnd)
            }
        }

        // Checked once at registration, so the new-Q&A tip is only wired if Q&A is enabled at that
        // time. The tip also stays hidden while the Q&A panel is open.
        if (enableQaBtn()) {
            routerViewModel.hasNewQa.observe(this) { hasNew ->
                binding.qaTip.visibility = if (hasNew == true && !routerViewModel.isQaOpen()) View.VISIBLE else View.GONE
            }
        }
        // A null pair, or one whose first value is -1, is ignored. Otherwise the toolbox tip
        // appears if roll call is enabled for the room.
        routerViewModel.showRollCall.observe(this) { isSuccess ->
            if (isSuccess != null && isSuccess.first != -1) {
                if (enableRollCall(routerViewModel.liveRoom)) {
                    binding.toolboxTip.visibility = View.VISIBLE
                }
            }
        }
        // Only a false value clears the tip, and only for teachers and assistants.
        routerViewModel.dismissRollCall.observe(this) { end ->
            if (end == false) {
                if (routerViewModel.liveRoom.isTeacherOrAssistant) {
                    binding.toolboxTip.visibility = View.GONE
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.bjy_ee_fragment_tools

    /**
     * The pair's first value is the full-screen flag and its second is the item involved. The
     * button's selected state and the margins come from isFullScreen(), while the branch below
     * follows the pair's flag.
     */
    private val switch2FullScreenObserver by lazy<Observer<Pair<Boolean, Switchable?>?>> {
        Observer { isFullScreen ->
            if (isFullScreen == null) return@Observer
            binding.menuQaIv.visibility = if (enableQaBtn()) View.VISIBLE else View.GONE
            updateAVButtonVisibility()
            binding.fullScreenIv.isSelected = isFullScreen()
            updateWhenFullScreenChange(isFullScreen())
            // Entering full screen hides the toolbox for any item other than the PPT view and
            // detaches the item from its current parent. If that item is not the one at MaxScreen
            // and the current max-screen item is a LocalItem, invalidVideo is called on that
            // LocalItem.
            if (isFullScreen.first) {
                val item: Switchable? = isFullScreen.second
                if (item != null) {
                    if (item !is LiveEEPPTView){
                        binding.menuToolboxIv.visibility = View.GONE
                    }
                    item.removeSwitchableFromParent()
                    if (item.switchableStatus != SwitchableStatus.MaxScreen && routerViewModel.switch2MaxScreen.value is LocalItem) {
                        (routerViewModel.switch2MaxScreen.value as LocalItem).invalidVideo()
                    }
                }
            } else {
                // Leaving full screen shows the toolbox again for items other than the PPT view,
                // but only when checkToolboxCanUse finds an enabled tool.
                val item: Switchable? = isFullScreen.second
                if (item != null) {
                    if (item !is LiveEEPPTView){
                        binding.menuToolboxIv.visibility =  if (checkToolboxCanUse()) View.VISIBLE else View.GONE
                    }
                    if (item.switchableStatus != SwitchableStatus.MaxScreen &&
                        routerViewModel.switch2MaxScreen.value is LocalItem) {
                        (routerViewModel.switch2MaxScreen.value as LocalItem).invalidVideo()
                    }
                }
            }
            // Recomputed on every full-screen change because the bottom menu also depends on the
            // warm-up video.
            checkWarmingUpVideoPlaying()
        }
    }

    private val switch2MaxScreenObserver by lazy<Observer<Switchable?>> {
        // A MainItem is remembered as mainVideoItem. The full-screen button falls back to it when
        // switch2MaxScreen has no value.
        Observer { item ->
            if (item == null) return@Observer
            if (item.switchableType == SwitchableType.MainItem) {
                routerViewModel.mainVideoItem = item
            }
            checkWarmingUpVideoPlaying()
        }
    }

    private fun updateWhenFullScreenChange(isFullScreen: Boolean) {
        // In the live-wall template, the full-screen button is visible only while in full screen.
        if (isLiveWall) {
            binding.fullScreenIv.visibility = if (isFullScreen) View.VISIBLE else View.GONE
        }
        if (isFirstChatMargin) {
            // 60 dp is converted to pixels (for example 120 px at density 2). Full screen sets
            // both bottom margins to 0. The params are assigned back so the containers are laid
            // out again.
            val margin = DisplayUtils.dip2px(requireContext(), 60f)
            val leftParams = binding.leftContainer.layoutParams as ConstraintLayout.LayoutParams
            leftParams.bottomMargin = if (isFullScreen) 0 else margin
            binding.leftContainer.layoutParams = leftParams
            val rightParams = binding.rightContainer.layoutParams as ConstraintLayout.LayoutParams
            rightParams.bottomMargin = if (isFullScreen) 0 else margin
            binding.rightContainer.layoutParams = rightParams
        }
    }

    /**
     * Kept as fields so that a second request does not stack another dialog and so that
     * onDestroyView can dismiss them.
     */
    private var forceSpeakDlg: MaterialDialog? = null
    private var speakInviteDlg: MaterialDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BjyEeFragmentToolsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // observeForever is not tied to a lifecycle, so these observers would keep firing after
        // the view, and binding, is gone unless they are removed here.
        routerViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)
        routerViewModel.switch2FullScreen.removeObserver(switch2FullScreenObserver)
        routerViewModel.switch2MaxScreen.removeObserver(switch2MaxScreenObserver)
        _binding = null
        if (speakInviteDlg != null && speakInviteDlg?.isShowing == true) {
            speakInviteDlg?.dismiss()
        }
        if (forceSpeakDlg != null && forceSpeakDlg?.isShowing == true) {
            forceSpeakDlg?.dismiss()
        }
    }

    override fun init(view: View) {
        super.init(view)

        // Starting guess for the toolbox button; showTeacherMenu later narrows it with
        // checkToolboxCanUse.
        binding.menuToolboxIv.visibility = if (routerViewModel.liveRoom.isTeacherOrAssistant) View.VISIBLE else View.GONE

        if (isLiveWall) {
            binding.fullScreenIv.visibility = View.GONE
        }

        binding.menuQaIv.visibility = if (enableQaBtn()) View.VISIBLE else View.GONE
        if (liveHideStudentCamera()) {
            binding.tvVideo.visibility = View.GONE
        }
        // 老师和助教隐藏申请上麦，其他角色隐藏举手列表
        when (routerViewModel.liveRoom.currentUser.type) {
            LPConstants.LPUserType.Teacher, LPConstants.LPUserType.Assistant -> binding.rlSpeakWrapper.visibility =
                View.GONE
            else -> {
                binding.tvHandsUpCount.visibility = View.GONE
                binding.ivHandsUpImg.visibility = View.GONE
                // Students keep the speak-apply wrapper only when the room allows student raise.
                if (!routerViewModel.liveRoom.hasStudentRaise()) {
                    binding.rlSpeakWrapper.visibility = View.GONE
                }
            }
        }
        // Mock live and push live hide the wrapper for every role, overriding the branch above.
        if (routerViewModel.liveRoom.isMockLive || routerViewModel.liveRoom.isPushLive)
            binding.rlSpeakWrapper.visibility = View.GONE

        observeClicks()

        // Each add event dismisses any earlier popup and shows a new one anchored on the Q&A
        // button. The dismiss listener disposes the timer, so a manual dismissal also cancels the
        // pending auto-dismiss. The previous timer is disposed before the new two-second one
        // starts.
        compositeDisposable.add(
            routerViewModel.liveRoom.toolBoxVM
                .observableOfBonusPointsAdd
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { addNum: Int ->
                    bonusPointPopupWindow?.dismiss()
                    bonusPointPopupWindow = BonusPointsPopupWindow(requireContext(), addNum)
                    bonusPointPopupWindow?.apply {
                        setOnDismissListener {
                            LPRxUtils.dispose(disposableOfBonusPointsTimer)
                        }
                        show(binding.menuQaIv)
                        LPRxUtils.dispose(disposableOfBonusPointsTimer)
                        disposableOfBonusPointsTimer = Observable.timer(2, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { bonusPointPopupWindow?.dismiss() }
                    }
                }
        )
    }

    private fun observeClicks() {
        // The host activity is cast to LiveEERoomActivity, so this click needs the fragment to sit
        // in that activity.
        binding.menuToolboxIv.setOnClickListener {
            (activity as LiveEERoomActivity).showToolboxWindow()
        }
        binding.btStartClass.setOnClickListener { routerViewModel.liveRoom.requestClassStart() }
        // Opening the list sets hasRead to true, and its observer then hides the count badge.
        binding.ivHandsUpImg.setOnClickListener {
            showDialogFragment(handsUpListFragment)
            toolsViewModel.hasRead.value = true
        }
        // Leaving full screen goes through the item held in switch2FullScreen and forces portrait;
        // with no item there, neither changes. Entering uses the max-screen item, or mainVideoItem
        // when there is none, and forces landscape.
        binding.fullScreenIv.setOnClickListener {
            if (isFullScreen()) {
                routerViewModel.switch2FullScreen.value?.second?.let {
                    it.switchToFullScreen(false)
                    activity?.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
                }
            } else {
                if (routerViewModel.switch2MaxScreen.value == null) {
                    routerViewModel.mainVideoItem?.switchToFullScreen(true)
                } else {
                    routerViewModel.switch2MaxScreen.value?.switchToFullScreen(true)
                }
                activity?.requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
            }
        }
        // Opening Q&A clears the new-question tip.
        binding.menuQaIv.setOnClickListener {
            routerViewModel.actionShowQAInteractiveFragment.value = Unit
            routerViewModel.hasNewQa.value = false
        }

        // throttleFirst lets through only the first click in each one-second window. The checks
        // then run in order: class started, not broadcasting, clickableCheck. The first one that
        // fails shows its toast and stops.
        compositeDisposable.add(RxUtils.clicks(binding.tvVideo).throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (routerViewModel.isClassStarted.value != true) {
                    showToastMessage(getString(R.string.pad_class_start_tip))
                    return@subscribe
                }
                if (routerViewModel.broadcastStatus.value == true) {
                    showToastMessage(getString(com.baijiayun.liveuibase.R.string.bjy_live_broadcast_operate_tip))
                    return@subscribe
                }
                if (!clickableCheck()) {
                    showToastMessage(getString(R.string.live_frequent_error))
                    return@subscribe
                }
                toolsViewModel.changeVideo()
            })

        // Same throttle and check order as the camera toggle, ending in changeAudio.
        compositeDisposable.add(RxUtils.clicks(binding.tvAudio).throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (routerViewModel.isClassStarted.value != true) {
                    showToastMessage(getString(R.string.pad_class_start_tip))
                    return@subscribe
                }
                if (routerViewModel.broadcastStatus.value == true) {
                    showToastMessage(getString(com.baijiayun.liveuibase.R.string.bjy_live_broadcast_operate_tip))
                    return@subscribe
                }
                if (!clickableCheck()) {
                    showToastMessage(getString(R.string.live_frequent_error))
                    return@subscribe
                }
                toolsViewModel.changeAudio()
            })
        // Unlike the media toggles, this check uses liveRoom.isBroadcasting rather than
        // broadcastStatus, and a class that has not started gets the hand-up error text.
        compositeDisposable.add(RxUtils.clicks(binding.tvSpeakApply).throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (routerViewModel.isClassStarted.value != true) {
                    showToastMessage(getString(R.string.live_hand_up_error))
                    return@subscribe
                }
                if (routerViewModel.liveRoom.isBroadcasting) {
                    showToastMessage(getString(com.baijiayun.liveuibase.R.string.bjy_live_broadcast_operate_tip))
                    return@subscribe
                }
                if (!clickableCheck()) {
                    showToastMessage(getString(R.string.live_frequent_error))
                    return@subscribe
                }
                toolsViewModel.speakApply()
            })
        // A shorter 400 ms throttle; each click that passes only sets the menu-dialog action to
        // true.
        compositeDisposable.add(RxUtils.clicks(binding.menuExpandIv).throttleFirst(400, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { routerViewModel.action2MenuDialog.value = true })
    }

    override fun observeActions() {
        super.observeActions()
        // Forever observers start at this point, independent of the view lifecycle; onDestroyView
        // removes them.
        routerViewModel.actionNavigateToMain.observeForever(navigateToMainObserver)
        routerViewModel.switch2FullScreen.observeForever(switch2FullScreenObserver)
        routerViewModel.switch2MaxScreen.observeForever(switch2MaxScreenObserver)
    }

    /**
     * Called only on the first room entry, so each LiveData has exactly one observer from this
     * fragment.
     */
    private fun observeToolsViewModel() {
        toolsViewModel.showToastMessage.observe(this) { showToastMessage(getString(it)) }
        toolsViewModel.showTeacherMenu.observe(this) { showTeacherMenu() }
        toolsViewModel.showStudentMenu.observe(this) { showStudentMenu() }
        toolsViewModel.showSpeakApplyCanceled.observe(this) { showSpeakApplyCanceled() }
        toolsViewModel.showAutoSpeak.observe(this) { showAutoSpeak() }
        toolsViewModel.showSpeakInviteDlg.observe(this) { showSpeakInviteDlg(it) }
        toolsViewModel.setAudition.observe(this) { setAudition() }
        toolsViewModel.showVideoStatus.observe(this) { showVideoStatus(it) }
        toolsViewModel.showAudioStatus.observe(this) { showAudioStatus(it) }
        toolsViewModel.enableSpeakerMode.observe(this) { if (it) enableSpeakerMode() else disableSpeakerMode() }
        toolsViewModel.showForceSpeakDenyByServer.observe(this) { showForceSpeakDenyByServer() }
        toolsViewModel.showSpeakClosedByServer.observe(this) { showSpeakClosedByServer() }

        toolsViewModel.showSpeakApplyAgreed.observe(this) { showSpeakApplyAgreed() }
        toolsViewModel.showSpeakApplyDisagreed.observe(this) { showSpeakApplyDisagreed() }
        toolsViewModel.showForceSpeak.observe(this) { showForceSpeak() }
        toolsViewModel.showSpeakClosedByTeacher.observe(this) { showSpeakClosedByTeacher() }
        toolsViewModel.showSpeakApplyCountDown.observe(this) { showSpeakApplyCountDown(it.first, it.second) }
        toolsViewModel.showForceSpeakDlg.observe(this) { showForceSpeakDlg(it) }
        // True hides only the count. False recomputes both icon and count from handsUpList, which
        // must not be null: an empty list hides both, 7 entries shows "7", and 150 entries shows
        // "···" because anything over 99 is shortened.
        toolsViewModel.hasRead.observe(this) {
            if (it) binding.tvHandsUpCount.visibility = View.GONE
            else {
                if (toolsViewModel.handsUpList.value!!.isEmpty()) {
                    binding.ivHandsUpImg.visibility = View.GONE
                    binding.tvHandsUpCount.visibility = View.GONE
                } else {
                    binding.ivHandsUpImg.visibility = View.VISIBLE
                    binding.tvHandsUpCount.visibility = View.VISIBLE
                    binding.tvHandsUpCount.text = if (toolsViewModel.handsUpList.value!!.size > 99) "···" else toolsViewModel.handsUpList.value!!.size.toString()
                }
            }
        }
    }

    private fun enableSpeakerMode() {
        binding.apply {
            // The camera toggle stays hidden when liveHideStudentCamera equals 1; the mic toggle
            // is always shown.
            if (routerViewModel.liveRoom.partnerConfig.liveHideStudentCamera != 1) {
                binding.tvVideo.visibility = View.VISIBLE
            }
            binding.tvAudio.visibility = View.VISIBLE
        }
    }

    private fun disableSpeakerMode() {
        binding.apply {
            binding.tvVideo.visibility = View.GONE
            binding.tvAudio.visibility = View.GONE
        }
    }

    /**
     * 暖场视频、全屏或伪直播/推流直播时隐藏音视频按钮，否则在发言模式下显示
     */
    private fun updateAVButtonVisibility() {
        binding.apply {
            // If none of these apply and speaker mode is off, the current visibility is left
            // unchanged.
            if (enableWarmingUpVideo() ||
                isFullScreen() ||
                isMockOrPushLive()) {
                binding.tvVideo.visibility = View.GONE
                binding.tvAudio.visibility = View.GONE
            } else if (toolsViewModel.enableSpeakerMode.value == true) {
                if (routerViewModel.liveRoom.partnerConfig.liveHideStudentCamera != 1) {
                    binding.tvVideo.visibility = View.VISIBLE
                }
                binding.tvAudio.visibility = View.VISIBLE
            }
        }
    }

    private fun showSpeakInviteDlg(show: Int) {
        // 0 dismisses the invite dialog and any other value shows it. If it is already showing, no
        // second one is built.
        if (show == 0) {
            // 隐藏
            if (speakInviteDlg != null && speakInviteDlg?.isShowing == true) {
                speakInviteDlg?.dismiss()
            }
        } else {
            // 显示
            if (speakInviteDlg != null && speakInviteDlg?.isShowing == true) return
            val context: Context = context ?: return
            // Not cancelable, so the user has to answer. Agreeing sends 1 and leaves full screen;
            // declining sends 0.
            speakInviteDlg = ThemeMaterialDialogBuilder(context)
                .content(com.baijiayun.liveuibase.R.string.live_invite_speak_tip)
                .positiveText(getString(com.baijiayun.liveuibase.R.string.live_agree))
                .negativeText(getString(com.baijiayun.liveuibase.R.string.live_disagree))
                .cancelable(false)
                .onPositive { dialog: MaterialDialog, _: DialogAction ->
                    toolsViewModel.onSpeakInvite(1)
                    dialog.dismiss()
                    routerViewModel.exitFullScreen()
                }.onNegative { dialog: MaterialDialog, _: DialogAction ->
                    toolsViewModel.onSpeakInvite(0)
                    dialog.dismiss()
                }.build()
            // If the fragment cannot show dialogs now, the dialog is built and stored but not
            // shown.
            if (canShowDialog(this)) {
                speakInviteDlg?.show()
            }

        }
    }

    private fun setAudition() {
        // Audition users get neither media toggle.
        binding.tvAudio.visibility = View.GONE
        binding.tvVideo.visibility = View.GONE
    }

    private fun showVideoStatus(open: Boolean) {
        // The checked state is synced before the toast, so the toggle follows server-driven
        // changes too.
        binding.tvVideo.isChecked = open
        showToastMessage(
            getString(if (open) R.string.live_camera_on else R.string.live_camera_off)
        )
    }

    private fun showAudioStatus(open: Boolean) {
        binding.tvAudio.isChecked = open
        showToastMessage(
            getString(if (open) R.string.live_mic_on else R.string.live_mic_off)
        )
    }

    private fun showForceSpeakDenyByServer() {
        // INVISIBLE rather than GONE keeps the countdown's space in the layout, so the buttons
        // around it do not shift.
        showToastMessage(getString(R.string.live_force_speak_closed_by_server))
        binding.tvSpeakApply.isChecked = false
        binding.tvCountDown.visibility = View.INVISIBLE
    }

    private fun showSpeakClosedByServer() {
        showToastMessage(getString(R.string.live_media_speak_closed_by_server))
        binding.tvSpeakApply.isChecked = false
        binding.tvCountDown.visibility = View.INVISIBLE
    }

    private fun showTeacherMenu() {
        // Also hides speak-apply, since teachers do not apply to speak.
        binding.menuToolboxIv.visibility = if (checkToolboxCanUse()) View.VISIBLE else View.GONE
        binding.tvSpeakApply.visibility = View.GONE
    }

    private fun showStudentMenu() {
        binding.tvSpeakApply.visibility = View.VISIBLE
    }

    private fun checkToolboxCanUse(): Boolean {
        var canUse = false
        // True as soon as any entry in the enable array is true; an empty array gives false.
        ToolboxWindow.getEnableArray(routerViewModel.liveRoom, routerViewModel.isLiveEE).forEach {
            if (canUse || it) canUse = true
        }
        return canUse
    }

    private fun showAutoSpeak() {
        // Hides the whole speak-apply wrapper, including its countdown.
        binding.rlSpeakWrapper.visibility = View.GONE
    }


    private fun showSpeakApplyAgreed() {
        binding.apply {
            showToastMessage(getString(R.string.live_media_speak_apply_agree))
            tvSpeakApply.isChecked = true
            tvCountDown.visibility = View.INVISIBLE
        }
    }

    private fun showSpeakApplyDisagreed() {
        binding.apply {
            // Re-enables the button so the student can apply again after a refusal.
            tvSpeakApply.isEnabled = true
            tvSpeakApply.isChecked = false
            showToastMessage(getString(R.string.live_media_speak_apply_disagree))
            tvCountDown.visibility = View.INVISIBLE
        }
    }


    /**
     * The message is a string resource id. The dialog first leaves full screen, then replaces any
     * dialog that is showing; tapping outside closes it.
     */
    private fun showForceSpeakDlg(message: Int) {
        if (!canShowDialog(this))
            return
        routerViewModel.exitFullScreen()
        if (forceSpeakDlg != null && forceSpeakDlg?.isShowing == true) {
            forceSpeakDlg?.dismiss()
        }
        val context: Context = context ?: return
        forceSpeakDlg = ThemeMaterialDialogBuilder(context)
            .content(message)
            .positiveText(getString(R.string.live_i_got_it))
            .onPositive { dialog: MaterialDialog, _: DialogAction -> dialog.dismiss() }
            .canceledOnTouchOutside(true)
            .build()
        if (canShowDialog(this)) {
            forceSpeakDlg?.show()
        }
    }


    private fun showSpeakClosedByTeacher() {
        binding.apply {
            tvSpeakApply.isChecked = false
            tvCountDown.visibility = View.INVISIBLE
        }
    }

    private fun showSpeakApplyCanceled() {
        binding.apply {
            tvSpeakApply.isEnabled = true
            tvSpeakApply.isChecked = false
            tvCountDown.visibility = View.INVISIBLE
        }
    }

    private fun showForceSpeak() {
        binding.apply {
            tvSpeakApply.isChecked = true
            tvCountDown.visibility = View.INVISIBLE
        }
    }

    private fun showSpeakApplyCountDown(from: Int, max: Int) {
        binding.apply {
            tvCountDown.visibility = View.VISIBLE
            // Float division: 6 of 30 gives a ratio of 0.2.
            tvCountDown.setRatio(from.toFloat() / max)
        }
    }

    private fun isAutoSpeak(): Boolean {
        // Room types in which a student's speaking is handled by showAutoSpeak when class starts,
        // instead of by applying.
        return routerViewModel.liveRoom.roomType == LPConstants.LPRoomType.Single ||
                routerViewModel.liveRoom.roomType == LPConstants.LPRoomType.SmallGroup ||
                routerViewModel.liveRoom.roomType == LPConstants.LPRoomType.OneOnOne
    }

    /**
     * 显示或隐藏底部菜单
     */

    private fun checkWarmingUpVideoPlaying() {
        // Hides the bottom menu while warm-up video is enabled and shows it otherwise.
        if (enableWarmingUpVideo()) {
            hideBottomMenu()
        } else {
            showBottomMenu()
        }
    }

    private fun showBottomMenu() {
        // Acts only when the speak queue reports warm-up video enabled; otherwise the containers
        // keep their current visibility.
        if (!routerViewModel.liveRoom.speakQueueVM.enableWarmingUpVideo()) return
        binding.apply {
            leftContainer.visibility = View.VISIBLE
            rightContainer.visibility = View.VISIBLE
        }
    }

    private fun hideBottomMenu() {
        // Has the same warm-up guard as showBottomMenu, so without warm-up video the containers
        // are left to the interactive-panel observer.
        if (!routerViewModel.liveRoom.speakQueueVM.enableWarmingUpVideo()) return
        binding.apply {
            leftContainer.visibility = View.GONE
            rightContainer.visibility = View.GONE
        }
    }


}
