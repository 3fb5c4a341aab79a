/*
 * Mutable holder of client, room-join and media tuning values, exposed both as public fields and
 * as plain getters that return them unchanged; nothing here validates or derives a value.
 */
package org.jaltavia.webrtc.sdk.bean;

public class ClientInfo {
    public String platform;
    public String version;
    public String device;
    public String nickName;
    public String customToken;
    public String extendInfo;
    public String customInfo;
    public String proxiesInfo;

    public String roomId;
    /**
     * Boxed Boolean, so it starts as null rather than false until assigned; isCreate passes that
     * null through.
     */
    public Boolean create;
    public String userId;

    /**
     * These int tuning values default to 0 when never assigned, and no range is checked here.
     */
    public int videoLoss;
    public int audioLoss;
    public int downVideoLoss;
    public int downAudioLoss;
    public int videoFrameRate;
    public int videoInterval;
    public int audioInterval;
    public int retryInterval;
    public int retryTimes;

    public long timestampDiff;
    public boolean speedConnect;
    /**
     * The only field with a non-default initial value: log reporting stays on unless a caller sets
     * it to false.
     */
    public boolean enableLogReport = true;

    public String getPlatform() {
        return this.platform;
    }

    public String getVersion() {
        return this.version;
    }

    public String getDevice() {
        return this.device;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getCustomToken() {
        return this.customToken;
    }

    public String getCustomInfo() {
        return this.customInfo;
    }

    /**
     * Returns the boxed value as is; a caller that unboxes it into a boolean throws
     * NullPointerException while create is still null.
     */
    public Boolean isCreate() {
        return this.create;
    }

    public String getExtendInfo() {
        return this.extendInfo;
    }

    public int getVideoLoss() {
        return videoLoss;
    }

    public int getAudioLoss() {
        return audioLoss;
    }

    public int getDownVideoLoss() {
        return downVideoLoss;
    }

    public int getDownAudioLoss() {
        return downAudioLoss;
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public int getVideoInterval() {
        return videoInterval;
    }

    public int getAudioInterval() {
        return audioInterval;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public String getProxiesInfo() {
        return proxiesInfo;
    }

    public long getTimestampDiff() {
        return timestampDiff;
    }

    public boolean isSpeedConnect() {
        return speedConnect;
    }

    public boolean isEnableLogReport() {
        return enableLogReport;
    }
}
