/*
 * Base for the RTC engine adapters. The constructor copies connection settings from an RTCConfig,
 * starts a named worker thread with its handler and a main-thread handler, registers the device
 * monitor and, from Android O on, polls CPU usage every two seconds. Subclasses read the audio and
 * video gates set through setFlags and build JSON reports with the build helpers; buildActionEvent
 * stamps each event with a per-instance sequence number. destroy undoes the constructor's work,
 * stopping the timer, calling the monitor's destory, resetting the sequence and stopping the
 * worker thread, so neither handler may be used afterwards.
 */
package org.jaltavia.sdk.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.jaltavia.sdk.adapter.util.NetworkUtil;

public abstract class ABRTC implements BRTCEngineAdapter {

    /**
     * The answer of isAudioEnabled and isVideoEnabled while the gate bit is clear; it is private
     * and not assigned anywhere in this class.
     */
    private static boolean defaultEnabled = true;
    /**
     * Bit masks tested against flags; FLAG_GATE decides whether the audio and video bits are
     * consulted at all.
     */
    private static final int FLAG_GATE = 0x0001;
    private static final int FLAG_AUDIO = 0x0002;
    private static final int FLAG_VIDEO = 0x0004;


    protected String appId;
    protected String token;
    protected Context context;
    protected String roomId;
    protected String userId;
    protected Gson gson = new Gson();
    /**
     * The constructor overwrites this with config.sdkType, so the 2 never survives construction.
     */
    protected int mode = 2;
    protected String sessionId = UUID.randomUUID().toString();

    protected HandlerThread workerThread;
    protected Handler workerHandler;
    protected Handler mainHandler;
    protected int rtcType; // 0: BRTC, 1: TRTC

    private int flags;
    private Timer cpuTimer;

    /**
     * Post-incremented by buildActionEvent, so the first event after construction or destroy
     * carries seq 0.
     */
    private int seq = 0;
    private boolean autoRecvAudio;
    private boolean autoRecvVideo;

    private enum RTC_TYPE {
        BRTC,
        TRTC
    }

    protected ABRTC(RTCConfig config, String threadName) {
        this.appId = config.appId;
        this.token = config.token;
        this.context = config.context;
        this.roomId = config.roomId;
        this.mode = config.sdkType;

        // The thread is started before getLooper, which waits for the thread's looper; on an
        // unstarted thread it would return null.
        workerThread = new HandlerThread(threadName);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        // Handler on the application's main looper, for work that must run on the UI thread.
        mainHandler = new Handler(context.getMainLooper());
        RTC_TYPE type = RTC_TYPE.BRTC;
        // The engine kind comes from the thread name: exactly "TBRTC", ignoring case, gives TRTC
        // (ordinal 1), and any other name gives BRTC (0), the value reported as webrtcType.
        if (threadName.compareToIgnoreCase("TBRTC") == 0) {
            type = RTC_TYPE.TRTC;
        }
        rtcType = type.ordinal();
        autoRecvAudio = config.autoRecvAudio;
        autoRecvVideo = config.autoRecvVideo;

        org.jaltavia.webrtc.sdk.monitor.DeviceMonitor.getInstance(context).register();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (cpuTimer == null) {
                cpuTimer = new Timer();
            }
            // Runs first at once and then every 2000 ms on the Timer's own thread, not on the
            // worker thread.
            cpuTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    org.jaltavia.webrtc.sdk.monitor.CpuMonitor.queryCpuUsage();
                }
            }, 0, 2000);
        }
    }

    @Override
    public void destroy() {
        // Uses the same version check as the constructor, the only place where cpuTimer is
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            cpuTimer.cancel();
            cpuTimer.purge();
            cpuTimer = null;
        }
        org.jaltavia.webrtc.sdk.monitor.DeviceMonitor.getInstance(context).destory();
        seq = 0;
        // quitSafely lets messages already due run first; the join then waits at most 2000 ms, and
        // an interruption is re-flagged so the caller still sees it.
        if (workerThread != null) {
            workerThread.quitSafely();
            try {
                workerThread.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
            workerThread = null;
            workerHandler = null;
        }
        mainHandler = null;
    }

    public boolean isAutoRecvMode() {
        return autoRecvAudio || autoRecvVideo;
    }

    protected void setFlags(int flags){
        this.flags = flags;
    }

    /**
     * All bits of flag must be set; for these single-bit masks that is a plain bit test.
     */
    private boolean hasFlag(int flag){
        return (flags & flag) == flag;
    }

    private boolean isGateOn() {
        return hasFlag(FLAG_GATE);
    }

    /**
     * With flags 0x0003 the gate is on, so audio is enabled and video is not; with flags 0 or
     * 0x0006 the gate bit is clear, so both methods return defaultEnabled, which is true.
     */
    protected boolean isAudioEnabled() {
        if(isGateOn()){
            return hasFlag(FLAG_AUDIO);
        }else{
            return defaultEnabled;
        }
    }

    protected boolean isVideoEnabled() {
        if(isGateOn()){
            return hasFlag(FLAG_VIDEO);
        }else{
            return defaultEnabled;
        }
    }

    /**
     * Builds a flat JSON string in which device is the manufacturer and model joined with no
     * separator; it uses a new Gson rather than the gson field.
     */
    protected String buildDeviceReport(String comments) {
        JsonObject deviceReport = new JsonObject();
        deviceReport.addProperty("platform", "Android");
        deviceReport.addProperty("device", Build.MANUFACTURER + Build.MODEL);
        deviceReport.addProperty("network", NetworkUtil.getNetworkType());
        deviceReport.addProperty("role", "anchor");
        deviceReport.addProperty("comments", comments);
        Gson gson = new Gson();
        return gson.toJson(deviceReport);
    }

    /**
     * The shorter overloads pass 0 for errorcode and then 0 for vErrorcode and delegate to the
     * ten-argument form.
     */
    protected String buildActionEvent(String action, JsonObject sdkJson, String roomId,
                                      String sdkID, long sendTs, long receiveTs, int success
            , String comments) {
        return buildActionEvent(action, sdkJson, roomId, sdkID, sendTs, receiveTs, success
                , comments, 0);
    }

    protected String buildActionEvent(String action, JsonObject sdkJson, String roomId,
                                      String sdkID, long sendTs, long receiveTs, int success
            , String comments, int errorcode) {
        return buildActionEvent(action, sdkJson, roomId, sdkID, sendTs, receiveTs, success, comments,
                errorcode, 0);
    }

    /**
     * ts is the time of building and eid a fresh UUID; room comes from the roomId parameter, not
     * the field, and user comes from the userId field, which this class never assigns.
     */
    protected String buildActionEvent(String action, JsonObject sdkJson, String roomId,
                                      String sdkID, long sendTs, long receiveTs, int success
            , String comments, int errorcode, int vErrorcode) {


        JsonObject event = new JsonObject();
        event.addProperty("type", "action");
        event.addProperty("room", roomId);
        event.addProperty("user", userId);
        event.addProperty("callId", sdkID);
        event.addProperty("ts", System.currentTimeMillis());
        event.addProperty("action", action);
        event.addProperty("sendTs", sendTs);
        event.addProperty("receiveTs", receiveTs);
        event.addProperty("eid", UUID.randomUUID().toString());
        event.addProperty("seq", seq++);
        event.addProperty("success", success);
        event.addProperty("platform", "Android");
        event.addProperty("version", "1.3.20");
        event.addProperty("webrtcType", rtcType);
        event.addProperty("comments", comments);
        event.addProperty("errorcode", errorcode);
        event.addProperty("vErrorcode", vErrorcode);
        // options is added only for a non-null sdkJson.
        if (sdkJson != null) {
            event.add("options", sdkJson);
        }

        return gson.toJson(event);
    }


    /**
     * Carries the same identity fields as buildDeviceReport plus version; ua and ip are sent as
     * empty strings.
     */
    protected JsonObject buildDeviceInfo() {
        JsonObject deviceJson = new JsonObject();
        deviceJson.addProperty("device", Build.MANUFACTURER + Build.MODEL);
        deviceJson.addProperty("network", NetworkUtil.getNetworkType());
        deviceJson.addProperty("platform", "Android");
        deviceJson.addProperty("role", "anchor");
        deviceJson.addProperty("version", "1.3.20");
        deviceJson.addProperty("ua", "");
        deviceJson.addProperty("ip", "");
        return deviceJson;
    }

    protected JsonObject buildReason(String reason) {
        JsonObject reasonJson = new JsonObject();
        reasonJson.addProperty("reason", reason);
        return reasonJson;
    }

    protected JsonObject buildSizeJson(int width, int height) {
        JsonObject json = new JsonObject();
        json.addProperty("w", width);
        json.addProperty("h", height);
        return json;
    }

    /**
     * Produces the stream flags at top level and nests the media settings as attribute.video {w,
     * h, fps, bitrate, codec} and attribute.audio {bitrate, codec}; microphoneId is fixed text.
     */
    protected JsonObject buildStreamConfig(String cameraId, String stream, boolean audio, boolean video, boolean audio_enable,
                                           boolean video_enable, int width, int height, int fps, int videoBitrate,
                                           String videoCodec, int audioBitrate, String audioCodec) {
        JsonObject streamConfig = new JsonObject();
        streamConfig.addProperty("microphoneId", "audio device");
        streamConfig.addProperty("cameraId", cameraId);
        streamConfig.addProperty("stream", stream);
        streamConfig.addProperty("audio", audio);
        streamConfig.addProperty("video", video);
        streamConfig.addProperty("audio_enable", audio_enable);
        streamConfig.addProperty("video_enable", video_enable);

        JsonObject videoAttr = new JsonObject();
        videoAttr.addProperty("w", width);
        videoAttr.addProperty("h", height);
        videoAttr.addProperty("fps", fps);
        videoAttr.addProperty("bitrate", videoBitrate);
        videoAttr.addProperty("codec", videoCodec);

        JsonObject audioAttr = new JsonObject();
        audioAttr.addProperty("bitrate", audioBitrate);
        audioAttr.addProperty("codec", audioCodec);

        JsonObject attr = new JsonObject();
        attr.add("video", videoAttr);
        attr.add("audio", audioAttr);

        streamConfig.add("attribute", attr);
        return streamConfig;
    }

    /**
     * This builder and the start, stop, update, mute and resume builders all yield the same single
     * stream property; only the method name differs.
     */
    protected JsonObject buildStreamPayload(String stream) {
        JsonObject payload = new JsonObject();
        payload.addProperty("stream", stream);
        return payload;
    }

    protected JsonObject buildMediaStatus(boolean audio, boolean video, String stream) {
        JsonObject json = new JsonObject();
        json.addProperty("audio", audio);
        json.addProperty("video", video);
        json.addProperty("stream", stream);
        return json;
    }

    protected JsonObject buildStreamStartPayload(String stream) {
        JsonObject payload = new JsonObject();
        payload.addProperty("stream", stream);
        return payload;
    }

    protected JsonObject buildStreamStopPayload(String stream) {
        JsonObject payload = new JsonObject();
        payload.addProperty("stream", stream);
        return payload;
    }

    protected JsonObject buildStreamUpdatePayload(String stream) {
        JsonObject payload = new JsonObject();
        payload.addProperty("stream", stream);
        return payload;
    }

    protected JsonObject buildStreamMutePayload(String stream) {
        JsonObject payload = new JsonObject();
        payload.addProperty("stream", stream);
        return payload;
    }

    protected JsonObject buildStreamResumePayload(String stream) {
        JsonObject payload = new JsonObject();
        payload.addProperty("stream", stream);
        return payload;
    }

}
