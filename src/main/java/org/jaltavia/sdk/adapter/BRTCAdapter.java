/*
 * Wraps a lazily created engine object, the adaptee, behind the BRTCEngineAdapter interface, and
 * the adaptee exists only after a user token has been fetched over HTTP. joinRoom validates the
 * parameters and posts a join request on a worker thread. JoinRoomCallback then parses the
 * response into an RTCConfig, creates the adaptee through BRTCFactory, joins, and replays the
 * calls that arrived earlier. Until that point most control methods are wrapped as Runnables and
 * queued by runOrQueue, which also keeps them in call order. Errors from validation, HTTP, token
 * parsing and the engine all pass through reportError, which notifies the listener and queues a
 * report tagged with the current room identity.
 */
package org.jaltavia.sdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import com.baijiayun.utils.LogUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jaltavia.sdk.BRTCAudioEffectManager;
import org.jaltavia.sdk.BRTCAudioEffectManagerImpl;
import org.jaltavia.sdk.BRTCBeautyManager;
import org.jaltavia.sdk.BRTCBeautyManagerImpl;
import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCDeviceManager;
import org.jaltavia.sdk.BRTCDeviceManagerImpl;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.VideoCanvas;
import org.jaltavia.sdk.adapter.common.callback.TokenCallback;
import org.jaltavia.sdk.factory.BRTCFactory;
import org.jaltavia.sdk.model.input.BRTCSendAudioConfig;
import org.jaltavia.sdk.model.input.BRTCSendVideoConfig;
import org.jaltavia.sdk.model.input.ScreenConfig;
import org.jaltavia.sdk.model.stats.BRTCStatistics;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls that run through runOrQueue may execute on the caller's thread or, if they were queued, on
 * the token worker thread during the flush. Queued work therefore must not depend on which thread
 * it runs on.
 */
public class BRTCAdapter implements BRTCEngineAdapter {
    /**
     * Null until a token response has been turned into an engine, and null again after
     * releaseAdaptee. runOrQueue checks it under lock to decide whether to run a call now or queue
     * it.
     */
    private ABRTC adaptee;
    /**
     * Joins the caller's room name with the token's u claim in onCall; for example "room1" and
     * "42" give "room1@42".
     */
    private static char separator = '@';
    private BRTCListener listener;
    private Context context;
    /**
     * Guards pendingTasks and the adaptee check in runOrQueue, the flush in flushPendingTasks, and
     * the teardown in releaseAdaptee.
     */
    private Object lock = new Object();
    /**
     * startLocalAudio stores the quality here, and its queued task reads the field only when it
     * runs. Two calls made before joining, first with A and then with B, therefore both start
     * audio with B.
     */
    private BRTCDef.BRTCAudioQuality audioQuality = BRTCDef.BRTCAudioQuality.BRTCAudioQualityDefault;
    /**
     * Returned by getAudioCaptureVolume while no adaptee exists; starts at 100 and is updated by
     * every setAudioCaptureVolume call.
     */
    private int captureVolume = 100;
    private int playoutVolume = 100;
    /**
     * Base for the token request URL and also passed as config.appName. setExtraParameters
     * replaces it with api_url from brtc.global.config, but only while no adaptee exists.
     */
    private String apiUrl = "https://api.rtc-vendor.example";

    /**
     * Holds the identity fields (app, room, user, engine type, sig) that reportError copies into
     * every report.
     */
    private ReportParams reportParams = new ReportParams();
    /**
     * Re-initialised on every joinRoom with getReportUrl(), and disposed in releaseAdaptee.
     */
    private ErrorReporter reporter = new ErrorReporter();
    /**
     * Created once in the constructor without an engine; onCall hands each new adaptee to them
     * through setBRTCAdapter.
     */
    private BRTCBeautyManagerImpl beautyManager;
    private BRTCDeviceManagerImpl deviceManager;
    private BRTCAudioEffectManagerImpl audioEffectManager;

    /**
     * Reused across joins as long as the params object is the same one, so the IP retry in onCall
     * can re-issue the request with the same callback.
     */
    private JoinRoomCallback joinRoomCallback;
    /**
     * The loopback value means "not known": buildJoinBody leaves client_ip out while it holds this
     * value, and fetchPublicIp returns it on failure.
     */
    private String clientIp = "127.0.0.1";
    /**
     * Set once a public IP lookup has returned a non-loopback address. Nothing here clears it, so
     * every later token response, including those for later joins, skips the lookup.
     */
    private boolean ipQueried;
    /**
     * The last params that passed isValid. buildJoinBody reads them on the worker thread to build
     * each request.
     */
    BRTCDef.BRTCParams roomParams;
    /**
     * JSON array text from brtc.global.config; onCall parses it and adds it to the services object
     * passed to the engine.
     */
    private String proxies;
    /**
     * Extra-parameter JSON gathered before an adaptee exists. onCall passes it to the engine as
     * config.logPath.
     */
    private String extraParams;
    private String sdkDomain;
    /**
     * Taken from brtc.app.config in setExtraParameters and sent as the comments field of the join
     * request.
     */
    private String comments;

    private static String TAG = BRTCAdapter.class.getSimpleName();
    /**
     * Both flags are read only when onCall builds a config, so setDefaultStreamRecvMode must be
     * called before the token response is handled.
     */
    private boolean autoRecvAudio = true;
    private boolean autoRecvVideo = true;
    /**
     * Registered on every new adaptee. Each event reads listener at the moment it fires, so a
     * listener set after joining still receives events, and events are dropped while none is set.
     */
    private BRTCListener internalListener = new BRTCListener() {
        @Override
        public void onEnterRoom(long result) {
            if (listener != null) {
                listener.onEnterRoom(result);
            }
        }

        @Override
        public void onExitRoom(int reason) {
            if (listener != null) {
                listener.onExitRoom(reason);
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            if (listener != null) {
                listener.onRemoteUserEnterRoom(userId);
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(final String userId, int reason) {
            if (listener != null) {
                listener.onRemoteUserLeaveRoom(userId, reason);
            }
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            if (listener != null) {
                listener.onFirstVideoFrame(userId, streamType, width, height);
            }
        }

        @Override
        public void onSendFirstLocalAudioFrame() {
            if (listener != null) {
                listener.onSendFirstLocalAudioFrame();
            }
        }

        @Override
        public void onSendFirstLocalVideoFrame(int streamType) {
            if (listener != null) {
                listener.onSendFirstLocalVideoFrame(streamType);
            }
        }

        @Override
        public void onFirstAudioFrame(String userId) {
            if (listener != null) {
                listener.onFirstAudioFrame(userId);
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            if (listener != null) {
                listener.onUserAudioAvailable(userId, available);
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            if (listener != null) {
                listener.onUserVideoAvailable(userId, available);
            }
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            if (listener != null) {
                listener.onUserSubStreamAvailable(userId, available);
            }
        }

        @Override
        public void onStreamConnectionChange(String userId, BRTCDef.BRTCStreamState state) {
            if (listener != null) {
                listener.onStreamConnectionChange(userId, state);
            }
        }

        @Override
        public void onError(int errorCode, String errMsg, Bundle extraInfo) {
            // Engine errors go through reportError so they are reported as well as forwarded. The
            // listener receives null in place of extraInfo.
            reportError(errorCode, errMsg);
        }

        @Override
        public void onConnectionLost() {
            if (listener != null) {
                listener.onConnectionLost();
            }
        }

        @Override
        public void onTryToReconnect() {
            if (listener != null) {
                listener.onTryToReconnect();
            }
        }

        @Override
        public void onConnectionRecovery() {
            if (listener != null) {
                listener.onConnectionRecovery();
            }
        }

        @Override
        public void onStatistics(BRTCStatistics statistics) {
            if (listener != null) {
                listener.onStatistics(statistics);
            }
        }

        @Override
        public void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> userVolumes, int totalVolume) {
            if (listener != null) {
                listener.onUserVoiceVolume(userVolumes, totalVolume);
            }
        }

        @Override
        public void onScreenCaptureStarted() {
            if (listener != null) {
                listener.onScreenCaptureStarted();
            }
        }

        @Override
        public void onScreenCapturePaused() {
            if (listener != null) {
                listener.onScreenCapturePaused();
            }
        }

        @Override
        public void onScreenCaptureResumed() {
            if (listener != null) {
                listener.onScreenCaptureResumed();
            }
        }

        @Override
        public void onScreenCaptureStoped(int reason) {
            if (listener != null) {
                listener.onScreenCaptureStoped(reason);
            }
        }

        @Override
        public void onRecvSEIMsg(String userId, byte[] message) {
            if (listener != null) {
                listener.onRecvSEIMsg(userId, message);
            }
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdId, int seq, byte[] message) {
            if (listener != null) {
                listener.onRecvCustomCmdMsg(userId, cmdId, seq, message);
            }
        }

        @Override
        public void onMissCustomCmdMsg(String userId, int cmdId, int begin, int count) {
            if (listener != null) {
                listener.onMissCustomCmdMsg(userId, cmdId, begin, count);
            }
        }

        @Override
        public void onSwitchRole(int errCode, String errMsg) {
            if (listener != null) {
                listener.onSwitchRole(errCode, errMsg);
            }
        }
    };
    /**
     * Calls made while no adaptee exists, in arrival order, guarded by lock. They are emptied only
     * by flushPendingTasks after a successful join.
     */
    private ArrayList<Runnable> pendingTasks = new ArrayList<>();

    public BRTCAdapter(Context context) {
        this.context = context;
        // Logging is initialised with the context before anything else logs. The managers start
        // without an engine until the first join completes.
        LogUtil.init(context);
        beautyManager = new BRTCBeautyManagerImpl();
        deviceManager = new BRTCDeviceManagerImpl();
        audioEffectManager = new BRTCAudioEffectManagerImpl();
    }

    @Override
    public void setListener(BRTCListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroy() {
        LogUtil.i(TAG, "destroy BRTCAdapter");
        // Goes through the queue like other calls. Before any join it waits, and if a join later
        // completes, the release runs in the flush right after the adaptee has joined.
        runOrQueue(this::releaseAdaptee);
    }

    private void releaseAdaptee() {
        if (adaptee != null) {
            synchronized (lock) {
                // Disposes the reporter, destroys the engine and nulls the field, so calls made
                // afterwards queue again until a new join succeeds.
                reporter.dispose();
                adaptee.destroy();
                adaptee = null;
            }
        }
    }

    @Override
    public void joinRoom(BRTCDef.RoomParams params) {
        // Params of any other RoomParams subtype become null and are rejected with -3301 by the
        // overload below.
        joinRoom(params instanceof BRTCDef.BRTCParams ? (BRTCDef.BRTCParams) params : null);
    }

    public void joinRoom(BRTCDef.BRTCParams params) {
        // The reporter is initialised before validation so that the -3301 or isValid errors below
        // can already be reported, using sdk_domain when it has been set.
        reporter.init(getReportUrl());
        if (params == null) {
            LogUtil.e(TAG, "Null BRTCParams object, cannot join room");
            reportError(-3301);
            return;
        }
        // isValid returns 0 for acceptable params. Any other value is reported as-is and the join
        // stops without contacting the server.
        int errCode = params.isValid();
        if (errCode != 0) {
            LogUtil.e(TAG, "Invalid join room param(s), error code is " + errCode);
            reportError(errCode);
            return;
        }
        roomParams = params;
        // Stored before the request so that errors raised while fetching and parsing the token
        // carry this room identity.
        reportParams.appId = roomParams.appId;
        reportParams.roomId = roomParams.roomId;
        reportParams.userId = roomParams.userId;
        if (listener == null) {
            LogUtil.w(TAG, "joinRoom, but not set BRTCListener yet.");
        }
        // The callback is created once per params object and reused, including by the IP retry in onCall.
        if (joinRoomCallback == null || joinRoomCallback.roomParams != roomParams) {
            joinRoomCallback = new JoinRoomCallback(roomParams);
        }
        // Returns immediately. The outcome arrives through JoinRoomCallback.onCall on a worker
        // thread, and failures are known only through onError.
        requestToken(joinRoomCallback);
    }

    @Override
    public void leaveRoom() {
        // A leave issued before the token response is queued and runs right after adaptee.joinRoom
        // during the flush.
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.leaveRoom();
            }
        });
    }

    @Override
    public void switchRole(BRTCDef.BRTCRoleType role) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.switchRole(role);
            }
        });
    }

    @Override
    public void startLocalAudio(BRTCDef.BRTCAudioQuality quality) {
        // Cached before queueing; see the audioQuality field for why the queued task reads the
        // field instead of the parameter.
        this.audioQuality = quality;
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.startLocalAudio(audioQuality);
            }
        });
    }

    @Override
    public void stopLocalAudio() {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.stopLocalAudio();
            }
        });
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.muteLocalAudio(mute);
            }
        });
    }

    @Override
    public void muteRemoteAudio(String userId, boolean mute) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.muteRemoteAudio(userId, mute);
            }
        });
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.muteAllRemoteAudio(mute);
            }
        });
    }

    @Override
    public void setRemoteAudioVolume(String userId, int volume) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setRemoteAudioVolume(userId, volume);
            }
        });
    }

    @Override
    public void setVideoEncoderParam(BRTCSendVideoConfig param) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setVideoEncoderParam(param);
            }
        });
    }

    @Override
    public void setAudioEncoderConfiguration(BRTCSendAudioConfig config) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setAudioEncoderConfiguration(config);
            }
        });
    }

    @Override
    public void startLocalPreview(boolean isFrontCamera, VideoCanvas canvas) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.startLocalPreview(isFrontCamera, canvas);
            }
        });
    }

    @Override
    public void stopLocalPreview() {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.stopLocalPreview();
            }
        });
    }

    @Override
    public void addLocalPreview(VideoCanvas canvas) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.addLocalPreview(canvas);
            }
        });
    }

    @Override
    public void removeLocalPreview(VideoCanvas canvas) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.removeLocalPreview(canvas);
            }
        });
    }

    @Override
    public void setLocalViewMirror(InternalConstant.BRTC_VIDEO_MIRROR_MODE mirrorType) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setLocalViewMirror(mirrorType);
            }
        });
    }

    @Override
    public void setRemoteViewMirror(String userId, BRTCDef.BRTCVideoStreamType type, BRTCDef.BRTCVideoMirrorType mirrorType) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setRemoteViewMirror(userId, type, mirrorType);
            }
        });
    }

    @Override
    public void startRemoteView(String userId, int streamType, VideoCanvas canvas) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.startRemoteView(userId, streamType, canvas);
            }
        });
    }

    @Override
    public void updateRemoteView(String userId, int streamType, VideoCanvas canvas) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.updateRemoteView(userId, streamType, canvas);
            }
        });
    }

    @Override
    public void stopRemoteView(String userId, int streamType) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.stopRemoteView(userId, streamType);
            }
        });
    }

    @Override
    public void addRemoteView(String userId, int streamType, VideoCanvas canvas) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.addRemoteView(userId, streamType, canvas);
            }
        });
    }

    @Override
    public void removeRemoteView(String userId, int streamType, VideoCanvas canvas) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.removeRemoteView(userId, streamType, canvas);
            }
        });
    }

    @Override
    public void setLocalRenderMode(BRTCDef.BRTCVideoFillMode fillType) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setLocalRenderMode(fillType);
            }
        });
    }

    @Override
    public void setRemoteRenderMode(String userId, BRTCDef.BRTCVideoFillMode fillType) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setRemoteRenderMode(userId, fillType);
            }
        });
    }

    @Override
    public void setLocalViewRotation(int rotation) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setLocalViewRotation(rotation);
            }
        });
    }

    @Override
    public void setRemoteViewRotation(String userId, int rotation) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setRemoteViewRotation(userId, rotation);
            }
        });
    }

    @Override
    public void muteLocalVideo(boolean mute) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.muteLocalVideo(mute);
            }
        });
    }

    @Override
    public void muteRemoteVideoStream(String userId, boolean mute) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.muteRemoteVideoStream(userId, mute);
            }
        });
    }

    /**
     * Needs a non-null adaptee and is reached only through runOrQueue, which calls it only once an
     * adaptee exists.
     */
    private void muteRemoteVideoStreamNow(String userId, int streamType, boolean mute) {
        adaptee.muteRemoteVideoStream(userId, streamType, mute);
    }

    @Override
    public void muteRemoteVideoStream(String userId, int streamType, boolean mute) {
        runOrQueue(() -> muteRemoteVideoStreamNow(userId, streamType, mute));
    }

    @Override
    public void muteAllRemoteVideoStreams(boolean mute) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.muteAllRemoteVideoStreams(mute);
            }
        });
    }

    @Override
    public int enableEncSmallVideoStream(boolean enable, BRTCSendVideoConfig smallVideoConfig) {
        // Not queued, because it must return a value now: with no adaptee the call is dropped and
        // -1 is returned.
        if (adaptee != null) {
            return adaptee.enableEncSmallVideoStream(enable, smallVideoConfig);
        }
        return -1;
    }

    @Override
    public int setRemoteVideoStreamType(String userId, int type) {
        // Also not queued; before joining it returns -1 and the stream type request is lost.
        if (adaptee != null) {
            return adaptee.setRemoteVideoStreamType(userId, type);
        }
        return -1;
    }

    @Override
    public void setVideoEncoderMirror(boolean mirror) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setVideoEncoderMirror(mirror);
            }
        });
    }

    @Override
    public void setVideoEncoderRotation(BRTCDef.BRTCVideoRotation rotation) {
        runOrQueue(() -> setVideoEncoderRotationNow(rotation));
    }

    private void setVideoEncoderRotationNow(BRTCDef.BRTCVideoRotation rotation) {
        adaptee.setVideoEncoderRotation(rotation);
    }

    @Override
    public void setVideoMuteImage(Bitmap image, int fps) {
        runOrQueue(() -> setVideoMuteImageNow(image, fps));
    }

    private void setVideoMuteImageNow(Bitmap image, int fps) {
        adaptee.setVideoMuteImage(image, fps);
    }

    @Override
    public void renewToken(String ut) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.renewToken(ut);
            }
        });
    }

    @Override
    public void setNetworkQosParam(BRTCDef.NetworkQos param) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setNetworkQosParam(param);
            }
        });
    }

    @Override
    public void snapShotVideo(String userId, BRTCListener.SnapshotListener listener) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.snapShotVideo(userId, listener);
            }
        });
    }

    @Override
    public void setAudioRoute(BRTCDef.BRTCAudioRoute route) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setAudioRoute(route);
            }
        });
    }

    @Override
    public void setSystemVolumeType(BRTCDef.BRTCSystemVolumeType type) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setSystemVolumeType(type);
            }
        });
    }

    @Override
    public void enableAudioVolumeEvaluation(final int intervalMs) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.enableAudioVolumeEvaluation(intervalMs);
            }
        });
    }

    @Override
    public int getAudioCaptureVolume() {
        // Once an engine exists, its own value is returned rather than the cached one.
        if (adaptee != null) {
            return adaptee.getAudioCaptureVolume();
        }
        return captureVolume;
    }

    @Override
    public void setAudioCaptureVolume(final int volume) {
        // Cached first so that getAudioCaptureVolume reports the new value even before an engine
        // exists.
        captureVolume = volume;
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setAudioCaptureVolume(volume);
            }
        });
    }

    @Override
    public int getAudioPlayoutVolume() {
        if (adaptee != null) {
            return adaptee.getAudioPlayoutVolume();
        }
        return playoutVolume;
    }

    @Override
    public void setAudioPlayoutVolume(final int volume) {
        // Cached for the same reason as captureVolume, so getAudioPlayoutVolume answers before
        // joining.
        playoutVolume = volume;
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setAudioPlayoutVolume(volume);
            }
        });
    }

    @Override
    public void setLogLevel(BRTCDef.BRTCLogLevel level) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setLogLevel(level);
            }
        });
    }

    @Override
    public void setLogPath(String path) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setLogPath(path);
            }
        });
    }

    @Override
    public void switchCamera() {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.switchCamera();
            }
        });
    }

    @Override
    public boolean isCameraZoomSupported() {
        // These camera queries and enableTorch call the adaptee directly, without queueing, so
        // they require a successful join first.
        return adaptee.isCameraZoomSupported();
    }

    @Override
    public void setZoom(final int distance) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setZoom(distance);
            }
        });

    }

    @Override
    public boolean isCameraTorchSupported() {
        return adaptee.isCameraTorchSupported();
    }

    @Override
    public boolean enableTorch(boolean enable) {
        return adaptee.enableTorch(enable);
    }

    @Override
    public void startScreenCapture(final BRTCSendVideoConfig config, final ScreenConfig screenConfig) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.startScreenCapture(config, screenConfig);
            }
        });
    }

    @Override
    public void stopScreenCapture() {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.stopScreenCapture();
            }
        });
    }

    @Override
    public void pauseScreenCapture() {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.pauseScreenCapture();
            }
        });
    }

    @Override
    public void resumeScreenCapture() {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.resumeScreenCapture();
            }
        });
    }

    @Override
    public void setExtraParameters(final String extra) {
        // Before an engine exists, repeated calls are merged into extraParams rather than
        // replacing it, so earlier settings survive.
        if (adaptee == null) {
            // The first call is stored as given, and an identical repeat leaves it unchanged.
            if (extraParams == null) {
                extraParams = extra;
            } else if (!extraParams.equals(extra)) {
                try {
                    JSONObject jsonNew = new JSONObject(extra);
                    JSONObject jsonOrig = new JSONObject(extraParams);

                    // Merges one level deep: each inner entry of the new JSON is copied into the
                    // matching object of the stored JSON as a string. Stored {"a":{"x":1}} plus
                    // new {"a":{"y":2}} gives {"a":{"x":1,"y":"2"}}.
                    Iterator keys = jsonNew.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        JSONObject actives = jsonNew.optJSONObject(key);
                        JSONObject actives2 = jsonOrig.optJSONObject(key);
                        if (actives != null) {
                            Iterator keys2 = actives.keys();
                            while (keys2.hasNext()) {
                                String key2 = (String) keys2.next();
                                String value = actives.optString(key2);
                                if (actives2 != null) {
                                    actives2.put(key2, value);
                                } else {
                                    // If the stored JSON lacks this key, the new inner object is
                                    // used whole, and the remaining loop iterations put entries
                                    // back into that same object.
                                    actives2 = actives;
                                }
                            }
                        }
                        // If the new value is not an object, actives2 holds the stored object or
                        // null, and org.json's put with null removes the key.
                        jsonOrig.put(key, actives2);
                    }
                    extraParams = jsonOrig.toString();
                } catch (JSONException e) {
                    // Malformed JSON in either string leaves extraParams as it was, and only the
                    // stack trace is printed.
                    e.printStackTrace();
                }

            }
            // Reads global settings from the new string only, not from the merged one.
            try {
                JSONObject jsonObject = new JSONObject(extra);
                Iterator keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // getJSONObject throws on any non-object value, which jumps to the catch, so
                    // keys after it are not scanned.
                    JSONObject actives = jsonObject.getJSONObject(key);
                    // Matches the key case-insensitively; the sdk_domain, api_url and proxies
                    // values are used by getReportUrl, requestToken and onCall.
                    if (key.compareToIgnoreCase("brtc.global.config") == 0) {
                        if (actives.has("sdk_domain")) {
                            sdkDomain = actives.getString("sdk_domain");
                        }
                        if (actives.has("api_url")) {
                            apiUrl = actives.getString("api_url");
                        }
                        if (actives.has("proxies")) {
                            proxies = actives.getString("proxies");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Once an engine exists, the string replaces extraParams instead of being merged, and
            // the global settings above are not read.
            extraParams = extra;
        }

        // The comments value is read whether or not an engine exists, and it goes into the next
        // join request body.
        try {
            JSONObject jsonObject = new JSONObject(extra);
            if (jsonObject.has("brtc.app.config")) {
                JSONObject actives = jsonObject.getJSONObject("brtc.app.config");
                if (actives != null) {
                    if (actives.has("comments")) {
                        comments = actives.getString("comments");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The engine receives this call's string unmerged; before joining, it is queued and
        // replayed after the flush begins.
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                adaptee.setExtraParameters(extra);
            }
        });
    }

    @Override
    public int setLocalVideoProcessListener(int pixelFormat, int bufferType, BRTCListener.FrameProcessor videoFrameListener) {
        // Not queued: without an engine the frame processor is not installed and -1 is returned.
        if (adaptee != null) {
            return adaptee.setLocalVideoProcessListener(pixelFormat, bufferType, videoFrameListener);
        }
        return -1;
    }

    @Override
    public boolean sendSEIMsg(byte[] data, int repeatCount) {
        // Both message senders return false while no engine exists; nothing is buffered for later.
        if (adaptee != null) {
            return adaptee.sendSEIMsg(data, repeatCount);
        }
        return false;
    }

    @Override
    public boolean sendCustomCmdMsg(int cmdId, byte[] data, boolean reliable, boolean ordered) {
        if (adaptee != null) {
            return adaptee.sendCustomCmdMsg(cmdId, data, reliable, ordered);
        }
        return false;
    }

    @Override
    public void setGSensorMode(BRTCDef.BRTCGSensorMode mode) {
        runOrQueue(() -> setGSensorModeNow(mode));
    }

    private void setGSensorModeNow(BRTCDef.BRTCGSensorMode mode) {
        // Unlike most direct helpers, this one checks for null, so a queued call made after
        // releaseAdaptee does nothing.
        if (adaptee != null) {
            adaptee.setGSensorMode(mode);
        }
    }

    @Override
    public void setWatermark(Bitmap bitmap, int streamType, float x, float y, float width) {
        runOrQueue(() -> setWatermarkNow(bitmap, streamType, x, y, width));
    }

    private void setWatermarkNow(Bitmap bitmap, int streamType, float x, float y, float width) {
        if (adaptee != null) {
            adaptee.setWatermark(bitmap, streamType, x, y, width);
        }
    }

    private void reportError(int errorType) {
        // Reports with an empty message for codes that carry no text.
        reportError(errorType, "");
    }

    private void reportError(int errorType, String errorMsg) {
        if (listener != null) {
            // The listener receives the code even if no report can be sent; a null listener only
            // skips this step.
            listener.onError(errorType, errorMsg, null);
        }
        // A new ReportParams is built from the shared one and only that new object gets the error
        // fields, so reportParams keeps no error state between reports.
        ReportParams report = new ReportParams(reportParams);
        report.errorCode = errorType;
        report.errorMessage = errorMsg;
        reporter.addReportTask(report);
    }

    // Runs at once when the adaptee exists and nothing is pending, otherwise queues the task
    // until the room is joined and the pending tasks are flushed.
    private void runOrQueue(Runnable runnable) {
        synchronized (lock) {
            // Queues whenever anything is already pending, even if an engine now exists, so a new
            // call cannot overtake earlier ones that are still waiting.
            if (adaptee == null || !pendingTasks.isEmpty()) {
                pendingTasks.add(runnable);
                return;
            }
        }
        // Runs on the caller's thread outside lock, so engine calls made directly do not block
        // other callers on lock.
        runnable.run();
    }

    private void flushPendingTasks() {
        // Tasks run while lock is held. A task that calls runOrQueue appends to the list, and the
        // loop runs that task too before the list is cleared.
        synchronized (lock) {
            for (int i = 0; i < pendingTasks.size(); i++) {
                pendingTasks.get(i).run();
            }
            pendingTasks.clear();
        }
    }

    /**
     * Bound to one params object. onCall runs on the token worker thread and returns 0 or the
     * error code it has also reported.
     */
    private class JoinRoomCallback implements TokenCallback<JsonObject> {
        private BRTCDef.BRTCParams roomParams;

        public JoinRoomCallback(BRTCDef.BRTCParams roomParams) {
            this.roomParams = roomParams;
        }

        @Override
        public int onCall(JsonObject data) {
            // postJoinRequest passes null when the response's data element is an empty JSON array,
            // which becomes -2003.
            if (data == null) {
                LogUtil.e(TAG, "Cannot retrieve user token information, cannot join room");
                reportError(-2003);
                return -2003;
            }

            JsonElement utElement = data.get("ut");
            if (utElement == null) {
                LogUtil.e(TAG, "Cannot retrieve ut from token, cannot join room");
                reportError(-2001, "missing ut #1");
                return -2001;
            }
            String ut = utElement.getAsString();
            if (ut == null || ut.isEmpty()) {
                LogUtil.e(TAG, "Cannot retrieve ut from token, cannot join room");
                reportError(-2001, "missing ut #2");
                return -2001;
            }
            // The config starts from the params held by this callback, not from the outer
            // roomParams field.
            RTCConfig config = new RTCConfig(roomParams);
            JsonElement servicesE = data.get("services");
            if (servicesE == null) {
                LogUtil.e(TAG, "Cannot retrieve services from token, cannot join room");
                reportError(-2001, "missing services #1");
                return -2001;
            }
            JsonObject services = servicesE.getAsJsonObject();
            if (services == null) {
                LogUtil.e(TAG, "Cannot retrieve services from token, cannot join room");
                reportError(-2001, "missing services #2");
                return -2001;
            }
            // Checked only once per adapter. If the server marks the detected IP as inaccurate and
            // gives ip_url, the public IP is looked up and the request is repeated.
            if (!ipQueried && services.has("ip_accurate")) {
                if (!services.get("ip_accurate").getAsBoolean()) {
                    LogUtil.w(TAG, "Client public IP is invalid, need to double check");
                    if (services.has("ip_url")) {
                        String ipUrl = services.get("ip_url").getAsString();
                        clientIp = fetchPublicIp(ipUrl);
                        LogUtil.w(TAG, "Query my public IP, result = " + clientIp);
                        // If the lookup returns a real address, the token is requested again so
                        // the body carries client_ip. If it falls back to loopback, this response
                        // is used as it is.
                        if (!clientIp.equalsIgnoreCase("127.0.0.1")) {
                            // Request the token again, now sending the queried public IP
                            ipQueried = true;
                            requestToken(joinRoomCallback);
                            // Returning 0 here abandons this response. The repeated request is
                            // handled by a fresh onCall with ipQueried already set, so it cannot
                            // loop.
                            return 0;
                        }
                    }
                }
            }

            if (services.has("ip")) {
                // The server's view of the client IP replaces clientIp and is sent with later
                // requests.
                clientIp = services.get("ip").getAsString();
            }
            if (services.has("collection")) {
                config.token = services.get("collection").getAsString();
            }
            if (services.has("timestamp")) {
                // Converts an absolute epoch-millisecond timestamp to time remaining; a timestamp
                // 60000 ms ahead gives 60000, and one in the past gives a negative value.
                config.timeoutMs = services.get("timestamp").getAsLong() - System.currentTimeMillis();
            }
            if (proxies != null) {
                JsonArray arr = new JsonParser().parse(proxies).getAsJsonArray();
                if (arr != null && arr.size() > 0) {
                    LogUtil.i(TAG, "proxies size: " + arr.size());
                    // Added before config.extra is built from services below, so the engine sees
                    // the proxy list inside services.
                    services.add("proxies", arr);
                }
            }

            JsonElement settingsElement = data.get("settings");
            if (settingsElement == null) {
                LogUtil.e(TAG, "Cannot retrieve settings elements from token, cannot join room");
                reportError(-2001, "missing services #1");
                return -2001;
            }
            JsonObject settings = settingsElement.getAsJsonObject();
            if (settings == null) {
                LogUtil.e(TAG, "Cannot retrieve settings object from token, cannot join room");
                reportError(-2001, "missing services #2");
                return -2001;
            }

            if (settings.has("proxy_connect_strategy")) {
                String stra = settings.get("proxy_connect_strategy").getAsString();
                // Only the values "sequence" and "compete" change the flag; any other value leaves
                // the RTCConfig default.
                if (stra.equals("sequence")) {
                    config.enableAudioOnly = false;
                } else if (stra.equals("compete")) {
                    config.enableAudioOnly = true;
                }
            }
            // Log reporting stays on unless the settings explicitly disable it.
            config.enableDebug = settings.has("enable_log_report") ? settings.get("enable_log_report").getAsBoolean() : true;
            config.extra = services.toString();

            // The token is dot-separated and its second segment holds the claims, so fewer than
            // two parts cannot be decoded.
            String[] split = ut.split("\\.");
            if (split.length < 2) {
                LogUtil.e(TAG, "Invalid user token format, cannot join room");
                reportError(-2001, "not enough services count: " + split.length);
                return -2001;
            }
            config.context = context;
            // Any exception from here on, including a missing claim that yields a null element, is
            // caught below and reported as -3301.
            try {
                // The second segment is Base64-decoded and parsed as a JSON object of
                // single-letter claims.
                String token = new String(Base64.decode(split[1], Base64.NO_PADDING));
                LogUtil.d(TAG, "getVT onCall, token decoded");
                JsonParser parser = new JsonParser();
                JsonObject tokenObj = parser.parse(token).getAsJsonObject();
                LogUtil.d(TAG, "getVT onCall, input.roomid: " + config.roomName + ", token.roomid: " + (tokenObj.has("r") ? tokenObj.get("r").getAsString() : null));
                LogUtil.d(TAG, "getVT onCall, token has r: " + tokenObj.has("r") + ", input.roomid equals token.roomid: " + (tokenObj.has("r") && config.roomName.equals(tokenObj.get("r").getAsString())));
                // The room check applies only when the token carries r; a token without it is
                // accepted for any room.
                if (tokenObj.has("r")) {
                    if (!config.roomName.equals(tokenObj.get("r").getAsString())) {
                        LogUtil.e(TAG, "Invalid room id, cannot join room");
                        reportError(-3318);
                        return -3318;
                    }
                }
                config.appKey = ut;
                BRTCFactory.Engine engineType;
                // The m claim is required; a value of 1 selects the TRTC engine type and also
                // requires the c and l claims, and anything else selects BRTC.
                if (tokenObj.get("m").getAsInt() == 1) {
                    engineType = BRTCFactory.Engine.TRTC;
                    config.sdkMode = tokenObj.get("c").getAsInt();
                    config.userMeta = tokenObj.get("l").getAsString();
                    // Recorded so that later reports tell the two engine types apart.
                    reportParams.rtcType = 1;
                } else {
                    engineType = BRTCFactory.Engine.BRTC;
                    reportParams.rtcType = 0;
                }
                if (tokenObj.has("sub")) {
                    config.selfUid = tokenObj.get("sub").getAsString();
                }
                if (tokenObj.has("sig")) {
                    config.userName = tokenObj.get("sig").getAsString();
                    reportParams.sig = config.userName;
                }
                if (tokenObj.has("s")) {
                    config.appId = tokenObj.get("s").getAsString();
                }
                if (tokenObj.has("u")) {
                    config.roomId = tokenObj.get("u").getAsString();
                }
                // Relies on config.roomId, which the u claim sets; without u, the value RTCConfig
                // already held is appended.
                config.roomName = config.roomName + separator + config.roomId;

                // The report section is optional. When present, its rtc thresholds are copied into
                // config fields, and scale defaults to 10 if its key is absent.
                JsonObject report = data.getAsJsonObject("report");
                if (report != null) {
                    JsonObject rtc = report.getAsJsonObject("rtc");
                    if (rtc.has("video_loss_rate_threshold")) {
                        config.videoFps = rtc.get("video_loss_rate_threshold").getAsInt();
                    }
                    if (rtc.has("audio_loss_rate_threshold")) {
                        config.audioFps = rtc.get("audio_loss_rate_threshold").getAsInt();
                    }
                    if (rtc.has("send_frame_rate_threshold")) {
                        config.retryCount = rtc.get("send_frame_rate_threshold").getAsInt();
                    }
                    if (rtc.has("video_frame_render_interval_threshold")) {
                        config.timeoutSec = rtc.get("video_frame_render_interval_threshold").getAsInt();
                    }
                    if (rtc.has("audio_frame_render_interval_threshold")) {
                        config.reportIntervalMs = rtc.get("audio_frame_render_interval_threshold").getAsInt();
                    }
                    if (rtc.has("meet_call_quality_upload_rate_interval")) {
                        config.sdkType = rtc.get("meet_call_quality_upload_rate_interval").getAsInt();
                    }
                    if (rtc.has("audio_opus_encode_redundancy")) {
                        config.scale = rtc.get("audio_opus_encode_redundancy").getAsFloat();
                    } else {
                        config.scale = 10;
                    }
                    if (rtc.has("flow_retry_interval")) {
                        config.minLevel = rtc.get("flow_retry_interval").getAsInt();
                    }
                    if (rtc.has("flow_retry_times")) {
                        config.maxLevel = rtc.get("flow_retry_times").getAsInt();
                    }
                }

                // Pass the device lists from the settings on as extra parameters
                JsonObject globalConfig = data.getAsJsonObject("settings");
                if (globalConfig != null) {
                    JsonObject audioConfig = new JsonObject();
                    if (globalConfig.has("android_daaec_blacklist")) {
                        audioConfig.add("android_daaec_blacklist", globalConfig.get("android_daaec_blacklist"));
                    }
                    if (globalConfig.has("android_builtinaec_whitelist")) {
                        audioConfig.add("android_builtinaec_whitelist", globalConfig.get("android_builtinaec_whitelist"));
                    }
                    if (globalConfig.has("android_audio_source_whitelist")) {
                        audioConfig.add("android_audio_source_whitelist", globalConfig.get("android_audio_source_whitelist"));
                    }

                    JsonObject videoConfig = new JsonObject();
                    if (globalConfig.has("android_hardware_encode_blacklist")) {
                        videoConfig.add("android_hardware_encode_blacklist", globalConfig.get("android_hardware_encode_blacklist"));
                    }

                    JsonObject globalConfig2 = new JsonObject();
                    globalConfig2.add("brtc.audio.config", audioConfig);
                    globalConfig2.add("brtc.video.params", videoConfig);

                    // On a first join, adaptee is null, so this merges into extraParams in time
                    // for logPath below and queues the engine call for the flush. If an earlier
                    // engine still exists, it replaces extraParams and goes to that engine.
                    setExtraParameters(globalConfig2.toString());
                }

                LogUtil.v(TAG, "vt return [tAppId=" + config.sdkMode + ", token=***, userAppId=" + config.roomId + ", collection=" + config.token + ", s=" + config.appId + ", userSign=***]");
                LogUtil.i(TAG, "createBRTCAdaptee, engine type = " + engineType + ", self uid = " + config.selfUid);

                if (extraParams != null && !extraParams.isEmpty()) {
                    // An empty or unset extraParams leaves the config's logPath unchanged.
                    config.logPath = extraParams;
                }

                config.appName = apiUrl;

                config.autoRecvAudio = autoRecvAudio;
                config.autoRecvVideo = autoRecvVideo;

                if (adaptee != null) {
                    // An engine from an earlier join is destroyed before the new one is created,
                    // which makes a repeated join replace the engine rather than add one.
                    adaptee.destroy();
                }
                adaptee = BRTCFactory.createBRTCAdaptee(config, engineType);
                LogUtil.i(TAG, "Create a new BRTC adaptee:" + adaptee);
                LogUtil.i(TAG, "AutoReceive(a:" + autoRecvAudio + ", v:" + autoRecvVideo + ")");
                // The listener and managers are wired before joinRoom so that events raised during
                // the join reach internalListener.
                adaptee.setListener(internalListener);
                if (beautyManager != null) {
                    beautyManager.setBRTCAdapter(adaptee);
                }
                if (deviceManager != null) {
                    deviceManager.setBRTCAdapter(adaptee);
                }
                if (audioEffectManager != null) {
                    audioEffectManager.setBRTCAdapter(adaptee);
                }
                adaptee.joinRoom(config);
                if (tokenObj.has("p")) {
                    // Flags from p are applied after the join is started. The pending calls are
                    // then flushed, so they run against an engine that has already been asked to
                    // join.
                    adaptee.setFlags(tokenObj.get("p").getAsInt());
                }
                flushPendingTasks();
            } catch (Exception e) {
                e.printStackTrace();
                String errMsg = e.toString();
                LogUtil.e(TAG, "Unknown error found when joining room: " + errMsg);
                // Reported with the exception text; an engine created before the failure is kept,
                // and no flush happens.
                reportError(-3301, errMsg);
                return -3301;
            }
            return 0;
        }
    }

    /**
     * Blocking GET run on the token worker thread, which returns the data.ip field of the JSON
     * reply or the loopback fallback.
     */
    private String fetchPublicIp(String serviceUrl) {
        String bakIp = "127.0.0.1";
        if (serviceUrl == null || serviceUrl.isEmpty()) {
            return bakIp;
        }
        OkHttpClient httpClient = new OkHttpClient();
        Request request = new Request.Builder().url(serviceUrl).get().build();
        Call call = httpClient.newCall(request);
        try {
            Response response = call.execute();
            if (response.isSuccessful()) {
                String body = response.body().string();
                JsonParser parser = new JsonParser();
                JsonObject tokenData = parser.parse(body).getAsJsonObject();
                if (tokenData.has("data")) {
                    JsonObject ipJson = tokenData.getAsJsonObject("data");
                    JsonElement ipContent = ipJson.get("ip");
                    if (ipContent != null) {
                        // A reply whose data object has no ip returns the fallback without
                        // reporting an error.
                        return ipContent.getAsString();
                    }
                } else {
                    // A successful reply without data is reported as -2005; HTTP failures and
                    // exceptions below become -2004.
                    reportError(-2005);
                }
            } else {
                reportError(-2004);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError(-2004);
        }
        return bakIp;
    }

    private String buildJoinBody() {
        JsonObject body = new JsonObject();
        // ts is the current epoch time in milliseconds sent as a string; sig, room and user come
        // from the validated params.
        body.addProperty("sig", roomParams.sign);
        body.addProperty("ts", String.valueOf(System.currentTimeMillis()));
        body.addProperty("comments", comments);
        body.addProperty("room_id", roomParams.roomId);
        body.addProperty("user_id", roomParams.userId);
        // client_ip is sent only once a real address is known, either from the lookup or from the
        // services ip of an earlier response.
        if (!clientIp.equalsIgnoreCase("127.0.0.1")) {
            body.addProperty("client_ip", clientIp);
        }
        return new GsonBuilder().disableHtmlEscaping().create().toJson(body);
    }

    private void requestToken(TokenCallback<JsonObject> callback) {
        // Built from apiUrl at call time, so an api_url set through setExtraParameters before
        // joining takes effect.
        String url = apiUrl + "/vrm/api/auth/token/vt";
        // Each request gets its own single-thread executor, so the network call, onCall and the
        // flush of pending calls all run off the caller's thread.
        Executors.newSingleThreadExecutor().execute(() -> postJoinRequest(url, callback));
    }

    private void postJoinRequest(String url, TokenCallback callback) {
        try {
            OkHttpClient httpClient = new OkHttpClient();
            MediaType mediaType = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(mediaType, buildJoinBody());
            Request request = new Request.Builder().url(url).post(body).build();
            LogUtil.i(TAG, "Request join room information start");
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                LogUtil.i(TAG, "Request join room information success");
                String tokenString = response.body().string();
                JsonParser parser = new JsonParser();
                JsonObject tokenData = parser.parse(tokenString).getAsJsonObject();
                if (tokenData != null) {
                    JsonElement dataElement = tokenData.get("data");
                    if (dataElement != null) {
                        // The server sends an empty array instead of an object when it has no
                        // token data; this is passed as null so onCall reports -2003.
                        if (dataElement.toString().equals("[]")) {
                            callback.onCall(null);
                        } else {
                            JsonObject dataObject = tokenData.getAsJsonObject("data");
                            callback.onCall(dataObject);
                        }
                    } else {
                        LogUtil.e(TAG, "Fatal error when get token, response message: " + tokenString);
                        reportError(-2002, "Response has no data element");
                    }
                } else {
                    LogUtil.e(TAG, "Response data is not json format");
                    reportError(-2002, "Response data is not json format");
                }

            } else {
                String errMsg = "Unexpected vt response http code: " + response.code();
                // The unsuccessful response is closed before reporting; the status code is
                // captured first.
                response.close();
                LogUtil.e(TAG, errMsg);
                reportError(-2002, errMsg);
            }
        } catch (IOException | RuntimeException e) {
            String errMsg = "Http request to vt occurs exception: " + e.getMessage();
            LogUtil.e(TAG, errMsg);
            reportError(-2002, errMsg);
        }
    }

    private String getReportUrl() {
        // Uses sdk_domain from brtc.global.config when set, otherwise the built-in report
        // endpoint.
        return sdkDomain == null ? "https://report.rtc-vendor.example/sdkreport" : sdkDomain;
    }

    public BRTCBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public BRTCDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public BRTCAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }

    public void setDefaultStreamRecvMode(boolean recvAudio, boolean recvVideo) {
        // Affects only configs built after this call, so it must come before the token response is
        // handled for the coming join.
        this.autoRecvAudio = recvAudio;
        this.autoRecvVideo = recvVideo;
    }
}
