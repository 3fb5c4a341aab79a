/*
 * Adapts the ABRTC interface onto a TRTCCloudAdapter engine. Public calls become engine calls, and
 * engine callbacks come back through the inner TRTCListener, which forwards them to the
 * BRTCListener given to setListener. Alongside this, the adapter keeps a CanvasHolder per user in
 * streams and several mute bookkeeping maps. It also reports actions (join, publish, subscribe,
 * mute and preview changes) and converted statistics as JSON over a VloudDataChannel. An adapter
 * must come from createTXRTC so the engine listener is registered, and setListener must precede
 * engine callbacks because they call the listener without a null check. joinRoom opens the data
 * channel and onExitRoom closes it, so events are only sent between those two points.
 */
package org.jaltavia.sdk.adapter.trtc;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.baijiayun.Logging;
import com.baijiayun.utils.LogUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.VideoCanvas;
import org.jaltavia.sdk.adapter.ABRTC;
import org.jaltavia.sdk.adapter.InternalConstant;
import org.jaltavia.sdk.adapter.RTCConfig;
import org.jaltavia.sdk.adapter.VideoView2;
import org.jaltavia.sdk.model.input.BRTCSendAudioConfig;
import org.jaltavia.sdk.model.input.BRTCSendVideoConfig;
import org.jaltavia.sdk.model.input.ScreenConfig;
import org.jaltavia.sdk.model.stats.BRTCStatistics;
import org.jaltavia.sdk.model.stats.Stream;
import org.jaltavia.sdk.utils.LogLevelConverter;
import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudDataChannel;
import org.jaltavia.webrtc.sdk.utils.SystemInfo;
import org.jaltavia.webrtc.sdk.utils.WifiMonitor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obtainable only through createTXRTC, since the constructor is private.
 */
public class TRTCAdapter extends ABRTC {

    private final String TAG = "TXRTC";
    private final String TAG_LISTENER = "TXRTC-Listener";

    /**
     * When true, muteRemoteAudio and muteRemoteVideoStream mute every user in the engine whatever
     * the per-user request, while the request itself is still recorded.
     */
    private boolean allRemoteVideoMuted = false;
    private boolean allRemoteAudioMuted = false;
    /**
     * Frame-rate threshold for video_stutter in remote stats reports: a visible remote video at or
     * below this rate is flagged 1. Defaults to 2 and is replaced by retryCount in joinRoom.
     */
    private int smallStreamLimit = 2;
    /**
     * Saved by enableEncSmallVideoStream, and null while the small stream is disabled, so that
     * muteLocalVideo can re-enable the small stream with the same config on unmute.
     */
    private BRTCSendVideoConfig smallStreamConfig;

    private TRTCAdapter(RTCConfig context) {
        super(context, "TBRTC");
        VloudClient.setLoggingLevel(Logging.Severity.LS_ERROR);
        VloudClient.initClient(this.context);
        this.streams = new ConcurrentHashMap<>();
        // Field initializers, including engine and trtcListener, have already run by this point
        // because they execute right after super, so engine is usable here.
        this.engine.setDefaultStreamRecvMode(context.autoRecvAudio, context.autoRecvVideo);
    }

    /**
     * Built from the inherited context field, because the constructor parameter is not in scope
     * for an initializer. destroy sets it to null.
     */
    private TRTCCloudAdapter engine = new TRTCCloudAdapter(context);
    /* sdk版本 */
    private String sdkVersion = "8.8.10260";
    /**
     * Set by setListener. TRTCListener calls it without a null check, so it must be set before
     * engine callbacks arrive.
     */
    private BRTCListener listener;
    private TRTCListener trtcListener = new TRTCListener();
    /**
     * One holder per user id. The local user is added by joinRoom or startLocalPreview, remote
     * users by onRemoteUserEnterRoom, and remote users are removed on leave. The view methods look
     * a user up here before touching the engine.
     */
    private ConcurrentHashMap<String, CanvasHolder> streams;
    /**
     * Created and connected in joinRoom, then closed and nulled in onExitRoom. sendEvent and stats
     * reporting skip sending while it is null.
     */
    private VloudDataChannel dataChannel;
    /**
     * Passed with token to VloudDataChannel.create in joinRoom, which first sets it from appKey.
     * renewToken overwrites it.
     */
    private String token2;
    /**
     * groupId and callId are filled in joinRoom from roomName and userMeta and are put into every
     * action event and stats report.
     */
    private String groupId;
    private String callId;

    /**
     * Per remote uid, these two maps hold the mute last requested through the per-user calls,
     * where true means muted. The sent maps below hold the value last reported over the data
     * channel and are used to drop repeated requests.
     */
    private ConcurrentHashMap<String, Boolean> remoteVideoMuted = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Boolean> remoteAudioMuted = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Boolean> sentVideoMuted = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Boolean> sentAudioMuted = new ConcurrentHashMap<>();
    /**
     * 远端视频是否可用，用在计算video_stutter的字段上
     */
    private ConcurrentHashMap<String, Boolean> remoteVideoAvailable = new ConcurrentHashMap<>();
    /**
     * Both start true, so the first unmute of either audio or video reports "publish". Each is
     * updated at the end of its mute method, after the publish checks.
     */
    private boolean localVideoMuted = true;
    private boolean localAudioMuted = true;
    /**
     * Whether a "publish" event has been reported and not yet followed by "unpublish". It tracks
     * reporting only and does not drive the engine.
     */
    private boolean publishing = false;
    /**
     * Start of the current one-second window and the bytes counted in it, for sendCustomCmdMsg's
     * rate limit. A start of 0 means no message has been sent yet.
     */
    private long lastCmdTimeMillis;
    private long cmdBytesInWindow;
    /**
     * When true, each stats report is also written to the log before it is sent.
     */
    private boolean statsLogEnabled;
    /**
     * nativeLogEnabled and logLevel are filled from the native_log section handled by
     * setExtraParameters.
     */
    private boolean nativeLogEnabled;
    private BRTCDef.BRTCLogLevel logLevel = BRTCDef.BRTCLogLevel.BRTCLogLevelVerbose;
    /**
     * Free text taken from brtc.app.config in setExtraParameters and attached to every action
     * event and stats report. It is null until set.
     */
    private String comments;

    /**
     * Last config from setVideoEncoderParam, used for the size fields of "publish" events.
     * muteLocalVideo stores a default one if none was set.
     */
    private BRTCSendVideoConfig videoEncoderConfig;

    /**
     * isGateOn registers trtcListener with the engine; without that step no engine callback
     * reaches listener.
     */
    public static org.jaltavia.sdk.adapter.trtc.TRTCAdapter createTXRTC(RTCConfig context) {
        org.jaltavia.sdk.adapter.trtc.TRTCAdapter sdk = new org.jaltavia.sdk.adapter.trtc.TRTCAdapter(context);
        sdk.isGateOn();
        return sdk;
    }

    /**
     * This getter and the two below return null once destroy has cleared engine.
     */
    public TXBeautyManager getBeautyManager() {
        if (engine != null) {
            return engine.getBeautyManager();
        }
        return null;
    }

    public TXDeviceManager getDeviceManager() {
        if (engine != null) {
            return engine.getDeviceManager();
        }
        return null;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        if (engine != null) {
            return engine.getAudioEffectManager();
        }
        return null;
    }

    /**
     * Registers trtcListener with the engine. createTXRTC calls it once, right after construction.
     */
    private void isGateOn() {
        engine.setupListener(trtcListener);
    }

    @Override
    public void setListener(BRTCListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroy() {
        if (engine != null) {
            engine.destroy();
            engine = null;
        }
        super.destroy();
    }

    @Override
    public void joinRoom(BRTCDef.RoomParams context) {
        // The parameter must actually be an RTCConfig, whose fields are reused: roomName becomes
        // the group id, appKey the data-channel token, userMeta the call id, retryCount the
        // stutter frame-rate limit, sdkMode the app id and userName the user signature.
        RTCConfig ctx = (RTCConfig) context;
        groupId = ctx.roomName;
        userId = ctx.userId;
        token2 = ctx.appKey;
        callId = ctx.userMeta;
        smallStreamLimit = ctx.retryCount;
        // The data channel is opened before enterRoom so the "joinRoom" event sent from
        // onEnterRoom can go out. If create returns null, all events and stats reports are
        // skipped.
        dataChannel = VloudDataChannel.create(token, token2, this.context);
        if (dataChannel != null) {
            dataChannel.connect();
        }
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = ctx.sdkMode;
        params.userId = ctx.userId;
        params.userSig = ctx.userName;
        // Anchor maps to the engine's anchor role and any other value to audience; switchRole uses
        // the same mapping.
        params.role = context.role == BRTCDef.BRTCRoleType.BRTCRoleAnchor ? TRTCCloudDef.TRTCRoleAnchor : TRTCCloudDef.TRTCRoleAudience;
        params.streamId = ctx.userId;
        // No numeric room id is given. The room is identified by the group id, placed in
        // businessInfo as JSON under strGroupId.
        params.roomId = -1;
        JsonObject bizInfo = new JsonObject();
        bizInfo.addProperty("strGroupId", groupId);
        params.businessInfo = BRTCListener.toJson(bizInfo);
        engine.enterRoom(params);
        // Stores the local user's holder under userId with sessionId, replacing any holder already
        // there. The mute methods and startLocalPreview read it back from streams.
        CanvasHolder canvasHolder = new CanvasHolder(params.userId, sessionId);
        streams.put(userId, canvasHolder);
    }

    @Override
    public void leaveRoom() {
        // Only asks the engine to leave. The "leaveRoom" event and the data-channel teardown
        // happen when onExitRoom arrives.
        LogUtil.i(TAG, "leaveRoom");
        engine.leaveRoom();
    }

    @Override
    public void switchRole(BRTCDef.BRTCRoleType role) {
        LogUtil.i(TAG, "switchRole: " + role);
        engine.switchRole(role == BRTCDef.BRTCRoleType.BRTCRoleAnchor ? TRTCCloudDef.TRTCRoleAnchor : TRTCCloudDef.TRTCRoleAudience);
    }

    @Override
    public void startLocalAudio(BRTCDef.BRTCAudioQuality quality) {
        LogUtil.i(TAG, "startLocalAudio with quality :" + quality);
        if (engine == null) {
            return;
        }
        // The profile is chosen from quality: speech gives 1, music gives 3, and any other value,
        // null included, keeps 2.
        int profile = 2;
        if (quality == BRTCDef.BRTCAudioQuality.BRTCAudioQualitySpeech) {
            profile = 1;
        } else if (quality == BRTCDef.BRTCAudioQuality.BRTCAudioQualityMusic) {
            profile = 3;
        }
        engine.startLocalAudio(profile);
        // 转换开启音频
        sendEvent("audioEnable", buildStreamMutePayload(userId), System.currentTimeMillis(), System.currentTimeMillis(), 1);
    }

    @Override
    public void stopLocalAudio() {
        LogUtil.i(TAG, "stopLocalAudio");
        // After destroy this does nothing and sends no event.
        if (engine != null) {
            engine.stopLocalAudio();
            // 转换停止音频
            sendEvent("audioDisable", buildStreamResumePayload(userId), System.currentTimeMillis(), System.currentTimeMillis(), 1);
        }
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        LogUtil.i(TAG, "muteLocalAudio: " + mute);

        // This uses the CanvasHolder that joinRoom stores under userId; updateMuteState skips
        // the model update when no holder exists yet.
        Stream stream = getStreamInfo(userId);
        updateMuteState(stream, true, mute);

        engine.muteLocalAudio(mute);
        int width;
        int height;
        int fps;
        int bitrate;
        String resolutionMode;
        // The size fields of a "publish" event come from the encoder config only while local video
        // is unmuted and a config exists. Otherwise a fresh default BRTCSendVideoConfig supplies
        // them.
        if (!localVideoMuted && videoEncoderConfig != null) {
            width = videoEncoderConfig.resolution.width;
            height = videoEncoderConfig.resolution.height;
            fps = videoEncoderConfig.fps;
            bitrate = videoEncoderConfig.bitrate;
            resolutionMode = videoEncoderConfig.resolutionMode.name();
        } else {
            BRTCSendVideoConfig config = new BRTCSendVideoConfig();  // default
            width = config.resolution.width;
            height = config.resolution.height;
            fps = config.fps;
            bitrate = config.bitrate;
            resolutionMode = config.resolutionMode.name();
        }
        // Unmuting audio while nothing is published reports "publish" with the current video
        // state, and muting audio while video is already muted reports "unpublish". Example: with
        // both muted, muteLocalAudio(false) publishes with audio on and video off; a later
        // muteLocalAudio(true) finds localVideoMuted true and unpublishes.
        if (!publishing && !mute) {
            sendEvent("publish", buildStreamConfig("camera", userId, !mute, !localVideoMuted, !mute, !localVideoMuted,
                    width, height, fps, bitrate, resolutionMode, 0, ""), System.currentTimeMillis(), System.currentTimeMillis(), 1);
            publishing = true;
        }
        if (publishing && mute && localVideoMuted) {
            sendEvent("unpublish", buildStreamPayload(userId), System.currentTimeMillis(), System.currentTimeMillis(), 1);
            publishing = false;
        }
        // Assigned last because the checks above read the new audio state from mute and the video
        // state from its field.
        localAudioMuted = mute;
    }

    @Override
    public void muteLocalVideo(boolean mute) {
        LogUtil.i(TAG, "muteLocalVideoStream: " + mute);

        Stream stream = getStreamInfo(userId);
        updateMuteState(stream, false, mute);

        engine.muteLocalVideo(mute);
        // The small stream follows local video. On unmute it is re-enabled with the saved config
        // if enableEncSmallVideoStream stored one, and on every mute it is disabled.
        if (!mute && smallStreamConfig != null) {
            engine.enableSmallVideoStream(true, smallStreamConfig);
        } else if (mute) {
            engine.enableSmallVideoStream(false, (BRTCSendVideoConfig) null);
        }
        // Gives the "publish" event below its size fields even if setVideoEncoderParam was never
        // called. The default stays stored afterward.
        if (videoEncoderConfig == null) {
            videoEncoderConfig = new BRTCSendVideoConfig();
        }
        // Same reporting rule as muteLocalAudio with the roles swapped: unmuting video publishes
        // with the current audio state, and muting video while audio is muted unpublishes.
        if (!publishing && !mute) {
            sendEvent("publish", buildStreamConfig("camera", userId, !localAudioMuted, !mute, !localAudioMuted, !mute,
                    videoEncoderConfig.resolution.width, videoEncoderConfig.resolution.height, videoEncoderConfig.fps, videoEncoderConfig.bitrate,
                    videoEncoderConfig.resolutionMode.name(), 0, ""), System.currentTimeMillis(), System.currentTimeMillis(), 1);
            publishing = true;
        }
        if (publishing && mute && localAudioMuted) {
            sendEvent("unpublish", buildStreamPayload(userId), System.currentTimeMillis(), System.currentTimeMillis(), 1);
            publishing = false;
        }
        localVideoMuted = mute;
    }

    @Override
    public void muteRemoteAudio(String uid, boolean mute) {
        LogUtil.i(TAG, "muteRemoteAudio, uid:" + uid + ", mute:" + mute);
        // 全部静音时，引擎侧始终保持静音
        boolean engineMute = mute;
        if (allRemoteAudioMuted) {
            engineMute = true;
        }
        // The stream model takes the engine-side value, so while all remote audio is muted the
        // model stays muted even when this user is unmuted.
        updateStreamState(uid, null, null, null, engineMute);

        // Video counts as muted when nothing has been requested for this uid. That decides whether
        // muting audio becomes a full "unsubscribe".
        boolean video = true;
        if (remoteVideoMuted.containsKey(uid)) {
            video = remoteVideoMuted.get(uid);
        }
        // The requested value, not engineMute, is recorded. A later muteAllRemoteAudio therefore
        // does not change what this map holds.
        remoteAudioMuted.put(uid, mute);
        // A request equal to the last reported one returns here, before the engine call. Calling
        // muteRemoteAudio(uid, true) twice therefore reaches the engine only once, until the user
        // leaves and the sent map is cleared.
        if (sentAudioMuted.containsKey(uid) && remoteAudioMuted.containsKey(uid)
                && sentAudioMuted.get(uid).equals(remoteAudioMuted.get(uid))) {
            return;
        }
        engine.muteRemoteAudio(uid, engineMute);
        JsonObject payload = buildMediaStatus(!mute, !video, uid);
        JsonObject closePayload = buildStreamStartPayload(uid);
        // Muting while video is also muted sends "unsubscribe", and unmuting sends "subscribe"
        // with both media states. Muting while video is on sends nothing but is still recorded as
        // reported.
        if (mute && video) {
            sendEvent("unsubscribe", closePayload, System.currentTimeMillis(), System.currentTimeMillis(), 1);
        } else if (!mute) {
            sendEvent("subscribe", payload, System.currentTimeMillis(), System.currentTimeMillis(), 1);
        }
        sentAudioMuted.put(uid, mute);
    }

    @Override
    public void muteRemoteVideoStream(String uid, boolean mute) {
        LogUtil.i(TAG, "muteRemoteVideoStream, uid:" + uid + ", mute:" + mute);
        // 全部静音时，引擎侧始终保持静音
        boolean engineMute = mute;
        if (allRemoteVideoMuted) {
            engineMute = true;
        }
        updateStreamState(uid, null, null, engineMute, null);
        // Unlike the audio path, the engine is called before the repeat check, so repeated
        // requests still reach the engine and only the event is suppressed.
        engine.muteRemoteVideo(uid, engineMute);
        // Audio counts as muted when nothing has been requested for this uid.
        boolean audio = true;
        if (remoteAudioMuted.containsKey(uid)) {
            audio = remoteAudioMuted.get(uid);
        }
        remoteVideoMuted.put(uid, mute);
        if (sentVideoMuted.containsKey(uid) && remoteVideoMuted.containsKey(uid)
                && sentVideoMuted.get(uid).equals(remoteVideoMuted.get(uid))) {
            return;
        }
        JsonObject payload = buildMediaStatus(!audio, !mute, uid);
        JsonObject closePayload = buildStreamStartPayload(uid);
        // Same event rule as muteRemoteAudio, with audio and video swapped.
        if (mute && audio) {
            sendEvent("unsubscribe", closePayload, System.currentTimeMillis(), System.currentTimeMillis(), 1);
        } else if (!mute) {
            sendEvent("subscribe", payload, System.currentTimeMillis(), System.currentTimeMillis(), 1);
        }
        sentVideoMuted.put(uid, mute);
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        LogUtil.i(TAG, "muteAllRemoteAudio: " + mute);

        // Read by muteRemoteAudio to keep later per-user calls muted in the engine. The per-user
        // request and sent maps are not touched here.
        allRemoteAudioMuted = mute;
        engine.muteAllRemoteAudio(mute);
        // Every holder's model is updated, the local one included, but only remote users get an
        // event: "unsubscribe" when muting and "subscribe" when unmuting. Events are sent even if
        // the same value was already in effect.
        for (Map.Entry<String, CanvasHolder> entry : streams.entrySet()) {
            entry.getValue().getModel().setMuteAudio(mute);
            String uid = entry.getValue().getModel().getUserId();
            if (uid.equals(userId)) {
                // 不处理本地数据
                continue;
            }
            JsonObject payload = buildMediaStatus(mute, false, uid);
            JsonObject closePayload = buildStreamStartPayload(uid);
            sendEvent(mute ? "unsubscribe" : "subscribe", mute ? closePayload : payload, System.currentTimeMillis(),
                    System.currentTimeMillis(), 1);
        }
    }

    @Override
    public void setRemoteAudioVolume(String uid, int volume) {
        LogUtil.i(TAG, "setRemoteAudioVolume, userId:" + uid + ", volume:" + volume);
        // A volume of 0 becomes a per-user mute, so it gets the same bookkeeping and events. A
        // nonzero volume only sets the level and does not undo such a mute.
        if (volume == 0) {
            this.muteRemoteAudio(uid, true);
        } else {
            engine.setRemoteAudioVolume(uid, volume);
        }
    }

    @Override
    public void muteAllRemoteVideoStreams(boolean mute) {
        LogUtil.i(TAG, "muteAllRemoteVideoStreams: " + mute);
        // Video counterpart of muteAllRemoteAudio: the flag forces later per-user video mutes,
        // every holder's model is updated, and each remote user gets a subscribe or unsubscribe
        // event.
        allRemoteVideoMuted = mute;
        engine.muteAllRemoteVideo(mute);
        for (Map.Entry<String, CanvasHolder> entry : streams.entrySet()) {
            entry.getValue().getModel().setMuteVideo(mute);
            String uid = entry.getValue().getModel().getUserId();
            if (uid.equals(userId)) {
                // 不处理本地数据
                continue;
            }
            JsonObject payload = buildMediaStatus(false, mute, uid);
            JsonObject closePayload = buildStreamStartPayload(uid);
            sendEvent(mute ? "unsubscribe" : "subscribe", mute ? closePayload : payload, System.currentTimeMillis(),
                    System.currentTimeMillis(), 1);
        }
    }

    @Override
    public void setVideoEncoderParam(BRTCSendVideoConfig config) {
        // config must be non-null, since its toString is logged first. It is kept for later
        // "publish" events and reported as a "setVideoProfile" event with its width and height.
        LogUtil.i(TAG, "setVideoEncoderParam: " + config.toString());
        videoEncoderConfig = config;
        engine.setVideoConfig(config);
        sendEvent("setVideoProfile", buildSizeJson(config.resolution.width, config.resolution.height), System.currentTimeMillis(),
                System.currentTimeMillis(), 1);
    }

    @Override
    public void setAudioEncoderConfiguration(BRTCSendAudioConfig config) {
        engine.setAudioConfig(config);
    }

    @Override
    public void startLocalPreview(boolean frontCamera, VideoCanvas canvas) {
        // Only VideoView2 canvases are accepted. Any other canvas is logged and ignored, with no
        // engine call and no event.
        if (!(canvas instanceof VideoView2)) {
            LogUtil.e(TAG, "startLcoalPreview with wrong canvas type");
            return;
        }

        // Gives the view a new TXCanvas, which the cast to TXCanvas below relies on when reading
        // it back.
        bindCanvas(canvas);

        updateStreamState(userId, true, null, null, null);

        // A missing local holder is created here. A later joinRoom replaces whatever holder is
        // stored under userId.
        CanvasHolder holder = streams.get(userId);
        if (holder == null) {
            holder = new CanvasHolder(userId, sessionId);
            streams.put(userId, holder);
        }
        // A video mute recorded in the model is re-applied to the engine before the preview
        // starts.
        if (holder.getModel().isMuteVideo()) {
            engine.muteLocalVideo(true);
        }
        holder.setCanvas((TXCanvas) ((VideoView2) canvas).getCanvas());
        engine.startLocalPreview(frontCamera, ((VideoView2) canvas).getCanvas());
        sendEvent("videoEnable", buildStreamStopPayload(userId), System.currentTimeMillis(), System.currentTimeMillis(), 1);
    }

    @Override
    public void stopLocalPreview() {
        LogUtil.i(TAG, "stopLocalPreview");
        // Detaches the canvas from the local holder, marks local video absent in the model, stops
        // the engine preview and reports "videoDisable".
        CanvasHolder canvasHolder = streams.get(userId);
        if (canvasHolder != null) {
            canvasHolder.setCanvas(null);
        }
        updateStreamState(userId, false, null, null, null);
        engine.stopLocalPreview();
        sendEvent("videoDisable", buildStreamUpdatePayload(userId), System.currentTimeMillis(), System.currentTimeMillis(), 1);
    }

    @Override
    public void setLocalViewMirror(InternalConstant.BRTC_VIDEO_MIRROR_MODE localVideoMirror) {
        engine.setLocalMirrorMode(localVideoMirror);
    }

    @Override
    public void setRemoteViewMirror(String userId, BRTCDef.BRTCVideoStreamType streamType,
                                    BRTCDef.BRTCVideoMirrorType mirrorType) {
        engine.setRemoteViewMirror(userId, streamType, mirrorType);
    }

    @Override
    public void startRemoteView(String userId, int streamType, VideoCanvas canvas) {
        if (!(canvas instanceof VideoView2)) {
            LogUtil.e(TAG, "startRemoteView with wrong canvas type");
            return;
        }

        // The canvas is bound before the holder check. For an unknown uid the view still gets a
        // new TXCanvas, but nothing starts in the engine.
        bindCanvas(canvas);

        // A remote holder exists only between onRemoteUserEnterRoom and onRemoteUserLeaveRoom for
        // that uid.
        CanvasHolder canvasHolder = streams.get(userId);
        if (canvasHolder == null) {
            LogUtil.e(TAG, "Want to start remote view but not found the stream with uid: " + userId);
            return;
        }
        canvasHolder.setCanvas((TXCanvas) ((VideoView2) canvas).getCanvas());
        engine.startRemoteView(userId, streamType, ((VideoView2) canvas).getCanvas());
    }

    @Override
    public void updateRemoteView(String userId, int streamType, VideoCanvas canvas) {

        // This method neither checks the canvas type nor binds a new canvas. It expects a
        // VideoView2 whose TXCanvas was bound earlier, typically by startRemoteView, and it
        // switches the stream type before rendering restarts.
        CanvasHolder canvasHolder = streams.get(userId);
        if (canvasHolder == null) {
            LogUtil.e(TAG, "Want to update remote view but not found the stream with uid: " + userId);
            return;
        }
        canvasHolder.setCanvas((TXCanvas) ((VideoView2) canvas).getCanvas());
        engine.setRemoteVideoStreamType(userId, streamType);
        engine.startRemoteView(userId, streamType, ((VideoView2) canvas).getCanvas());
    }

    /**
     * This overload and the four below do nothing in this adapter.
     */
    @Override
    public void addRemoteView(String userId, int streamType, VideoCanvas canvas) {
    }

    @Override
    public void addLocalPreview(VideoCanvas canvas) {
    }

    @Override
    public void muteRemoteVideoStream(String userId, int streamType, boolean mute) {
    }

    @Override
    public void removeRemoteView(String userId, int streamType, VideoCanvas canvas) {
    }

    @Override
    public void removeLocalPreview(VideoCanvas canvas) {
    }

    @Override
    public void stopRemoteView(String userId, int streamType) {
        // Only the holder's canvas is cleared and the holder stays, so startRemoteView can run
        // again for the same uid. streamType is only logged.
        LogUtil.d(TAG, "stopRemoteView, uid: " + userId + ", type: " + streamType);
        CanvasHolder holder = streams.get(userId);
        if (holder == null) {
            LogUtil.e(TAG, "Want to stop remote view but not found the stream with uid: " + userId);
            return;
        }
        holder.setCanvas(null);
        engine.stopRemoteView(userId);
    }

    @Override
    public void setLocalRenderMode(BRTCDef.BRTCVideoFillMode fillType) {
        engine.setLocalFillMode(fillType);
    }

    @Override
    public void setRemoteRenderMode(String userId, BRTCDef.BRTCVideoFillMode fillType) {
        engine.setRemoteFillMode(userId, fillType);
    }

    @Override
    public void setLocalViewRotation(int rotation) {
        engine.setLocalRotation(rotation);
    }

    @Override
    public void setRemoteViewRotation(String userId, int rotation) {
        engine.setRemoteRotation(userId, rotation);
    }

    @Override
    public int enableEncSmallVideoStream(boolean enabled, BRTCSendVideoConfig smallVideoConfig) {
        LogUtil.i(TAG, "enableEncSmallVideoStream, enable: " + enabled
                + ", config: " + (smallVideoConfig == null ? "null" : smallVideoConfig.toString()));
        // The config is saved only when enabling, so disabling forgets it and muteLocalVideo won't
        // re-enable the small stream until it is enabled again. The engine's result is returned
        // unchanged.
        smallStreamConfig = enabled ? smallVideoConfig : null;
        return engine.enableSmallVideoStream(enabled, smallStreamConfig);
    }

    @Override
    public int setRemoteVideoStreamType(String userId, int streamType) {
        return engine.setRemoteVideoStreamType(userId, streamType);
    }

    @Override
    public void setVideoEncoderMirror(boolean mirror) {
        LogUtil.i(TAG, "setVideoEncoderMirror: " + mirror);
        // true maps to horizontal mirroring, false to no mirroring.
        engine.setVideoEncoderMirror(mirror ? InternalConstant.BRTC_VIDEO_MIRROR_MODE.HORIZONTAL : InternalConstant.BRTC_VIDEO_MIRROR_MODE.NONE);
    }

    @Override
    public void setVideoEncoderRotation(BRTCDef.BRTCVideoRotation rotateDegree) {
        engine.setVideoEncoderRotation(rotateDegree);
    }

    @Override
    public void setVideoMuteImage(Bitmap img, int fps) {
        engine.setVideoMuteImage(img, fps);
    }

    @Override
    public void renewToken(String token) {
        // Only stores the value in token2. Nothing is passed to the engine or to an already open
        // data channel, and joinRoom overwrites token2 with appKey.
        this.token2 = token;
    }

    @Override
    public void snapShotVideo(final String userId, final BRTCListener.SnapshotListener listener) {
        // The local user's id is passed to the engine as null, and any other uid, null included,
        // is passed as is. The big stream is always captured, and the callback reports the
        // caller's original userId.
        String user = userId != null && userId.equals(this.userId) ? null : userId;
        engine.takeSnapshot(user, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, new TRTCCloudListener.TRTCSnapshotListener() {
            @Override
            public void onSnapshotComplete(Bitmap bitmap) {
                listener.onSnapShotVideo(userId, bitmap);
            }
        });
    }

    @Override
    public void setAudioRoute(BRTCDef.BRTCAudioRoute route) {
        // The engine receives the route's integer value.
        engine.setAudioRoute(route.getValue());
    }

    @Override
    public void setSystemVolumeType(BRTCDef.BRTCSystemVolumeType type) {
        engine.setSystemVolumeType(type);
    }

    @Override
    public void enableAudioVolumeEvaluation(int intervalMs) {
        engine.enableVolumeEvaluation(intervalMs);
    }

    @Override
    public int getAudioCaptureVolume() {
        return engine.getAudioCaptureVolume();
    }

    @Override
    public void setAudioCaptureVolume(int volume) {
        engine.setAudioCaptureVolume(volume);
    }

    @Override
    public int getAudioPlayoutVolume() {
        return engine.getAudioPlayoutVolume();
    }

    @Override
    public void setAudioPlayoutVolume(int volume) {
        engine.setAudioPlayoutVolume(volume);
    }

    @Override
    public void setLogLevel(BRTCDef.BRTCLogLevel level) {
        engine.setLogLevel(level);
    }

    @Override
    public void setLogPath(String path) {
        engine.setLogPath(path);
    }

    @Override
    public void setNetworkQosParam(BRTCDef.NetworkQos qosControl) {
        engine.setNetworkQos(qosControl);
    }

    @Override
    public void switchCamera() {
        engine.switchCamera();
    }

    @Override
    public boolean isCameraZoomSupported() {
        return engine.isCameraZoomSupported();
    }

    @Override
    public void setZoom(int distance) {
        engine.setZoom(distance);
    }

    @Override
    public boolean isCameraTorchSupported() {
        return engine.isCameraTorchSupported();
    }

    @Override
    public boolean enableTorch(boolean enable) {
        return engine.enableTorch(enable);
    }

    @Override
    public void startScreenCapture(BRTCSendVideoConfig videoParams, ScreenConfig config) {
        engine.startScreenCapture(videoParams, config);
    }

    @Override
    public void stopScreenCapture() {
        engine.stopScreenCapture();
    }

    @Override
    public void pauseScreenCapture() {
        engine.pauseScreenCapture();
    }

    @Override
    public void resumeScreenCapture() {
        engine.resumeScreenCapture();
    }

    @Override
    public void setExtraParameters(String params) {
        // Null or empty input is ignored.
        if (params == null || params.isEmpty()) {
            return;
        }

        try {
            // Each top-level value must be a JSON object. getJSONObject throws otherwise, and the
            // catch below then ends the loop, so keys after a bad one are skipped while earlier
            // ones have already taken effect. Keys are matched ignoring case.
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                JSONObject param = jsonObject.getJSONObject(key);
                LogUtil.d(TAG, "setExtraParameters, (" + key + ")=(" + param.toString() + ")");
                // 只实现了部分配置
                if (key.compareToIgnoreCase("trtc.global.config") == 0 && param instanceof JSONObject) {
                    // Within native_log, "enable" sets nativeLogEnabled and "level" sets logLevel
                    // through LogLevelConverter. Other entries are ignored.
                    if (param.has("native_log")) {
                        JSONObject nativeLog = param.getJSONObject("native_log");
                        if (nativeLog != null && nativeLog instanceof JSONObject) {
                            Iterator<String> nit = nativeLog.keys();
                            while (nit.hasNext()) {
                                String nKey = nit.next();
                                if (nKey.compareToIgnoreCase("enable") == 0) {
                                    nativeLogEnabled = nativeLog.getBoolean(nKey);
                                } else if (nKey.compareToIgnoreCase("level") == 0) {
                                    int level = nativeLog.getInt(nKey);
                                    logLevel = LogLevelConverter.convertIntToBRTCLogLevel(level);
                                }
                            }
                        }
                    }
                }
                if (key.compareToIgnoreCase("brtc.video.params") == 0 && param instanceof JSONObject) {
                    if (param.has("local_mirror")) {
                        int mirror = param.getInt("local_mirror");
                        // An out-of-range mirror code is clamped to the ordinals from NONE to
                        // HORIZONTAL_VERTICAL before indexing values(). A code above the last
                        // ordinal selects HORIZONTAL_VERTICAL, and a negative code selects NONE.
                        int normal = Math.max(mirror, InternalConstant.BRTC_VIDEO_MIRROR_MODE.NONE.ordinal());
                        normal = Math.min(normal, InternalConstant.BRTC_VIDEO_MIRROR_MODE.HORIZONTAL_VERTICAL.ordinal());
                        engine.setLocalMirrorMode(InternalConstant.BRTC_VIDEO_MIRROR_MODE.values()[normal]);
                    }
                    if (param.has("enc_mirror")) {
                        int mirror = param.getInt("enc_mirror");
                        int normal = Math.max(mirror, InternalConstant.BRTC_VIDEO_MIRROR_MODE.NONE.ordinal());
                        normal = Math.min(normal, InternalConstant.BRTC_VIDEO_MIRROR_MODE.HORIZONTAL_VERTICAL.ordinal());
                        engine.setVideoEncoderMirror(InternalConstant.BRTC_VIDEO_MIRROR_MODE.values()[normal]);
                    }
                }
                // Replaces the comments text attached to later events and stats reports. It is
                // changed only when the key is present.
                if (key.compareToIgnoreCase("brtc.app.config") == 0 && param.has("comments")) {
                    comments = param.getString("comments");
                }
            }
        } catch (JSONException e) {
            // A malformed string or a wrong value type only prints the stack trace, and the caller
            // gets no error.
            e.printStackTrace();
        }
    }

    @Override
    public boolean sendSEIMsg(byte[] data, int repeatCount) {
        return engine.sendSEIMsg(data, repeatCount);
    }

    @Override
    public boolean sendCustomCmdMsg(int cmdId, byte[] data, boolean reliable, boolean ordered) {
        // Only command ids 1 through 10 and payloads of up to 1000 bytes are accepted. Anything
        // else returns false without touching the rate counter.
        if (cmdId < 1 || cmdId > 10) {
            Log.w(TAG, "Not allowed to send custom message since command id is less than 1 or greater than 10");
            return false;
        }

        if (data.length > 1000) {
            Log.w(TAG, "Not allowed to send custom message since data length is greater than 1000");
            return false;
        }

        // 每秒最多发送 8000 字节
        long now = System.currentTimeMillis();
        if (lastCmdTimeMillis == 0 || now > lastCmdTimeMillis + 1000) {
            lastCmdTimeMillis = now;
            cmdBytesInWindow = data.length;
        } else {
            if (now <= lastCmdTimeMillis + 1000) {
                if (cmdBytesInWindow + data.length > 8000) {
                    return false;
                }
                cmdBytesInWindow += data.length;
            }
        }
        // Bytes are counted before this call, so a send the engine rejects still uses up window
        // budget.
        return engine.sendCustomCmdMsg(cmdId, data, reliable, ordered);
    }

    @Override
    public void setGSensorMode(BRTCDef.BRTCGSensorMode mode) {
        if (engine != null) {
            engine.setGSensorMode(mode);
        }
    }

    @Override
    public void setWatermark(Bitmap iconBitmap, int streamType, float normalizedX, float normalizedY,
                             float scale) {
        if (engine != null) {
            LogUtil.d(TAG, "setWatermark: streamType: " + streamType + ", x: " + normalizedX + ", y: " + normalizedY + ", width: " + scale);
            engine.setWatermark(iconBitmap, streamType, normalizedX, normalizedY, scale);
        }
    }

    @Override
    public int setLocalVideoProcessListener(int pixelFormat, int bufferType, BRTCListener.FrameProcessor processor) {
        if (engine != null) {
            // Returns -1 after destroy; otherwise returns the engine's result.
            return engine.setLocalVideoProcessListener(pixelFormat, bufferType, processor);
        }
        return -1;
    }

    /**
     * Returns null for any uid without a holder in streams, and for a null uid (before joinRoom).
     */
    private Stream getStreamInfo(String uid) {
        CanvasHolder holder = uid == null ? null : streams.get(uid);
        if (holder != null) {
            return holder.getModel();
        }
        return null;
    }

    /**
     * Wraps the VideoView2's view in a new TXCanvas and stores it back into the VideoView2. A null
     * canvas is ignored, and both callers check the VideoView2 type first because the casts assume
     * it.
     */
    private void bindCanvas(VideoCanvas canvas) {

        if (canvas == null) {
            return;
        }

        TXCanvas txcanvas = new TXCanvas(((VideoView2) canvas).getContext());
        txcanvas.attachToContainer(((VideoView2) canvas).getView());

        ((VideoView2) canvas).setCanvas(txcanvas);
    }

    /**
     * A null argument leaves the matching flag unchanged, so callers pass only the fields they
     * change.
     */
    private void updateStreamState(String uid, Boolean hasVideo, Boolean hasAudio, Boolean muteVideo,
                                   Boolean muteAudio) {
        Stream stream = getStreamInfo(uid);
        if (stream == null) {
            stream = new Stream(uid, uid);
        }
        if (hasVideo != null) {
            stream.setHasVideo(hasVideo);
        }
        if (hasAudio != null) {
            stream.setHasAudio(hasAudio);
        }
        if (muteVideo != null) {
            stream.setMuteVideo(muteVideo);
        }
        if (muteAudio != null) {
            stream.setMuteAudio(muteAudio);
        }
    }

    private void updateMuteState(Stream stream, boolean isAudio, boolean mute) {
        if (stream == null) {
            return;
        }
        if (isAudio) {
            stream.setMuteAudio(mute);
        } else {
            stream.setMuteVideo(mute);
        }
        // A stream counts as living while either track is unmuted. For example, audio muted with
        // video unmuted gives true, and both muted gives false.
        stream.setLiving(!stream.isMuteAudio() || !stream.isMuteVideo());
    }

    /**
     * Converts engine statistics to BRTCStatistics for the listener. As a side effect it builds
     * one JSON stats report per local and per remote stream and sends each over the data channel.
     */
    private BRTCStatistics convertStatistics(TRTCStatistics trtcStatistics) {
        BRTCStatistics statistics = new BRTCStatistics();

        statistics.appCpu = trtcStatistics.appCpu;
        statistics.rtt = trtcStatistics.rtt;
        // Loss is capped at 100, so an engine value of 130 becomes 100.
        statistics.upLoss = Math.min(100, trtcStatistics.upLoss);
        statistics.downLoss = Math.min(100, trtcStatistics.downLoss);

        statistics.sendBytes = trtcStatistics.sendBytes;
        statistics.receiveBytes = trtcStatistics.receiveBytes;

        statistics.localInfos = new ArrayList<>();
        statistics.remoteInfos = new ArrayList<>();

        // jsonStats is shared by every report built below. Most of its fields are fixed zero or
        // empty values, while framerate, bitrate, resolution and extend are overwritten for each
        // stream.
        JsonObject jsonStats = new JsonObject();

        JsonArray jsonTransport = new JsonArray();
        JsonObject jsonTransInfo = new JsonObject();
        jsonTransInfo.addProperty("ip", "");
        jsonTransInfo.addProperty("type", "");
        jsonTransInfo.addProperty("localIp", "");
        jsonTransInfo.addProperty("localCandidateType", "");
        jsonTransInfo.addProperty("remoteCandidateType", "");
        jsonTransInfo.addProperty("networkType", "");
        jsonTransInfo.addProperty("rtt", statistics.rtt);
        jsonTransport.add(jsonTransInfo);

        JsonObject jsonCpu = new JsonObject();
        jsonCpu.addProperty("appCpu", statistics.appCpu);
        jsonCpu.addProperty("systemCpu", SystemInfo.getSystemCpuUsage());

        JsonObject jsonAudioPack = new JsonObject();
        jsonAudioPack.addProperty("upload", 0);
        jsonAudioPack.addProperty("download", 0);

        JsonObject jsonVideoPack = new JsonObject();
        jsonVideoPack.addProperty("upload", 0);
        jsonVideoPack.addProperty("download", 0);

        JsonObject jsonPacket = new JsonObject();
        jsonPacket.add("audio", jsonAudioPack);
        jsonPacket.add("video", jsonVideoPack);

        JsonObject jsonAudioRemotePerf = new JsonObject();
        jsonAudioRemotePerf.addProperty("jitter", 0);
        jsonAudioRemotePerf.addProperty("interruptionCount", 0);
        jsonAudioRemotePerf.addProperty("interruptionDuration", 0);

        JsonObject jsonVideoRemotePerf = new JsonObject();
        jsonVideoRemotePerf.addProperty("jitter", 0);
        jsonVideoRemotePerf.addProperty("interruptionCount", 0);
        jsonVideoRemotePerf.addProperty("interruptionDuration", 0);

        JsonObject jsonRemotePerf = new JsonObject();
        jsonRemotePerf.add("audio", jsonAudioRemotePerf);
        jsonRemotePerf.add("video", jsonVideoRemotePerf);


        JsonObject jsonAudioStats = new JsonObject();
        jsonAudioStats.addProperty("packetsSent", 0);
        jsonAudioStats.addProperty("packetsReceived", 0);
        jsonAudioStats.addProperty("bytesSent", 0);
        jsonAudioStats.addProperty("bytesReceived", 0);
        jsonAudioStats.addProperty("framesEncoded", 0);
        jsonAudioStats.addProperty("framesDecoded", 0);
        jsonAudioStats.addProperty("framesSent", 0);

        JsonObject jsonVideoStats = new JsonObject();
        jsonVideoStats.addProperty("packetsSent", 0);
        jsonVideoStats.addProperty("packetsReceived", 0);
        jsonVideoStats.addProperty("bytesSent", 0);
        jsonVideoStats.addProperty("bytesReceived", 0);
        jsonVideoStats.addProperty("framesEncoded", 0);
        jsonVideoStats.addProperty("framesDecoded", 0);
        jsonVideoStats.addProperty("framesSent", 0);

        JsonObject jsonStatistics = new JsonObject();
        jsonStatistics.add("audio", jsonAudioStats);
        jsonStatistics.add("video", jsonVideoStats);

        JsonObject jsonBandwidth = new JsonObject();
        jsonBandwidth.addProperty("download", 0);
        jsonBandwidth.addProperty("upload", 0);

        jsonStats.add("transport", jsonTransport);
        jsonStats.add("cpu", jsonCpu);
        jsonStats.addProperty("audioLevel", 0);
        jsonStats.add("packetLoss", jsonPacket);
        jsonStats.add("quality", jsonRemotePerf);
        jsonStats.add("statistics", jsonStatistics);
        jsonStats.add("bandwidth", jsonBandwidth);

        // Local reports use the own user id as both stream and user, an empty remote, flow "push"
        // and the capped upLoss. Their download-side fields are 0.
        if (!trtcStatistics.localArray.isEmpty()) {
            for (TRTCStatistics.TRTCLocalStatistics stats : trtcStatistics.localArray) {
                BRTCStatistics.LocalStatistics local = new BRTCStatistics.LocalStatistics();
                local.width = stats.width;
                local.height = stats.height;
                local.frameRate = stats.frameRate;
                local.videoBitrate = stats.videoBitrate;
                local.audioSampleRate = stats.audioSampleRate;
                local.audioBitrate = stats.audioBitrate;
                local.streamType = stats.streamType;
                statistics.localInfos.add(local);

                JsonObject jsonAudiobit = new JsonObject();
                jsonAudiobit.addProperty("upload", local.audioBitrate);
                jsonAudiobit.addProperty("download", 0);

                JsonObject jsonVideobit = new JsonObject();
                jsonVideobit.addProperty("upload", local.videoBitrate);
                jsonVideobit.addProperty("download", 0);

                JsonObject jsonBitrate = new JsonObject();
                jsonBitrate.add("audio", jsonAudiobit);
                jsonBitrate.add("video", jsonVideobit);

                JsonObject jsonRes = new JsonObject();
                jsonRes.addProperty("width", local.width);
                jsonRes.addProperty("height", local.height);

                jsonStats.addProperty("framerate", local.frameRate);
                jsonStats.add("bitrate", jsonBitrate);
                jsonStats.add("resolution", jsonRes);
                JsonObject jsonLocal = new JsonObject();
                jsonLocal.addProperty("width", stats.width);
                jsonLocal.addProperty("height", stats.height);
                jsonLocal.addProperty("frameRate", stats.frameRate);
                jsonLocal.addProperty("videoBitrate", stats.videoBitrate);
                jsonLocal.addProperty("audioSampleRate", stats.audioSampleRate);
                jsonLocal.addProperty("audioBitrate", stats.audioBitrate);
                jsonLocal.addProperty("streamType", stats.streamType);
                jsonLocal.addProperty("audioCaptureState", stats.audioCaptureState);

                JsonObject jsonLocalInfo = new JsonObject();
                jsonLocalInfo.add("local", jsonLocal);

                JsonObject jsonExtend = new JsonObject();
                jsonExtend.add("trtc", jsonLocalInfo);
                jsonStats.add("extend", jsonExtend);

                JsonObject jsonReport = new JsonObject();
                jsonReport.addProperty("type", "stats");
                jsonReport.addProperty("stream", userId);
                jsonReport.addProperty("ts", System.currentTimeMillis());
                jsonReport.add("stats", jsonStats);
                jsonReport.addProperty("user", userId);
                jsonReport.addProperty("room", groupId);
                jsonReport.addProperty("remote", "");
                jsonReport.addProperty("flow", "push");
                jsonReport.addProperty("platform", "Android");
                jsonReport.addProperty("version", "1.3.20");
                jsonReport.addProperty("webrtcType", 1);
                jsonReport.addProperty("callId", callId);
                jsonReport.addProperty("audio_stutter", 0);
                jsonReport.addProperty("video_stutter", 0);
                jsonReport.addProperty("mem", SystemInfo.getMemUsage(context));
                jsonReport.addProperty("wifi_strength", WifiMonitor.getInstance(context).getWifiStrength());
                jsonReport.addProperty("comments", comments);
                jsonReport.addProperty("upLossRate", statistics.upLoss);
                jsonReport.addProperty("downLossRate", 0);
                jsonReport.addProperty("downLink", 0);
                jsonReport.addProperty("blockOp", 0);

                if (statsLogEnabled) {
                    Log.d("TXRTC-Stats", "Local stats:" + BRTCListener.toJson(jsonReport));
                }
                // Each report is serialized right away, before the next iteration overwrites the
                // shared jsonStats, so each sent report carries its own stream's values.
                if (dataChannel != null) {
                    dataChannel.send(BRTCListener.toJson(jsonReport));
                }
            }
        }

        if (!trtcStatistics.remoteArray.isEmpty()) {
            for (TRTCStatistics.TRTCRemoteStatistics stats : trtcStatistics.remoteArray) {
                BRTCStatistics.RemoteStatistics remote = new BRTCStatistics.RemoteStatistics();
                remote.userId = stats.userId;
                remote.finalLoss = stats.finalLoss;
                remote.width = stats.width;
                remote.height = stats.height;
                remote.frameRate = stats.frameRate;
                remote.videoBitrate = stats.videoBitrate;
                remote.audioSampleRate = stats.audioSampleRate;
                remote.audioBitrate = stats.audioBitrate;
                // sdkVersion is compared as a string. "8.8.10260" sorts after "7.5" because its
                // first character is higher, so the engine's delay is copied; a null version or
                // one sorting before "7.5" gives -1. The JSON report below uses the engine value
                // either way.
                if (sdkVersion == null || sdkVersion.compareTo("7.5") < 0) {
                    remote.jitterBufferDelay = -1;
                } else {
                    remote.jitterBufferDelay = stats.jitterBufferDelay;
                }
                remote.streamType = stats.streamType;
                statistics.remoteInfos.add(remote);

                JsonObject jsonAudiobit = new JsonObject();
                jsonAudiobit.addProperty("upload", 0);
                jsonAudiobit.addProperty("download", remote.audioBitrate);

                JsonObject jsonVideobit = new JsonObject();
                jsonVideobit.addProperty("upload", 0);
                jsonVideobit.addProperty("download", remote.videoBitrate);

                JsonObject jsonBitrate = new JsonObject();
                jsonBitrate.add("audio", jsonAudiobit);
                jsonBitrate.add("video", jsonVideobit);

                JsonObject jsonRes = new JsonObject();
                jsonRes.addProperty("width", remote.width);
                jsonRes.addProperty("height", remote.height);

                jsonStats.addProperty("framerate", remote.frameRate);
                jsonStats.add("bitrate", jsonBitrate);
                jsonStats.add("resolution", jsonRes);
                JsonObject jsonRemote = new JsonObject();
                jsonRemote.addProperty("userId", stats.userId);
                jsonRemote.addProperty("finalLoss", stats.finalLoss);
                jsonRemote.addProperty("width", stats.width);
                jsonRemote.addProperty("height", stats.height);
                jsonRemote.addProperty("frameRate", stats.frameRate);
                jsonRemote.addProperty("videoBitrate", stats.videoBitrate);
                jsonRemote.addProperty("audioSampleRate", stats.audioSampleRate);
                jsonRemote.addProperty("audioBitrate", stats.audioBitrate);
                jsonRemote.addProperty("streamType", stats.streamType);
                jsonRemote.addProperty("jitterBufferDelay", stats.jitterBufferDelay);
                jsonRemote.addProperty("point2PointDelay", stats.point2PointDelay);
                jsonRemote.addProperty("audioTotalBlockTime", stats.audioTotalBlockTime);
                jsonRemote.addProperty("audioBlockRate", stats.audioBlockRate);
                jsonRemote.addProperty("videoTotalBlockTime", stats.videoTotalBlockTime);
                jsonRemote.addProperty("videoBlockRate", stats.videoBlockRate);

                JsonObject jsonRemoteInfo = new JsonObject();
                jsonRemoteInfo.add("remote", jsonRemote);

                JsonObject jsonExtend = new JsonObject();
                jsonExtend.add("trtc", jsonRemoteInfo);
                jsonStats.add("extend", jsonExtend);

                // Remote reports name the remote uid as stream and as remote, use flow "pull", and
                // carry the capped downLoss.
                JsonObject jsonReport = new JsonObject();
                jsonReport.addProperty("type", "stats");
                jsonReport.addProperty("stream", stats.userId);
                jsonReport.addProperty("ts", System.currentTimeMillis());
                jsonReport.add("stats", jsonStats);
                jsonReport.addProperty("user", userId);
                jsonReport.addProperty("room", groupId);
                jsonReport.addProperty("remote", stats.userId);
                jsonReport.addProperty("flow", "pull");
                jsonReport.addProperty("platform", "Android");
                jsonReport.addProperty("version", "1.3.20");
                jsonReport.addProperty("webrtcType", 1);
                jsonReport.addProperty("callId", callId);
                jsonReport.addProperty("audio_stutter", 0);
                // video_stutter is 1 only when this user's video was last reported available and
                // its frame rate is at or below smallStreamLimit. With the default limit of 2, a
                // visible stream at 2 fps gives 1 and one at 15 fps gives 0. A user with no
                // availability callback counts as unavailable.
                jsonReport.addProperty("video_stutter",
                        smallStreamFlag(remoteVideoAvailable.containsKey(stats.userId)
                                ? remoteVideoAvailable.get(stats.userId) : false, remote.frameRate));
                jsonReport.addProperty("mem", SystemInfo.getMemUsage(context));
                jsonReport.addProperty("wifi_strength", WifiMonitor.getInstance(context).getWifiStrength());
                jsonReport.addProperty("comments", comments);
                jsonReport.addProperty("upLossRate", 0);
                jsonReport.addProperty("downLossRate", statistics.downLoss);
                jsonReport.addProperty("downLink", 0);
                jsonReport.addProperty("blockOp", 0);

                if (statsLogEnabled) {
                    Log.d("TXRTC-Stats", "Remote(" + stats.userId + ") stats:" + BRTCListener.toJson(jsonReport));
                }
                if (dataChannel != null) {
                    dataChannel.send(BRTCListener.toJson(jsonReport));
                }
            }
        }

        return statistics;
    }

    private void sendEvent(String type, JsonObject payload, long end, long start, int call) {
        // Sends nothing while dataChannel is null: before joinRoom, when creation failed, and
        // after onExitRoom. Callers pass two readings of the current time as end and start.
        if (dataChannel != null) {
            dataChannel.send(buildActionEvent(type, payload, groupId, callId, end, start, call, comments));
        }
    }

    /**
     * 视频可用且帧率不高于阈值时返回 1，否则返回 0
     */
    private int smallStreamFlag(boolean videoAvailable, int streamType) {
        // The streamType parameter receives the remote frame rate from convertStatistics.
        if (videoAvailable && streamType <= smallStreamLimit) {
            return 1;
        }
        return 0;
    }

    /**
     * Receives the engine callbacks registered by isGateOn. Most forward to listener, and some
     * also update streams, the mute maps or the data channel.
     */
    public class TRTCListener extends TRTCCloudListener {
        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            LogUtil.e(TAG_LISTENER, "onError, errCode:" + errCode + ", errMsg:" + errMsg);
            // Error -1308 also stops screen capture before the error is forwarded.
            if (errCode == -1308) {
                engine.stopScreenCapture();
            }
            listener.onError(errCode, errMsg, null);
        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
            LogUtil.w(TAG_LISTENER, "onWarning, code:" + warningCode + ", msg:" + warningMsg);
        }

        @Override
        public void onEnterRoom(long result) {
            LogUtil.i(TAG_LISTENER, "onEnterRoom, result:" + result);
            // The "joinRoom" event goes out whatever the result value, and only then is the
            // listener told.
            sendEvent("joinRoom", buildDeviceInfo(), System.currentTimeMillis(), System.currentTimeMillis(), 1);
            listener.onEnterRoom(result);
        }

        @Override
        public void onExitRoom(int reasonCode) {
            LogUtil.i(TAG_LISTENER, "onExitRoom, reason:" + reasonCode);
            listener.onExitRoom(reasonCode);
            // Reason code 1 is reported as "Evicted", 2 as "room_close" and any other code as
            // "Quit".
            String reason = "Quit";
            if (reasonCode == 1) {
                reason = "Evicted";
            } else if (reasonCode == 2) {
                reason = "room_close";
            }
            // The event must be sent before the channel is closed and destroyed below. After that,
            // sendEvent does nothing until the next joinRoom.
            sendEvent("leaveRoom", buildReason(reason), System.currentTimeMillis(), System.currentTimeMillis(), 1);
            if (dataChannel != null) {
                dataChannel.close();
                VloudDataChannel.destroy(dataChannel);
                dataChannel = null;
            }
        }

        @Override
        public void onSwitchRole(int errCode, String errMsg) {
            LogUtil.i(TAG_LISTENER, "onSwitchRole, errCode:" + errCode + ", errMsg:" + errMsg);
        }

        @Override
        public void onConnectOtherRoom(String uid, int errCode, String errMsg) {
            LogUtil.i(TAG_LISTENER, "onConnectOtherRoom, userId:" + uid + ", errCode:" + errCode + ", errMsg" + errMsg);
        }

        @Override
        public void onDisConnectOtherRoom(int errCode, String errMsg) {
            LogUtil.i(TAG_LISTENER, "onDisConnectOtherRoom, errCode:" + errCode + ", errMsg:" + errMsg);
        }

        @Override
        public void onRemoteUserEnterRoom(String uid) {
            LogUtil.i(TAG_LISTENER, "onRemoteUserEnterRoom, userId:" + uid);
            // put replaces any existing holder for this uid with a fresh one, dropping its canvas
            // and model state. The uid is used for both constructor arguments.
            streams.put(uid, new CanvasHolder(uid, uid));
            listener.onRemoteUserEnterRoom(uid);
        }

        @Override
        public void onRemoteUserLeaveRoom(String uid, int reason) {
            LogUtil.i(TAG_LISTENER, "onRemoteUserLeaveRoom, userId:" + uid + ", reason:" + reason);
            // The sent-state maps and the audio request map are cleared. A returning user's first
            // mute call is therefore reported again, while remoteVideoMuted keeps its old entry.
            streams.remove(uid);
            sentAudioMuted.remove(uid);
            sentVideoMuted.remove(uid);
            remoteAudioMuted.remove(uid);
            listener.onRemoteUserLeaveRoom(uid, reason);
        }

        @Override
        public void onUserVideoAvailable(String uid, boolean available) {
            LogUtil.i(TAG_LISTENER, "onUserVideoAvailable, userId:" + uid + ", available:" + available);

            updateStreamState(uid, available, null, null, null);

            listener.onUserVideoAvailable(uid, available);
            // Recorded for video_stutter in the remote stats reports.
            remoteVideoAvailable.put(uid, available);
        }

        @Override
        public void onUserSubStreamAvailable(String uid, boolean available) {
            LogUtil.i(TAG_LISTENER, "onUserSubStreamAvailable, userId:" + uid + ", available:" + available);
            // Sub-stream availability is only forwarded and is not recorded in streams or in any
            // map.
            listener.onUserSubStreamAvailable(uid, available);
        }


        @Override
        public void onUserAudioAvailable(String uid, boolean available) {
            LogUtil.i(TAG_LISTENER, "onUserAudioAvailable, userId:" + uid + ", available:" + available);
            updateStreamState(uid, null, available, null, null);
            listener.onUserAudioAvailable(uid, available);
        }

        @Override
        public void onFirstVideoFrame(String uid, int streamType, int width, int height) {
            LogUtil.i(TAG_LISTENER, "onFirstVideoFrame, userId:" + uid + ", streamType:" + streamType + ", width:" + width + ", height:" + height);
            // Frames with a null uid are dropped. The listener receives stream type 0 in place of
            // the engine's value.
            if (uid == null) {
                return;
            }
            CanvasHolder holder = streams.get(uid);
            if (holder != null) {
                holder.setFrameSize(width, height);
            }
            listener.onFirstVideoFrame(uid, 0, width, height);
        }

        @Override
        public void onFirstAudioFrame(String uid) {
            LogUtil.i(TAG_LISTENER, "onFirstAudioFrame, userId:" + uid);
            if (uid != null)
                listener.onFirstAudioFrame(uid);
        }

        @Override
        public void onSendFirstLocalVideoFrame(int streamType) {
            LogUtil.i(TAG_LISTENER, "onSendFirstLocalVideoFrame, streamType:" + streamType);
            listener.onSendFirstLocalVideoFrame(streamType);
        }

        @Override
        public void onSendFirstLocalAudioFrame() {
            LogUtil.i(TAG_LISTENER, "onSendFirstLocalAudioFrame,");
            listener.onSendFirstLocalAudioFrame();
        }

        /**
         * Network-quality and speed-test results are not forwarded.
         */
        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        }

        @Override
        public void onStatistics(TRTCStatistics trtcStatistics) {
            // The conversion also sends the stats reports over the data channel.
            listener.onStatistics(convertStatistics(trtcStatistics));
        }

        @Override
        public void onConnectionLost() {
            LogUtil.w(TAG_LISTENER, "onConnectionLost");
            listener.onConnectionLost();
        }

        @Override
        public void onTryToReconnect() {
            LogUtil.i(TAG_LISTENER, "onTryToReconnect");
            listener.onTryToReconnect();
        }

        @Override
        public void onConnectionRecovery() {
            LogUtil.i(TAG_LISTENER, "onConnectionRecovery");
            listener.onConnectionRecovery();
        }

        @Override
        public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult trtcSpeedTestResult, int finishedCount, int totalCount) {
        }

        @Override
        public void onCameraDidReady() {
            LogUtil.i(TAG, "onCameraDidReady");
        }

        @Override
        public void onMicDidReady() {
            LogUtil.i(TAG, "onMicDidReady");
        }

        @Override
        public void onAudioRouteChanged(int newRoute, int oldRoute) {
            LogUtil.i(TAG_LISTENER, "onAudioRouteChanged, newRoute:" + newRoute + ", oldRoute:" + oldRoute);
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            // A null list from the engine is forwarded as an empty list, together with the total
            // volume.
            ArrayList<BRTCDef.BRTCVolumeInfo> volumeInfos = new ArrayList<>();
            if (userVolumes != null) {
                for (TRTCCloudDef.TRTCVolumeInfo info : userVolumes) {
                    volumeInfos.add(new BRTCDef.BRTCVolumeInfo(info.userId, info.volume));
                }
            }
            listener.onUserVoiceVolume(volumeInfos, totalVolume);
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
            listener.onRecvCustomCmdMsg(userId, cmdID, seq, message);
        }

        @Override
        public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
            listener.onMissCustomCmdMsg(userId, cmdID, errCode, missed);
        }

        @Override
        public void onRecvSEIMsg(String userId, byte[] seiMsg) {
            listener.onRecvSEIMsg(userId, seiMsg);
        }

        /**
         * The publishing, CDN, mix-transcoding and audio-effect callbacks are ignored.
         */
        @Override
        public void onStartPublishing(int errCode, String errMsg) {
        }

        @Override
        public void onStopPublishing(int errCode, String errMsg) {
        }

        @Override
        public void onStartPublishCDNStream(int errCode, String errMsg) {
        }

        @Override
        public void onStopPublishCDNStream(int errCode, String errMsg) {
        }

        @Override
        public void onSetMixTranscodingConfig(int errCode, String errMsg) {
        }

        @Override
        public void onAudioEffectFinished(int effectId, int code) {
        }

        @Override
        public void onScreenCaptureStarted() {
            listener.onScreenCaptureStarted();
        }

        @Override
        public void onScreenCapturePaused() {
            listener.onScreenCapturePaused();
        }

        @Override
        public void onScreenCaptureResumed() {
            listener.onScreenCaptureResumed();
        }

        @Override
        public void onScreenCaptureStopped(int reason) {
            listener.onScreenCaptureStoped(reason);
        }

    }
}
