/*
 * Drives the main video area of a live room. It follows class-start, teacher-presence and
 * speak-queue events, keeps one VideoContainer per remote speaker plus one for the local user in
 * videoList, and lays up to four of them out in a ConstraintLayout. observeActions registers a
 * forever observer; when actionNavigateToMain emits true, initSuccess wires the LiveData observers
 * and Rx subscriptions and then asks for the active users. Remote media events go through
 * notifyRemoteVideo, and local start or stop goes through startLocalVideo or stopLocalVideo. Each
 * of these changes videoList and calls layoutVideoView, which sorts the list and rebuilds the
 * layout from scratch.
 */
package com.baijiayun.liveshow.ui.mainvideopanel

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.LiveShowBaseFragment
import com.baijiayun.liveshow.ui.isPPTMode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class MainVideoFragment : LiveShowBaseFragment() {
    companion object {
        fun newInstance() = MainVideoFragment()
    }

    /**
     * Set in onStop to whether the local video was attached, and read in onResume to decide
     * whether to restart it. It starts false, so the first onResume never starts local video.
     */
    private var isAttached = false
    /**
     * Holds every Rx subscription made in initSuccess. They are all disposed together in
     * onDestroyView.
     */
    private val disposes: CompositeDisposable by lazy { CompositeDisposable() }
    /**
     * Lazy so that the same Observer instance reaches both observeForever and removeObserver. Only
     * a true value runs initSuccess; false and null are ignored.
     */
    private val navigateToMainObserver by lazy {
        Observer<Boolean> {
            if (it == true) {
                initSuccess()
            }
        }
    }
    /**
     * The list order decides the grid slot of each view, and sortVideoView rewrites that order.
     * Containers are matched to users by the user id of their media model, and getLocalVideo
     * returns the first one flagged as local.
     */
    private val videoList = mutableListOf<VideoContainer>()

    override fun init(view: View) {
        super.init(view)
        // The holder is cleared before inflating, so running init again replaces the placeholder
        // instead of stacking a second one.
        requireView().findViewById<FrameLayout>(R.id.placeHolderContainer).removeAllViews()
        requireView().findViewById<FrameLayout>(R.id.placeHolderContainer).addView(View.inflate(context, R.layout.bjls_layout_placeholder, null))
    }

    override fun getLayoutId(): Int {
        return R.layout.bjls_main_video
    }

    override fun observeActions() {
        // observeForever is not tied to the fragment lifecycle, so onDestroyView has to remove
        // this observer by hand.
        liveShowRouterViewModel.actionNavigateToMain.observeForever(navigateToMainObserver)
    }

    private fun initSuccess() {
        // In PPT mode the tip drops its bottom-to-top constraint and is pinned to the parent
        // bottom with no top margin.
        if (isPPTMode(liveShowRouterViewModel)) {
            val layoutParams = requireView().findViewById<TextView>(R.id.tvTip).layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.topMargin = DisplayUtils.dip2px(context, 0f)
        }
        requireView().findViewById<AppCompatImageView>(R.id.ivEmptyHolderIcon).setImageDrawable(ContextCompat.getDrawable(contextReference, if (liveShowRouterViewModel.liveRoom.isTeacherOrAssistant) R.drawable.bjls_ic_video_leave else R.drawable.bjls_ic_video_leave_stu))
        // When the class starts, a teacher starts local video, and the tip and icon are hidden;
        // the tip text is set back to the not-started string while it is hidden. When the class
        // ends, speaking is turned off, local video stops and the icon is shown. The tip is shown
        // only to users who are not teacher or assistant, and its text becomes the ended string.
        liveShowRouterViewModel.isClassStarted.observe(this, {
            if (it == true) {
                if (liveShowRouterViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Teacher)
                    startLocalVideo()
                requireView().findViewById<TextView>(R.id.tvTip).visibility = View.GONE
                requireView().findViewById<AppCompatImageView>(R.id.ivEmptyHolderIcon).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvTip).text = getString(R.string.bjy_base_live_not_start)
            } else {
                liveShowRouterViewModel.liveRoom.mediaVM.updateSpeakStatus(false)
                stopLocalVideo()
                requireView().findViewById<AppCompatImageView>(R.id.ivEmptyHolderIcon).visibility = View.VISIBLE
                if (liveShowRouterViewModel.liveRoom.isTeacherOrAssistant) {
                    requireView().findViewById<TextView>(R.id.tvTip).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
                }
                requireView().findViewById<TextView>(R.id.tvTip).text = getString(R.string.bjy_base_live_end)
            }
        })
        // This only has an effect while the class is running. A non-null value picks the first
        // literal tip text and null picks the second. Before the class starts it restores the
        // not-started text. In both states, only students get the tip and icon made visible again.
        liveShowRouterViewModel.isTeacherIn.observe(this) {
            if (liveShowRouterViewModel.isClassStarted.value == true) {
                if (liveShowRouterViewModel.liveRoom.isTeacherOrAssistant) {
                    requireView().findViewById<AppCompatImageView>(R.id.ivEmptyHolderIcon).setImageDrawable(ContextCompat.getDrawable(contextReference, R.drawable.bjls_ic_video_leave_stu))
                }
                if (liveShowRouterViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student) {
                    requireView().findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.ivEmptyHolderIcon).visibility = View.VISIBLE
                }
                requireView().findViewById<TextView>(R.id.tvTip).text = if (it != null) "主播未开摄像头" else "主播不在，请稍等"
            } else {
                requireView().findViewById<TextView>(R.id.tvTip).text = getString(R.string.bjy_base_live_not_start)
                if (liveShowRouterViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student) {
                    requireView().findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.ivEmptyHolderIcon).visibility = View.VISIBLE
                }
                if (liveShowRouterViewModel.liveRoom.isTeacherOrAssistant) {
                    requireView().findViewById<AppCompatImageView>(R.id.ivEmptyHolderIcon).setImageDrawable(ContextCompat.getDrawable(contextReference, R.drawable.bjls_ic_video_leave))
                }
            }
        }
        // Each model in the active-user snapshot goes through notifyRemoteVideo, so one snapshot
        // can cause several relayouts.
        disposes.add(
                liveShowRouterViewModel.liveRoom.speakQueueVM.observableOfActiveUsers
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            it.forEach { mediaModel ->
                                notifyRemoteVideo(mediaModel)
                            }
                        }
        )
        disposes.add(
                liveShowRouterViewModel.liveRoom.speakQueueVM.observableOfMediaPublish
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            notifyRemoteVideo(it)
                        }
        )
        // An assistant gets the teacher speak button refreshed. With exactly one video, and
        // warm-up not in force, that video's own model is played again.
        disposes.add(
                liveShowRouterViewModel.liveRoom.speakQueueVM.observableOfMixModeMediaPublish
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            if (liveShowRouterViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Assistant) {
                                liveShowRouterViewModel.updateTeacherSpeakButton.value = Unit
                            }

                            // 只有一路视频时，重新播放该路媒体
                            if (videoList.size == 1 && !enableWarmingUp()) {
                                videoList[0].getMediaModel()?.let { model ->
                                    videoList[0].setMediaModelAndPlay(model)
                                }
                            }
                        }
        )
        // Only a response about the current user changes local state. Agreed sets speakStatus to 2
        // and starts local video; refused sets it to 0. The speak button is refreshed for every
        // response, whoever it is about.
        disposes.add(
                liveShowRouterViewModel.liveRoom.speakQueueVM.observableOfSpeakResponse
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            if (it.user.userId == liveShowRouterViewModel.liveRoom.currentUser.userId) {
                                if (it.isApplyAgreed) {
                                    liveShowRouterViewModel.liveRoom.mediaVM.updateSpeakStatus(true)
                                    liveShowRouterViewModel.speakMessage.value = contextReference.getString(R.string.bjy_show_speak_apply_speaking)
                                    liveShowRouterViewModel.speakStatus.value = 2
                                    startLocalVideo()
                                } else {
                                    liveShowRouterViewModel.speakMessage.value = contextReference.getString(R.string.bjy_show_speak_apply_refuse)
                                    liveShowRouterViewModel.speakStatus.value = 0
                                }
                            }
                            liveShowRouterViewModel.updateTeacherSpeakButton.value = Unit
                        }
        )
        disposes.add(
                liveShowRouterViewModel.liveRoom.speakQueueVM.observableOfMediaControl
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // Local video stops only when both audio and video are off for the
                            // current user. Turning off only one of them leaves it running.
                            if (it.user.userId == liveShowRouterViewModel.liveRoom.currentUser.userId) {
                                // 自己的音视频都被关闭时，停止本地视频
                                if (!it.isAudioOn && !it.isVideoOn) {
                                    stopLocalVideo()
                                }
                            }
                        }
        )
        // Starts local video when either flag of the pair is true. Both false or null does not
        // stop it.
        liveShowRouterViewModel.notifyLocalPlayableChanged.observe(this) {
            if (it != null && (it.first || it.second)) {
                startLocalVideo()
            }
        }
        liveShowRouterViewModel.notifyLocalVideoChanged.observe(this) {
            // True starts local video, false stops it, and null is ignored.
            it?.run {
                if (this) {
                    startLocalVideo()
                } else {
                    stopLocalVideo()
                }
            }
        }
        // Sent after all subscriptions above are set up, so a reply that arrives on
        // observableOfActiveUsers is handled by the subscriber above.
        liveShowRouterViewModel.liveRoom.speakQueueVM.requestActiveUsers()
    }

    /**
     * 是否启用预热视频的功能
     */
    private fun enableWarmingUp(): Boolean {
        // Warm-up counts only before the class starts. If it is enabled but the class has started,
        // this returns false and normal layout rules apply.
        return liveShowRouterViewModel.liveRoom.speakQueueVM.enableWarmingUpVideo() && !liveShowRouterViewModel.liveRoom.isClassStarted
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LPRxUtils.dispose(disposes)
        liveShowRouterViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)
    }

    /**
     * 新添加进房间的连麦用户，播放其视频；已离开的连麦从列表中移除
     */
    private fun notifyRemoteVideo(mediaModel: IMediaModel) {
        // A new container is created only if audio or video is on. An existing container is
        // updated with the model first, then dropped from the list when both are off. A layout
        // pass is skipped while warm-up is in force, unless the event is itself the warm-up video.
        // In that case the list changes but the screen is not rebuilt.
        val newUserId = mediaModel.user.userId
        var container: VideoContainer? = findVideoContainer(newUserId)
        if (container == null) {
            if (mediaModel.isAudioOn || mediaModel.isVideoOn) {
                container = VideoContainer(contextReference, liveShowRouterViewModel)
                container.setMediaModelAndPlay(mediaModel)
                videoList.add(container)
            }
        } else {
            container.setMediaModelAndPlay(mediaModel)
            if (!mediaModel.isVideoOn && !mediaModel.isAudioOn) {
                videoList.remove(container)
            }
        }
        if (!enableWarmingUp() || mediaModel.isWarmingUpVideo) {
            layoutVideoView()
        }
        liveShowRouterViewModel.updateTeacherSpeakButton.value = Unit
    }

    /**
     * 排列多人视频的展示
     */
    private fun layoutVideoView() {
        // Sorting comes first so that index 0 is the teacher and index 1 is local. The views are
        // then removed and added again on every call, so an empty list leaves the area blank.
        sortVideoView()
        requireView().findViewById<ConstraintLayout>(R.id.videoContainer).removeAllViews()
        if (videoList.isEmpty()) {
            return
        }
        val size = videoList.size
        when (size) {
            1 -> {
                requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(videoList[0], ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                videoList[0].showUserName(false)
            }
            // Two half-width tiles sit side by side. The "h," ratio derives height from width: for
            // a container 1000 px wide, each tile is 500 px wide and 500×281/187.33 ≈ 750 px tall.
            2 -> {
                var params: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(0, 0).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    matchConstraintPercentWidth = 0.5f
                    dimensionRatio = "h, 187.33:281"
                }
                requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(videoList[0], params)
                videoList[0].showUserName(true)
                params = ConstraintLayout.LayoutParams(0, 0).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    matchConstraintPercentWidth = 0.5f
                    dimensionRatio = "h, 187.33:281"
                }
                requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(videoList[1], params)
                videoList[1].showUserName(true)
            }
            // One tall tile sits on the left, with two tiles of ratio 140.5 on the right that are
            // half as tall (≈375 px each for the width above). Together the two short tiles match
            // the tall one.
            3 -> {
                var params: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(0, 0).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    matchConstraintPercentWidth = 0.5f
                    dimensionRatio = "h, 187.33:281"
                }
                requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(videoList[0], params)
                videoList[0].showUserName(true)
                // The id lets the third tile's constraint refer to the first tile, so the bottom
                // right tile lines up with the tall tile's bottom.
                videoList[0].id = R.id.bjy_show_first_video
                params = ConstraintLayout.LayoutParams(0, 0).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    matchConstraintPercentWidth = 0.5f
                    dimensionRatio = "h, 187.33:140.5"
                }
                requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(videoList[1], params)
                videoList[1].showUserName(true)
                params = ConstraintLayout.LayoutParams(0, 0).apply {
                    bottomToBottom = R.id.bjy_show_first_video
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    matchConstraintPercentWidth = 0.5f
                    dimensionRatio = "h, 187.33:140.5"
                }
                requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(videoList[2], params)
                videoList[2].showUserName(true)
            }
            else -> {
                var params: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(0, 0).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    matchConstraintPercentWidth = 0.5f
                    dimensionRatio = "h, 187.33:140.5"
                }
                requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(videoList[0], params)
                videoList[0].showUserName(true)
                videoList[0].id = R.id.bjy_show_first_video
                params = ConstraintLayout.LayoutParams(0, 0).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    matchConstraintPercentWidth = 0.5f
                    dimensionRatio = "h, 187.33:140.5"
                }
                requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(videoList[1], params)
                videoList[1].showUserName(true)
                params = ConstraintLayout.LayoutParams(0, 0).apply {
                    topToBottom = R.id.bjy_show_first_video
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    matchConstraintPercentWidth = 0.5f
                    dimensionRatio = "h, 187.33:140.5"
                }
                requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(videoList[2], params)
                videoList[2].showUserName(true)
                params = ConstraintLayout.LayoutParams(0, 0).apply {
                    topToBottom = R.id.bjy_show_first_video
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    matchConstraintPercentWidth = 0.5f
                    dimensionRatio = "h, 187.33:140.5"
                }
                requireView().findViewById<ConstraintLayout>(R.id.videoContainer).addView(videoList[3], params)
                videoList[3].showUserName(true)
            }
        }
    }

    /**
     * 按顺序展示老师视频和本地视频
     */
    private fun sortVideoView() {
        if (videoList.isEmpty()) {
            return
        }
        var localVideo: VideoContainer? = null
        var teacherVideo: VideoContainer? = null
        // The local check comes first in when, so a local container is never taken as the teacher.
        // A missing id on either side compares as an empty string. If several containers match,
        // the last one wins.
        videoList.forEach {
            when {
                it.isLocalVideo() -> localVideo = it
                liveShowRouterViewModel.liveRoom.teacherUser?.userId ?: "" == it.getMediaModel()?.user?.userId ?: "" -> teacherVideo = it
            }
        }
        // Example: [A, T, L] becomes [T, A, L] after the teacher moves, then [T, L, A] once local
        // is put at index 1. Without a teacher, local goes to index 0.
        teacherVideo?.run {
            videoList.remove(this)
            videoList.add(0, this)
        }
        localVideo?.run {
            videoList.remove(this)
            if (teacherVideo == null) {
                videoList.add(0, this)
            } else {
                videoList.add(1, this)
            }
        }
    }

    /**
     * Returns the first container whose media model user id equals userId. A container with no
     * model or no user never matches.
     */
    private fun findVideoContainer(userId: String): VideoContainer? {
        if (videoList.isEmpty()) {
            return null
        }
        videoList.forEach {
            if (userId == it.getMediaModel()?.user?.userId) {
                return it
            }
        }
        return null
    }

    /**
     * start up local video, create if necessary.
     */
    private fun startLocalVideo() {
        //create a local render view if necessary
        if (getLocalVideo() == null) {
            val container = VideoContainer(contextReference, liveShowRouterViewModel)
            videoList.add(container)
        }

        // Only the microphone permission is needed when onlyAudio is set; otherwise both camera
        // and microphone are needed. Without permission the container stays in the list and is
        // still laid out, but nothing is started on it.
        val hasPermission: Boolean = if (liveShowRouterViewModel.onlyAudio) {
            checkMicPermission()
        } else {
            checkCameraAndMicPermission()
        }
        if (hasPermission) {
            getLocalVideo()?.startLocalVideo(!liveShowRouterViewModel.onlyAudio)
        }
        layoutVideoView()
    }

    /**
     * Resets speakStatus to 0 before stopping and removing the local container, then lays out the
     * remaining videos.
     */
    private fun stopLocalVideo() {
        liveShowRouterViewModel.speakStatus.value = 0
        getLocalVideo()?.stopLocalAVideo()
        getLocalVideo()?.run { videoList.remove(this) }
        layoutVideoView()
    }

    /**
     * 取出属于本地用户视频的 VideoContainer
     */
    private fun getLocalVideo(): VideoContainer? {
        // Returns the first container whose isLocalVideo is true, or null.
        videoList.forEach {
            if (it.isLocalVideo()) {
                return it
            }
        }
        return null
    }

    override fun onResume() {
        super.onResume()
        // Restarts local video only if it was attached when the fragment last stopped.
        if (isAttached) {
            startLocalVideo()
        }
    }

    override fun onStop() {
        super.onStop()
        // While the activity is finishing, neither the attached state is saved nor the video
        // stopped.
        if (activity?.isFinishing == true) {
            return
        }
        // The attached state is read before the stop call, so that the value for onResume reflects
        // the state before stopping. The container is stopped but stays in videoList.
        isAttached = getLocalVideo()?.isVideoAttached() == true
        getLocalVideo()?.stopLocalVideo()
    }
}
