/*
 * subscribe posts exactly one role LiveData, then listens to the speak queue, so it needs
 * routerViewModel.liveRoom to be set before it runs. A student's application runs from speakApply,
 * which sets applying and starts an APPLY_SECONDS countdown, until the teacher's response arrives,
 * the student calls speakApply again, or the countdown completes; each of these ends through
 * stopApplying. Going on stage, whether by an agreed application or an accepted invitation, runs
 * the same steps: attach audio, publish, and mark the user as speaking. For teachers and
 * assistants, handsUpList is reloaded from speakQueueVM.applyList on each apply, deny and response
 * event.
 */
package com.baijiayun.liveuiee

import androidx.lifecycle.MutableLiveData
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.liveuibase.base.BaseViewModel
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * The toolbar's speaking state: the teacher sees the raised hands, a student applies to speak (answered by the
 * teacher, or dropped after APPLY_SECONDS), and once on stage turns camera and microphone on and off.
 */
class ToolsViewModel(private val routerViewModel: RouterViewModel) : BaseViewModel() {
    /**
     * Holds a string resource id, not text.
     */
    val showToastMessage = MutableLiveData<Int>()
    val showTeacherMenu = MutableLiveData<Unit>()
    val showStudentMenu = MutableLiveData<Unit>()
    val showSpeakApplyCanceled = MutableLiveData<Unit>()
    val showAutoSpeak = MutableLiveData<Unit>()
    val showSpeakInviteDlg = MutableLiveData<Int>()
    val setAudition = MutableLiveData<Unit>()
    val showVideoStatus = MutableLiveData<Boolean>()
    val showAudioStatus = MutableLiveData<Boolean>()
    val enableSpeakerMode = MutableLiveData<Boolean>()
    val showForceSpeakDenyByServer = MutableLiveData<Unit>()
    val showSpeakClosedByServer = MutableLiveData<Unit>()
    val showSpeakApplyAgreed = MutableLiveData<Unit>()
    val showSpeakApplyDisagreed = MutableLiveData<Unit>()
    val showForceSpeak = MutableLiveData<Unit>()
    val showSpeakClosedByTeacher = MutableLiveData<Unit>()
    /**
     * The elapsed tick and the total, from (1, 30) to (30, 30).
     */
    val showSpeakApplyCountDown = MutableLiveData<Pair<Int, Int>>()
    val showForceSpeakDlg = MutableLiveData<Int>()
    /**
     * Set to false whenever a new hand is raised.
     */
    val hasRead = MutableLiveData<Boolean>()
    val handsUpList = MutableLiveData<List<IMediaModel>>(emptyList())
    /**
     * True from the request until the application is answered, cancelled or times out.
     */
    private var applying = false
    private var applyCountDown: Disposable? = null

    /**
     * A getter, not a cached value, so each access reads the room the router holds at that moment.
     */
    private val liveRoom get() = routerViewModel.liveRoom

    override fun subscribe() {
        val speakQueueVM = liveRoom.speakQueueVM
        val me = liveRoom.currentUser.userId
        // The first matching branch wins: a teacher in a one-on-one room gets the teacher menu,
        // and an auditor gets only setAudition.
        when {
            liveRoom.isAudition -> setAudition.value = Unit
            liveRoom.isTeacherOrAssistant -> {
                showTeacherMenu.value = Unit
                enableSpeakerMode.value = true
            }
            liveRoom.roomType == LPConstants.LPRoomType.Single || liveRoom.roomType == LPConstants.LPRoomType.SmallGroup ||
                liveRoom.roomType == LPConstants.LPRoomType.OneOnOne -> showAutoSpeak.value = Unit
            else -> showStudentMenu.value = Unit
        }
        compositeDisposable.addAll(
            speakQueueVM.observableOfSpeakApply.observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (liveRoom.isTeacherOrAssistant) {
                    handsUpList.value = speakQueueVM.applyList
                    hasRead.value = false
                }
            },
            speakQueueVM.observableOfSpeakApplyDeny.observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (liveRoom.isTeacherOrAssistant) handsUpList.value = speakQueueVM.applyList
            },
            speakQueueVM.observableOfSpeakResponse.observeOn(AndroidSchedulers.mainThread()).subscribe { response ->
                if (liveRoom.isTeacherOrAssistant) handsUpList.value = speakQueueVM.applyList
                // Responses for other users only refresh the teacher's list.
                if (response.user?.userId != me) return@subscribe
                stopApplying()
                if (response.isApplyAgreed) {
                    showSpeakApplyAgreed.value = Unit
                    enableSpeakerMode.value = true
                    liveRoom.recorder.attachAudio()
                    liveRoom.recorder.publish()
                    liveRoom.mediaVM.updateSpeakStatus(true)
                } else {
                    showSpeakApplyDisagreed.value = Unit
                }
            },
            speakQueueVM.observableOfMediaControl.observeOn(AndroidSchedulers.mainThread()).subscribe { media ->
                if (media.user?.userId == me && !media.isAudioOn && !media.isVideoOn && !liveRoom.isTeacherOrAssistant) {
                    liveRoom.recorder.stopPublishing()
                    enableSpeakerMode.value = false
                    showSpeakClosedByTeacher.value = Unit
                }
            }
        )
    }

    /** Applies to speak, or takes the application back. */
    fun speakApply() {
        // A second call while applying acts as a cancel, so the same button toggles.
        if (applying) {
            liveRoom.speakQueueVM.cancelSpeakApply()
            stopApplying()
            showSpeakApplyCanceled.value = Unit
            return
        }
        // The raise-hand ban is checked only when starting an application, not when cancelling
        // one.
        if (liveRoom.forbidRaiseHandStatus) {
            showToastMessage.value = R.string.live_forbid_raise_hand
            return
        }
        applying = true
        liveRoom.speakQueueVM.requestSpeakApply(false)
        // take(30) emits 0 to 29, shown as 1 to 30 of 30; errors are ignored, and on completion an
        // application still pending is cancelled.
        applyCountDown = Observable.interval(1, TimeUnit.SECONDS).take(APPLY_SECONDS.toLong())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showSpeakApplyCountDown.value = Pair(it.toInt() + 1, APPLY_SECONDS) }, {}, {
                if (applying) {
                    liveRoom.speakQueueVM.cancelSpeakApply()
                    stopApplying()
                    showSpeakApplyCanceled.value = Unit
                }
            })
    }

    /**
     * Shared by every path that ends an application; disposing also stops the completion handler
     * from firing later.
     */
    private fun stopApplying() {
        applying = false
        applyCountDown?.dispose()
    }

    fun changeVideo() {
        val recorder = liveRoom.recorder
        // The status posted is read back from the recorder after the toggle, not assumed.
        if (recorder.isVideoAttached) recorder.detachVideo() else recorder.attachVideo()
        showVideoStatus.value = recorder.isVideoAttached
    }

    fun changeAudio() {
        val recorder = liveRoom.recorder
        if (recorder.isAudioAttached) recorder.detachAudio() else recorder.attachAudio()
        showAudioStatus.value = recorder.isAudioAttached
    }

    /** The student answers the teacher's invitation to speak: 1 accepts, 0 refuses. */
    fun onSpeakInvite(accept: Int) {
        showSpeakInviteDlg.value = 0
        liveRoom.sendSpeakInvite(accept)
        // Any value other than 1 only sends the answer and changes no media state.
        if (accept == 1) {
            enableSpeakerMode.value = true
            liveRoom.recorder.attachAudio()
            liveRoom.recorder.publish()
            liveRoom.mediaVM.updateSpeakStatus(true)
        }
    }

    override fun onCleared() {
        // Stops a running countdown so it does not post after the view model is cleared.
        stopApplying()
        super.onCleared()
    }

    companion object {
        const val APPLY_SECONDS = 30
    }
}
