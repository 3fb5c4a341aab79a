/*
 * Carries the details of one live course as a serializable bean: identifiers for the room, course
 * and IM group, status codes, start and finish times, subscription, replay, questionnaire, exam
 * and comment flags, cover and share images, and teacher and stream data. Nothing in the class
 * computes or validates anything; every getter returns the stored value and every setter replaces
 * it, so fields left unset keep the Java defaults of 0, false or null. Three nested serializable
 * classes group room statistics, a single teacher and stream URLs, and two lists hold playback
 * entries and several teachers. None of the classes declares serialVersionUID, so the runtime
 * derives it from the class shape, and adding, removing or retyping a field makes older serialized
 * copies unreadable.
 */
package com.dortemex.android.business.live.model;

import java.io.Serializable;
import java.util.List;

public class CourseDetail implements Serializable {
    /**
     * The identifiers differ in type: room and course ids are ints that read 0 when never set,
     * while the IM group id is a String that reads null.
     */
    private int roomId;
    private int liveCourseId;
    private String imGroupId;
    /**
     * Two independent int status codes; this class gives their values no meaning and does not keep
     * them consistent with each other or with the start and finish times.
     */
    private int roomStatus;
    private int academyRoomStatus;
    /**
     * Start and finish are each stored twice, as a long timestamp and as a ready-made string, and
     * setting one form never updates the other, so a caller changing a time must set both to keep
     * them in step.
     */
    private long actionTimeStamp;
    private long finishTimeStamp;
    private String actionTime;
    private String finishTime;
    /**
     * Not linked to subscribeCount; flipping this flag leaves the count as it was, so code that
     * subscribes or unsubscribes must adjust both.
     */
    private boolean isSubscribe;
    private int subscribeCount;
    private boolean enableReplay;
    /**
     * The questionnaire flags are stored as given, so questionnaireFinished can be true while
     * existQuestionnaire is false.
     */
    private boolean existQuestionnaire;
    private boolean questionnaireFinished;
    private boolean hasRight;
    private String profile;
    /**
     * Typed as Object, so it holds whatever value is supplied; readers must check its runtime type
     * before casting, and if it holds a non-serializable object, serializing this CourseDetail
     * throws NotSerializableException.
     */
    private Object questionnaireId;
    private String roomCoverUrl;
    private String shareCoverUrl;
    private String title;
    private String courseResourceUrl;
    /**
     * Null unless set, so callers must check it before reading the counts inside.
     */
    private RoomStatistics roomStatistics;
    /**
     * Stored and returned by reference without copying, so a caller that edits the list or an
     * entry, such as marking one with setHasRead, changes this object; it may also be null rather
     * than empty.
     */
    private List<LivePlayBackListModel> playBackList;
    /**
     * These exam flags and examId are separate from any ExamInfo, which keeps its own enableExam
     * and pass; nothing here keeps the two in step.
     */
    private boolean enableExam;
    private boolean passExam;
    /**
     * A String here while ExamInfo stores examId as an int, so moving between them needs a
     * conversion, for example parsing "42" into 42, which fails on null or non-numeric text.
     */
    private String examId;
    private String shareLiveCourseQRCodeUrl;
    /**
     * A single teacher and a teacher list are held side by side with different element types;
     * setting one does not fill the other, and list entries carry an int id where the single bean
     * carries a String id.
     */
    private LiveTeacherInfoBean liveTeacherInfo;
    private List<LiveTeacherInfoModel> liveTeacherInfoList;//多讲师列表
    /**
     * Null unless set, so check it before reading any stream address from it.
     */
    private LiveStreamBean liveStream;
    /**
     * 是否有评论模块
     */
    private boolean hasCommentModule;
    /**
     * 是否已评论
     */
    private boolean hasCommented;
    /**
     * 评论H5页面路径
     */
    private String commentH5PageUrl;
    /**
     * 评分
     */
    private float commentScore;
    /**
     * 学习人数
     */
    private int learningCount;

    /**
     * A third start-time field, kept apart from actionTime and actionTimeStamp; the class never
     * derives one from another.
     */
    private String beginActionTime;
    private String miniProgramCodeImg;

    public String getBeginActionTime() {
        return beginActionTime;
    }

    public void setBeginActionTime(String beginActionTime) {
        this.beginActionTime = beginActionTime;
    }

    public void setShareLiveCourseQRCodeUrl(String shareLiveCourseQRCodeUrl) {
        this.shareLiveCourseQRCodeUrl = shareLiveCourseQRCodeUrl;
    }

    public String getShareLiveCourseQRCodeUrl() {
        return shareLiveCourseQRCodeUrl;
    }

    public String getMiniProgramCodeImg() {
        return miniProgramCodeImg;
    }

    public void setMiniProgramCodeImg(String miniProgramCodeImg) {
        this.miniProgramCodeImg = miniProgramCodeImg;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getLiveCourseId() {
        return liveCourseId;
    }

    public void setLiveCourseId(int liveCourseId) {
        this.liveCourseId = liveCourseId;
    }

    public String getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
    }

    public int getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(int roomStatus) {
        this.roomStatus = roomStatus;
    }

    public int getAcademyRoomStatus() {
        return academyRoomStatus;
    }

    public void setAcademyRoomStatus(int academyRoomStatus) {
        this.academyRoomStatus = academyRoomStatus;
    }

    public String getActionTime() {
        return actionTime;
    }

    public void setActionTime(String actionTime) {
        this.actionTime = actionTime;
    }

    public long getActionTimeStamp() {
        return actionTimeStamp;
    }

    public void setActionTimeStamp(long actionTimeStamp) {
        this.actionTimeStamp = actionTimeStamp;
    }

    public long getFinishTimeStamp() {
        return finishTimeStamp;
    }

    public void setFinishTimeStamp(long finishTimeStamp) {
        this.finishTimeStamp = finishTimeStamp;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * Because the accessor pair is isIsSubscribe and setIsSubscribe, tools that discover
     * properties from bean accessor names see a property named isSubscribe; renaming either method
     * changes what those tools read and write.
     */
    public boolean isIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(boolean isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public int getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(int subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public boolean isEnableReplay() {
        return enableReplay;
    }

    public void setEnableReplay(boolean enableReplay) {
        this.enableReplay = enableReplay;
    }

    public boolean isExistQuestionnaire() {
        return existQuestionnaire;
    }

    public void setExistQuestionnaire(boolean existQuestionnaire) {
        this.existQuestionnaire = existQuestionnaire;
    }

    public boolean isQuestionnaireFinished() {
        return questionnaireFinished;
    }

    public void setQuestionnaireFinished(boolean questionnaireFinished) {
        this.questionnaireFinished = questionnaireFinished;
    }

    public boolean isHasRight() {
        return hasRight;
    }

    public void setHasRight(boolean hasRight) {
        this.hasRight = hasRight;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public Object getQuestionnaireId() {
        return questionnaireId;
    }

    public void setQuestionnaireId(Object questionnaireId) {
        this.questionnaireId = questionnaireId;
    }

    public String getRoomCoverUrl() {
        return roomCoverUrl;
    }

    public void setRoomCoverUrl(String roomCoverUrl) {
        this.roomCoverUrl = roomCoverUrl;
    }

    public String getShareCoverUrl() {
        return shareCoverUrl;
    }

    public void setShareCoverUrl(String shareCoverUrl) {
        this.shareCoverUrl = shareCoverUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCourseResourceUrl() {
        return courseResourceUrl;
    }

    public void setCourseResourceUrl(String courseResourceUrl) {
        this.courseResourceUrl = courseResourceUrl;
    }

    public RoomStatistics getRoomStatistics() {
        return roomStatistics;
    }

    public void setRoomStatistics(RoomStatistics roomStatistics) {
        this.roomStatistics = roomStatistics;
    }

    public LiveTeacherInfoBean getLiveTeacherInfo() {
        return liveTeacherInfo;
    }

    public void setLiveTeacherInfo(LiveTeacherInfoBean liveTeacherInfo) {
        this.liveTeacherInfo = liveTeacherInfo;
    }

    public LiveStreamBean getLiveStream() {
        return liveStream;
    }

    public void setLiveStream(LiveStreamBean liveStream) {
        this.liveStream = liveStream;
    }

    public boolean isEnableExam() {
        return enableExam;
    }

    public void setEnableExam(boolean enableExam) {
        this.enableExam = enableExam;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public boolean isPassExam() {
        return passExam;
    }

    public void setPassExam(boolean passExam) {
        this.passExam = passExam;
    }

    public List<LivePlayBackListModel> getPlayBackList() {
        return playBackList;
    }

    public void setPlayBackList(List<LivePlayBackListModel> playBackList) {
        this.playBackList = playBackList;
    }

    public int getLearningCount() {
        return learningCount;
    }

    public void setLearningCount(int learningCount) {
        this.learningCount = learningCount;
    }

    public float getCommentScore() {
        return commentScore;
    }

    public void setCommentScore(float commentScore) {
        this.commentScore = commentScore;
    }

    public boolean isHasCommentModule() {
        return hasCommentModule;
    }

    public void setHasCommentModule(boolean hasCommentModule) {
        this.hasCommentModule = hasCommentModule;
    }

    public boolean isHasCommented() {
        return hasCommented;
    }

    public void setHasCommented(boolean hasCommented) {
        this.hasCommented = hasCommented;
    }

    public String getCommentH5PageUrl() {
        return commentH5PageUrl;
    }

    public void setCommentH5PageUrl(String commentH5PageUrl) {
        this.commentH5PageUrl = commentH5PageUrl;
    }

    public List<LiveTeacherInfoModel> getLiveTeacherInfoList() {
        return liveTeacherInfoList;
    }

    public void setLiveTeacherInfoList(List<LiveTeacherInfoModel> liveTeacherInfoList) {
        this.liveTeacherInfoList = liveTeacherInfoList;
    }

    public int getStartExamTime() {
        return startExamTime;
    }

    public void setStartExamTime(int startExamTime) {
        this.startExamTime = startExamTime;
    }

    /**
     * Declared after its accessors, which Java allows since field position has no effect on use;
     * like the other ints it reads 0 until set.
     */
    private int startExamTime;

    /**
     * 直播详情 - 房间统计
     */
    public static class RoomStatistics implements Serializable {
        /**
         * Counts and live time are kept as text, so they are shown as given and must be parsed
         * before any arithmetic, with Integer.parseInt throwing on null or non-numeric values.
         */
        private String commentCount;
        private String hotCount;
        private String liveTime;

        public String getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(String commentCount) {
            this.commentCount = commentCount;
        }

        public String getHotCount() {
            return hotCount;
        }

        public void setHotCount(String hotCount) {
            this.hotCount = hotCount;
        }

        public String getLiveTime() {
            return liveTime;
        }

        public void setLiveTime(String liveTime) {
            this.liveTime = liveTime;
        }
    }

    /**
     * 直播详情 - 讲师信息
     */
    public static class LiveTeacherInfoBean implements Serializable {
        /**
         * Holds one teacher's display fields; followCount starts at 0 and is tied to no follow
         * action, so it changes only through setFollowCount.
         */
        private String id;
        private String name;
        private String avatar;
        private String profile;
        private int followCount;
        private boolean authenticated;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getProfile() {
            return profile;
        }

        public void setProfile(String profile) {
            this.profile = profile;
        }

        public int getFollowCount() {
            return followCount;
        }

        public void setFollowCount(int followCount) {
            this.followCount = followCount;
        }

        public boolean isAuthenticated() {
            return authenticated;
        }

        public void setAuthenticated(boolean authenticated) {
            this.authenticated = authenticated;
        }
    }

    /**
     * Groups one push URL, three pull URLs distinguished by App, H5 and Mpl suffixes, and a
     * playback URL with its file id; each is an independent nullable string, and the class chooses
     * none of them for the caller.
     */
    public static class LiveStreamBean implements Serializable {
        private String pushStreamUrl;
        private String pullStreamAppUrl;
        private String pullStreamH5Url;
        private String pullStreamMplUrl;
        /**
         * This playback URL and file id are separate from the playbackUrl of each entry in
         * CourseDetail's playback list; nothing links the single value to the list.
         */
        private String playbackUrl;
        private String playbackFileId;

        public String getPushStreamUrl() {
            return pushStreamUrl;
        }

        public void setPushStreamUrl(String pushStreamUrl) {
            this.pushStreamUrl = pushStreamUrl;
        }

        public String getPullStreamAppUrl() {
            return pullStreamAppUrl;
        }

        public void setPullStreamAppUrl(String pullStreamAppUrl) {
            this.pullStreamAppUrl = pullStreamAppUrl;
        }

        public String getPullStreamMplUrl() {
            return pullStreamMplUrl;
        }

        public void setPullStreamMplUrl(String pullStreamMplUrl) {
            this.pullStreamMplUrl = pullStreamMplUrl;
        }

        public String getPullStreamH5Url() {
            return pullStreamH5Url;
        }

        public void setPullStreamH5Url(String pullStreamH5Url) {
            this.pullStreamH5Url = pullStreamH5Url;
        }

        public String getPlaybackUrl() {
            return playbackUrl;
        }

        public void setPlaybackUrl(String playbackUrl) {
            this.playbackUrl = playbackUrl;
        }

        public String getPlaybackFileId() {
            return playbackFileId;
        }

        public void setPlaybackFileId(String playbackFileId) {
            this.playbackFileId = playbackFileId;
        }
    }
}
