/*
 * Shows one remote participant's video tile in the speaker list. The constructor inflates the
 * shared video item layout, hands its containers to the base class, and builds the name label, the
 * award button and, for warming-up videos, a playback controller overlay. A subscription to
 * online-user updates keeps this tile's audio state, video state and camera cover URL current, and
 * redraws the placeholder while it is visible. The closed-camera placeholder is drawn by
 * showVideoClose, then showVideoCloseNormal, then setVideoCloseImageState. Player callbacks and a
 * 500 ms timer drive the seek bar, and onDestroy releases the subscriptions, the timer and the
 * loading listener.
 */
package com.baijiayun.liveuiee.spealist

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.baijiayun.glide.Glide
import com.baijiayun.glide.request.target.SimpleTarget
import com.baijiayun.glide.request.transition.Transition
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.LPUserModel
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.models.imodels.IUserModel
import com.baijiayun.livecore.models.launch.LPAwardConfig
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil
import com.baijiayun.livecore.utils.CommonUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.livecore.utils.ToastCompat
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.databinding.BjyBaseLayoutItemVideoBinding
import com.baijiayun.liveuibase.databinding.BjyLayoutCoverPlayerControllerBinding
import com.baijiayun.liveuibase.speaklist.SwitchableStatus
import com.baijiayun.liveuibase.speaklist.SwitchableType
import com.baijiayun.liveuibase.speaklist.item.RemoteItem
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.getFormatterTime
import com.baijiayun.liveuibase.utils.isAdmin
import com.baijiayun.liveuibase.utils.unDisplayViewSize
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.dialog.AwardPopupWindow
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder
import com.baijiayun.liveuiee.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Remote speaker tile built on RemoteItem. Its onDestroy is annotated for the ON_DESTROY lifecycle
 * event, so it runs automatically only when the tile is registered as an observer.
 */
class LiveEERemoteVideoItem(
    rootView: ViewGroup,
    media: IMediaModel,
    routerViewModel: RouterViewModel
) : RemoteItem(rootView, media, routerViewModel), LifecycleObserver {

    /**
     * Lazy, so it resolves only after init has assigned rootBinding. Any earlier access would fail
     * on the lateinit binding.
     */
    private val speakerNameTv: TextView by lazy { rootBinding.itemLocalSpeakerName }

    private val coverViewStub: ViewStub by lazy { rootBinding.coverViewStub }

    /**
     * Created on the first award click, and only when more than one award is enabled or none is.
     * After that it is reused and toggled between shown and dismissed.
     */
    private var awardPopupWindow: AwardPopupWindow? = null

    /**
     * Set by initAward. It is false only when exactly one award config is enabled; in that case a
     * click requests the award directly instead of opening the popup.
     */
    private var availablePopupWindow = false

    private var isMax = false

    /**
     * Starts as Normal. It is overwritten from the user model and from user-update events, and
     * null states in those sources are ignored.
     */
    private var videoState = LPConstants.MediaState.Normal

    private var audioState = LPConstants.MediaState.Normal

    /**
     * Camera cover image URL. When it is null or empty, the closed-camera placeholder shows the
     * default mute icon instead of loading an image.
     */
    private var videoCloseBgUrl: String? = ""

    /**
     * Copy of the placeholder image's layout params, saved while a cover image is stretched to
     * fill the tile. A non-null value means the image is currently expanded and can be restored
     * from this copy.
     */
    private var originParams: LinearLayout.LayoutParams? = null

    /**
     * Holds the online-user update subscription, which is disposed together with the rest in
     * onDestroy.
     */
    private val disposables = CompositeDisposable()

    private lateinit var rootBinding: BjyBaseLayoutItemVideoBinding

    /**
     * Non-null only when warming-up video is enabled and the controller stub was inflated in init.
     * Every later use is null-safe because of this.
     */
    private var playerControllerContainer: ViewGroup? = null

    private var coverBinding: BjyLayoutCoverPlayerControllerBinding? = null

    /**
     * Current progress-polling timer. startTimer replaces it, and onReadyToPlay (for
     * non-warming-up media) and onDestroy dispose it.
     */
    private var disposableOfTimer: Disposable? = null

    init {
        // Inflated without attaching to rootView; placing the container in a parent is left to the
        // caller.
        val root =
            LayoutInflater.from(context).inflate(com.baijiayun.liveuibase.R.layout.bjy_base_layout_item_video, rootView, false)
        container = root as ViewGroup
        // container must be set before binding. The base-class fields assigned next come from this
        // binding.
        rootBinding = BjyBaseLayoutItemVideoBinding.bind(container)
        videoContainer = rootBinding.itemLocalSpeakerAvatarContainer
        loadingContainer = rootBinding.itemSpeakSpeakerLoadingContainer
        loadingImageView = rootBinding.itemSpeakSpeakerLoadingImg
        // These calls need rootBinding, which is why they come after the binding is created.
        registerClickEvent(container)
        refreshNameTable()
        observeActions()
        // Only LPUserModel exposes a camera cover, so other user models keep the empty default.
        if (this.mediaModel.user is LPUserModel) {
            videoCloseBgUrl = (this.mediaModel.user as LPUserModel).cameraCover
        }
        // The award button is wired and shown only when an admin is viewing a student's tile.
        if (liveRoom !=null && liveRoom.isAdmin() && this.mediaModel.user.type == LPConstants.LPUserType.Student) {
            rootBinding.itemAwardContainer.setOnClickListener {
                // availablePopupWindow is already set, because initAward runs later in this init
                // block but before any click can happen.
                if (availablePopupWindow) {
                    if (awardPopupWindow == null) {
                        awardPopupWindow = AwardPopupWindow(context) { onlineUser, value ->
                            routerListener.requestAward(
                                onlineUser,
                                value
                            )
                        }
                    }
                    awardPopupWindow?.let {
                        if (it.isShowing) {
                            it.dismiss()
                        } else {
                            it.setUserModel(this.mediaModel.user)
                            it.show(rootBinding.itemAwardContainer)
                        }
                    }

                } else {
                    // Exactly one award is enabled, so it is requested directly without a choice
                    // popup.
                    routerViewModel.requestAward(this.mediaModel.user)
                }
            }
            rootBinding.itemAwardContainer.visibility = View.VISIBLE
        }
        initAward()
        var enablePlayer = liveRoom?.speakQueueVM?.enableWarmingUpVideo() ?: false
        // A ViewStub removes itself from its parent when inflated. Checking parent avoids a second
        // inflate, which would throw.
        if (enablePlayer && coverViewStub.parent != null) {
            playerControllerContainer = coverViewStub.inflate() as ConstraintLayout
            coverBinding =
                BjyLayoutCoverPlayerControllerBinding.bind(playerControllerContainer as ConstraintLayout)
        }
        coverBinding?.let { bindingView ->
            bindingView.coverPlayerControllerImageViewPlayState.let {
                val drawable = AppCompatResources.getDrawable(
                    context as Context,
                    R.drawable.bjy_live_sel_play_state
                )
                it.setImageDrawable(drawable)
            }
            bindingView.coverPlayerControllerImageViewPlayZoom.let{
                val drawable = AppCompatResources.getDrawable(
                    context as Context,
                    R.drawable.bjy_live_sel_play_zoom
                )
                it.setImageDrawable(drawable)
            }

            bindingView.coverPlayerControllerSeekBar.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                // Reacts only to user drags. The timer and onReadyToPlay set progress from code,
                // and seeking on those changes would feed back into the stream.
                override fun onProgressChanged(sb: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        player?.seekRtmpStream(identity, progress)
                        onPlayingProgressChange(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })
            bindingView.coverPlayerControllerImageViewPlayState.setOnClickListener {
                // Selected means the button is showing the paused state, so a click resumes;
                // otherwise it pauses. The flag is flipped after the call.
                if (it.isSelected) {
                    player?.resumeRtmpStream(identity)
                } else {
                    player?.pauseRtmpStream(identity)
                }
                it.isSelected = !it.isSelected
            }
            bindingView.coverPlayerControllerImageViewPlayZoom.setOnClickListener {
                // The selected state mirrors full screen, so the new value is its inverse.
                // switchToFullScreen also writes it back to the button for warming-up media.
                val newFull = !it.isSelected
                switchToFullScreen(newFull)
                onSwitchFullScreen(newFull)
            }
        }
        if (enableShowResolutionText()) {
            liveRoom!!.let { room ->
                val defaultCDNResolution = room.partnerConfig.liveDefaultCdnResolution
                // The partner config uses 0 for original quality; any other value maps to HIGH.
                // For example, 0 gives ORIGINAL and 2 gives HIGH.
                val cdnResolution: LPConstants.LPCDNResolution = if (defaultCDNResolution == 0) {
                    LPConstants.LPCDNResolution.ORIGINAL
                } else {
                    LPConstants.LPCDNResolution.HIGH
                }
                setCDNResolution(cdnResolution)
            }
        }
    }

    override fun initView() {

    }

    /**
     * Keeps the zoom button's selected state in step with full screen, but only for warming-up
     * videos that have the overlay.
     */
    override fun switchToFullScreen(fullScreen: Boolean) {
        super.switchToFullScreen(fullScreen)
        if (mediaModel?.isWarmingUpVideo == true) {
            coverBinding?.coverPlayerControllerImageViewPlayZoom?.isSelected = fullScreen
        }
    }

    /**
     * Counts enabled award configs to choose the icon and click mode. For example, configs enabled
     * as [1, 0] give a count of 1: the like icon is shown and the popup is off. Counts of 0 or 2
     * or more show the default icon and turn the popup on. When the config list is null, the
     * method returns early, leaving the flag false and the icon unchanged.
     */
    private fun initAward() {
        var enableAwardCount = 0
        var enableAwardConfig: LPAwardConfig? = null
        val awards = routerListener.liveRoom.awardConfigs ?: return
        awards.forEach {
            if (it.isEnable == 1) {
                enableAwardCount += 1
                enableAwardConfig = it
            }
        }
        availablePopupWindow = if (enableAwardCount > 1){
            rootBinding.itemAwardIcon.setImageResource(R.drawable.base_ic_video_award_default)
            true
        }else{
            if (enableAwardConfig != null){
                rootBinding.itemAwardIcon.setImageDrawable(
                    AppCompatResources.getDrawable(
                        context as Context,
                        R.drawable.base_ic_award_like
                    )
                )
                false
            }else{
                rootBinding.itemAwardIcon.setImageResource(R.drawable.base_ic_video_award_default)
                true
            }
        }
    }

    /**
     * Subscribes once, from init. Updates for this tile's user pass the filter, and in mix mode
     * every update passes for the mixed stream, whose identity is "-1". State is applied on the
     * main thread.
     */
    fun observeActions() {
        disposables.add(
            liveRoom.onlineUserVM
                .observableOfUserUpdate
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    TextUtils.equals(
                        it.userId,
                        mediaModel.user.userId
                    ) || liveRoom.speakQueueVM.isMixModeOn && identity == "-1"
                }
                .subscribe {
                    // Goes through setVideoCloseUrl, which itself redraws via showVideoClose when
                    // the placeholder is visible. The when block below then redraws again from the
                    // updated state.
                    setVideoCloseUrl(it.cameraCover)
                    if (it.audioState != null) {
                        this.audioState = it.audioState
                    }
                    if (it.videoState != null) {
                        this.videoState = it.videoState
                    }
                    // The placeholder is only updated while it is visible. If video is open, the
                    // new state is stored and used the next time showVideoClose runs.
                    if (rootBinding.itemStatusPlaceholderLl.visibility == View.VISIBLE) {
                        rootBinding.itemCdnResolution.visibility = View.INVISIBLE
                        when (this.videoState) {
                            LPConstants.MediaState.Normal -> {
                                showVideoClose()
                            }
                            LPConstants.MediaState.Unavailable -> {
                                rootBinding.itemStatusPlaceholderTv.text =
                                    context.getString(R.string.pad_camera_unavailable)
                                setVideoCloseImageState(
                                    false, ContextCompat.getDrawable(
                                        context as Context,
                                        R.drawable.base_ic_video_camera_error
                                    )
                                )
                            }
                            LPConstants.MediaState.Backstage -> {
                                rootBinding.itemStatusPlaceholderTv.text =
                                    context.getString(R.string.pad_camera_backstage)
                                setVideoCloseImageState(
                                    false, ContextCompat.getDrawable(
                                        context as Context,
                                        R.drawable.base_ic_video_backstage
                                    )
                                )
                            }
                            LPConstants.MediaState.PermissionDeny -> {
                                rootBinding.itemStatusPlaceholderTv.text =
                                    context.getString(R.string.pad_camera_permissiondeny)
                                setVideoCloseImageState(
                                    false, ContextCompat.getDrawable(
                                        context as Context,
                                        R.drawable.base_ic_video_occupied
                                    )
                                )
                            }
                            else -> {
                                rootBinding.itemStatusPlaceholderTv.text =
                                    context.getString(R.string.pad_camera_occupied)
                                setVideoCloseImageState(
                                    false, ContextCompat.getDrawable(
                                        context as Context,
                                        R.drawable.base_ic_video_occupied
                                    )
                                )
                            }
                        }
                    }
                }
        )
    }

    /**
     * Builds the label from the masked name. Teachers get the custom label in parentheses, or a
     * default hint string when it is empty. Assistants get a fixed presenter label when they are
     * the presenter, otherwise their custom label in parentheses or nothing. Everyone else gets
     * just the name.
     */
    override fun refreshNameTable() {
        this.mediaModel.user.run {
            val encodeName = CommonUtils.getEncodePhoneNumber(name)
            val textLabel = when (type) {
                LPConstants.LPUserType.Teacher -> {
                    val customizedLabel = liveRoom.customizeTeacherLabel
                    (if (TextUtils.isEmpty(customizedLabel)) context.getString(R.string.live_teacher_hint) else "(${customizedLabel})").run {
                        encodeName + this
                    }
                }
                LPConstants.LPUserType.Assistant -> {
                    val customizedLabel = liveRoom.customizeAssistantLabel
                    val customizedLabelText =
                        if (TextUtils.isEmpty(customizedLabel)) "" else "(${customizedLabel})"
                    val presenterLabel =
                        if (isPresenter()) "(\u4e3b\u8bb2)" else customizedLabelText
                    encodeName + presenterLabel
                }
                else -> encodeName
            }
            speakerNameTv.text = textLabel
        }
        // Warming-up videos show the playback controller in place of the name label.
        if (mediaModel.isWarmingUpVideo) {
            speakerNameTv.visibility = View.GONE
            playerControllerContainer?.visibility = View.VISIBLE
        } else {
            speakerNameTv.visibility = View.VISIBLE
            playerControllerContainer?.visibility = View.GONE
        }
    }

    /**
     * The user id "-1" is also treated as the presenter, matching the identity used for the mixed
     * stream.
     */
    private fun isPresenter(): Boolean = liveRoom.presenterUser?.userId == this.mediaModel?.user?.userId || this.mediaModel?.user?.userId == "-1"

    /**
     * Removes the video views and shows the status placeholder. A state not listed below leaves
     * the placeholder's text and image as they were.
     */
    override fun showVideoClose() {
        videoContainer.removeAllViews()
        rootBinding.itemStatusPlaceholderLl.visibility = View.VISIBLE
        rootBinding.itemCdnResolution.visibility = View.INVISIBLE
        when (this.videoState) {
            LPConstants.MediaState.Normal -> showVideoCloseNormal()
            LPConstants.MediaState.Unavailable -> {
                rootBinding.itemStatusPlaceholderTv.text =
                    context.getString(R.string.pad_camera_unavailable)
                setVideoCloseImageState(false, ContextCompat.getDrawable(context as Context, R.drawable.base_ic_video_camera_error))
            }
            LPConstants.MediaState.Backstage -> {
                rootBinding.itemStatusPlaceholderTv.text =
                    context.getString(R.string.pad_camera_backstage)
                setVideoCloseImageState(
                    false,
                    ContextCompat.getDrawable(context as Context, R.drawable.base_ic_video_backstage)
                )
            }
            LPConstants.MediaState.PermissionDeny -> {
                rootBinding.itemStatusPlaceholderTv.text =
                    context.getString(R.string.pad_camera_permissiondeny)
                setVideoCloseImageState(false, ContextCompat.getDrawable(context as Context, R.drawable.base_ic_video_occupied))
            }
            LPConstants.MediaState.Occupied -> {
                rootBinding.itemStatusPlaceholderTv.text =
                    context.getString(R.string.pad_camera_occupied)
                setVideoCloseImageState(false, ContextCompat.getDrawable(context as Context, R.drawable.base_ic_video_occupied))
            }
            else -> {
            }
        }
    }

    /**
     * With a cover URL, the image is requested at the placeholder image's measured size. When the
     * width measures 0 or less, the URL is loaded unscaled. The scaled URL is stored back into
     * videoCloseBgUrl.
     */
    private fun showVideoCloseNormal() {
        rootBinding.itemStatusPlaceholderTv.text = context.getString(R.string.pad_camera_closed)
        if (videoCloseBgUrl.isNullOrEmpty()) {
            setVideoCloseImageState(
                false, ContextCompat.getDrawable(
                    context as Context,
                    R.drawable.base_ic_video_camera_mute
                )
            )
        } else {
            val unDisplayViewSize = rootBinding.itemStatusPlaceholderIv.unDisplayViewSize()
            videoCloseBgUrl = if (unDisplayViewSize[0] <= 0)
                videoCloseBgUrl
            else
                AliCloudImageUtil.getScaledUrl(
                    videoCloseBgUrl,
                    "m_mfit",
                    unDisplayViewSize[0],
                    unDisplayViewSize[1]
                )
            // The load is asynchronous. On success the cover fills the tile; on failure the mute
            // icon is restored.
            Glide.with(context)
                .load(videoCloseBgUrl)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        setVideoCloseImageState(true, resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        setVideoCloseImageState(
                            false,
                            ContextCompat.getDrawable(
                                context as Context,
                                R.drawable.base_ic_video_camera_mute
                            )
                        )
                        super.onLoadFailed(errorDrawable)
                    }
                })
        }
    }

    /**
     * Entering full screen requests landscape and leaving it requests portrait. Both are skipped
     * when the context is not an Activity.
     */
    override fun onSwitchFullScreen(fullscreen: Boolean) {
        super.onSwitchFullScreen(fullscreen)
        if (fullscreen) {
            (context as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            (context as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * With show true, the current params are saved once and the image is set to -1 (MATCH_PARENT)
     * in both dimensions with CENTER_CROP. With show false, the saved params and FIT_CENTER are
     * restored and the copy is cleared. The container height becomes -1 or 0, and the status text
     * is hidden only while a cover image is shown.
     */
    private fun setVideoCloseImageState(show: Boolean, drawable: Drawable?) {
        if (!show && originParams != null) {
            rootBinding.itemStatusPlaceholderIv.layoutParams = originParams
            rootBinding.itemStatusPlaceholderIv.scaleType = ImageView.ScaleType.FIT_CENTER
            originParams = null
        } else if (show && originParams == null) {
            val params = rootBinding.itemStatusPlaceholderIv.layoutParams as LinearLayout.LayoutParams
            originParams = LinearLayout.LayoutParams(params)
            params.height = -1
            params.width = -1
            rootBinding.itemStatusPlaceholderIv.layoutParams = params
            rootBinding.itemStatusPlaceholderIv.scaleType = ImageView.ScaleType.CENTER_CROP
        }
        rootBinding.itemStatusPlaceholderLl.layoutParams = rootBinding.itemStatusPlaceholderLl.layoutParams.apply {
            height = if (show) -1 else 0
        }
        rootBinding.itemStatusPlaceholderIv.setImageDrawable(drawable)
        rootBinding.itemStatusPlaceholderTv.visibility = if (show) View.GONE else View.VISIBLE
    }

    override fun showVideoOpen() {
        rootBinding.itemStatusPlaceholderLl.visibility = View.GONE
        // The nickname stays hidden in full screen or maximized state. hideNickName also sets the
        // resolution label, which is then set again below.
        hideNickName(isInFullScreen || status == SwitchableStatus.MaxScreen)
        if (!enableShowResolutionText() || status == SwitchableStatus.MainVideo)
            rootBinding.itemCdnResolution.visibility = View.INVISIBLE
        else
            rootBinding.itemCdnResolution.visibility = View.VISIBLE
    }

    /**
     * The presenter's stream is the main item; every other tile is a speak item.
     */
    override fun getSwitchableType(): SwitchableType {
        return if (isPresenterVideo()) SwitchableType.MainItem else SwitchableType.SpeakItem
    }

    /**
     * Admins get a choice dialog when synced PPT/video switching applies. Everyone else switches
     * only locally.
     */
    override fun switchPPTVideoSync() {
        if (liveRoom.isAdmin() && canSyncPPTVideo()) {
            showSwitchDialog()
        } else {
            switch2FullScreenLocal()
        }
    }

    private fun canSyncPPTVideo(): Boolean = liveRoom.isSyncPPTVideo && isPresenterVideo() && liveRoom.isClassStarted

    /**
     * The name stays hidden for warming-up videos even when hide is false. The resolution label
     * shows only when it is enabled, not hidden, and the tile is not the main video.
     */
    override fun hideNickName(hide: Boolean) {
        super.hideNickName(hide)
        speakerNameTv.visibility = if (hide || mediaModel?.isWarmingUpVideo == true) View.GONE  else View.VISIBLE
        if (!enableShowResolutionText() || hide || status == SwitchableStatus.MainVideo) {
            rootBinding.itemCdnResolution.visibility = View.INVISIBLE
        } else {
            rootBinding.itemCdnResolution.visibility = View.VISIBLE
        }
    }

    override fun isPresenterVideo(): Boolean {
        // In mix mode, the tile is the presenter video when it carries the mixed identity "-1" and
        // a presenter is set. Otherwise the identity is compared with the presenter's user id.
        return if (liveRoom.speakQueueVM.isMixModeOn) routerListener.liveRoom.speakQueueVM.presenter?.isNotEmpty() == true && identity == "-1"
        else identity == routerListener.liveRoom.presenterUser?.userId
    }

    private fun switch2FullScreenLocal() {
        super.switchPPTVideoSync()
        isMax = true
    }

    /**
     * Sends the sync request before switching locally, so the local switch happens in either
     * dialog branch.
     */
    private fun switch2FullScreenSync() {
        liveRoom.requestPPTVideoSwitch(isPresenterVideo())
        switch2FullScreenLocal()
    }

    private fun showSwitchDialog() {

        // The dialog is shown only on a live room activity that is neither finishing nor
        // destroyed. Otherwise the click does nothing.
        if (context != null
            && context is LiveRoomBaseActivity
            && !(context as LiveRoomBaseActivity).isFinishing
            && !(context as LiveRoomBaseActivity).isDestroyed
        ) {
            ThemeMaterialDialogBuilder(context)
                .title(getString(R.string.live_exit_hint_title))
                .content(getString(R.string.live_pad_sync_video_ppt))
                .positiveText(R.string.live_pad_switch_sync)
                .negativeText(R.string.live_pad_switch_local)
                .negativeColor(
                    ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_text_color)
                )
                .onPositive { _, _ ->
                    switch2FullScreenSync()
                }
                .onNegative { _, _ ->
                    switch2FullScreenLocal()
                }.show()
        }
    }

    override fun getUser(): IUserModel {
        return mediaModel.user
    }

    /**
     * Totals of zero or less leave the award container and count unchanged.
     */
    override fun notifyAwardChange(total: Int) {
        if (total > 0) {
            rootBinding.itemAwardContainer.visibility = View.VISIBLE
            rootBinding.itemAwardCount.text = total.toString()
        }
    }

    fun refreshUserName(userName: String, type: LPConstants.LPUserType) {
        (this.mediaModel.user as? LPUserModel)?.run {
            this.name = userName
            this.type = type
        }
        refreshNameTable()
    }

    /**
     * Replaces the media model and pulls its cover URL and any non-null media states. It then
     * refreshes the item type and the name, but does not redraw the placeholder.
     */
    override fun setMediaModel(_mediaModel: IMediaModel) {
        this.mediaModel = _mediaModel
        if (_mediaModel.user is LPUserModel) {
            val user = _mediaModel.user as LPUserModel
            videoCloseBgUrl = user.cameraCover
            user.audioState?.let {
                this.audioState = it
            }
            user.videoState?.let {
                this.videoState = it
            }
        }
        refreshItemType()
        refreshNameTable()
    }

    /**
     * Stores the new URL and redraws only while the placeholder is visible.
     */
    private fun setVideoCloseUrl(videoCloseBgUrl: String? = "") {
        this.videoCloseBgUrl = videoCloseBgUrl
        when {
            this.rootBinding.itemStatusPlaceholderLl.visibility == View.VISIBLE -> {
                showVideoClose()
            }
        }
    }

    /**
     * For warming-up videos this starts polling and resets the controls: the play button goes
     * unselected (playing), and the seek bar max and both time labels come from the stream.
     * Missing values count as 0. For other media, any running timer is stopped.
     */
    override fun onReadyToPlay(identity: String?) {
        super.onReadyToPlay(identity)
        if(mediaModel?.isWarmingUpVideo == true) {
            startTimer(identity)
            coverBinding?.run {
                coverPlayerControllerImageViewPlayState.isSelected = false
                coverPlayerControllerSeekBar.max = player?.getDurationOfRtmpStream(identity)?:0
                coverPlayerControllerTextViewCurrTime.text = getFormatterTime(player?.getCurrentPositionOfRtmpStream(identity)?:0)
                coverPlayerControllerTextViewTotalTime.text = getFormatterTime(player?.getDurationOfRtmpStream(identity)?:0)
            }
        } else {
            LPRxUtils.dispose(disposableOfTimer)
        }
    }

    /**
     * Disposes any previous timer first, so only one is ever polling. It then reads the current
     * position every 500 ms on the main thread.
     */
    private fun startTimer(identity: String?) {
        LPRxUtils.dispose(disposableOfTimer)
        disposableOfTimer = Observable.interval(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                onPlayingProgressChange(player?.getCurrentPositionOfRtmpStream(identity)?:0)
            }
    }

    /**
     * Updates only the seek bar and time label. It is also called after a user seek so the label
     * follows the drag.
     */
    fun onPlayingProgressChange(progress: Int) {
        coverBinding?.coverPlayerControllerSeekBar?.progress = progress
        coverBinding?.coverPlayerControllerTextViewCurrTime?.text = getFormatterTime(progress)
    }

    /**
     * Marks the play button as paused and rewinds to 0, so the next click resumes from the start.
     */
    override fun onPlayComplete(identity: String?) {
        super.onPlayComplete(identity)
        if(mediaModel?.isWarmingUpVideo == true) {
            coverBinding?.coverPlayerControllerImageViewPlayState?.isSelected = true
            player?.seekRtmpStream(identity, 0)
        }
    }

    override fun onBufferingUpdate(identity: String?, percent: Int) {
        super.onBufferingUpdate(identity, percent)
        if(mediaModel?.isWarmingUpVideo == true) {
            // Scales the buffered percentage to the seek bar range. For example, 40 percent of a
            // max of 120000 gives a secondary progress of 48000.
            coverBinding?.coverPlayerControllerSeekBar?.secondaryProgress =((percent * 1.0f) * (coverBinding?.coverPlayerControllerSeekBar?.max?:0) / 100).toInt()
        }
    }

    override fun setCDNResolutionText(resolutionText: String, switching: Boolean) {
        super.setCDNResolutionText(resolutionText, switching)
        rootBinding.itemCdnResolution.text = resolutionText
        // The label is hidden while switching and on the main video. A toast announces the target
        // resolution during a switch.
        rootBinding.itemCdnResolution.visibility = if (!switching && status != SwitchableStatus.MainVideo) View.VISIBLE else View.INVISIBLE
        if (switching) {
            ToastCompat.showToast(
                context as? Context,
                context.getString(R.string.bjy_live_cdn_resolution_switch_tip, resolutionText),
                Toast.LENGTH_SHORT
            )
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Dismisses any open dialog, disposes the user-update subscription and the progress timer,
        // and detaches the loading listener once, clearing it so it is not removed twice.
        onRemove()
        LPRxUtils.dispose(disposables)
        LPRxUtils.dispose(disposableOfTimer)
        if (loadingListener!=null){
            player.removePlayerListener(loadingListener)
            loadingListener = null
        }
    }

    fun onRemove() {
        // Dismisses the base-class dialog only when it exists and is showing.
        dialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }

    override fun enableClearScreen(): Boolean {
        return true
    }
}
