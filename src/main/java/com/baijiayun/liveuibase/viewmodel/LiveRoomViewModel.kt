/*
 * Subscribes to the LiveRoom's streams on the main thread and writes the results into the shared
 * RouterViewModel, so fragments observe the router rather than the room. subscribe reads
 * routerViewModel.liveRoom first, so that must be assigned beforehand. Most streams go to observer
 * helpers, and class end is handled inline. After subscribing it seeds isClassStarted and
 * showTeacherIn from the room's current state, so observers get a value before any event arrives.
 */
package com.baijiayun.liveuibase.viewmodel

import androidx.lifecycle.MutableLiveData
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.liveuibase.base.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers

/** The room's events turned into the router's state: class start, teacher in and out, the teacher's media. */
class LiveRoomViewModel(val routerViewModel: RouterViewModel) : BaseViewModel() {
    enum class MediaStatus { VIDEO_AUDIO_ON, AUDIO_ON, VIDEO_ON, AUDIO_CLOSE, VIDEO_CLOSE, VIDEO_AUDIO_CLOSE }

    val extraMediaChange = MutableLiveData<Pair<LPConstants.MediaSourceType, Boolean>>()
    val mediaStatus = MutableLiveData<MediaStatus>()
    val reportAttention = MutableLiveData<Unit>()
    val showToast = MutableLiveData<String>()
    var teacherMedia: IMediaModel? = null
    /**
     * False when no teacher media is held.
     */
    val teacherVideoOn: Boolean get() = teacherMedia?.isVideoOn == true
    val teacherAudioOn: Boolean get() = teacherMedia?.isAudioOn == true

    override fun subscribe() {
        val liveRoom = routerViewModel.liveRoom
        liveRoom.observableOfClassStart.observeOn(AndroidSchedulers.mainThread()).subscribe(classStartedObserver(routerViewModel))
        // Class end clears isClassStarted before firing classEnd, so observers of classEnd already
        // see the class as not started.
        liveRoom.observableOfClassEnd.observeOn(AndroidSchedulers.mainThread()).subscribe(object : DisposingObserver<Int>() {
            override fun onNext(t: Int) {
                routerViewModel.isClassStarted.value = false
                routerViewModel.classEnd.value = Unit
            }
        })
        liveRoom.observableOfUserIn.observeOn(AndroidSchedulers.mainThread()).subscribe(userInObserver(this, routerViewModel))
        // Only the teacher leaving reaches teacherOutObserver; other users' departures are
        // dropped.
        liveRoom.onlineUserVM.observableOfUserOut.filter { it.type == LPConstants.LPUserType.Teacher }
            .observeOn(AndroidSchedulers.mainThread()).subscribe(teacherOutObserver(this, routerViewModel))
        liveRoom.onlineUserVM.observableOfKickOut.observeOn(AndroidSchedulers.mainThread()).subscribe(showErrorObserver(this, routerViewModel))
        // Only the teacher's media publishes pass; a publish with no user is dropped too.
        liveRoom.speakQueueVM.observableOfMediaPublish.filter { it.user?.type == LPConstants.LPUserType.Teacher }
            .observeOn(AndroidSchedulers.mainThread()).subscribe(mediaChangeObserver(this))
        liveRoom.observableOfRedPacket.observeOn(AndroidSchedulers.mainThread()).subscribe(redPacketObserver(routerViewModel))
        routerViewModel.isClassStarted.value = liveRoom.isClassStarted
        routerViewModel.showTeacherIn.value = liveRoom.teacherUser != null
    }

    /** Puts the video in the main area (true) or the PPT (false), as the teacher synchronised it. */
    fun switchPPTAndMainVideo(isVideoInMain: Boolean) {
        // If video is wanted in main but no main video item is set, nothing changes. The PPT
        // branch acts only when pptViewData holds a Switchable.
        if (isVideoInMain) routerViewModel.mainVideoItem?.let { routerViewModel.switch2MaxScreen.value = it }
        else (routerViewModel.pptViewData.value as? com.baijiayun.liveuibase.speaklist.Switchable)?.let { routerViewModel.switch2MaxScreen.value = it }
    }

    /** Starts recording the class in the cloud, or stops it. */
    fun switchCloudRecord() {
        val liveRoom = routerViewModel.liveRoom
        // Requests the opposite of the current recording state; a returned error is shown as a
        // toast, and a null result shows nothing.
        val error = liveRoom.requestCloudRecord(!liveRoom.isCloudRecording)
        if (error != null) showToast.value = error.message
    }
}
