/*
 * A plain mutable record of one conversation's summary. KeFuSessionDao stores it as JSON keyed by
 * skillGroupId and finds it again by userId, so both must be set for a session to be saved and
 * listed.
 */
package com.android.tuhukefu.bean;

/**
 * One customer-service conversation of a user, per skill group: the last message and the unread count.
 */
public class KeFuSession {

    /**
     * The key in the preferences file; saving another session with the same id replaces the stored
     * one.
     */
    private String skillGroupId;
    private String sdkKey;
    private String userId;
    private String messageContent;
    /**
     * The sort key for KeFuSessionDao.getSessions, which puts the largest value first.
     */
    private long time;
    private int unreadCount;
    private boolean needShowNotificationBar;

    public String getSkillGroupId() {
        return skillGroupId;
    }

    public void setSkillGroupId(String skillGroupId) {
        this.skillGroupId = skillGroupId;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public void setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isNeedShowNotificationBar() {
        return needShowNotificationBar;
    }

    public void setNeedShowNotificationBar(boolean needShowNotificationBar) {
        this.needShowNotificationBar = needShowNotificationBar;
    }
}
