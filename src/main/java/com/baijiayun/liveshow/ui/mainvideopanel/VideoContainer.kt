package com.baijiayun.liveshow.ui.mainvideopanel

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.LPMediaModel
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.wrapper.impl.LPVideoView
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel

/**
 * One video tile of the show: the picture of a speaker (played from the room) or of the current user (published
 * from the camera), with the speaker's name.
 */
class VideoContainer(context: Context, private val routerViewModel: LiveShowRouterViewModel) : FrameLayout(context) {
    private val videoView = LPVideoView(context).apply { setAspectRatio(LPConstants.LPAspectRatio.Fill) }
    private val nameView = TextView(context).apply { setTextColor(Color.WHITE) }
    private var mediaModel: IMediaModel? = null
    private var local = false

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(nameView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.BOTTOM))
    }

    private val liveRoom get() = routerViewModel.liveRoom

    /** Shows the speaker's stream: plays it while video or audio is on, stops it otherwise. */
    fun setMediaModelAndPlay(model: IMediaModel) {
        mediaModel = model
        nameView.text = model.user?.name ?: ""
        val id = model.mediaId ?: model.user?.userId ?: return
        if (model.isVideoOn || model.isAudioOn) liveRoom.player.playVideo(id, videoView) else liveRoom.player.playAVClose(id)
    }

    fun getMediaModel(): IMediaModel? = mediaModel

    fun showUserName(show: Boolean) {
        nameView.visibility = if (show) VISIBLE else GONE
    }

    /** The tile of the current user: made for the local camera (no speaker's stream set) or showing one's own stream. */
    fun isLocalVideo(): Boolean = local || mediaModel == null || mediaModel?.user?.userId == liveRoom.currentUser.userId

    /** Publishes the current user's microphone, and camera when withVideo. */
    fun startLocalVideo(withVideo: Boolean) {
        local = true
        val recorder = liveRoom.recorder
        recorder.attachAudio()
        if (withVideo) recorder.attachVideo() else recorder.detachVideo()
        recorder.publish()
        mediaModel = LPMediaModel().apply {
            setUser(liveRoom.currentUser)
            audioOn = true
            videoOn = withVideo
        }
        nameView.text = liveRoom.currentUser.name
        liveRoom.speakQueueVM.publish(mediaModel)
    }

    /** Stops publishing camera and microphone: the user leaves the stage. */
    fun stopLocalAVideo() {
        liveRoom.recorder.stopPublishing()
        liveRoom.mediaVM.updateSpeakStatus(false)
    }

    /** Stops only the camera (the app went to the background). */
    fun stopLocalVideo() {
        liveRoom.recorder.detachVideo()
    }

    fun isVideoAttached(): Boolean = local && liveRoom.recorder.isVideoAttached
}
