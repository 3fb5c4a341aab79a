package com.baijiayun.liveuibase.viewmodel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPAnswerRacerEndModel;
import com.baijiayun.livecore.models.LPAnswerRacerStartModel;
import com.baijiayun.livecore.models.LPBJTimerModel;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.models.LPMessageReferenceModel;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.base.RouterListener;
import com.baijiayun.liveuibase.ppt.popupwindow.OnShapeChangeModel;
import com.baijiayun.liveuibase.speaklist.Switchable;
import com.baijiayun.liveuibase.widgets.chat.ChatImgSaveModel;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;

/**
 * The room's shared state and events: one instance per room Activity, read and written by its fragments, windows
 * and view models. It is also their router: the requests to close a window or show the red-packet rain become
 * events that the Activity observes.
 */
public class RouterViewModel extends ViewModel implements RouterListener {
    public enum QATabStatus { AllStatus, ToAnswer, ToPublish, Published }

    public enum QuizStatus { START, RES, END, SOLUTION }

    public LiveRoom liveRoom;
    /** The room Activity, whose lifecycle the router lends to views that need one. */
    public LifecycleOwner owner;
    public boolean isLiveEE;
    public boolean choosePrivateChatUser;
    public Switchable mainVideoItem;
    private boolean inPiP;
    private boolean qaOpen;

    // room and class
    public final MutableLiveData<Boolean> actionNavigateToMain = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isClassStarted = new MutableLiveData<>();
    public final MutableLiveData<Unit> classEnd = new MutableLiveData<>();
    public final MutableLiveData<LPError> actionShowError = new MutableLiveData<>();
    public final MutableLiveData<Boolean> broadcastStatus = new MutableLiveData<>();
    public final MutableLiveData<Boolean> action2MenuDialog = new MutableLiveData<>();
    public final MutableLiveData<Unit> action2Share = new MutableLiveData<>();
    public final MutableLiveData<Unit> action2Setting = new MutableLiveData<>();
    public final MutableLiveData<Unit> actionExit = new MutableLiveData<>();
    public final MutableLiveData<Boolean> actionShowAnnouncementFragment = new MutableLiveData<>();

    // chat
    public final MutableLiveData<String> actionShowSendMessageFragment = new MutableLiveData<>();
    public final MutableLiveData<Boolean> action2Chat = new MutableLiveData<>();
    public final MutableLiveData<Boolean> action2ChatBottom = new MutableLiveData<>();
    public final MutableLiveData<Integer> showAtUserReminder = new MutableLiveData<>();
    public final MutableLiveData<IUserModel> privateChatUser = new MutableLiveData<>();
    public final MutableLiveData<Pair<LPMessageReferenceModel, CharSequence>> referenceModel = new MutableLiveData<>();
    public final MutableLiveData<String> sendPictureMessage = new MutableLiveData<>();
    public final MutableLiveData<ChatImgSaveModel> showSavePicDialog = new MutableLiveData<>();
    public final MutableLiveData<ChatImgSaveModel> saveChatPictureToGallery = new MutableLiveData<>();
    public final Set<String> forbidChatUserNums = new HashSet<>();

    // PPT and drawing
    public final MutableLiveData<Object> pptViewData = new MutableLiveData<>();
    public final MutableLiveData<String> editTextShape = new MutableLiveData<>();
    public final MutableLiveData<ColorSelectData> drawColorChange = new MutableLiveData<>();
    public final MutableLiveData<WidthSelectData> drawWidthChange = new MutableLiveData<>();
    public final MutableLiveData<OnShapeChangeModel> drawGraphChange = new MutableLiveData<>();
    public final MutableLiveData<Integer> drawTextSizeChange = new MutableLiveData<>();
    public final MutableLiveData<Integer> notifyPPTPageCurrent = new MutableLiveData<>();
    public final MutableLiveData<Boolean> actionShowPPTManager = new MutableLiveData<>();
    public final MutableLiveData<BaseUIConstant.UploadType> actionChooseFiles = new MutableLiveData<>();

    // video tiles
    public final MutableLiveData<Pair<Boolean, Switchable>> switch2FullScreen = new MutableLiveData<>();
    public final MutableLiveData<Switchable> switch2MaxScreen = new MutableLiveData<>();
    public final MutableLiveData<Switchable> switch2MainVideo = new MutableLiveData<>();
    public final MutableLiveData<Switchable> removeMainVideo = new MutableLiveData<>();
    public final MutableLiveData<Boolean> actionAutoMainVideo2FullScreen = new MutableLiveData<>();
    public final MutableLiveData<String> actionPresenterIn = new MutableLiveData<>();
    public final MutableLiveData<Unit> showPresenterIn = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showTeacherIn = new MutableLiveData<>();
    public final MutableLiveData<Pair<String, IMediaModel>> notifyPresenterChange = new MutableLiveData<>();
    public final MutableLiveData<IMediaModel> notifyRemotePlayableChanged = new MutableLiveData<>();
    public final MutableLiveData<Pair<Boolean, Boolean>> notifyLocalPlayableChanged = new MutableLiveData<>();
    public final MutableLiveData<Boolean> notifyLocalVideoChanged = new MutableLiveData<>();
    public final MutableLiveData<IUserModel> notifyMixModePresenterChange = new MutableLiveData<>();
    public final MutableLiveData<Unit> actionRequestActiveUser = new MutableLiveData<>();
    public final MutableLiveData<Boolean> actionAttachLocalVideo = new MutableLiveData<>();

    // awards and speaking
    public final MutableLiveData<LPInteractionAwardModel> notifyAward = new MutableLiveData<>();
    public final Map<String, Integer> awardRecord = new HashMap<>();
    public final Set<String> invitingUserIds = new HashSet<>();
    public final MutableLiveData<Pair<String, Boolean>> timeOutStart = new MutableLiveData<>();

    // class tools
    public final MutableLiveData<LPLotteryResultModel> action2Lottery = new MutableLiveData<>();
    public final MutableLiveData<LPCommandLotteryModel> actionCommandLotteryStart = new MutableLiveData<>();
    public final MutableLiveData<Unit> actionDismissLottery = new MutableLiveData<>();
    public final MutableLiveData<Pair<Integer, String>> interactiveIndex = new MutableLiveData<>();
    public final MutableLiveData<Boolean> hasNewQa = new MutableLiveData<>();
    public final MutableLiveData<Boolean> hasNewQaPublished = new MutableLiveData<>();
    public final MutableLiveData<Boolean> action2MyQAList = new MutableLiveData<>();
    public final MutableLiveData<Unit> actionShowQAInteractiveFragment = new MutableLiveData<>();
    public final MutableLiveData<Pair<Integer, Object>> showRollCall = new MutableLiveData<>();
    public final MutableLiveData<Boolean> dismissRollCall = new MutableLiveData<>();
    public final MutableLiveData<Pair<QuizStatus, LPJsonModel>> quizStatus = new MutableLiveData<>();
    public final MutableLiveData<LPAnswerRacerStartModel> responderStart = new MutableLiveData<>();
    public final MutableLiveData<LPAnswerRacerEndModel> responderEnd = new MutableLiveData<>();
    public final MutableLiveData<Pair<Boolean, LPBJTimerModel>> showTimer = new MutableLiveData<>();
    public final MutableLiveData<Pair<Boolean, LPRedPacketModel>> action2RedPacketUI = new MutableLiveData<>();
    public final MutableLiveData<Unit> republishRedPacket = new MutableLiveData<>();
    public final MutableLiveData<Unit> dismissQAInteractive = new MutableLiveData<>();
    public final MutableLiveData<Unit> dismissSetting = new MutableLiveData<>();
    public final MutableLiveData<IUserModel> chooseAtUser = new MutableLiveData<>();

    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    public MutableLiveData<Boolean> isClassStarted() {
        return isClassStarted;
    }

    public boolean isLiveEE() {
        return isLiveEE;
    }

    public Switchable getMainVideoItem() {
        return mainVideoItem;
    }

    public void setMainVideoItem(Switchable item) {
        mainVideoItem = item;
    }

    public boolean isInPiP() {
        return inPiP;
    }

    public void setInPiP(boolean inPiP) {
        this.inPiP = inPiP;
    }

    public boolean isQaOpen() {
        return qaOpen;
    }

    public void setQaOpen(boolean qaOpen) {
        this.qaOpen = qaOpen;
    }

    /** Leaves full screen: the tile shown full screen goes back. */
    public void exitFullScreen() {
        Pair<Boolean, Switchable> current = switch2FullScreen.getValue();
        if (current != null && Boolean.TRUE.equals(current.getFirst())) {
            switch2FullScreen.setValue(new Pair<>(false, current.getSecond()));
        }
    }

    /** Gives the user one award of the room's default kind. */
    public void requestAward(IUserModel user) {
        if (liveRoom == null || user == null) return;
        liveRoom.requestAward(user.getNumber(), "like");
    }

    @Override
    public Lifecycle getLifecycle() {
        return owner.getLifecycle();
    }

    @Override
    public MutableLiveData<Boolean> getActionAttachLocalVideo() {
        return actionAttachLocalVideo;
    }

    @Override
    public MutableLiveData<IUserModel> getChooseAtUser() {
        return chooseAtUser;
    }

    @Override
    public void onDismissQAInteractive() {
        dismissQAInteractive.setValue(Unit.INSTANCE);
    }

    @Override
    public void onDismissRollCall(boolean isSelf) {
        dismissRollCall.setValue(isSelf);
    }

    @Override
    public void onDismissSetting() {
        dismissSetting.setValue(Unit.INSTANCE);
    }

    @Override
    public void onRepublishRedPacket() {
        republishRedPacket.setValue(Unit.INSTANCE);
    }

    @Override
    public void switchRedPacketUI(boolean show, LPRedPacketModel model) {
        action2RedPacketUI.setValue(new Pair<>(show, model));
    }

    @Override
    public void requestAward(IUserModel user, String key) {
        if (liveRoom == null || user == null) return;
        liveRoom.requestAward(user.getNumber(), key);
    }

    @Override
    protected void onCleared() {
        owner = null;
    }
}
