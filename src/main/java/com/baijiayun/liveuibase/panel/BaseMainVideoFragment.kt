/*
 * Runs the main video area of a pad live room. A placeholder card sits in placeholderContainer,
 * and the current main item or PPT view sits in videoContainer. When the router view model's
 * actionNavigateToMain emits true, initSuccess wires LiveData observers. These call
 * attachLocalAVideo once for a presenter after class starts, and switch the placeholder between
 * local, camera-closed and left states. Switchables arriving through switch2MainVideo are placed
 * by addSwitchable, which records the main item in the view model. Every observeForever
 * registration made here is removed in onDestroyView.
 */
package com.baijiayun.liveuibase.panel

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.ppt.PPTView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.speaklist.PlaceholderItem
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableType
import com.baijiayun.liveuibase.utils.removeSwitchableFromParent

open class BaseMainVideoFragment : BasePadFragment() {
    /**
     * Keeps attachLocalAVideo from running twice within one class session; showClassEnd sets it
     * back to false so the next start attaches again.
     */
    private var hasInitLocal = false
    private val TAG = "BaseMainVideoFragment"

    val videoContainer: FrameLayout by lazy { requireView().findViewById(R.id.videoContainer) }

    protected val placeholderContainer: FrameLayout by lazy { requireView().findViewById(R.id.placeHolderContainer) }

    protected val menuTimeTv: TextView by lazy { requireView().findViewById(R.id.time_tv) }

    private val liveRoom: LiveRoom by lazy { routerViewModel.liveRoom }
    override fun getLayoutId(): Int {
        return R.layout.bjy_base_fragment_pad_main_video
    }

    /**
     * The first access creates the item and passes it through addSwitchable, so it lands in
     * placeholderContainer and becomes the main item if videoContainer is still empty.
     */
    val placeholderItem: PlaceholderItem by lazy {
        PlaceholderItem(placeholderContainer as ViewGroup, routerViewModel).apply {
            addSwitchable(this)
        }
    }

    override fun observeActions() {
        // This is usually the first access to placeholderItem, so the placeholder is built and
        // added here.
        placeholderItem.view.findViewById<TextView>(R.id.item_status_placeholder_tv).text = getString(R.string.pad_leave_room_teacher)
        routerViewModel.actionNavigateToMain.observeForever(navigateToMainObserver)
    }

    /**
     * Held in a lazy property so the same instance can be passed to removeObserver in
     * onDestroyView.
     */
    private val navigateToMainObserver: Observer<Boolean> by lazy { Observer {
            if(it == true){
                initSuccess()
            }
    } }

    /**
     * A leave flag or a forced leave shows the leave icon; otherwise the camera-closed icon is
     * shown. The name line joins the presenter's name and a role label, e.g. a teacher "Ann" with
     * custom label "Tutor" gives "Ann(Tutor)".
     */
    private fun showRemoteStatus(isLeave: Boolean, forceLeave: Boolean? = false) {
        if (isLeave || forceLeave == true) {
            placeholderItem.view.findViewById<ImageView>(R.id.item_status_placeholder_iv).setImageResource(R.drawable.base_ic_video_leave)
            placeholderItem.view.findViewById<TextView>(R.id.item_status_placeholder_tv).text = getString(R.string.pad_leave_room_teacher)
        } else {
            placeholderItem.view.findViewById<ImageView>(R.id.item_status_placeholder_iv).setImageResource(R.drawable.base_ic_video_camera_mute)
            placeholderItem.view.findViewById<TextView>(R.id.item_status_placeholder_tv).text = getString(R.string.pad_camera_closed)
        }
        val presenterName = liveRoom.presenterUser?.let {
            var teacherLabel: String? = ""
            if (it.type == LPConstants.LPUserType.Teacher) {
                val customizeTeacherLabel = liveRoom.customizeTeacherLabel
                teacherLabel = if (TextUtils.isEmpty(customizeTeacherLabel))
                    context?.getString(R.string.live_teacher_hint) else
                    "($customizeTeacherLabel)"
            }
            // An assistant gets the custom assistant label but falls back to the teacher hint
            // text; a presenter of any other type gets an empty label.
            if (it.type == LPConstants.LPUserType.Assistant) {
                val customizeTeacherLabel = liveRoom.customizeAssistantLabel
                teacherLabel = if (TextUtils.isEmpty(customizeTeacherLabel))
                    context?.getString(R.string.live_teacher_hint) else
                    "($customizeTeacherLabel)"
            }
            "${it.name}${teacherLabel}"
        } ?: ""
        placeholderItem.view.findViewById<TextView>(R.id.item_local_speaker_name).text = presenterName.takeIf { liveRoom.presenterUser != null }
                ?: ""
        placeholderItem.view.visibility = View.VISIBLE
        placeholderItem.view.findViewById<TextView>(R.id.item_local_speaker_name).visibility = View.VISIBLE
        // On a real leave the name is cleared and any non-placeholder main item is dropped.
        if (isLeave) {
            placeholderItem.view.findViewById<TextView>(R.id.item_local_speaker_name).text = ""
            resetViews()
        }
    }

    private fun resetViews() {
        // Returns when the main item is null or is the placeholder, since `!= false` is true for
        // both.
        if (routerViewModel.mainVideoItem?.isPlaceholderItem() != false) return
        routerViewModel.mainVideoItem?.let {
            removeSwitchable(it)
            if (it is LifecycleObserver) {
                lifecycle.removeObserver(it)
            }
        }
    }

    /**
     * Always shows the camera-closed icon and the teacher label with the current user's name,
     * whatever that user's type.
     */
    private fun showLocalStatus() {
        placeholderItem.view.findViewById<ImageView>(R.id.item_status_placeholder_iv).setImageResource(R.drawable.base_ic_video_camera_mute)
        placeholderItem.view.findViewById<TextView>(R.id.item_status_placeholder_tv).text = getString(R.string.pad_camera_closed)
        val customizeTeacherLabelSetting = liveRoom.customizeTeacherLabel
        val teacherLabel = if (TextUtils.isEmpty(customizeTeacherLabelSetting))
            getString(R.string.live_teacher_hint) else
            ("(" + customizeTeacherLabelSetting + ")")
        placeholderItem.view.findViewById<TextView>(R.id.item_local_speaker_name).text = liveRoom.currentUser.name + teacherLabel
        placeholderItem.view.visibility = View.VISIBLE
    }

    private fun initSuccess() {
        routerViewModel.actionPresenterIn.observe(this) {
            // Either this observer or the isClassStarted one may see both conditions first;
            // hasInitLocal lets only the first of them attach.
            if (routerViewModel.isClassStarted().value == true && isPresenter() && !hasInitLocal) {
                hasInitLocal = true
                attachLocalAVideo()
            }
            if (isPresenter()) {
                showLocalStatus()
            } else {
                // A null or empty presenter value is treated as the presenter having left.
                showRemoteStatus(it.isNullOrEmpty())
            }
        }

        routerViewModel.showPresenterIn.observe(this) {
            // Any non-null value switches the placeholder to the camera-closed state with the
            // presenter's name.
            if (it != null) {
                showRemoteStatus(false)
            }
        }

        routerViewModel.isClassStarted().observe(this) {
            if (it == true && isPresenter() && !hasInitLocal) {
                hasInitLocal = true
                attachLocalAVideo()
            }
        }
        routerViewModel.classEnd.observeForever(classEndObserver)
        routerViewModel.switch2MainVideo.observeForever(switch2MainVideoObserver)
        routerViewModel.removeMainVideo.observeForever(removeMainVideoObserver)
        routerViewModel.actionAutoMainVideo2FullScreen.observeForever(autoSwitch2FullScreen)
    }

    private val removeMainVideoObserver: Observer<Switchable> by lazy {
        Observer<Switchable> {
            it?.let { removeSwitchable(it) }
        }
    }

    private val switch2MainVideoObserver: Observer<Switchable> by lazy {
        Observer<Switchable> {
            it?.let {
                // The view is detached from its current parent first, because a view cannot be
                // added to a second parent.
                removeSwitchableFromParent(it)
                addSwitchable(it)
            }
        }
    }

    private val classEndObserver: Observer<Unit> by lazy { Observer { showClassEnd() } }

    /**
     * With no presenter in the speak queue, the leave state is forced; otherwise showClassEnd
     * runs, which does nothing while class is still on.
     */
    fun showPresenterLeave() {
        if (TextUtils.isEmpty(routerViewModel.liveRoom.speakQueueVM.presenter)) {
            showRemoteStatus(true, true)
        } else {
            showClassEnd()
        }
    }

    private fun showClassEnd() {
        // Acts only once the room reports class not started: shows camera-closed, drops the main
        // item and allows a fresh local attach.
        if (!routerViewModel.liveRoom.isClassStarted()) {
            showRemoteStatus(false)
            resetViews()
            hasInitLocal = false
        }
    }

    /**
     * Empty in this class; subclasses override it to take a switchable out of their layout.
     */
    open fun removeSwitchable(switchable: Switchable) {
    }

    open fun addSwitchable(switchable: Switchable) {
        // A placeholder becomes the main item only when no real video occupies videoContainer.
        if (switchable.isPlaceholderItem()) {
            // 占位图在placeholderContainer
            placeholderContainer.addView(switchable.view)
            if (videoContainer.childCount == 0) {
                routerViewModel.setMainVideoItem(switchable)
            }
            return
        }
        // Switchables of any other type are ignored here.
        if (switchable.switchableType == SwitchableType.MainItem || switchable.switchableType == SwitchableType.PPT) {
            // Keep the PPT view in the container if it was there before
            var containPPT = false
            // If a PPTView was present, the pptViewData value is re-added after clearing, before
            // the new view, so the new view is drawn above it.
            for (index in 0 until videoContainer.childCount) {
                if (videoContainer.getChildAt(index) is PPTView) {
                    containPPT = true
                    break
                }
            }
            videoContainer.removeAllViews()
            if (containPPT) {
                videoContainer.addView(routerViewModel.pptViewData.value as View?)
            }
            videoContainer.addView(switchable.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // A PPT switchable fills the container but is not recorded as the main video item.
            if (switchable.switchableType == SwitchableType.MainItem) {
                routerViewModel.setMainVideoItem(switchable)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reading placeholderItem here creates it if observeActions never touched it.
        placeholderItem.onRemove()
        routerViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)
        routerViewModel.classEnd.removeObserver(classEndObserver)
        routerViewModel.removeMainVideo.removeObserver(removeMainVideoObserver)
        routerViewModel.switch2MainVideo.removeObserver(switch2MainVideoObserver)
        routerViewModel.actionAutoMainVideo2FullScreen.removeObserver(autoSwitch2FullScreen)
    }

    /**
     * Asks the speak queue whether the current user is the presenter.
     */
    private fun isPresenter(): Boolean = routerViewModel.liveRoom.speakQueueVM.isPresenterUser(routerViewModel.liveRoom.currentUser)

    private val autoSwitch2FullScreen: Observer<Boolean> by lazy {
        Observer {
            // Uses the placeholder when no main item is set, so full screen always has a target.
            if (it) {
                (routerViewModel.mainVideoItem ?: placeholderItem).switchToFullScreen(isPresenter = true)
            }
        }
    }

    companion object {
        /**
         * Creates an instance with no arguments; everything is read from the router view model and
         * the layout.
         */
        fun newInstance() = BaseMainVideoFragment()
    }
}
