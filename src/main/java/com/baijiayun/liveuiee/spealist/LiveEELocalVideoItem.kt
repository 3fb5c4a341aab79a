/*
 * Shows the local user's video tile in the speaker list and keeps it in step with the camera state
 * and the award display. The init block inflates the tile, binds its views and sets up the award
 * icon. The award click handler then reads the availablePopupWindow flag that initAward set.
 * initView subscribes to the recorder's camera-on stream and flips the tile between the live
 * camera view and a "camera closed" placeholder; onDestroy disposes that subscription.
 * switchPPTVideoSync either asks the user whether to switch for everyone or switches only this
 * screen.
 */
package com.baijiayun.liveuiee.spealist

import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.LifecycleObserver
import com.baijiayun.livecore.models.launch.LPAwardConfig
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.databinding.BjyBaseLayoutItemVideoBinding
import com.baijiayun.liveuibase.speaklist.SwitchableType
import com.baijiayun.liveuibase.speaklist.item.LocalItem
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.hasParentView
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.dialog.AwardPopupWindow
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder
import com.baijiayun.liveuiee.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Local-user tile; the presenter's tile reports itself as MainItem and every other tile as
 * SpeakItem.
 */
class LiveEELocalVideoItem(rootView: ViewGroup, routerViewModel: RouterViewModel) : LocalItem(rootView, routerViewModel),
    LifecycleObserver {

    /**
     * Lazy so that findViewById runs on first use, after init has assigned container; an eager
     * lookup would search the wrong container.
     */
    private val videoStatusTv by lazy { container.findViewById<TextView>(R.id.item_status_placeholder_tv) }
    private val videoStatusContainer by lazy { container.findViewById<View>(R.id.item_status_placeholder_ll) }
    private val videoStatusIv by lazy { container.findViewById<ImageView>(R.id.item_status_placeholder_iv) }
    private lateinit var binding: BjyBaseLayoutItemVideoBinding

    /**
     * Set only by initAward. When false, award-icon clicks do nothing.
     */
    private var availablePopupWindow = false
    /**
     * Created on the first allowed click and reused afterwards, so repeated clicks toggle one
     * window.
     */
    private var awardPopupWindow: AwardPopupWindow? = null
    private var disposableOfCameraOn: Disposable? = null

    init {
        // attachToRoot is false, so the tile is not yet added to rootView; hasParentView later
        // tests whether it has been.
        container = LayoutInflater.from(context).inflate(
            R.layout.bjy_base_layout_item_video,
            rootView,
            false
        ) as ViewGroup
        // Must be set before initAward, which reads binding.itemAwardIcon; calling initAward first
        // would throw because binding is lateinit.
        binding = BjyBaseLayoutItemVideoBinding.bind(container)
        videoContainer = binding.itemLocalSpeakerAvatarContainer
        speakerName = binding.itemLocalSpeakerName
        refreshNameTable()
        registerClickEvent(container)
        initAward()
        // When the popup is allowed, a click shows it anchored to the award view, or dismisses it
        // if it is already showing.
        binding.itemAwardContainer.setOnClickListener { view ->
            if (availablePopupWindow) {
                if (awardPopupWindow == null) {
                    awardPopupWindow = AwardPopupWindow(context,routerListener.liveRoom.currentUser, null)
                }
                awardPopupWindow?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    } else {
                        it.show(view)
                    }
                }
            }
        }
    }

    // A single enabled award shows the like icon directly; several (or none) open the award popup
    private fun initAward() {
        val awardConfigs = routerListener.liveRoom.awardConfigs
        // Null configs return early, leaving availablePopupWindow false and the layout's own icon
        // in place.
        if (awardConfigs == null) return
        var count = 0
        var config: LPAwardConfig? = null
        // Counts enabled configs and keeps the last one. With isEnable values 1,0,1, count is 2,
        // so the default icon is used and the popup is on. With exactly one enabled, the like icon
        // is used and the popup is off. With an empty list, config stays null and the popup is on.
        for (awardConfig in awardConfigs) {
            if (awardConfig.isEnable == 1) {
                config = awardConfig
                count++
            }
        }
        if (count > 1 || config == null) {
            binding.itemAwardIcon.setImageResource(R.drawable.base_ic_video_award_default)
            availablePopupWindow = true
        } else {
            binding.itemAwardIcon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.base_ic_award_like))
            availablePopupWindow = false
        }
    }

    override fun initView() {
        // Kept so onDestroy can dispose it. The filter is checked on every emission, so camera
        // changes are ignored while enableAttachPhoneCamera() is false.
        disposableOfCameraOn = recorder.observableOfCameraOn
            .filter{liveRoom.speakQueueVM.enableAttachPhoneCamera()}
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isCameraOpen ->
                shouldStreamVideo = isCameraOpen
                if (isCameraOpen) {
                    showVideoOpen()
                } else {
                    showVideoClose()
                    // enableLocalCamera is cleared before posting, so the attach request fires
                    // once per time the flag is set.
                    if (enableLocalCamera) {
                        enableLocalCamera = false
                        routerListener.actionAttachLocalVideo.value = true
                    }
                    // For a non-presenter tile that is attached and has a QR code URL, posts false
                    // and clears the URL; the cleared URL stops this from repeating on the next
                    // close.
                    if (!isPresenterVideo() && !TextUtils.isEmpty(qrCodeUrl) && hasParentView(this)){
                        routerListener.actionAttachLocalVideo.value = false
                        qrCodeUrl = ""
                    }
                }
                // After any camera change, open QR and confirmation dialogs are closed;
                // dismissAllowingStateLoss avoids the exception thrown when dismissing after the
                // host's state is saved.
                qrCodeDialog?.let {
                    if (it.isAdded) it.dismissAllowingStateLoss()
                }
                dialog?.let {
                    if (it.isShowing) it.dismiss()
                }
            }
    }

    override fun switchPPTVideoSync() {
        // The choice dialog appears only when sync is enabled, the user is a teacher or assistant
        // (including group ones), this is the presenter tile and class has started; otherwise the
        // switch is only local.
        if (liveRoom.isSyncPPTVideo && isTeacherOrAssistantContainsGroup() && liveRoom.isClassStarted) {
            showSwitchDialog()
        } else {
            switch2MaxScreenLocal()
        }
    }

    private fun isTeacherOrAssistantContainsGroup(): Boolean {
        return (liveRoom.isTeacherOrAssistant || liveRoom.isGroupTeacherOrAssistant) && isPresenterVideo()
    }

    override fun getSwitchableType(): SwitchableType {
        return if (isPresenterVideo()) SwitchableType.MainItem else SwitchableType.SpeakItem
    }

    private fun isPresenterVideo(): Boolean {
        // An identity of "-1" always counts as presenter. Otherwise it must equal the presenter's
        // userId, and it is false when there is no presenter.
        return if (identity == "-1") {
            true
        } else {
            if (routerListener.liveRoom.presenterUser == null) false else identity == routerListener.liveRoom.presenterUser?.userId
        }
    }

    private fun switch2MaxScreenLocal(){
        super.switchPPTVideoSync()
    }

    private fun switch2MaxScreenSync(){
        // Sends the room-wide switch request, then also switches this screen.
        liveRoom.requestPPTVideoSwitch(isPresenterVideo())
        switch2MaxScreenLocal()
    }

    override fun hideNickName(hide: Boolean) {
        super.hideNickName(hide)
        speakerName?.visibility = if (hide) View.GONE else View.VISIBLE
    }

    override fun addOpenVideoOpts(options: MutableList<String>) {
        super.addOpenVideoOpts(options)
        options.add(getString(R.string.live_open_video))
    }

    // Lets the user choose between switching for everyone (sync) or only locally
    private fun showSwitchDialog(){
        // Shows nothing unless the context is a live LiveRoomBaseActivity; in that case no switch
        // happens either.
        val activity = context
        if (activity is LiveRoomBaseActivity) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                ThemeMaterialDialogBuilder(activity).title(getString(R.string.live_exit_hint_title))
                    .content(getString(R.string.live_pad_sync_video_ppt))
                    .positiveText(R.string.live_pad_switch_sync)
                    .negativeText(R.string.live_pad_switch_local)
                    .negativeColor(
                        ThemeDataUtil.getColorFromThemeConfigByAttrId(
                            activity,
                            R.attr.base_theme_dialog_negative_text_color
                        )
                    )
                    .onPositive { _, _ ->
                        switch2MaxScreenSync()
                    }.onNegative { _, _ ->
                        switch2MaxScreenLocal()
                    }.show()
            }
        }
    }

    override fun getView(): ViewGroup {
        return container
    }

    override fun showVideoClose() {
        // Drops the camera view before showing the placeholder.
        videoContainer?.removeAllViews()
        videoStatusContainer?.visibility = View.VISIBLE
        videoStatusTv?.text = getString(R.string.pad_camera_closed)
        videoStatusIv?.setImageResource(R.drawable.base_ic_video_camera_mute)
    }

    /**
     * Stops the item and sets attachVideoOnResume, then refreshes the online-user media state.
     */
    fun resetOnStopState() {
        onStop()
        attachVideoOnResume = true
        routerListener.liveRoom.onlineUserVM.updateMediaState()
    }

    override fun showVideoOpen() {
        super.showVideoOpen()
        // Clears the container first so it holds only the camera view; nothing is added when
        // cameraView is null.
        cameraView?.let {
            videoContainer?.removeAllViews()
            videoContainer?.addView(it)
        }
        videoStatusContainer?.visibility = View.GONE
    }

    override fun onSwitchFullScreen(full: Boolean) {
        super.onSwitchFullScreen(full)
        if (full) {
            // Full screen forces landscape; leaving it forces portrait.
            context?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            context?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun getString(resId: Int): String {
        return context.getString(resId)
    }

    override fun notifyAwardChange(count: Int) {
        // Counts of zero or less leave the container as it was; this method never hides it.
        if (count > 0) {
            binding.itemAwardContainer.visibility = View.VISIBLE
            binding.itemAwardCount.text = count.toString()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the parent's teardown and ends the camera-state subscription started in
        // initView.
        LPRxUtils.dispose(disposableOfCameraOn)
    }

    override fun enableClearScreen(): Boolean {
        // Always true for this tile.
        return true
    }
}
