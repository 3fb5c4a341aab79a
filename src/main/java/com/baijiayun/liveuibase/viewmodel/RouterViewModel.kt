/*
 * Holds the room's LiveRoom, a few plain flags and many MutableLiveData channels grouped by
 * feature. A window posts to a channel, and the Activity or another view observes it. The
 * RouterListener methods are thin: each on... method posts Unit or a flag to its channel,
 * switchRedPacketUI packs its two arguments into one pair, and requestAward forwards to the room.
 * liveRoom must be assigned before anything reads it, and owner must be set before getLifecycle is
 * called. Channels are written through value, so every poster must be on the main thread.
 */
package com.baijiayun.liveuibase.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPAnswerRacerEndModel
import com.baijiayun.livecore.models.LPAnswerRacerStartModel
import com.baijiayun.livecore.models.LPBJTimerModel
import com.baijiayun.livecore.models.LPCommandLotteryModel
import com.baijiayun.livecore.models.LPInteractionAwardModel
import com.baijiayun.livecore.models.LPJsonModel
import com.baijiayun.livecore.models.LPLotteryResultModel
import com.baijiayun.livecore.models.LPMessageReferenceModel
import com.baijiayun.livecore.models.LPRedPacketModel
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.models.imodels.IUserModel
import com.baijiayun.liveuibase.base.BaseUIConstant
import com.baijiayun.liveuibase.base.RouterListener
import com.baijiayun.liveuibase.ppt.popupwindow.OnShapeChangeModel
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.widgets.chat.ChatImgSaveModel
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData

/**
 * The room's shared state and events: one instance per room Activity, read and written by its fragments, windows
 * and view models. It is also their router: the requests to close a window or show the red-packet rain become
 * events that the Activity observes.
 */
open class RouterViewModel : ViewModel(), RouterListener {
    enum class QATabStatus { AllStatus, ToAnswer, ToPublish, Published }

    /**
     * Stages of a quiz, sent paired with the quiz JSON through quizStatus.
     */
    enum class QuizStatus { START, RES, END, SOLUTION }

    /**
     * Seen from Java as liveRoom(). Reading it before assignment throws
     * UninitializedPropertyAccessException, which both requestAward methods check for.
     */
    @get:JvmName("liveRoom")
    lateinit var liveRoom: LiveRoom
    /** The room Activity, whose lifecycle the router lends to views that need one. */
    @JvmField var owner: LifecycleOwner? = null
    /**
     * Returned through the RouterListener isLiveEE method.
     */
    @JvmField var isLiveEE = false
    @JvmField var choosePrivateChatUser = false
    /**
     * The tile that LiveRoomViewModel.switchPPTAndMainVideo sends to the max screen when video
     * goes to the main area.
     */
    @JvmField var mainVideoItem: Switchable? = null
    /**
     * These flags are private and are reached only through their is/set accessor pairs.
     */
    private var inPiP = false
    private var qaOpen = false

    // room and class
    @JvmField val actionNavigateToMain = MutableLiveData<Boolean>()
    /**
     * Seeded by LiveRoomViewModel.subscribe from the room and set to false when the class ends.
     */
    @JvmField val isClassStarted = MutableLiveData<Boolean>()
    /**
     * Fires after isClassStarted has turned false.
     */
    @JvmField val classEnd = MutableLiveData<Unit>()
    @JvmField val actionShowError = MutableLiveData<LPError>()
    @JvmField val broadcastStatus = MutableLiveData<Boolean>()
    @JvmField val action2MenuDialog = MutableLiveData<Boolean>()
    @JvmField val action2Share = MutableLiveData<Unit>()
    @JvmField val action2Setting = MutableLiveData<Unit>()
    @JvmField val actionExit = MutableLiveData<Unit>()
    @JvmField val actionShowAnnouncementFragment = MutableLiveData<Boolean>()

    // chat
    @JvmField val actionShowSendMessageFragment = MutableLiveData<String>()
    @JvmField val action2Chat = MutableLiveData<Boolean>()
    @JvmField val action2ChatBottom = MutableLiveData<Boolean>()
    @JvmField val showAtUserReminder = MutableLiveData<Int>()
    @JvmField val privateChatUser = MutableLiveData<IUserModel>()
    @JvmField val referenceModel = MutableLiveData<Pair<LPMessageReferenceModel, CharSequence>>()
    @JvmField val sendPictureMessage = MutableLiveData<String>()
    @JvmField val showSavePicDialog = MutableLiveData<ChatImgSaveModel>()
    @JvmField val saveChatPictureToGallery = MutableLiveData<ChatImgSaveModel>()
    /**
     * A plain set, not LiveData: changes made to it notify no one.
     */
    @JvmField val forbidChatUserNums: MutableSet<String> = HashSet()

    // PPT and drawing
    @JvmField val pptViewData = MutableLiveData<Any>()
    @JvmField val editTextShape = MutableLiveData<String>()
    @JvmField val drawColorChange = MutableLiveData<ColorSelectData>()
    @JvmField val drawWidthChange = MutableLiveData<WidthSelectData>()
    @JvmField val drawGraphChange = MutableLiveData<OnShapeChangeModel>()
    @JvmField val drawTextSizeChange = MutableLiveData<Int>()
    @JvmField val notifyPPTPageCurrent = MutableLiveData<Int>()
    @JvmField val actionShowPPTManager = MutableLiveData<Boolean>()
    @JvmField val actionChooseFiles = MutableLiveData<BaseUIConstant.UploadType>()

    // video tiles
    @JvmField val switch2FullScreen = MutableLiveData<Pair<Boolean, Switchable>>()
    /**
     * Written by switchPPTAndMainVideo with either the main video or the PPT.
     */
    @JvmField val switch2MaxScreen = MutableLiveData<Switchable>()
    @JvmField val switch2MainVideo = MutableLiveData<Switchable>()
    @JvmField val removeMainVideo = MutableLiveData<Switchable>()
    @JvmField val actionAutoMainVideo2FullScreen = MutableLiveData<Boolean>()
    @JvmField val actionPresenterIn = MutableLiveData<String>()
    @JvmField val showPresenterIn = MutableLiveData<Unit>()
    /**
     * Seeded with whether the room had a teacher when LiveRoomViewModel subscribed.
     */
    @JvmField val showTeacherIn = MutableLiveData<Boolean>()
    @JvmField val notifyPresenterChange = MutableLiveData<Pair<String, IMediaModel>>()
    @JvmField val notifyRemotePlayableChanged = MutableLiveData<IMediaModel>()
    @JvmField val notifyLocalPlayableChanged = MutableLiveData<Pair<Boolean, Boolean>>()
    @JvmField val notifyLocalVideoChanged = MutableLiveData<Boolean>()
    @JvmField val notifyMixModePresenterChange = MutableLiveData<IUserModel>()
    @JvmField val actionRequestActiveUser = MutableLiveData<Unit>()
    @JvmField val actionAttachLocalVideo = MutableLiveData<Boolean>()

    // awards and speaking
    @JvmField val notifyAward = MutableLiveData<LPInteractionAwardModel>()
    /**
     * Like forbidChatUserNums, this and the next set are updated in place with no notification.
     */
    @JvmField val awardRecord: MutableMap<String, Int> = HashMap()
    @JvmField val invitingUserIds: MutableSet<String> = HashSet()
    @JvmField val timeOutStart = MutableLiveData<Pair<String, Boolean>>()

    // class tools
    @JvmField val action2Lottery = MutableLiveData<LPLotteryResultModel>()
    @JvmField val actionCommandLotteryStart = MutableLiveData<LPCommandLotteryModel>()
    @JvmField val actionDismissLottery = MutableLiveData<Unit>()
    @JvmField val interactiveIndex = MutableLiveData<Pair<Int, String>>()
    @JvmField val hasNewQa = MutableLiveData<Boolean>()
    @JvmField val hasNewQaPublished = MutableLiveData<Boolean>()
    @JvmField val action2MyQAList = MutableLiveData<Boolean>()
    @JvmField val actionShowQAInteractiveFragment = MutableLiveData<Unit>()
    @JvmField val showRollCall = MutableLiveData<Pair<Int, Any?>>()
    @JvmField val dismissRollCall = MutableLiveData<Boolean>()
    @JvmField val quizStatus = MutableLiveData<Pair<QuizStatus, LPJsonModel>>()
    @JvmField val responderStart = MutableLiveData<LPAnswerRacerStartModel>()
    @JvmField val responderEnd = MutableLiveData<LPAnswerRacerEndModel>()
    @JvmField val showTimer = MutableLiveData<Pair<Boolean, LPBJTimerModel>>()
    /**
     * Carries the show flag and the model together, so one observer sees both; the model may be
     * null.
     */
    @JvmField val action2RedPacketUI = MutableLiveData<Pair<Boolean, LPRedPacketModel?>>()
    @JvmField val republishRedPacket = MutableLiveData<Unit>()
    @JvmField val dismissQAInteractive = MutableLiveData<Unit>()
    @JvmField val dismissSetting = MutableLiveData<Unit>()
    @JvmField val chooseAtUser = MutableLiveData<IUserModel>()

    /**
     * Returns the lateinit field, so it throws if called before liveRoom is assigned.
     */
    override fun getLiveRoom(): LiveRoom = liveRoom

    /**
     * The same LiveData as the field, for callers that use the method form.
     */
    fun isClassStarted(): MutableLiveData<Boolean> = isClassStarted

    override fun isLiveEE(): Boolean = isLiveEE

    fun getMainVideoItem(): Switchable? = mainVideoItem

    fun setMainVideoItem(item: Switchable?) {
        mainVideoItem = item
    }

    fun isInPiP(): Boolean = inPiP

    fun setInPiP(inPiP: Boolean) {
        this.inPiP = inPiP
    }

    fun isQaOpen(): Boolean = qaOpen

    fun setQaOpen(qaOpen: Boolean) {
        this.qaOpen = qaOpen
    }

    /** Leaves full screen: the tile shown full screen goes back. */
    fun exitFullScreen() {
        // A new pair is posted only while a tile is full screen (first is true); otherwise nothing
        // is written and no observer is woken.
        val current = switch2FullScreen.value
        if (current != null && current.first == true) {
            switch2FullScreen.value = Pair(false, current.second)
        }
    }

    /** Gives the user one award of the room's default kind. */
    fun requestAward(user: IUserModel?) {
        // Skipped before liveRoom is assigned or for a null user. The award key sent is the
        // literal "like", while the two-argument override sends the caller's key under the same
        // guard.
        if (!::liveRoom.isInitialized || user == null) return
        liveRoom.requestAward(user.number, "like")
    }

    /**
     * Throws NullPointerException while owner is null, which holds before it is set and after
     * onCleared.
     */
    override fun getLifecycle(): Lifecycle = owner!!.lifecycle

    override fun getActionAttachLocalVideo(): MutableLiveData<Boolean> = actionAttachLocalVideo

    override fun getChooseAtUser(): MutableLiveData<IUserModel> = chooseAtUser

    override fun onDismissQAInteractive() {
        // Each dismiss channel carries Unit, except roll call, which carries the caller's isSelf
        // flag.
        dismissQAInteractive.value = Unit
    }

    override fun onDismissRollCall(isSelf: Boolean) {
        dismissRollCall.value = isSelf
    }

    override fun onDismissSetting() {
        dismissSetting.value = Unit
    }

    override fun onRepublishRedPacket() {
        republishRedPacket.value = Unit
    }

    override fun switchRedPacketUI(show: Boolean, model: LPRedPacketModel?) {
        // Posts a new pair on every call, even if it equals the current value, so observers run
        // each time.
        action2RedPacketUI.value = Pair(show, model)
    }

    override fun requestAward(user: IUserModel?, key: String?) {
        if (!::liveRoom.isInitialized || user == null) return
        // Same guard as the one-argument requestAward; the key is passed through even when it is
        // null.
        liveRoom.requestAward(user.number, key)
    }

    override fun onCleared() {
        // Releases the Activity reference when the view model is cleared, so getLifecycle fails
        // from then on.
        owner = null
    }
}
