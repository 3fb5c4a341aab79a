/*
 * Settings holder for an adapter: it extends the base parameters with connection, logging and
 * media fields, most of them public with defaults given here.
 */
package org.jaltavia.sdk.adapter;

import android.content.Context;

import org.jaltavia.sdk.BRTCDef;

public class RTCConfig extends BRTCDef.BaseParams {

    public String appId;
    public String token;
    public Context context;
    public String roomId;
    public int retryCount = 2;
    public int timeoutSec = 600;
    public int reportIntervalMs = 200;
    public int sdkType;
    public int logLevel;
    public String appName;
    public long timeoutMs;
    public boolean enableDebug;
    public String userName;
    public String extra;
    public int videoFps = 30;
    public int audioFps = 30;
    public int videoBitrate = 30;
    public int audioBitrate = 30;
    public float scale;
    public int minLevel = 1;
    public int maxLevel = 3;
    public String appKey;
    public String userMeta;
    public boolean enableAudioOnly;
    public String logPath;
    /** TRTC: the app id the token's "c" gives. */
    public int sdkMode;
    /** The user's id in the RTC service (the token's "sub"). */
    public String selfUid;

    public boolean autoRecvAudio = true;
    public boolean autoRecvVideo = true;

    /**
     * Copies only the five base values; appId, token, context and roomId stay unset, and ABRTC's
     * constructor reads them, calling getMainLooper on context, so callers must fill them first.
     */
    RTCConfig(BRTCDef.BaseParams config) {
        super(config.sdkAppId, config.userId, config.userSig, config.roomName, config.userRole);
    }

}
