/*
 * Groups optional room settings, each boxed so that null is distinct from an explicit true or
 * false. The no-argument constructor leaves every field null; the ten-argument constructor assigns
 * them in declaration order, audioOff first and selfOpenAudio last.
 */
package org.jaltavia.webrtc.sdk.bean;

public class RoomPermission {
    /**
     * audioOff true:禁言 false:解除禁言
     */

    public Boolean audioOff = null;

    /**
     * videoOff true:视频下麦 false:视频上麦
     */
    public Boolean videoOff = null;

    public Boolean msgOff = null;

    public Boolean doorOpen = null;

    public Boolean secret = null;

    /**
     * 房间密码
     */
    public String password = null;

    /**
     * Plain strings with no format check; they are public, so they can also be assigned directly.
     */
    public String creatorId = null;

    public String masterId = null;

    public Boolean lock = null;

    public Boolean selfOpenAudio = null;

    public RoomPermission() {

    }

    /**
     * Parameter order matches field order; passing null for any argument keeps that field null.
     */
    public RoomPermission(Boolean audioOff, Boolean videoOff, Boolean msgOff, Boolean doorOpen, Boolean secret, String password, String creatorId, String masterId, Boolean lock, Boolean selfOpenAudio) {
        this.audioOff = audioOff;
        this.videoOff = videoOff;
        this.msgOff = msgOff;
        this.doorOpen = doorOpen;
        this.secret = secret;
        this.password = password;
        this.creatorId = creatorId;
        this.masterId = masterId;
        this.lock = lock;
        this.selfOpenAudio = selfOpenAudio;
    }

    /**
     * Getters return the boxed value; unboxing a null result into a boolean throws
     * NullPointerException.
     */
    public Boolean getAudioOff(){
        return this.audioOff;
    }

    public Boolean getVideoOff(){
        return this.videoOff;
    }

    public Boolean getMsgOff(){
        return this.msgOff;
    }

    public Boolean getDoorOpen(){
        return this.doorOpen;
    }

    public Boolean getSecret(){
        return this.secret;
    }

    public String getPassword(){
        return this.password;
    }

    public String getCreatorId(){
        return this.creatorId;
    }

    public String getMasterId(){
        return  this.masterId;
    }

    public Boolean getLock(){
        return this.lock;
    }

    public Boolean getSelfOpenAudio(){
        return this.selfOpenAudio;
    }
}
