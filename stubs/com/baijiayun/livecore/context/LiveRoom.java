// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.context;

import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPPartnerConfig;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPRoomInfo;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPSpeakInviteConfirmModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.RedPacketTopList;
import com.baijiayun.livecore.models.imodels.IAnnouncementModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPAwardConfig;
import com.baijiayun.livecore.viewmodels.impl.LPChatViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPCloudFileViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPLiveShowViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPMediaViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPOnlineUserViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPSpeakQueueViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPToolBoxViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPZXYBViewModel;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * A live room held in memory: who is in it and their roles, the class state, and the parts (chat, live selling,
 * users, speakers, class tools, documents, pen board, player, recorder) that keep their own state and tell the UI
 * of each change. The methods named "on..." / "set..." are the room server's side: what other users and the
 * server do.
 */
public class LiveRoom {
    /** The user entered the room again elsewhere; this entry is closed. */
    public static final int ERROR_LOGIN_CONFLICT = -26;

    private final LPUserModel currentUser;
    private LPUserModel teacherUser;
    private IUserModel presenterUser;
    private final LPRoomInfo roomInfo = new LPRoomInfo();
    private final LPPartnerConfig partnerConfig = new LPPartnerConfig();
    private final LPAdminAuthModel adminAuth = new LPAdminAuthModel();
    private final LPChatViewModel chatVM = new LPChatViewModel(this);
    private final LPLiveShowViewModel liveShowVM = new LPLiveShowViewModel();
    private final LPOnlineUserViewModel onlineUserVM = new LPOnlineUserViewModel();
    private final LPSpeakQueueViewModel speakQueueVM = new LPSpeakQueueViewModel(this);
    private final LPToolBoxViewModel toolBoxVM = new LPToolBoxViewModel(this);
    private final LPMediaViewModel mediaVM = new LPMediaViewModel(this);
    private final LPDocListViewModel docListVM = new LPDocListViewModel();
    private final LPCloudFileViewModel cloudFileVM = new LPCloudFileViewModel();
    private final LPZXYBViewModel zxybvm = new LPZXYBViewModel();
    public final LPPlayer player = new LPPlayer();
    public final LPRecorder recorder = new LPRecorder();
    private final List<LPAwardConfig> awardConfigs = new ArrayList<>();
    private final LPInteractionAwardModel awardValue = new LPInteractionAwardModel();
    private final BehaviorSubject<Boolean> classStarted = BehaviorSubject.createDefault(false);
    private final PublishSubject<Integer> classStart = PublishSubject.create();
    private final PublishSubject<Integer> classEnd = PublishSubject.create();
    private final PublishSubject<Long> realStartTime = PublishSubject.create();
    private final PublishSubject<LPRedPacketModel> redPacket = PublishSubject.create();
    private final PublishSubject<RedPacketTopList> redPacketRankList = PublishSubject.create();
    private final PublishSubject<String> redPacketFinish = PublishSubject.create();
    private final PublishSubject<LPInteractionAwardModel> award = PublishSubject.create();
    private final PublishSubject<Boolean> forbidRaiseHand = PublishSubject.create();
    private final PublishSubject<Boolean> forbidAllAudio = PublishSubject.create();
    private final PublishSubject<Boolean> forbidStudentSwitchPPT = PublishSubject.create();
    private final Map<String, Integer> redPacketLeft = new LinkedHashMap<>();
    private final Map<String, LPRedPacketModel> redPackets = new LinkedHashMap<>();
    private final Map<String, Long> lastRobTime = new LinkedHashMap<>();
    private final Map<String, Map<String, RedPacketTopList.Item>> redPacketRobbed = new LinkedHashMap<>();
    private final Random random = new Random();
    private LPConstants.TemplateType templateType = LPConstants.TemplateType.DEFAULT;
    private LPConstants.LPMediaType roomMediaType = LPConstants.LPMediaType.Video;
    private String customizeTeacherLabel;
    private String customizeAssistantLabel;
    private boolean broadcasting;
    private boolean syncPPTVideo;
    private boolean forbidRaiseHandStatus;
    private boolean forbidAllAudioStatus;
    private boolean mockLive;
    private boolean pushLive;
    private int webrtcType;
    private final List<String> tcpCdnTags = new ArrayList<>();

    public LiveRoom(long roomId, LPUserModel currentUser) {
        roomInfo.roomId = roomId;
        this.currentUser = currentUser;
        onlineUserVM.userIn(currentUser);
        if (currentUser.type == LPConstants.LPUserType.Teacher) teacherUser = currentUser;
    }

    // ---- parts

    public LPChatViewModel getChatVM() { return chatVM; }

    public LPLiveShowViewModel getLiveShowVM() { return liveShowVM; }

    public LPOnlineUserViewModel getOnlineUserVM() { return onlineUserVM; }

    public LPSpeakQueueViewModel getSpeakQueueVM() { return speakQueueVM; }

    public LPToolBoxViewModel getToolBoxVM() { return toolBoxVM; }

    public LPMediaViewModel getMediaVM() { return mediaVM; }

    public LPDocListViewModel getDocListVM() { return docListVM; }

    public LPCloudFileViewModel getCloudFileVM() { return cloudFileVM; }

    public LPZXYBViewModel getZxybvm() { return zxybvm; }

    public LPPlayer getPlayer() { return player; }

    @SuppressWarnings("unchecked")
    public <T extends LPRecorder> T getRecorder() { return (T) recorder; }

    public LPPartnerConfig getPartnerConfig() { return partnerConfig; }

    public LPRoomInfo getRoomInfo() { return roomInfo; }

    public LPAdminAuthModel getAdminAuth() { return adminAuth; }

    public List<LPExpressionModel> getExpressions() { return chatVM.getExpressions(); }

    public List<LPAwardConfig> getAwardConfigs() { return awardConfigs; }

    public LPInteractionAwardModel getAwardValue() { return awardValue; }

    // ---- users and roles

    public LPUserModel getCurrentUser() { return currentUser; }

    public IUserModel getTeacherUser() { return teacherUser; }

    public IUserModel getPresenterUser() { return presenterUser; }

    public boolean isTeacher() { return currentUser.type == LPConstants.LPUserType.Teacher; }

    public boolean isTeacherOrAssistant() {
        return currentUser.type == LPConstants.LPUserType.Teacher || currentUser.type == LPConstants.LPUserType.Assistant;
    }

    /** Group teachers and assistants (group above 0) lead only their group. */
    public boolean isGroupTeacherOrAssistant() { return isTeacherOrAssistant() && currentUser.group > 0; }

    public boolean isAudition() { return false; }

    public String getCustomizeTeacherLabel() { return customizeTeacherLabel; }

    public String getCustomizeAssistantLabel() { return customizeAssistantLabel; }

    public void setCustomizeLabels(String teacher, String assistant) {
        customizeTeacherLabel = teacher;
        customizeAssistantLabel = assistant;
    }

    /** Another user enters the room. */
    public void onUserIn(LPUserModel user) {
        if (user.type == LPConstants.LPUserType.Teacher) teacherUser = user;
        onlineUserVM.userIn(user);
    }

    public void onUserOut(String userId) {
        if (teacherUser != null && teacherUser.userId.equals(userId) && teacherUser != currentUser) teacherUser = null;
        onlineUserVM.userOut(userId);
    }

    public Observable<IUserInModel> getObservableOfUserIn() { return onlineUserVM.getObservableOfUserIn(); }

    public void setPresenter(IUserModel user) {
        presenterUser = user;
        speakQueueVM.requestPresenterChange(user == null ? "" : user.getUserId());
    }

    // ---- room kind

    public LPConstants.LPRoomType getRoomType() { return roomInfo.roomType; }

    public LPConstants.TemplateType getTemplateType() { return templateType; }

    public void setTemplateType(LPConstants.TemplateType templateType) { this.templateType = templateType; }

    public LPConstants.LPMediaType getRoomMediaType() { return roomMediaType; }

    public boolean isBroadcasting() { return broadcasting; }

    public boolean isMockLive() { return mockLive; }

    public boolean isPushLive() { return pushLive; }

    public boolean isSyncPPTVideo() { return syncPPTVideo; }

    /** The WebRTC engine of the room: 0 none (RTMP), 1 and up the engine kinds. */
    public int getWebrtcType() { return webrtcType; }

    public void setWebrtcType(int webrtcType) { this.webrtcType = webrtcType; }

    /** The tags of the CDN lines the room offers for TCP. */
    public List<String> getTcpCdnTags() { return tcpCdnTags; }

    // ---- class state

    public boolean isClassStarted() { return Boolean.TRUE.equals(classStarted.getValue()); }

    public Observable<Integer> getObservableOfClassStart() { return classStart; }

    public Observable<Integer> getObservableOfClassEnd() { return classEnd; }

    public Observable<Long> getObservableOfRealStartTime() { return realStartTime; }

    /** The teacher starts the class; refused for others. */
    public LPError requestClassStart() {
        if (!isTeacherOrAssistant()) return new LPError(-1, "only the teacher starts the class");
        if (isClassStarted()) return null;
        classStarted.onNext(true);
        classStart.onNext(0);
        realStartTime.onNext(System.currentTimeMillis() / 1000);
        return null;
    }

    public LPError requestClassEnd() {
        if (!isTeacherOrAssistant()) return new LPError(-1, "only the teacher ends the class");
        if (!isClassStarted()) return null;
        classStarted.onNext(false);
        classEnd.onNext(0);
        return null;
    }

    /** The class started or ended by the teacher (server side). */
    public void onClassStart() {
        classStarted.onNext(true);
        classStart.onNext(0);
        realStartTime.onNext(System.currentTimeMillis() / 1000);
    }

    public void onClassEnd() {
        classStarted.onNext(false);
        classEnd.onNext(0);
    }

    public LPError requestPPTVideoSwitch(boolean syncPPTVideo) {
        this.syncPPTVideo = syncPPTVideo;
        return null;
    }

    // ---- room control

    public boolean getForbidAllChatStatus() { return chatVM.getForbidAllChatStatus(); }

    public Observable<Boolean> getObservableOfForbidRaiseHand() { return forbidRaiseHand; }

    public boolean getForbidRaiseHandStatus() { return forbidRaiseHandStatus; }

    public void requestForbidRaiseHand(boolean forbid) {
        forbidRaiseHandStatus = forbid;
        forbidRaiseHand.onNext(forbid);
    }

    public Observable<Boolean> getObservableOfForbidAllAudioStatus() { return forbidAllAudio; }

    public boolean getForbidAllAudioStatus() { return forbidAllAudioStatus; }

    public void requestForbidAllAudio(boolean forbid) {
        forbidAllAudioStatus = forbid;
        forbidAllAudio.onNext(forbid);
    }

    public Observable<Boolean> getObservableOfForbidStudentSwitchPPT() { return forbidStudentSwitchPPT; }

    public void requestForbidStudentSwitchPPT(boolean forbid) { forbidStudentSwitchPPT.onNext(forbid); }

    public boolean hasStudentRaise() { return !speakQueueVM.getApplyList().isEmpty(); }

    // ---- invitation to speak

    private final PublishSubject<LPSpeakInviteConfirmModel> speakInviteRes = PublishSubject.create();

    /** The invited users' answers, as the teacher hears them. */
    public Observable<LPSpeakInviteConfirmModel> getObservableOfSpeakInviteRes() { return speakInviteRes; }

    /** The current user answers the teacher's invitation to speak: 1 accepts, 0 refuses. */
    public void sendSpeakInvite(int confirm) {
        LPSpeakInviteConfirmModel model = new LPSpeakInviteConfirmModel();
        model.userId = currentUser.getUserId();
        model.accept = confirm;
        speakInviteRes.onNext(model);
    }

    // ---- announcement

    private String announcementContent = "";
    private String announcementLink = "";
    private final PublishSubject<IAnnouncementModel> announcementChange = PublishSubject.create();

    public IAnnouncementModel getAnnouncement() {
        String content = announcementContent;
        String link = announcementLink;
        return new IAnnouncementModel() {
            public String getLink() { return link; }

            public String getContent() { return content; }
        };
    }

    public Observable<IAnnouncementModel> getObservableOfAnnouncementChange() { return announcementChange; }

    /** The teacher publishes a new announcement; refused for others. */
    public LPError requestAnnouncementChange(String content, String link) {
        if (!isTeacherOrAssistant()) return new LPError(-1, "only the teacher announces");
        announcementContent = content == null ? "" : content;
        announcementLink = link == null ? "" : link;
        announcementChange.onNext(getAnnouncement());
        return null;
    }

    // ---- cloud recording

    private boolean cloudRecording;

    public boolean isCloudRecording() { return cloudRecording; }

    /** The teacher starts or stops recording the class in the cloud; refused for others. */
    public LPError requestCloudRecord(boolean start) {
        if (!isTeacherOrAssistant()) return new LPError(-1, "only the teacher records the class");
        cloudRecording = start;
        return null;
    }

    // ---- awards

    public Observable<LPInteractionAwardModel> getObservableOfAward() { return award; }

    /** The teacher gives a user an award of the given kind; the record goes to everyone. */
    public void requestAward(String userNumber, String key) {
        Integer n = awardValue.value.recordAward.get(userNumber);
        awardValue.value.recordAward.put(userNumber, n == null ? 1 : n + 1);
        awardValue.value.to = userNumber;
        award.onNext(awardValue);
    }

    // ---- red packet rain

    public Observable<LPRedPacketModel> getObservableOfRedPacket() { return redPacket; }

    public Observable<RedPacketTopList> getObservableOfRedPacketRankList() { return redPacketRankList; }

    public Observable<String> getObservableOfRedPacketFinish() { return redPacketFinish; }

    /** The teacher starts a red-packet rain worth amount points in all. */
    public void requestRedPacket(LPRedPacketModel model) {
        synchronized (this) {
            redPacketLeft.put(model.id, model.amount);
            redPackets.put(model.id, model);
            redPacketRobbed.put(model.id, new LinkedHashMap<>());
        }
        redPacket.onNext(model);
    }

    /**
     * Robs one packet of the rain: data {status: 0 got / 1 none left, score_amount}. Robbing again within the rain's
     * sensitivity (ms) fails with error -61.
     */
    public Observable<LPShortResult<Object>> requestCloudRobRedPacket(int id) {
        return Observable.fromCallable(() -> {
            JsonObject data = new JsonObject();
            String key = String.valueOf(id);
            boolean finished;
            synchronized (this) {
                Integer left = redPacketLeft.get(key);
                if (left == null) throw new LPException(-60, "no such red packet");
                long now = System.currentTimeMillis();
                Long last = lastRobTime.get(key);
                if (last != null && now - last < redPackets.get(key).sensitivity) throw new LPException(-61, "robbing too fast");
                lastRobTime.put(key, now);
                int score = left <= 0 ? 0 : 1 + random.nextInt(Math.min(left, 5));
                redPacketLeft.put(key, left - score);
                data.addProperty("status", score > 0 ? 0 : 1);
                data.addProperty("score_amount", score);
                if (score > 0) {
                    RedPacketTopList.Item item = redPacketRobbed.get(key).get(currentUser.number);
                    if (item == null) {
                        item = new RedPacketTopList.Item();
                        item.userName = currentUser.name;
                        item.userNumber = currentUser.number;
                        redPacketRobbed.get(key).put(currentUser.number, item);
                    }
                    item.score += score;
                }
                finished = left - score <= 0;
            }
            if (finished) redPacketFinish.onNext(key);
            LPShortResult<Object> result = new LPShortResult<>();
            result.data = data;
            return result;
        });
    }

    /** The rank of the rain: data {list: [{userName, userNumber, score}]}, best first. */
    public Observable<LPShortResult<Object>> requestCloudRedPacketRankList(int id) {
        return Observable.fromCallable(() -> {
            List<RedPacketTopList.Item> items;
            synchronized (this) {
                Map<String, RedPacketTopList.Item> robbed = redPacketRobbed.get(String.valueOf(id));
                if (robbed == null) throw new LPException(-60, "no such red packet");
                items = new ArrayList<>(robbed.values());
            }
            items.sort((a, b) -> b.score - a.score);
            RedPacketTopList top = new RedPacketTopList();
            top.list = items;
            LPShortResult<Object> result = new LPShortResult<>();
            result.data = com.baijiayun.livecore.utils.LPJsonUtils.toJsonObject(top);
            return result;
        });
    }

    /** The teacher sends the rank to everyone. */
    public void sendRedPacketRankListBroadcast(JsonObject rank) {
        redPacketRankList.onNext(com.baijiayun.livecore.utils.LPJsonUtils.parseJsonObject(rank, RedPacketTopList.class));
    }
}
