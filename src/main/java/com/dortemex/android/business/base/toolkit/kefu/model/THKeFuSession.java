/*
 * Plain bean for one session: skill group id, message text, unread count, a time value and an SDK
 * key. Numbers start at 0 and strings at null. The setters do no checks, so a negative unread
 * count or any time value is kept as given.
 */
package com.dortemex.android.business.base.toolkit.kefu.model;

/**
 * A customer-service session as the app shows it.
 */
public class THKeFuSession {

    private String skillGroupId;
    private String messageContent;
    private int unreadCount;
    private long time;
    private String sdkKey;

    public String getSkillGroupId() {
        return skillGroupId;
    }

    public void setSkillGroupId(String skillGroupId) {
        this.skillGroupId = skillGroupId;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public void setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
    }
}
