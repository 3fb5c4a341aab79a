/*
 * Mutable snapshot of one room's state: identifiers, member count, timing values, creator and
 * master ids, a set of room-level switches and the local user's permission. Each private field has
 * a matching getter and setter that stores or returns it unchanged, with no validation or
 * cross-field checks, so nothing here ties related values such as startup, duration and lastTime
 * together. toString summarises only the room id, local user id and total for logging.
 */
package org.jaltavia.webrtc.sdk.bean;

import org.jaltavia.webrtc.sdk.VloudUser;

public class RoomInfo {
    private String roomId;
    private String callId;
    private String localUserId;

    /**
     * Primitive fields start at 0 or false and id strings at null until a setter runs, so a fresh
     * instance cannot be told apart from one whose values were set to those defaults.
     */
    private int total;
    private boolean report;
    private long startup;
    private long duration;
    private long lastTime;
    private int limit;
    private int msgSeq;

    private String creatorId;
    private String masterId;

    private boolean audioOff;
    private boolean videoOff;
    private boolean msgOff;
    private boolean secret;
    private boolean doorOpen;
    private boolean lock;
    private boolean selfOpenAudio;
    /**
     * Stays null until setPermission is called.
     */
    private VloudUser.Permission permission;
    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getLocalUserId() {
        return localUserId;
    }

    public void setLocalUserId(String localUserId) {
        this.localUserId = localUserId;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isReport() {
        return report;
    }

    public void setReport(boolean report) {
        this.report = report;
    }

    public long getStartup() {
        return startup;
    }

    public void setStartup(long startup) {
        this.startup = startup;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getMsgSeq() {
        return msgSeq;
    }

    public void setMsgSeq(int msgSeq) {
        this.msgSeq = msgSeq;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public boolean isAudioOff() {
        return audioOff;
    }

    public void setAudioOff(boolean audioOff) {
        this.audioOff = audioOff;
    }

    public boolean isVideoOff() {
        return videoOff;
    }

    public void setVideoOff(boolean videoOff) {
        this.videoOff = videoOff;
    }

    public boolean isMsgOff() {
        return msgOff;
    }

    public void setMsgOff(boolean msgOff) {
        this.msgOff = msgOff;
    }

    public boolean isSecret() {
        return secret;
    }

    public void setSecret(boolean secret) {
        this.secret = secret;
    }

    public boolean isDoorOpen() {
        return doorOpen;
    }

    public void setDoorOpen(boolean doorOpen) {
        this.doorOpen = doorOpen;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public boolean isSelfOpenAudio() {
        return selfOpenAudio;
    }

    public void setSelfOpenAudio(boolean selfOpenAudio) {
        this.selfOpenAudio = selfOpenAudio;
    }


    public VloudUser.Permission getPermission() {
        return permission;
    }

    /**
     * Stores the reference as given; passing null clears it.
     */
    public void setPermission(VloudUser.Permission permission) {
        this.permission = permission;
    }
    @Override
    public String toString() {
        // Prints null for unset ids and 0 for an unset total; the other fields, including the
        // switches and permission, are left out of this string.
        return "BRTC room info [roomid=" + roomId + ", local_uid=" + localUserId + ", total_users=" + total  + "]";
    }
}
