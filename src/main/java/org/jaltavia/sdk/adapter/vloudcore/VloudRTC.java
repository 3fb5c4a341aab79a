/*
 * Adapts a native real-time audio/video client to the BRTC API. Most public calls post their work
 * onto the worker handler, and view setup first hops through the main handler. Native events
 * arrive through clientObserver and streamObserver and are forwarded to the app listener through a
 * MainThreadEventProxy. Room state lives in localStream, the camera or screen stream this client
 * publishes, and in remoteParticipants, per-user stream managers guarded by roomLock; both are
 * rebuilt as users join, publish, unpublish and leave. Instances come only from createVloudRTC,
 * which runs initClient after the constructor, and joinRoom must come before local preview because
 * the local wrapper is created on join. Per-stream statistics collect in a shared BRTCStatistics
 * under statsLock and are drained every 2000 ms by a self-rescheduling worker task.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.OrientationEventListener;

import com.baijiayun.HardwareVideoEncoderFactory;
import com.baijiayun.Loggable;
import com.baijiayun.Logging;
import com.baijiayun.ScreenCapturerAndroid;
import com.baijiayun.Size;
import com.baijiayun.VideoCapturer;
import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;
import com.baijiayun.audio.JavaAudioDeviceModule;
import com.baijiayun.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.VideoCanvas;
import org.jaltavia.sdk.VideoFrame2;
import org.jaltavia.sdk.adapter.ABRTC;
import org.jaltavia.sdk.adapter.InternalConstant;
import org.jaltavia.sdk.adapter.MainThreadEventProxy;
import org.jaltavia.sdk.adapter.RTCConfig;
import org.jaltavia.sdk.adapter.VideoView2;
import org.jaltavia.sdk.adapter.utils.AppUtils;
import org.jaltavia.sdk.model.input.BRTCSendAudioConfig;
import org.jaltavia.sdk.model.input.BRTCSendVideoConfig;
import org.jaltavia.sdk.model.input.ScreenConfig;
import org.jaltavia.sdk.model.stats.BRTCStatistics;
import org.jaltavia.sdk.model.stats.Stream;
import org.jaltavia.sdk.utils.ErrorCodeUtil;
import org.jaltavia.sdk.utils.LogLevelConverter;
import org.jaltavia.sdk.utils.SpeakerController;
import org.jaltavia.sdk.utils.VideoFrameConverter;
import org.jaltavia.webrtc.sdk.BeautySettings;
import org.jaltavia.webrtc.sdk.ClientObserverAdapter;
import org.jaltavia.webrtc.sdk.ContextHolder;
import org.jaltavia.webrtc.sdk.PlayerObserver;
import org.jaltavia.webrtc.sdk.StreamSession;
import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudClientImp;
import org.jaltavia.webrtc.sdk.VloudStream;
import org.jaltavia.webrtc.sdk.VloudStreamImp;
import org.jaltavia.webrtc.sdk.VloudStreamListener;
import org.jaltavia.webrtc.sdk.VloudUser;
import org.jaltavia.webrtc.sdk.bean.ClientInfo;
import org.jaltavia.webrtc.sdk.bean.RoomInfo;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;
import org.jaltavia.webrtc.sdk.monitor.CpuMonitor;
import org.jaltavia.webrtc.sdk.report.StatsReport;
import org.jaltavia.webrtc.sdk.video.LocalFrameListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on ABRTC for context, appId, mode, userId, sessionId, mainHandler, workerHandler and
 * workerThread, which this class reads and writes directly.
 */
public class VloudRTC extends ABRTC {

    private static final String TAG = "BRTC-Impl";

    // vloud client related properties
    private VloudClient vloudClient;
    /**
     * Rebuilt from the room config on every join; it holds the last join request sent to the
     * native client.
     */
    private ClientInfo joinParams;
    /**
     * Set by setLocalVideoProcessListener. While it is non-null, localVideoFrameListener routes
     * every captured local frame through it and forwards capturer start and stop as GL context
     * callbacks.
     */
    private BRTCListener.FrameProcessor localVideoProcessListener;

    // handlers
    private MainThreadEventProxy eventHandler;
    /**
     * Dedicated thread for screen-projection setup messages. It is created once in
     * setupScreenCapture and quit in releaseResources.
     */
    private HandlerThread screenSetupThread;
    /**
     * Bound to screenSetupThread's looper and handed to BRTCScreenCapture, which posts the
     * messages that handleMessage below dispatches.
     */
    private Handler screenSetupHandler;

    // audio related properties
    private SpeakerController audioManager;
    /**
     * Enabled while local preview runs, and disabled by stopLocalPreview and by
     * startScreenCapture. Its callbacks change encoder rotation only while gSensorMode is not
     * DISABLE.
     */
    private OrientationListener orientationListener;
    /**
     * Last route chosen by setAudioRoute; it also selects which volume getAudioPlayoutVolume
     * reads.
     */
    private boolean speakerphoneOn;

    // local base stream for camera capture
    private VloudStreamWrapper localStream;

    // local stream state saved across a room error
    private List<VideoCanvas> savedCanvases;
    /**
     * Set by OnRoomError when a local stream existed. onRoomJoined then calls restoreLocalStream
     * instead of firing onEnterRoom, and a completed restore clears the flag.
     */
    private boolean needRejoin;
    /**
     * Mute and living state of the local stream as it was when the room error occurred;
     * restoreLocalStream replays it.
     */
    private Stream localBRTCStream;

    // remote participants, key is user id
    private Map<String, VloudStreamManager> remoteParticipants = new ConcurrentHashMap<>();

    // stats related properties
    private BRTCStatistics statistics;
    /**
     * Absolute wall-clock target for the next stats tick, with zero meaning not started.
     * scheduleStatsReport advances it by 2000 ms each tick, so handler latency does not add up
     * over time.
     */
    private long nextStatsTime = 0;
    /**
     * A single runnable instance, so that removeCallbacks in scheduleStatsReport and destroy can
     * cancel a pending tick by identity.
     */
    private final Runnable statsRunnable = () -> runStatsTick();

    /**
     * True from the moment joinRoomInternal sends the native join until leaveRoomInternal clears
     * it. Most stream observer callbacks check it, so events that arrive after leaving are
     * dropped.
     */
    private boolean inRoom;
    /**
     * Guards compound reads and updates of remoteParticipants and its managers. A concurrent map
     * alone does not make a get-then-put sequence atomic.
     */
    private final Object roomLock = new Object();
    /**
     * Guards the shared statistics object between the stream-report writers and
     * scheduleStatsReport, which drains it.
     */
    private final Object statsLock = new Object();

    // input
    private BRTCSendVideoConfig sendVideoConfig = new BRTCSendVideoConfig();
    /**
     * Null unless enableEncSmallVideoStream(true, ...) stored a config. When set,
     * buildStreamConfig adds it as a second video layer of the next local stream that is created.
     */
    private BRTCSendVideoConfig smallStreamConfig;
    /**
     * Encoder settings used instead of sendVideoConfig when the local stream is built from the
     * screen capturer.
     */
    private BRTCSendVideoConfig screenVideoConfig = new BRTCSendVideoConfig();
    private BRTCSendAudioConfig sendAudioConfig = new BRTCSendAudioConfig();
    /**
     * Chosen through the codec_name extra parameter, and copied onto the video configs each time
     * createLocalStream runs.
     */
    private BRTCSendVideoConfig.VideoCodec videoCodec = BRTCSendVideoConfig.VideoCodec.H264;
    /**
     * Sticky global mute for remote video. While it is true, muteRemoteVideoByTypeInternal forces
     * per-user unmute requests back to muted.
     */
    private boolean allRemoteVideoMuted = false;
    /**
     * Sticky global mute for remote audio, merged the same way in muteRemoteAudioInternal.
     */
    private boolean allRemoteAudioMuted = false;
    /**
     * The audience role blocks local unmute in muteLocalAudio and muteLocalVideo. It also makes
     * muteLocalBRTCStreamAV only unpublish, instead of releasing the stream.
     */
    private BRTCDef.BRTCRoleType role = BRTCDef.BRTCRoleType.BRTCRoleAnchor;
    /**
     * Clear maps to a resolution-preserving degradation preference in buildStreamConfig; any other
     * value keeps the frame rate.
     */
    private BRTCDef.BRTCVideoQosPreference qosPreference = BRTCDef.BRTCVideoQosPreference.BRTCVideoQosPreferenceSmooth;
    /**
     * Set by startLocalAudio and used when the next local stream is created. The Music value also
     * switches off noise suppression and the high-pass filter in sendAudioConfig.
     */
    private BRTCDef.BRTCAudioQuality audioQuality = BRTCDef.BRTCAudioQuality.BRTCAudioQualityDefault;
    /**
     * Manual encoder rotation, reapplied to each new local stream. It is honoured only while
     * gSensorMode is DISABLE.
     */
    private BRTCDef.BRTCVideoRotation videoRotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_0;
    /**
     * Any value other than DISABLE hands encoder rotation to the orientation listener and turns
     * setVideoEncoderRotation into a no-op.
     */
    private BRTCDef.BRTCGSensorMode gSensorMode = BRTCDef.BRTCGSensorMode.BRTC_GSENSOR_MODE_DISABLE;
    /**
     * Last encoder mirror requested. muteLocalBRTCStreamAV applies it again each time it
     * publishes.
     */
    private VloudStream.EncMirrorMode encMirrorMode = VloudStream.EncMirrorMode.NO_MIRROR;

    /**
     * Produced on the screen setup thread when projection is initialised. createLocalStream reads
     * it while screen capture is enabled.
     */
    private ScreenCapturerAndroid screenCapturer;
    /**
     * Wall-clock time of the last onUserVoiceVolume callback, used for throttling.
     */
    private long lastVolumeReportTime = 0;
    /**
     * Minimum gap between volume callbacks; it is never below 100 once enableAudioVolumeEvaluation
     * has run.
     */
    private int volumeIntervalMs;

    /**
     * Created once in setupScreenCapture during initClient. Its enabled flag decides whether local
     * streams capture the screen or the camera.
     */
    private BRTCScreenCapture screenCapture;
    /**
     * Created in initClient, then disposed and set to null in releaseResources. The camera getters
     * return neutral values while it is null.
     */
    private CameraCaptureWrapper cameraWrapper;
    /**
     * Records whether setWatermark added a logo, so that a null watermark calls removeLogo only
     * when a logo is present.
     */
    private boolean logoApplied;

    // extra parameters
    private boolean volumeEvaluationEnabled = false;
    /**
     * Threshold for forwarding native log lines. The native_log level in the extra parameters can
     * replace it.
     */
    private BRTCDef.BRTCLogLevel logLevel = BRTCDef.BRTCLogLevel.BRTCLogLevelInfo;
    /**
     * The logger installed by setupNativeLogging drops native messages that start with any of
     * these prefixes.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final String[] nativeLogFilters = {
            "turn_port", "p2p_transport", "dtls_srtp_transport",
            "channel", "basic_port_allocator",
            "acm_receiver", "remote_ntp_time_estimator", "audio_device_buffer",
            "video_render_frames", "render_delay_buffer"
    };
    /**
     * Free text taken from brtc.app.config. It goes into the device report at join, and is pushed
     * to the client at once if the client already exists.
     */
    private String appComments;
    /**
     * setupNativeLogging reads this only once, during initClient, so only values parsed before
     * that point take effect, as the constructor's parse does.
     */
    private boolean nativeLogEnabled;
    /**
     * setupCanvas copies it onto each view and canvas it sets up.
     */
    private boolean debugViewBackColor;
    private boolean statsLogEnabled;
    /**
     * Frame rate paired with muteImage; createLocalStream passes both to every new local stream.
     */
    private int muteImageFps = 5;
    /**
     * Stays null until setVideoMuteImage succeeds on an existing native stream.
     */
    private Bitmap muteImage;

    // client observer
    private ClientObserverAdapter clientObserver = new ClientObserverAdapter() {
        @Override
        public void onFailed(int code, String msg, int methodId, String streamId) {
            // The native failure code is translated into a BRTC error code before it reaches the
            // listener; methodId and streamId are only logged.
            LogUtil.e("BRTC-ClientObserver", "onFailed(): code:" + code + ", msg: " + msg + ", methodId: " + methodId + ", streamId: " + streamId);
            reportError(ErrorCodeUtil.TranErrorCodeFromFailedCode(code), msg);
        }

        @Override
        public void onClientStateChanged(int code, String msg) {
            LogUtil.d("BRTC-ClientObserver", "onClientStateChanged: code-" + code + ", msg-" + msg);
        }

        // rebuild the local stream after a room error, using the saved state
        private void restoreLocalStream() {
            // Without the saved stream there is no mute state to replay, so localStream stays null
            // and needRejoin stays true.
            if (localBRTCStream == null) {
                LogUtil.e(TAG, "Old local stream is null, cannot process room error");
                return;
            }

            // A fresh wrapper replaces the one released in OnRoomError, and the saved canvases are
            // reattached to it.
            localStream = new VloudStreamWrapper(VloudRTC.this.userId, sessionId);
            if (savedCanvases != null) {
                localStream.setCanvasList(savedCanvases);
            }

            // Only a stream that was living, meaning audio or video unmuted, is rebuilt. The mute
            // calls post worker tasks that recreate and republish the stream. The preview is
            // queued main-then-worker, so it lands on the worker after those tasks.
            if (localBRTCStream.isLiving()) {
                muteLocalVideo(localBRTCStream.isMuteVideo());
                muteLocalAudio(localBRTCStream.isMuteAudio());
                // Without a main handler the preview is skipped, and needRejoin is left set.
                if (mainHandler == null) {
                    return;
                }
                mainHandler.post(() -> postPreviewToWorker());
            }

            needRejoin = false;
        }

        // Runs on the main thread and forwards the preview start to the worker, where local stream
        // calls are made.
        private void postPreviewToWorker() {
            if (workerHandler == null) {
                return;
            }
            workerHandler.post(() -> startPreview());
        }

        // An IllegalStateException from preview is printed and swallowed, so the worker task ends
        // without propagating it.
        private void startPreview() {
            try {
                localStream.getVloudStream().preview();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRoomJoined(String roomId, RoomInfo roomInfo) {
            // A join that follows a room error restores the local stream and does not report
            // onEnterRoom a second time. A normal join reports onEnterRoom with 0.
            if (needRejoin) {
                restoreLocalStream();
            } else {
                getListener().onEnterRoom(0L);
                LogUtil.i("BRTC-ClientObserver", "onRoomJoined: " + roomInfo.toString());
            }
        }

        @Override
        public void onLeaveRoom(String roomId) {
            LogUtil.i("BRTC-ClientObserver", "Receive native leave room notification");
            // Every native leave notification reaches the app as an exit whose reason is the QUIT
            // enum's ordinal.
            getListener().onExitRoom(BRTCDef.BRTC_USER_LEAVE_REASON.QUIT.ordinal());
        }

        @Override
        public void onRoomSynced(String roomId, RoomInfo roomInfo) {
            LogUtil.i("BRTC-ClientObserver", "Room(id:" + roomId + ") sync done. " + roomInfo.toString());
        }

        @Override
        public void onUserList(String roomId, VloudClientImp.UserListInfo userList) {
            LogUtil.i(TAG, "onUserList, users count:" + userList.users.length);
            // Each user is announced first, and then each of that user's existing streams is
            // replayed through onStreamPublished. This way the participant entry exists before the
            // stream lookups run.
            for (VloudUser user : userList.users) {
                onParticipantJoin(roomId, user);
                VloudStream[] streams = user.getStreams();
                if (streams != null) {
                    for (VloudStream stream : streams) {
                        onStreamPublished(stream);
                    }
                }
            }

            // request the next page while there are more
            if (userList.pageCount > userList.pageIndex + 1) {
                // Pages are zero-based. With pageCount 3, the reply for page 0 requests page 1,
                // page 1 requests page 2, and page 2 ends the chain.
                vloudClient.getUserList(userList.roomId, userList.pageIndex + 1);
            }
        }

        @Override
        public void onMessage(String roomId, VloudClientImp.MessageInfo messageInfo) {
            String senderId = messageInfo.userId;
            String message = messageInfo.message;
            int seq = messageInfo.seq;
            int cmdId = messageInfo.cmdId;
            // The message text is turned back into bytes with the platform default charset;
            // senderId, cmdId and seq pass through unchanged.
            getListener().onRecvCustomCmdMsg(senderId, cmdId, seq, message.getBytes());
            LogUtil.i("BRTC-ClientObserver", "Room(id:" + roomId + ") onMessage. cmdId: " + cmdId + ", msg: " + messageInfo.message + ", seq: " + messageInfo.seq);
        }

        @Override
        public void onParticipantJoin(String roomId, VloudUser user) {
            String userId = user.getUserId();
            // A user with an empty id is ignored, as in the other participant callbacks.
            if (userId.isEmpty()) {
                return;
            }

            LogUtil.i("BRTC-ClientObserver", "onParticipantJoin: " + user);
            // The get-or-create and addStream run under roomLock, so a concurrent
            // onStreamPublished cannot create a second manager for the same user.
            synchronized (roomLock) {
                VloudStreamManager participant = remoteParticipants.get(userId);
                if (participant == null) {
                    participant = new VloudStreamManager(userId);
                    remoteParticipants.put(userId, participant);
                }
                // Registers a Big-type entry with the user id in the stream id position.
                // onStreamPublished later finds this entry by type and writes the real stream id
                // into it.
                int streamCount = participant.addStream(userId, userId, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                LogUtil.i("BRTC-ClientObserver", "Current participant count: " + remoteParticipants.size() + ", current participant stream count: " + streamCount);
            }

            // Called after the lock is released, so listener code does not run while roomLock is
            // held.
            getListener().onRemoteUserEnterRoom(userId);
        }

        @Override
        public void onParticipantLeft(String roomId, VloudUser user) {
            String userId = user.getUserId();
            if (userId.isEmpty()) {
                return;
            }

            LogUtil.i("BRTC-ClientObserver", "onParticipantLeft, " + user.getUserId());
            // The user's streams are torn down and the volume entry dropped under roomLock, so the
            // next volume callback no longer lists this user.
            synchronized (roomLock) {
                VloudStreamManager participant = remoteParticipants.get(userId);
                if (participant != null) {
                    participant.removeAll();
                }
                remoteParticipants.remove(userId);
                LogUtil.i("BRTC-ClientObserver", "(" + user.getUserId() + ") leave room, current participant count : " + remoteParticipants.size());
                volumeByUser.remove(userId);
            }

            getListener().onRemoteUserLeaveRoom(user.getUserId(), 0);
        }

        @Override
        public void onEvicted(String roomId, VloudUser user) {
            if (user.getUserId().equals("")) {
                return;
            }

            LogUtil.i("BRTC-ClientObserver", "onEvicted, " + user.getUserId());
            // Eviction of another user is only logged. Eviction of this client starts the
            // asynchronous leave with the KICK_OUT reason.
            if (VloudRTC.this.userId.equals(user.getUserId())) {
                leaveRoomAsync(BRTCDef.BRTC_USER_LEAVE_REASON.KICK_OUT);
            }
        }

        @Override
        public void onUserRejoined(String roomId, VloudClientImp.RejoinInfo rejoinInfo) {
            LogUtil.i("BRTC-ClientObserver", "onUserRejoined, info: " + rejoinInfo);
            // A rejoin is reported to the app as an exit carrying the REJOIN reason ordinal.
            getListener().onExitRoom(BRTCDef.BRTC_USER_LEAVE_REASON.REJOIN.ordinal());
        }

        @Override
        public void onStreamPublished(VloudStream vloudStream) {
            String userId = vloudStream.getUserId();
            String streamId = vloudStream.getStreamId();
            if (userId.isEmpty()) {
                return;
            }

            LogUtil.i("BRTC-ClientObserver", "onStreamPublished, uid:" + userId + ", stream_id:" + streamId + ", hasVideo:" + vloudStream.hasVideo() + ", hasAudio:" + vloudStream.hasAudio() + ", videoEnable:" + vloudStream.isVideoEnable() + ", audioEnable:" + vloudStream.isAudioEnable());
            boolean isScreenShare = vloudStream.isScreenShare();
            // Screen-share streams are tracked as the Sub type and all other streams as Big, which
            // matches the lookups done by findRemoteStream.
            BRTCDef.BRTCVideoStreamType streamType = isScreenShare ? BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub : BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig;
            // The wrapper normally already exists from onParticipantJoin. Otherwise the
            // participant must exist, and a stream from an unknown user is dropped with a warning.
            VloudStreamWrapper streamWrapper = findRemoteStream(userId, streamType);
            if (streamWrapper == null) {
                VloudStreamManager participant = remoteParticipants.get(userId);
                if (participant == null) {
                    LogUtil.w("BRTC-ClientObserver", "Receive stream published but not found the user(" + userId + ")");
                    return;
                }

                LogUtil.i("BRTC-ClientObserver", "[" + userId + "] stream count: " + participant.addStream(userId, streamId, streamType));
                streamWrapper = participant.getStreamByType(streamType);
                if (streamWrapper == null) {
                    LogUtil.e("BRTC-ClientObserver", "Failed to get BRTCVloudStream for user (" + userId + ")");
                    return;
                }
            }

            // Both observers are registered before the wrapper takes the stream, so track changes
            // and reports reach handleTrackChange and the stats path.
            vloudStream.registerDefaultObserver();
            vloudStream.registerObserver(streamObserver);
            streamWrapper.setVloudStream(vloudStream);
            // Replaces the id set when the entry was created, so the wrapper now carries the
            // published stream id.
            streamWrapper.getBRTCStream().setStreamId(streamId);

            // Screen shares are only announced here; startRemoteView subscribes them later. Camera
            // streams start audio-level polling at 100, and are either subscribed at once in
            // auto-receive mode or announced so the app can request them.
            if (isScreenShare) {
                getListener().onUserSubStreamAvailable(userId, vloudStream.getConfig().getVideoEnable());
            } else {
                vloudStream.startGetAudioLevel(100);
                if (isAutoRecvMode()) {
                    LogUtil.i(TAG, "Auto receive mode, subscribe the stream " + streamId);
                    subscribeStream(streamWrapper);
                } else {
                    // In manual mode, availability is announced only for a track that exists and
                    // is enabled. A publisher with video off therefore produces no video-available
                    // callback.
                    if (vloudStream.hasVideo() && vloudStream.isVideoEnable()) {
                        getListener().onUserVideoAvailable(userId, true);
                    }
                    if (vloudStream.hasAudio() && vloudStream.isAudioEnable()) {
                        getListener().onUserAudioAvailable(userId, true);
                    }
                }
            }
        }

        @Override
        public void onStreamUnpublished(VloudStream vloudStream) {
            String userId = vloudStream.getUserId();
            if (userId.isEmpty()) {
                return;
            }

            LogUtil.i("BRTC-ClientObserver", "onStreamUnpublished, " + userId);
            boolean isScreenShare = vloudStream.isScreenShare();
            VloudStreamWrapper streamWrapper = findRemoteStream(userId, isScreenShare ? BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub : BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            if (streamWrapper == null) {
                LogUtil.w("BRTC-ClientObserver", "Receive stream unpublished message but not found stream object for user: " + userId);
                return;
            }

            // The matching wrapper is removed from the participant. A camera stream also detaches
            // its native stream from the wrapper, while a screen share reports its sub stream as
            // gone.
            VloudStreamManager participant = remoteParticipants.get(userId);
            if (participant != null) {
                LogUtil.i("BRTC-ClientObserver", "After stream unpublished, current streams count for user " + userId + " is: " + participant.removeStream(streamWrapper));
            }

            if (isScreenShare) {
                getListener().onUserSubStreamAvailable(userId, false);
            } else {
                streamWrapper.setVloudStream(null);
            }
        }

        @Override
        public void OnRoomError(String errorMsg) {
            LogUtil.e("BRTC-ClientObserver", "Room error msg: " + errorMsg);
            // The error is reported first. If a local stream exists, its BRTC state and a copy of
            // its canvas list are saved, the native stream is released, and needRejoin marks the
            // next onRoomJoined as a restore.
            reportError(-3302, errorMsg);
            if (localStream != null) {
                localBRTCStream = localStream.getBRTCStream();
                savedCanvases = new ArrayList<>(localStream.getCanvasList());
                // Passing false skips unPublish; the native stream is still released and removed
                // from the client.
                releaseLocalStream(false);
                localStream = null;
                needRejoin = true;
            }
        }

        @Override
        public void onReConnect() {
            LogUtil.i("BRTC-ClientObserver", "Reconnect finish");
            getListener().onConnectionRecovery();
        }

        @Override
        public void onReConnectFailed() {
            LogUtil.e("BRTC-ClientObserver", "Reconnect failed");
            // A failed reconnection is reported as a bare error code with an empty message. A
            // connect failure, by contrast, passes the native code and text through.
            reportErrorCode(-3309);
        }

        @Override
        public void onConnect() {
            LogUtil.i("BRTC-ClientObserver", "Connected");
        }

        @Override
        public void onConnectFailed(int code, String msg) {
            LogUtil.e("BRTC-ClientObserver", "Connect failed, code:" + code + ", msg=" + msg);
            reportError(code, msg);
        }

        @Override
        public void onDisConnect() {
            LogUtil.i("BRTC-ClientObserver", "Disconnect");
        }

        @Override
        public void onTryToReConnect() {
            LogUtil.i("BRTC-ClientObserver", "onTryToReConnect");
            getListener().onTryToReconnect();
        }

        @Override
        public void onConnectLost() {
            LogUtil.i("BRTC-ClientObserver", "onConnectLost");
            getListener().onConnectionLost();
        }
    };

    // stream observer
    private VloudStreamListener streamObserver = new VloudStreamListener() {
        @Override
        public void onVideoTrackAdded(VloudStream vloudStream) {
            // All four track callbacks feed handleTrackChange, each with its own event kind.
            handleTrackChange(vloudStream, MEDIATRACK_EVENT_TYPE.VIDEO_TRACK_ADDED);
        }

        @Override
        public void onVideoTrackRemoved(VloudStream vloudStream) {
            handleTrackChange(vloudStream, MEDIATRACK_EVENT_TYPE.VIDEO_TRACK_REMOVED);
        }

        @Override
        public void onAudioTrackAdded(VloudStream vloudStream) {
            handleTrackChange(vloudStream, MEDIATRACK_EVENT_TYPE.AUDIO_TRACK_ADDED);
        }

        @Override
        public void onAudioTrackRemoved(VloudStream vloudStream) {
            handleTrackChange(vloudStream, MEDIATRACK_EVENT_TYPE.AUDIO_TRACK_REMOVED);
        }

        @Override
        public void onStreamAVStateChange(VloudStream vloudStream, boolean audioAvailable, boolean videoAvailable) {
            String userId = vloudStream.getUserId();
            // Ignored after leaving the room and for streams with no user id. This client's own
            // stream is logged but produces no callbacks.
            if (inRoom && !userId.isEmpty()) {
                LogUtil.i("BRTC-StreamObserver", vloudStream.getUserId() + " streamUpdate. a:" + vloudStream.hasAudio() + ", " + audioAvailable + "; v:" + vloudStream.hasVideo() + ", " + videoAvailable);
                if (userId.equals(VloudRTC.this.userId)) {
                    return;
                }

                // Only streams this adapter tracks are reported. Once a stream is found, audio
                // availability is sent for either stream kind, and video availability goes to the
                // sub-stream or main-video callback.
                if (findRemoteStream(userId, vloudStream.isScreenShare() ? BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub : BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig) == null) {
                    LogUtil.w(TAG, "Receive stream av state change but not found its info");
                    return;
                }

                getListener().onUserAudioAvailable(vloudStream.getUserId(), audioAvailable);
                if (vloudStream.isScreenShare()) {
                    getListener().onUserSubStreamAvailable(vloudStream.getUserId(), videoAvailable);
                } else {
                    getListener().onUserVideoAvailable(vloudStream.getUserId(), videoAvailable);
                }
            }
        }

        @Override
        public void onStreamConnectionChange(VloudStream vloudStream, VloudStreamImp.ConnectionState connectionState) {
            if (inRoom && vloudStream.getUserId() != null) {
                // Maps the native connection state onto the BRTC enum, falling back to Inited for
                // any unmapped value.
                BRTCDef.BRTCStreamState streamState = BRTCDef.BRTCStreamState.Inited;
                switch (connectionState) {
                    case INITED:
                        streamState = BRTCDef.BRTCStreamState.Inited;
                        break;
                    case CONNECTING:
                        streamState = BRTCDef.BRTCStreamState.Connecting;
                        break;
                    case FAILED:
                        streamState = BRTCDef.BRTCStreamState.Failed;
                        break;
                    case DISCONNECTED:
                        streamState = BRTCDef.BRTCStreamState.Disconnected;
                        break;
                    case CONNECTED:
                        streamState = BRTCDef.BRTCStreamState.Connected;
                        break;
                    case CLOSED:
                        streamState = BRTCDef.BRTCStreamState.Closed;
                        break;
                    default:
                        break;
                }

                LogUtil.i("BRTC-StreamObserver", vloudStream.getUserId() + ", " + vloudStream.getStreamId() + " connection state changed to: " + connectionState);
                String userId = vloudStream.getUserId();
                VloudStreamWrapper streamWrapper = findRemoteStream(userId, vloudStream.isScreenShare() ? BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub : BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                if (streamWrapper != null) {
                    streamWrapper.setStreamState(streamState);
                    // Connecting marks the wrapper as subscribed and Closed clears the mark. The
                    // unmute paths resubscribe only when isSendSubscribe is false.
                    if (streamState == BRTCDef.BRTCStreamState.Connecting) {
                        streamWrapper.setSendSubscribe(true);
                    } else if (streamState == BRTCDef.BRTCStreamState.Closed) {
                        streamWrapper.setSendSubscribe(false);
                    }
                }

                // The listener receives the new state whether or not a remote wrapper matched.
                getListener().onStreamConnectionChange(userId, streamState);
            }
        }

        @Override
        public void onStreamStateChange(VloudStream vloudStream, VloudStreamImp.StreamState streamState) {
            LogUtil.i("BRTC-StreamObserver", "(" + vloudStream.getUserId() + ") stream state changed to: " + streamState);
        }

        @Override
        public void onStreamReport(VloudStream vloudStream, StatsReport statsReport) {
            if (!inRoom) {
                return;
            }

            // Statistics are collected only while in a room.
            handleStreamReport(vloudStream, statsReport);
        }

        @Override
        public void onStreamAudioReport(VloudStream vloudStream, StatsReport statsReport) {
            if (inRoom && volumeEvaluationEnabled) {
                // The level is multiplied by 100, 0.5 is added and the result truncated, so 0.374
                // gives 37. Each report overwrites its user's entry.
                volumeByUser.put(vloudStream.getUserId(), (int) (statsReport.audioLevel * 100.0 + 0.5));

                // only the local stream report triggers the volume callback
                if (!vloudStream.isLocal()) {
                    // Reports from remote streams only update the map; the local stream's report
                    // drives the callback timing.
                    return;
                }

                long now = System.currentTimeMillis();
                // Throttled by volumeIntervalMs. With an interval of 300, a report 250 ms after
                // the last callback is dropped, and one at 310 ms fires.
                if (now - lastVolumeReportTime < volumeIntervalMs) {
                    return;
                }
                lastVolumeReportTime = now;

                // Reports every user's last value together with the largest one. maxVolume stays 0
                // when the map is empty or every value is 0.
                int maxVolume = 0;
                ArrayList<BRTCDef.BRTCVolumeInfo> volumes = new ArrayList<>();
                for (Map.Entry<String, Integer> entry : volumeByUser.entrySet()) {
                    if (maxVolume < entry.getValue().intValue()) {
                        maxVolume = entry.getValue();
                    }
                    volumes.add(new BRTCDef.BRTCVolumeInfo("" + entry.getKey(), entry.getValue().intValue()));
                }

                getListener().onUserVoiceVolume(volumes, maxVolume);
            }
        }

        @Override
        public void onStreamFailed(VloudStream vloudStream, int code, String message) {
            LogUtil.e("BRTC-StreamObserver", "!!!!! " + vloudStream.getUserId() + " failed, code: " + code + ", message: " + message);
        }

        @Override
        public void onRecvSEIMsg(VloudStream vloudStream, byte[] data) {
            getListener().onRecvSEIMsg(vloudStream.getUserId(), data);
        }

        @Override
        public void onFirstVideoFrame(VloudStream vloudStream, long timestamp, int width, int height) {
            Log.d("BRTC-StreamObserver", "onFirstVideoFrame(" + width + "x" + height + ")");
        }

        @Override
        public void onFirstAudioFrame(VloudStream vloudStream, long timestamp) {
            LogUtil.i("BRTC-StreamObserver", "onFirstAudioFrame(" + vloudStream.getStreamId() + ", " + timestamp + "), current playout volume: " + VloudRTC.this.getAudioPlayoutVolume());
            Logging.report(Logging.Severity.LS_INFO, "VloudRTC", vloudStream.getStreamId() + " first audio frame, current playout vol:" + VloudRTC.this.getAudioPlayoutVolume());
            getListener().onFirstAudioFrame(vloudStream.getUserId());
        }

        @Override
        public void onSendFirstLocalVideoFrame() {
            LogUtil.i("BRTC-StreamObserver", "onSendFirstLocalVideoFrame");
            // The big stream type's ordinal is passed as the stream index.
            getListener().onSendFirstLocalVideoFrame(VloudStreamConfig.VideoStreamType.BIG.ordinal());
        }

        @Override
        public void onSendFirstLocalAudioFrame() {
            LogUtil.i("BRTC-StreamObserver", "onSendFirstLocalAudioFrame, current capture volume: " + localStream.getVloudStream().getRecordVolume());
            Logging.report(Logging.Severity.LS_INFO, "VloudRTC", " first local audio frame sent, current capture vol:" + localStream.getVloudStream().getRecordVolume());
            getListener().onSendFirstLocalAudioFrame();
        }
    };

    // hands local camera frames to the user's frame processor
    private final LocalFrameListener localVideoFrameListener = new LocalFrameListener() {
        @Override
        public void onCapturerStarted(boolean success) {
            // Lets the processor create its GL resources once the capturer reports that it has
            // started.
            if (localVideoProcessListener != null) {
                localVideoProcessListener.onGLContextCreated();
            }
        }

        @Override
        public VideoFrame onProcessVideoFrame(VideoFrame videoFrame) {
            // Without a processor, frames pass through untouched.
            if (localVideoProcessListener != null) {
                VideoFrame2 srcFrame = VideoFrameConverter.convertToBRTCVideoFrame(videoFrame);
                // A frame that cannot be converted to a VideoFrame2 is returned unprocessed.
                if (srcFrame == null) {
                    return videoFrame;
                }

                VideoFrame processedFrame;
                try {
                    // The processor receives the converted frame and a clone of it to write its
                    // output into.
                    VideoFrame2 dstFrame = (VideoFrame2) srcFrame.clone();
                    localVideoProcessListener.onProcessVideoFrame(srcFrame, dstFrame);
                    // If the processor left the output texture id equal to the input one, the
                    // output is flagged with sameTexture 1 before it is converted back.
                    if (srcFrame.texture.textureId == dstFrame.texture.textureId) {
                        dstFrame.texture.sameTexture = 1;
                    }
                    processedFrame = VideoFrameConverter.convertBRTCToVideoFrame(dstFrame);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    // If cloning is not supported, the original frame is kept; a null result from
                    // the back conversion also keeps the original.
                    processedFrame = videoFrame;
                }

                if (processedFrame != null) {
                    videoFrame = processedFrame;
                }
            }

            return videoFrame;
        }

        @Override
        public void onCapturerStopped() {
            if (localVideoProcessListener != null) {
                localVideoProcessListener.onGLContextDestroy();
            }
        }
    };

    // camera devices related listener
    private final CameraCaptureWrapper.CameraDeviceListener cameraDeviceListener = new CameraCaptureWrapper.CameraDeviceListener() {
        @Override
        public void onCameraError(String errorReason) {
            LogUtil.e(TAG, "Camera error: " + errorReason);
            // Camera errors, disconnects and switch errors go through reportError, while a frozen
            // camera goes straight to the listener with its reason.
            reportError(-1301, errorReason);
        }

        @Override
        public void onCameraDisconnected() {
            LogUtil.w(TAG, "Camera disconnected");
            reportErrorCode(-1325);
        }

        @Override
        public void onCameraClosed() {
            LogUtil.w(TAG, "Camera closed");
        }

        @Override
        public void onCameraFreezed(String errorReason) {
            LogUtil.w(TAG, "Camera frozen:" + errorReason);
            getListener().onError(-1324, errorReason, null);
        }

        @Override
        public void onCameraSwitchDone(boolean b) {
            if (null != localStream) {
                // After a switch, the current mirror mode is reapplied with the second argument
                // true; setLocalViewMirror passes false instead.
                localStream.setMirrorMode(localStream.getMirrorMode(), true);
            }
        }

        @Override
        public void onCameraSwitchError(String errorDescription) {
            LogUtil.e(TAG, "Camera switch error: " + errorDescription);
            reportError(-1316, errorDescription);
        }
    };

    // all local and remote user's real-time volume, key is user id
    private ConcurrentHashMap<String, Integer> volumeByUser = new ConcurrentHashMap<>();

    /**
     * Track event kinds that handleTrackChange splits into its video branch and its audio branch.
     */
    private enum MEDIATRACK_EVENT_TYPE {
        VIDEO_TRACK_ADDED,
        VIDEO_TRACK_REMOVED,
        AUDIO_TRACK_ADDED,
        AUDIO_TRACK_REMOVED,
    }

    /**
     * Private, so instances come only from createVloudRTC. Extra parameters are parsed from
     * config.logPath before initClient runs, so native_log settings and field trials are in place
     * when initClient sets up logging and globals.
     */
    private VloudRTC(RTCConfig config) {
        super(config, "BBRTC");
        statistics = new BRTCStatistics();
        setExtraParameters(config.logPath);
    }

    /**
     * Body of statsRunnable; each run produces one stats snapshot and schedules the next run.
     */
    private void runStatsTick() {
        scheduleStatsReport();
    }

    /**
     * Only a stream with more than one video layer can switch. A Small request selects layer 0 and
     * any other type selects layer 1. Example: a Small request on a two-layer stream records Small
     * on the wrapper and calls toggleVideoStream(0), while on a one-layer stream nothing changes.
     */
    private void switchStreamIndex(VloudStreamWrapper streamWrapper, int expectedStreamIndex) {
        if (streamWrapper == null) {
            LogUtil.w(TAG, "Not found BRTCVloudStream by type(" + expectedStreamIndex + ")");
            return;
        }

        VloudStream vloudStream = streamWrapper.getVloudStream();
        if (vloudStream == null) {
            LogUtil.w(TAG, "Not found VloudStream by type(" + expectedStreamIndex + ")");
            return;
        }

        try {
            int streamVideoCount = vloudStream.getConfig().getVideoStreamCount();
            if (streamVideoCount > 1) {
                streamWrapper.setStreamType(BRTCDef.BRTCVideoStreamType.fromInt(expectedStreamIndex));
                int streamIndex = expectedStreamIndex == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSmall.ordinal() ? 0 : 1;
                LogUtil.i(TAG, "Switch stream index to " + streamIndex);
                vloudStream.toggleVideoStream(streamIndex);
            } else {
                LogUtil.w(TAG, "Want to switch stream index but it only has one");
            }
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "Failed to switch stream index for stream id: " + vloudStream.getStreamId());
            e.printStackTrace();
        }
    }

    /**
     * Removes each manager's streams without unsubscribing them first, then empties the map, all
     * under roomLock.
     */
    private void clearRemoteParticipants() {
        synchronized (roomLock) {
            for (Map.Entry<String, VloudStreamManager> entry : remoteParticipants.entrySet()) {
                VloudStreamManager participant = entry.getValue();
                if (participant != null) {
                    participant.removeAll();
                }
            }
            remoteParticipants.clear();
        }
    }

    /**
     * Callers invoke the result directly. With a listener set, calls pass through the proxy built
     * in setListener.
     */
    private BRTCListener getListener() {
        // Without setListener, events go to a NullBRTCListener instead of null.
        return (eventHandler == null) ? new NullBRTCListener() : eventHandler;
    }

    /**
     * The client's own stream maps to localStream, and remote streams to their Big or Sub wrapper.
     * The wrapper's has-track flag follows the event, and the native enable is driven from the
     * wrapper's mute flag. For remote streams that were not manually unsubscribed, the app hears
     * availability, which is true only when the track was added and the stream config enables that
     * media.
     */
    private void handleTrackChange(VloudStream vloudStream, MEDIATRACK_EVENT_TYPE trackEventType) {
        String userId = vloudStream.getUserId();
        if (!inRoom || userId.isEmpty()) {
            return;
        }

        boolean isSelf = userId.equals(this.userId);
        boolean isScreenShare = vloudStream.isScreenShare();
        VloudStreamConfig streamConfig = vloudStream.getConfig();
        VloudStreamWrapper streamWrapper = isSelf ? localStream : findRemoteStream(userId, isScreenShare ? BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub : BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        if (streamWrapper == null) {
            LogUtil.w("BRTC-StreamObserver", "Try to process (" + vloudStream.getStreamId() + ") video/audio track changed but stream object is null");
            return;
        }

        boolean mutedVideo = streamWrapper.isMutedVideo();
        boolean mutedAudio = streamWrapper.isMutedAudio();
        if (trackEventType == MEDIATRACK_EVENT_TYPE.VIDEO_TRACK_ADDED || trackEventType == MEDIATRACK_EVENT_TYPE.VIDEO_TRACK_REMOVED) {
            boolean isVideoTrackAdded = trackEventType == MEDIATRACK_EVENT_TYPE.VIDEO_TRACK_ADDED;
            streamWrapper.setHasVideo(isVideoTrackAdded);
            LogUtil.i("BRTC-StreamObserver", new StringBuilder().append(isSelf ? "local" : (userId + ", " + vloudStream.getStreamId())).append(" video track changed to ").append(isVideoTrackAdded ? "added" : "removed").append(", mute:").append(mutedVideo).append(", enabled:").append(streamConfig.getVideoEnable()).toString());

            // Remote streams in auto-receive mode toggle only the track, while the local stream
            // and manual-mode remote streams toggle the whole media.
            if (!isSelf && isAutoRecvMode()) {
                vloudStream.enableVideoTrack(!mutedVideo);
            } else {
                // Set unmute or mute to enable video
                vloudStream.enableVideo(!mutedVideo);
            }

            // Availability callbacks are skipped for the client's own stream and for streams that
            // stopRemoteView unsubscribed manually.
            if (!isSelf && !streamWrapper.isManualUnSubStream()) {
                boolean enableVideo = isVideoTrackAdded && streamConfig.getVideoEnable();
                if (isScreenShare) {
                    getListener().onUserSubStreamAvailable(vloudStream.getUserId(), enableVideo);
                } else {
                    getListener().onUserVideoAvailable(vloudStream.getUserId(), enableVideo);
                }
            }
        }

        // Handle audio track status
        if (trackEventType == MEDIATRACK_EVENT_TYPE.AUDIO_TRACK_ADDED || trackEventType == MEDIATRACK_EVENT_TYPE.AUDIO_TRACK_REMOVED) {
            boolean isAudioTrackAdded = trackEventType == MEDIATRACK_EVENT_TYPE.AUDIO_TRACK_ADDED;
            streamWrapper.setHasAudio(isAudioTrackAdded);
            LogUtil.i("BRTC-StreamObserver", new StringBuilder().append(isSelf ? "local" : (userId + ", " + vloudStream.getStreamId())).append(" audio track changed to ").append(isAudioTrackAdded ? "added" : "removed").append(", mute:").append(mutedAudio).append(", enabled:").append(streamConfig.getAudioEnable()).toString());

            if (!isSelf && isAutoRecvMode()) {
                vloudStream.enableAudioTrack(!mutedAudio);
            } else {
                vloudStream.enableAudio(!mutedAudio);
            }

            if (!isSelf && !streamWrapper.isManualUnSubStream()) {
                boolean enableAudio = isAudioTrackAdded && streamConfig.getAudioEnable();
                getListener().onUserAudioAvailable(vloudStream.getUserId(), enableAudio);
            }
        }
    }

    /**
     * The constructor stores the config and extra parameters, and initClient then wires the
     * camera, globals, native client and screen capture.
     */
    public static VloudRTC createVloudRTC(RTCConfig config) {
        VloudRTC vloudRTC = new VloudRTC(config);
        vloudRTC.initClient();
        return vloudRTC;
    }

    public BeautySettings getVloudBeautyManager() {
        return VloudClient.getVloudBeautyManager();
    }

    public boolean isFrontCamera() {
        // Reports front when no camera wrapper exists.
        CameraCaptureWrapper.CameraFacing cameraFacing = cameraWrapper == null ? CameraCaptureWrapper.CameraFacing.FRONT : cameraWrapper.getCameraFacing();
        return cameraFacing == CameraCaptureWrapper.CameraFacing.FRONT;
    }

    @Override
    public void setListener(BRTCListener listener) {
        // Every listener is wrapped in a MainThreadEventProxy built with mainHandler, and the
        // screen capture helper receives the same proxy.
        eventHandler = new MainThreadEventProxy(mainHandler, listener);
        if (screenCapture != null) {
            screenCapture.setEventHandler(eventHandler);
        }
    }

    @Override
    public void destroy() {
        LogUtil.i(TAG, "VloudRTC destroy");
        // releaseResources is queued behind earlier worker tasks instead of running at once. The
        // pending stats tick is cancelled so that it does not reschedule itself.
        if (workerThread != null && workerHandler != null) {
            workerHandler.post(this::releaseResources);

            workerHandler.removeCallbacks(statsRunnable);
        }

        // super.destroy is invoked only on API level 18 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            super.destroy();
        }
    }

    // it must be called on worker thread
    private void releaseResources() {
        // Turning off volume evaluation first stops late audio reports from writing into
        // volumeByUser during teardown.
        volumeEvaluationEnabled = false;

        if (null != cameraWrapper) {
            cameraWrapper.dispose();
            cameraWrapper = null;
        }

        clearRemoteParticipants();

        // The lifecycle listener is removed by the same class key that initClient registered it
        // under, before native globals are released.
        AppUtils.getActivityLifecycle().removeOnAppStatusChangedListener(VloudRTC.class);
        VloudClient.uninitGlobals();

        if (screenSetupThread != null) {
            screenSetupThread.quit();
        }
    }


    // VLOUD APIs
    @Override
    public void joinRoom(BRTCDef.RoomParams params) {
        // Does nothing when there is no worker handler; all join work happens on the worker.
        if (workerHandler == null) {
            return;
        }

        workerHandler.post(() -> joinRoomInternal(params));
    }

    private void joinRoomInternal(BRTCDef.RoomParams params) {
        // The params object must be an RTCConfig; any other RoomParams type fails with a
        // ClassCastException on the worker.
        RTCConfig config = (RTCConfig) params;
        // userId and role are updated and remote state is cleared before validation, so a rejected
        // join still leaves these changed.
        userId = config.userId;
        role = params.role;
        clearRemoteParticipants();

        if (config.userId == null) {
            // Missing user id or token is reported as an error code, and no join is sent.
            reportErrorCode(-3319);
            return;
        }

        if (config.token == null) {
            reportErrorCode(-2001);
            return;
        }

        joinParams = new ClientInfo();
        joinParams.roomId = config.roomId;
        joinParams.userId = config.userId;
        joinParams.platform = "Android";
        joinParams.version = "1.3.20";
        // The device report carries appComments, which the extra parameters supply.
        joinParams.device = buildDeviceReport(appComments);
        joinParams.customToken = config.appKey;
        joinParams.proxiesInfo = config.extra;
        joinParams.videoLoss = config.videoFps;
        joinParams.audioLoss = config.audioFps;
        joinParams.videoFrameRate = config.retryCount;
        joinParams.videoInterval = config.timeoutSec;
        joinParams.audioInterval = config.reportIntervalMs;
        joinParams.retryInterval = config.minLevel;
        joinParams.retryTimes = config.maxLevel;
        joinParams.timestampDiff = config.timeoutMs;
        joinParams.speedConnect = config.enableAudioOnly;
        joinParams.enableLogReport = config.enableDebug;

        // A scale of exactly 0 keeps the Opus redundancy of 10 set in initClient; any other value
        // overrides it.
        if (0.0F != config.scale) {
            VloudClient.setOpusEncodeRedundancy(config.scale);
        }

        vloudClient.joinRoom(joinParams, config.token);
        // inRoom becomes true as soon as the join is sent, before onRoomJoined confirms it, so
        // stream callbacks during the join are processed.
        inRoom = true;

        // The local wrapper exists from here on; startLocalPreview and addLocalPreview both
        // require it.
        localStream = new VloudStreamWrapper(userId, sessionId);

        // Starts the 2000 ms stats loop. nextStatsTime keeps the value left by earlier joins.
        scheduleStatsReport();
    }

    private void leaveRoomAsync(BRTCDef.BRTC_USER_LEAVE_REASON reason) {
        // The reason is only logged and reported; the worker runs the same leaveRoomInternal for
        // every reason.
        LogUtil.i(TAG, "leaveRoom, reason:" + reason);
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "leave room: " + reason);
        if (workerHandler == null) {
            return;
        }

        workerHandler.post(this::leaveRoomInternal);
    }

    private void leaveRoomInternal() {
        // Every remote stream is unsubscribed before its manager is emptied, under roomLock.
        // Volumes are cleared so no stale users appear in volume callbacks.
        synchronized (roomLock) {
            // stop receiving remote stream
            for (Map.Entry<String, VloudStreamManager> entry : remoteParticipants.entrySet()) {
                VloudStreamManager participant = entry.getValue();
                if (participant != null) {

                    for (VloudStreamWrapper streamWrapper : participant.getAllStreams()) {
                        if (streamWrapper != null) {
                            unsubscribeStream(streamWrapper);
                        }
                    }
                    participant.removeAll();
                }
            }

            remoteParticipants.clear();
            volumeByUser.clear();
        }

        // stop local stream and render
        if (localStream != null) {
            // Canvases are cleared first, and the native stream is then unpublished and released.
            localStream.clearAllCanvas();
            releaseLocalStream(true);
            localStream = null;
        }

        // native leave room
        inRoom = false;
        // inRoom was cleared just before this native leave, so stream callbacks caused by the
        // teardown are ignored.
        vloudClient.leaveRoom();

        LogUtil.i(TAG, "Native leave room finished");
    }

    @Override
    public void leaveRoom() {
        leaveRoomAsync(BRTCDef.BRTC_USER_LEAVE_REASON.QUIT);
    }

    @Override
    public void switchRole(BRTCDef.BRTCRoleType role) {
        // Repeating the current role does nothing, and onSwitchRole is not fired.
        if (role == this.role) {
            return;
        }

        LogUtil.i(TAG, "switchRole: " + role);
        this.role = role;

        // Switching to audience mutes both local media. Switching back to anchor does not unmute,
        // so the app has to call the mute methods itself.
        if (this.role == BRTCDef.BRTCRoleType.BRTCRoleAudience) {
            muteLocalAudio(true);
            muteLocalVideo(true);
        }

        if (this.eventHandler != null) {
            // Reported straight to eventHandler with result 0, and skipped when no listener has
            // been set.
            this.eventHandler.onSwitchRole(0, "");
        }
    }

    @Override
    public void startLocalAudio(BRTCDef.BRTCAudioQuality quality) {
        LogUtil.i(TAG, "startLocalAudio with quality :" + quality);
        // Only records the quality; it takes effect when the next local stream is created.
        audioQuality = quality;
    }

    @Override
    public void stopLocalAudio() {
        LogUtil.i(TAG, "stopLocalAudio");
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        LogUtil.i(TAG, "muteLocalAudio:" + mute);
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "mute local audio: " + mute);
        if (workerHandler == null) {
            return;
        }

        // An audience member cannot unmute: the request is dropped before it reaches the worker,
        // while mute requests still pass.
        if (role == BRTCDef.BRTCRoleType.BRTCRoleAudience && !mute) {
            return;
        }

        workerHandler.post(() -> muteLocalAudioInternal(mute));
    }

    // it must be called on worker thread
    private void muteLocalAudioInternal(boolean mute) {
        // Unmuting requires audio to be enabled in the base adapter; otherwise an error code is
        // reported and no state changes.
        if (!mute && !isAudioEnabled()) {
            reportErrorCode(-1317);
            return;
        }

        if (localStream == null) {
            return;
        }

        Stream brtcStream = localStream.getBRTCStream();
        // Updating the BRTC mute flags may create, publish or release the native stream.
        // enableAudio below therefore acts on whatever stream remains afterwards.
        muteLocalBRTCStreamAV(brtcStream, true, mute);

        VloudStream vloudStream = localStream.getVloudStream();
        if (vloudStream != null) {
            try {
                vloudStream.enableAudio(!mute);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.i(TAG, "muteLocalAudio VloudStream is null! wait publish change audio.");
        }
    }

    @Override
    public void muteLocalVideo(boolean mute) {
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "mute local video: " + mute);
        if (workerHandler == null) {
            return;
        }

        if (role == BRTCDef.BRTCRoleType.BRTCRoleAudience && !mute) {
            return;
        }

        workerHandler.post(() -> muteLocalVideoInternal(mute));
    }

    private void muteLocalVideoInternal(boolean mute) {
        // Unmuting requires video to be enabled in the base adapter; otherwise an error code is
        // reported and nothing changes.
        if (!mute && !isVideoEnabled()) {
            reportErrorCode(-1314);
            return;
        }

        if (localStream == null) {
            return;
        }

        Stream brtcStream = localStream.getBRTCStream();
        if (brtcStream == null) {
            return;
        }

        // As in the audio path, this can publish or release the native stream before enableVideo
        // acts on it.
        muteLocalBRTCStreamAV(brtcStream, false, mute);

        VloudStream vloudStream = localStream.getVloudStream();
        if (vloudStream != null) {
            try {
                vloudStream.enableVideo(!mute);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    // it must be called on worker thread
    private void muteRemoteAudioStream(VloudStreamWrapper streamWrapper, boolean mute) {
        // The mute flag is stored on the wrapper even when no native stream is attached, so
        // handleTrackChange can apply it when a track arrives.
        if (streamWrapper == null) {
            LogUtil.w(TAG, "Try to mute remote stream audio but stream object is null");
            return;
        }

        streamWrapper.setMutedAudio(mute);

        VloudStream vloudStream = streamWrapper.getVloudStream();
        if (vloudStream != null) {
            try {
                LogUtil.i(TAG, vloudStream.getUserId() + " enableAudio:" + !mute);
                // Auto-receive mode keeps the subscription and toggles only the audio track;
                // manual mode toggles the stream's audio.
                if (isAutoRecvMode()) {
                    vloudStream.enableAudioTrack(!mute);
                } else {
                    vloudStream.enableAudio(!mute);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        // If unmute and no current subscribe, subscribe that stream
        if (!mute && !streamWrapper.isSendSubscribe()) {
            // isSendSubscribe is set by subscribeStream and by a Connecting state, and cleared by
            // a Closed state.
            LogUtil.i(TAG, "Subscribe stream(" + streamWrapper.getStreamId() + ") because unmute audio");
            subscribeStream(streamWrapper);
        }
    }

    @Override
    public void muteRemoteAudio(String userId, boolean mute) {
        LogUtil.i(TAG, "muteRemoteAudio: uid:" + userId + ", mute:" + mute + ", isAudioAllMute:" + allRemoteAudioMuted);
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "mute remote audio(" + userId + "): " + mute + ", " + allRemoteAudioMuted);
        if (workerHandler == null) {
            return;
        }

        workerHandler.post(() -> muteRemoteAudioInternal(userId, mute));
    }

    // it must be called on worker thread
    private void muteRemoteAudioInternal(String userId, boolean mute) {
        VloudStreamWrapper streamWrapper = findRemoteStream(userId, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        if (streamWrapper == null) {
            LogUtil.w(TAG, "Not found this stream(uid:" + userId + "), cannot mute");
            return;
        }

        // The global mute wins: while muteAllRemoteAudio(true) is active, muteRemoteAudio(uid,
        // false) still passes true.
        boolean realMute = allRemoteAudioMuted || mute;
        muteRemoteAudioStream(streamWrapper, realMute);
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        LogUtil.i(TAG, "muteAllRemoteAudio: " + mute);
        if (workerHandler == null) {
            return;
        }

        workerHandler.post(() -> muteAllRemoteAudioInternal(mute));
    }

    // it must be called on worker thread
    private void muteAllRemoteAudioInternal(boolean mute) {
        // Applies to every stream of every participant, screen shares included, and skips the
        // per-user merge with the global flag.
        allRemoteAudioMuted = mute; // All user audio mute state

        for (Map.Entry<String, VloudStreamManager> entry : remoteParticipants.entrySet()) {
            VloudStreamManager remoteParticipant = entry.getValue();
            if (remoteParticipant != null) {
                List<VloudStreamWrapper> streams = remoteParticipant.getAllStreams();
                for (VloudStreamWrapper streamWrapper : streams) {
                    muteRemoteAudioStream(streamWrapper, mute);
                }
            }
        }
    }

    // it must be called on worker thread
    private void muteRemoteVideoStream2(VloudStreamWrapper streamWrapper, boolean mute) {
        if (streamWrapper == null) {
            LogUtil.w(TAG, "Try to mute remote stream audio but stream object is null");
            return;
        }

        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "mute remote video(" + streamWrapper.getUserId() + ", " + streamWrapper.getStreamId() + "): " + mute + ", " + allRemoteVideoMuted);
        // Same flow as muteRemoteAudioStream: store the flag, toggle the track or the stream's
        // video according to receive mode, and subscribe on unmute if not already subscribed.
        streamWrapper.setMutedVideo(mute);

        VloudStream vloudStream = streamWrapper.getVloudStream();
        if (vloudStream != null) {
            try {
                if (isAutoRecvMode()) {
                    vloudStream.enableVideoTrack(!mute);
                } else {
                    vloudStream.enableVideo(!mute);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        // If unmute and no current subscribe, subscribe that stream
        if (!mute && !streamWrapper.isSendSubscribe()) {
            LogUtil.i(TAG, "Subscribe stream(" + streamWrapper.getStreamId() + ") since unmute video");
            subscribeStream(streamWrapper);
        }
    }

    private void muteRemoteVideoByTypeAsync(int type, String userId, boolean mute) {
        LogUtil.i(TAG, "muteRemoteVideoStreamByType(" + type + "), uid:" + userId + ", mute:" + mute);
        if (workerHandler == null) {
            return;
        }

        workerHandler.post(() -> muteRemoteVideoByTypeInternal(userId, type, mute));
    }

    // it must be called on worker thread
    private void muteRemoteVideoByTypeInternal(String userId, int type, boolean mute) {
        // The int type is converted to the BRTC enum, and findRemoteStream then maps anything
        // except Sub to the Big wrapper.
        VloudStreamWrapper streamWrapper = findRemoteStream(userId, BRTCDef.BRTCVideoStreamType.fromInt(type));
        if (streamWrapper == null) {
            LogUtil.w(TAG, "Not found stream info by id(" + userId + "), cannot set video mute state");
            return;
        }
        // Merged with the global video mute exactly as audio is merged.
        boolean realMute = allRemoteVideoMuted || mute;

        muteRemoteVideoStream2(streamWrapper, realMute);
    }

    @Override
    public void muteRemoteVideoStream(String userId, boolean mute) {
        // The two-argument form always targets the Big stream type.
        muteRemoteVideoByTypeAsync(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig.ordinal(), userId, mute);
    }

    @Override
    public void muteRemoteVideoStream(String userId, int type, boolean mute) {
        muteRemoteVideoByTypeAsync(type, userId, mute);
    }

    @Override
    public void muteAllRemoteVideoStreams(boolean mute) {
        LogUtil.i(TAG, "muteAllRemoteVideoStreams: " + mute);
        if (workerHandler == null) {
            return;
        }

        workerHandler.post(() -> muteAllRemoteVideoInternal(mute));
    }

    // it must be called on worker thread
    private void muteAllRemoteVideoInternal(boolean mute) {
        // Stores the global flag that later per-user unmutes are merged with.
        allRemoteVideoMuted = mute;
        for (Map.Entry<String, VloudStreamManager> entry : remoteParticipants.entrySet()) {
            VloudStreamManager remoteParticipant = entry.getValue();
            if (remoteParticipant != null) {
                List<VloudStreamWrapper> streams = remoteParticipant.getAllStreams();
                for (VloudStreamWrapper streamWrapper : streams) {
                    muteRemoteVideoStream2(streamWrapper, mute);
                }
            }
        }
    }

    @Override
    public void setRemoteAudioVolume(String userId, int volume) {
        LogUtil.i(TAG, "setRemoteAudioVolume: uid:" + userId + ", volume:" + volume);
        if (workerHandler == null) {
            return;
        }

        workerHandler.post(() -> setRemoteAudioVolumeInternal(userId, volume));
    }

    // it must be called on worker thread
    private void setRemoteAudioVolumeInternal(String userId, int volume) {
        // Volume applies only to the user's camera stream, and nothing happens until that stream
        // is published.
        VloudStreamWrapper streamWrapper = findRemoteStream(userId, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        if (streamWrapper == null) {
            return;
        }

        VloudStream remoteStream = streamWrapper.getVloudStream();
        if (remoteStream == null) {
            return;
        }

        remoteStream.setVolume(volume);
    }

    @Override
    public void setVideoEncoderParam(BRTCSendVideoConfig param) {
        // Passing the same config instance again is ignored; a different instance with equal
        // values still rebuilds the stream.
        if (workerHandler == null || sendVideoConfig == param) {
            return;
        }

        LogUtil.i(TAG, "setVideoEncoderParam: " + param.toString());
        workerHandler.post(() -> applyVideoEncoderParam(param));
    }

    // it must be called on worker thread
    private void applyVideoEncoderParam(BRTCSendVideoConfig param) {
        // The config is stored even without a stream, so the next createLocalStream uses it.
        sendVideoConfig = param;

        if (null == localStream || null == localStream.getVloudStream()) {
            return;
        }

        // A live encoder change unpublishes and releases the native stream, then creates a new one
        // with a new session id and publishes it again.
        releaseLocalStream(true);

        if (createLocalStream()) {
            vloudClient.addStream(localStream.getVloudStream());
            localStream.getVloudStream().publish();
        } else {
            LogUtil.e(TAG, "Failed to create local video stream");
        }
    }

    @Override
    public void setAudioEncoderConfiguration(BRTCSendAudioConfig config) {
        if (workerHandler == null) {
            return;
        }

        workerHandler.post(() -> applyAudioEncoderConfig(config));
    }

    // it must be called on worker thread
    private void applyAudioEncoderConfig(BRTCSendAudioConfig config) {
        // Stored for the next local stream that createLocalStream builds; the current native
        // stream is not changed.
        sendAudioConfig = config;
        if (null != sendAudioConfig) {
            LogUtil.i(TAG, "Set audio encoder config: " + sendAudioConfig.toString());
        }
    }

    /**
     * Only VideoView2 canvases are supported, and every view method rejects other types with an
     * error log.
     */
    private boolean checkCanvasType(VideoCanvas videoView) {
        if (!(videoView instanceof VideoView2)) {
            LogUtil.e(TAG, "Wrong video view type, use BRTCAdaptCanvas");
            return false;
        }

        return true;
    }

    @Override
    public void startLocalPreview(boolean isFront, VideoCanvas videoView) {
        if (!checkCanvasType(videoView)) {
            return;
        }

        // Preview needs the local wrapper that joinRoomInternal creates.
        if (localStream == null) {
            LogUtil.w(TAG, "Start local video preview need to join room first");
            return;
        }

        // A view that is already attached to the local stream is not added a second time.
        if (localStream.findCanvas(videoView) != null) {
            LogUtil.w(TAG, "Already set preview video view(" + videoView + ")");
            return;
        }

        orientationListener.enable();

        if (mainHandler == null) {
            return;
        }
        // View setup runs on the main thread; the worker then creates the stream and starts the
        // camera.
        mainHandler.post(() -> startLocalPreviewInternal(videoView, isFront));
    }

    private void startLocalPreviewInternal(VideoCanvas videoView, boolean isFront) {
        // Creates the canvas on the main thread and names it after the local user.
        setupCanvas(videoView, "local_" + localStream.getUserId());

        if (workerHandler == null) {
            return;
        }

        workerHandler.post(() -> startLocalPreviewRender(isFront, videoView));
    }

    private void startLocalPreviewRender(boolean isFront, VideoCanvas videoView) {
        // createLocalStream returns true at once when a native stream already exists, so a second
        // preview reuses that stream.
        if (!createLocalStream()) {
            LogUtil.e(TAG, "Failed to create local stream, cannot start preview");
            return;
        }

        CameraCaptureWrapper.CameraFacing camera = isFront ? CameraCaptureWrapper.CameraFacing.FRONT : CameraCaptureWrapper.CameraFacing.BACK;
        // Facing is switched only when it differs from the current camera.
        if (cameraWrapper != null && camera != cameraWrapper.getCameraFacing()) {
            cameraWrapper.setCameraFacing(camera);
            cameraWrapper.switchCamera();
        }

        try {
            localStream.getVloudStream().preview();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        VideoView2 view = (VideoView2) videoView;
        // The sink fires onFirstVideoFrame once, with the rotated frame size and the local stream
        // type.
        localStream.renderCanvas(view.getCanvas(), new VloudRTC.FirstFrameSink(new VloudRTC.FrameSizeListener() {
            @Override
            public void onFrameSize(int videoWidth, int videoHeight, VideoView2 videoView) {
                getListener().onFirstVideoFrame(userId, localStream.getStreamType().ordinal(), videoWidth, videoHeight);
            }
        }, view));
    }

    private void stopLocalPreviewInternal() {
        // The orientation listener stops first, and canvases are cleared even if unPreview threw.
        orientationListener.disable();
        try {
            if (localStream == null) {
                return;
            }

            VloudStream vloudStream = localStream.getVloudStream();
            if (vloudStream != null) {
                vloudStream.unPreview();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        localStream.clearAllCanvas();

        if (cameraWrapper != null) {
            // Stops camera capture but keeps the wrapper, so a later preview can restart the same
            // camera.
            cameraWrapper.stopCapture();
        }
    }

    @Override
    public void stopLocalPreview() {
        // Hops main then worker, so the stop queues behind earlier preview tasks on both threads.
        // If either handler is missing, it runs on the current thread.
        if (mainHandler == null) {
            stopLocalPreviewInternal();
        } else {
            mainHandler.post(this::stopLocalPreviewAsync);
        }
    }

    // must call on main thread
    private void stopLocalPreviewAsync() {
        if (workerHandler == null) {
            stopLocalPreviewInternal();
        } else {
            workerHandler.post(this::stopLocalPreviewInternal);
        }
    }

    @Override
    public void addLocalPreview(VideoCanvas videoView) {
        if (!checkCanvasType(videoView)) {
            return;
        }

        if (mainHandler == null) {
            return;
        }

        mainHandler.post(() -> addLocalCanvasInternal(videoView));
    }

    // it must be called on main thread
    private void addLocalCanvasInternal(VideoCanvas videoView) {
        if (localStream != null) {
            setupCanvas(videoView, "local_" + localStream.getUserId());
            // addRenderCanvas returns the new canvas count, which is only logged.
            LogUtil.i(TAG, "After adding local preview canvas, current canvas count: " + localStream.addRenderCanvas(((VideoView2) videoView).getCanvas()));
        }
    }

    @Override
    public void removeLocalPreview(VideoCanvas videoView) {
        if (!checkCanvasType(videoView)) {
            return;
        }

        // Runs on the caller's thread, unlike addLocalPreview, which posts to main.
        if (localStream != null) {
            LogUtil.i(TAG, "Remove local preview canvas (" + videoView + ")");
            LogUtil.i(TAG, "After removing local preview canvas, current canvas count: " + localStream.removeRenderCanvas(((VideoView2) videoView).getCanvas()));
        }
    }

    @Override
    public void setLocalViewMirror(InternalConstant.BRTC_VIDEO_MIRROR_MODE localMirror) {
        if (localStream != null) {
            localStream.setMirrorMode(localMirror, false);
        }
    }

    @Override
    public void setRemoteViewMirror(String userId, BRTCDef.BRTCVideoStreamType type, BRTCDef.BRTCVideoMirrorType mirror) {
        VloudStreamWrapper remoteStream = findRemoteStream(userId, type);

        if (remoteStream != null) {
            // Enable maps to horizontal mirroring, and any other value to none.
            remoteStream.setMirrorMode(mirror == BRTCDef.BRTCVideoMirrorType.BRTCVideoMirrorTypeEnable ? InternalConstant.BRTC_VIDEO_MIRROR_MODE.HORIZONTAL : InternalConstant.BRTC_VIDEO_MIRROR_MODE.NONE, false);
        }
    }

    @Override
    public void startRemoteView(final String userId, int streamType, VideoCanvas videoView) {
        if (!checkCanvasType(videoView)) {
            return;
        }

        if (mainHandler == null) {
            return;
        }

        mainHandler.post(() -> startRemoteViewAsync(videoView, userId, streamType));
    }

    // must call on main thread
    private void startRemoteViewAsync(VideoCanvas videoView, String userId, int streamType) {
        setupCanvas(videoView, userId);

        if (workerHandler == null) {
            return;
        }

        workerHandler.post(() -> startRemoteViewInternal(userId, streamType, videoView));
    }

    // must call on work thread
    private void startRemoteViewInternal(String userId, int streamType, VideoCanvas videoView) {
        VloudStreamWrapper streamWrapper = findRemoteStream(userId, BRTCDef.BRTCVideoStreamType.fromInt(streamType));
        if (streamWrapper == null) {
            LogUtil.e(TAG, "Cannot start remote video view (uid: " + userId + ", type: " + streamType + " since stream info not found");
            return;
        }

        // Screen shares are subscribed whenever they are viewed. In manual mode a camera stream is
        // also subscribed when its audio or its video is unmuted. Example: manual mode with audio
        // muted and video unmuted gives isManual true.
        boolean isSubscreen = streamType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub.ordinal();
        boolean isManual = !isAutoRecvMode() && !isSubscreen && (!streamWrapper.isMutedAudio() || !streamWrapper.isMutedVideo());
        LogUtil.i(TAG, "startRemoteView, uid:" + userId + ", type:" + streamType + ", manual_sub:" + isManual);
        if (isSubscreen || isManual) {
            LogUtil.i(TAG, "Subscibe screen share stream for user " + userId);
            subscribeStream(streamWrapper);
        }

        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "startRemoteView, " + userId + ", " + streamWrapper.getStreamId());

        // Add video view for render
        VideoView2 view = (VideoView2) videoView;
        // Adds the view's canvas with a one-shot sink that reports the first frame's size for the
        // requested stream type.
        streamWrapper.renderCanvas(view.getCanvas(), new VloudRTC.FirstFrameSink(new VloudRTC.FrameSizeListener() {
            @Override
            public void onFrameSize(int videoWidth, int videoHeight, VideoView2 videoView) {
                getListener().onFirstVideoFrame(userId, streamType, videoWidth, videoHeight);
            }
        }, view));
    }

    @Override
    public void updateRemoteView(String userId, int streamType, VideoCanvas videoView) {
        if (!checkCanvasType(videoView)) {
            return;
        }

        if (mainHandler == null) {
            return;
        }

        mainHandler.post(() -> updateRemoteViewInternal(userId, streamType, videoView));
    }

    // it must be called on main thread
    private void updateRemoteViewInternal(String userId, int streamType, VideoCanvas videoView) {
        // Replaces all existing canvases with the given one: old canvases are cleared on main, a
        // fresh canvas is set up, and the worker then switches layer and renders.
        VloudStreamWrapper streamWrapper = findRemoteStream(userId, BRTCDef.BRTCVideoStreamType.fromInt(streamType));
        if (streamWrapper == null) {
            return;
        }

        streamWrapper.clearAllCanvas();

        setupCanvas(videoView, userId);

        if (workerHandler == null) {
            return;
        }

        workerHandler.post(() -> renderRemoteView(streamWrapper, streamType, videoView, userId));
    }

    // it must be called on worker thread
    private void renderRemoteView(VloudStreamWrapper streamWrapper, int streamType, VideoCanvas videoView, final String userId) {
        // streamType also acts as the layer choice, so updateRemoteView can move a view between
        // the Big and Small layers.
        switchStreamIndex(streamWrapper, streamType);

        VideoView2 view = (VideoView2) videoView;
        streamWrapper.renderCanvas(view.getCanvas(), new VloudRTC.FirstFrameSink(new VloudRTC.FrameSizeListener() {
            @Override
            public void onFrameSize(int videoWidth, int videoHeight, VideoView2 videoView) {
                // Reports the wrapper's current type, which switchStreamIndex may have just
                // changed.
                getListener().onFirstVideoFrame(userId, streamWrapper.getStreamType().ordinal(), videoWidth, videoHeight);
            }
        }, view));
    }

    @Override
    public void stopRemoteView(String userId, int streamType) {
        if (workerHandler == null) {
            return;
        }

        workerHandler.post(() -> stopRemoteViewInternal(userId, streamType));
    }

    // it must be called on worker thread
    private void stopRemoteViewInternal(String userId, int streamType) {
        VloudStreamWrapper streamWrapper = findRemoteStream(userId, BRTCDef.BRTCVideoStreamType.fromInt(streamType));
        if (streamWrapper == null) {
            return;
        }

        LogUtil.i(TAG, "stopRemoteView, uid:" + userId + ", type:" + streamType + ", auto_recv_mode:" + isAutoRecvMode());
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "stopRemoteView, " + userId + ", " + streamWrapper.getStreamId());

        // Only manual receive mode with audio muted unsubscribes. Otherwise the subscription stays
        // and only the views are removed.
        if (!isAutoRecvMode() && streamWrapper.isMutedAudio()) {
            LogUtil.i(TAG, "Manual receive mode, unsubscribe this stream");
            // The manual-unsubscribe flag silences availability callbacks in handleTrackChange
            // until subscribeStream clears it.
            streamWrapper.setIsManualUnSubStream(true);
            unsubscribeStream(streamWrapper);
        }

        streamWrapper.clearAllCanvas();
    }

    @Override
    public void addRemoteView(String userId, int streamType, VideoCanvas videoView) {
        if (!checkCanvasType(videoView)) {
            return;
        }

        if (mainHandler == null) {
            return;
        }

        mainHandler.post(() -> addRemoteCanvasInternal(userId, streamType, videoView));
    }

    // it must be called on main thread
    private void addRemoteCanvasInternal(String userId, int streamType, VideoCanvas videoView) {
        // Adds a further view next to the existing ones instead of replacing them.
        VloudStreamWrapper streamWrapper = findRemoteStream(userId, BRTCDef.BRTCVideoStreamType.fromInt(streamType));
        if (streamWrapper != null) {
            setupCanvas(videoView, userId);
            streamWrapper.addRenderCanvas(((VideoView2) videoView).getCanvas());
        } else {
            LogUtil.w(TAG, "Not found BRTCVloudStream for the user (" + userId + ", " + streamType + "), cannot add new BRTCAdpatCanvas");
        }
    }

    @Override
    public void removeRemoteView(String userId, int streamType, VideoCanvas videoView) {
        if (!checkCanvasType(videoView)) {
            return;
        }

        // Runs on the caller's thread and removes only the given view's canvas.
        VloudStreamWrapper streamWrapper = findRemoteStream(userId, BRTCDef.BRTCVideoStreamType.fromInt(streamType));
        if (streamWrapper != null) {
            LogUtil.i(TAG, "After removing remote canvas for user(" + userId + "), current canvas count : " + streamWrapper.removeRenderCanvas(((VideoView2) videoView).getCanvas()));
        } else {
            LogUtil.w(TAG, "Not found BRTCVloudStream for the user (" + userId + ", " + streamType + "), cannot remove BRTCAdpatCanvas");
        }
    }

    @Override
    public void setLocalRenderMode(final BRTCDef.BRTCVideoFillMode mode) {
        if (workerHandler == null) {
            return;
        }

        workerHandler.post(() -> setLocalRenderModeInternal(mode));
    }

    // it must be called on worker thread
    private void setLocalRenderModeInternal(BRTCDef.BRTCVideoFillMode mode) {
        if (localStream != null) {
            localStream.setRenderMode(mode);
        }
    }

    @Override
    public void setRemoteRenderMode(final String userId, final BRTCDef.BRTCVideoFillMode mode) {
        if (workerHandler == null) {
            return;
        }

        workerHandler.post(() -> setRemoteRenderModeInternal(userId, mode));
    }

    // it must be called on worker thread
    private void setRemoteRenderModeInternal(String userId, BRTCDef.BRTCVideoFillMode mode) {
        // Remote render mode and rotation setters affect only the Big stream.
        VloudStreamWrapper streamWrapper = findRemoteStream(userId, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        if (streamWrapper == null) {
            return;
        }

        streamWrapper.setRenderMode(mode);
    }

    @Override
    public void setLocalViewRotation(final int rotation) {
        if (workerHandler == null) {
            return;
        }

        workerHandler.post(() -> setLocalRenderRotation(rotation));
    }

    // it must be called on worker thread
    private void setLocalRenderRotation(int rotation) {
        if (localStream != null) {
            localStream.setRenderRotation(rotation);
        }
    }

    @Override
    public void setRemoteViewRotation(final String userId, final int rotation) {
        if (workerHandler == null) {
            return;
        }

        workerHandler.post(() -> setRemoteRenderRotation(userId, rotation));
    }

    // it must be called on worker thread
    private void setRemoteRenderRotation(String userId, int rotation) {
        VloudStreamWrapper streamWrapper = findRemoteStream(userId, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        if (streamWrapper == null) {
            return;
        }

        streamWrapper.setRenderRotation(rotation);
    }

    @Override
    public int enableEncSmallVideoStream(boolean enable, BRTCSendVideoConfig smallStreamConfig) {
        LogUtil.i(TAG, "enableEncSmallVideoStream, enable:" + enable + ", config:" + smallStreamConfig);
        // Returns -1 when there is no worker. An enabled config is stored even when it is
        // rejected; -1 means the small layer is not strictly smaller in both dimensions. Example:
        // big 640x360 with small 320x180 returns 0, while small 640x180 returns -1. Nothing
        // changes until the next local stream is created.
        int ret = 0;

        if (workerHandler == null) {
            return -1;
        }

        if (enable) {
            this.smallStreamConfig = smallStreamConfig;

            if (sendVideoConfig.resolution.width <= smallStreamConfig.resolution.width ||
                    sendVideoConfig.resolution.height <= smallStreamConfig.resolution.height) {
                ret = -1;
            }
        } else {
            this.smallStreamConfig = null;
        }

        return ret;
    }

    @Override
    public int setRemoteVideoStreamType(String userId, int streamType) {
        if (workerHandler == null) {
            return -1;
        }

        // Returns 0 once the task is queued; a missing stream is only logged later, on the worker.
        workerHandler.post(() -> setRemoteStreamTypeInternal(userId, streamType));
        return 0;
    }

    // it must be called on worker thread
    private void setRemoteStreamTypeInternal(String userId, int streamType) {
        VloudStreamWrapper streamWrapper = findRemoteStream(userId, BRTCDef.BRTCVideoStreamType.fromInt(streamType));
        switchStreamIndex(streamWrapper, streamType);
    }

    @Override
    public void setVideoEncoderMirror(boolean isMirror) {
        // Runs on the caller's thread. Without a native stream the request is dropped and
        // encMirrorMode is not updated.
        if (localStream == null) {
            return;
        }

        VloudStream vloudStream = localStream.getVloudStream();
        if (vloudStream == null) {
            return;
        }

        VloudStream.EncMirrorMode mode = VloudStream.EncMirrorMode.NO_MIRROR;
        if (isMirror) {
            mode = VloudStream.EncMirrorMode.HORIZON_MIRROR;
        } else {
            mode = VloudStream.EncMirrorMode.NO_MIRROR;
        }

        vloudStream.setVideoEncoderMirror(mode);
        encMirrorMode = mode;
    }

    @Override
    public void setVideoEncoderRotation(BRTCDef.BRTCVideoRotation rotation) {
        // Ignored entirely while the G-sensor mode drives rotation.
        if (gSensorMode != BRTCDef.BRTCGSensorMode.BRTC_GSENSOR_MODE_DISABLE) {
            return;
        }

        // Stored before the stream check so that createLocalStream can apply it later. Any
        // rotation other than 90, 180 or 270 is encoded as 0.
        videoRotation = rotation;
        if (localStream == null) {
            return;
        }

        VloudStream vloudStream = localStream.getVloudStream();
        if (null == vloudStream) {
            return;
        }

        VloudStream.EncRotationMode encRotationMode = VloudStream.EncRotationMode.KVIDEOROTATION_0;
        if (rotation == BRTCDef.BRTCVideoRotation.BRTCVideoRotation_90) {
            encRotationMode = VloudStream.EncRotationMode.KVIDEOROTATION_90;
        } else if (rotation == BRTCDef.BRTCVideoRotation.BRTCVideoRotation_180) {
            encRotationMode = VloudStream.EncRotationMode.KVIDEOROTATION_180;
        } else if (rotation == BRTCDef.BRTCVideoRotation.BRTCVideoRotation_270) {
            encRotationMode = VloudStream.EncRotationMode.KVIDEOROTATION_270;
        }

        vloudStream.setVideoEncoderRotation(encRotationMode);
    }

    @Override
    public void setVideoMuteImage(Bitmap image, int fps) {
        if (null == localStream) {
            return;
        }

        VloudStream vloudStream = localStream.getVloudStream();
        // The image and fps are kept only when a native stream accepted them; createLocalStream
        // passes them to each later stream.
        if (vloudStream != null) {
            vloudStream.setVideoMuteImage(image, fps);
            muteImage = image;
            muteImageFps = fps;
        }
    }

    @Override
    public void renewToken(String userSig) {
        // Passes the new token to the native client immediately, on the caller's thread.
        vloudClient.refreshToken(userSig);
    }

    private void reportErrorCode(int errorCode) {
        reportError(errorCode, "");
    }

    private void reportError(int errorCode, String errorMsg) {
        // Every error reaches the listener with null extra info.
        getListener().onError(errorCode, errorMsg, null);
    }

    @Override
    public void setNetworkQosParam(BRTCDef.NetworkQos qosParam) {
        // Only the preference is used, and it applies to streams built afterwards.
        qosPreference = qosParam.preference;
    }

    @Override
    public void switchCamera() {
        if (cameraWrapper != null) {
            cameraWrapper.switchCamera();
        }
    }

    public int switchCamera(boolean isFont) {
        // isFont is compared with isFrontCamera, so true asks for the front camera. Returns 0 when
        // the camera already faces that way, and 1 after starting a switch.
        if (isFrontCamera() == isFont) {
            LogUtil.w(TAG, "Want to switch camera facing but current facing is already is it");
            return 0;
        }

        switchCamera();
        return 1;
    }

    @Override
    public boolean isCameraZoomSupported() {
        return cameraWrapper != null && cameraWrapper.isCameraZoomSupported();
    }

    public float getCameraZoomMaxRatio() {
        // Returns 0 when no camera wrapper exists.
        return cameraWrapper == null ? 0.0F : cameraWrapper.getCameraZoomMaxRatio();
    }

    @Override
    public void setZoom(int distance) {
        if (null != cameraWrapper) {
            cameraWrapper.setZoom(distance);
        }
    }

    @Override
    public boolean isCameraTorchSupported() {
        return (cameraWrapper != null) && cameraWrapper.isCameraTorchSupported();
    }

    @Override
    public boolean enableTorch(boolean enable) {
        return (cameraWrapper != null) && cameraWrapper.enableTorch(enable);
    }

    public boolean isCameraAutoFocusEnable() {
        return (cameraWrapper != null) && cameraWrapper.isCameraAutoFocusEnable();
    }

    public int enableCameraAutoFocus(boolean enabled) {
        return (cameraWrapper == null) ? 0 : cameraWrapper.enableCameraAutoFocus(enabled);
    }

    public int setFocusPosition(int x, int y) {
        return (cameraWrapper == null) ? 0 : cameraWrapper.setFocusPosition(x, y);
    }


    @Override
    public void snapShotVideo(String userId, BRTCListener.SnapshotListener callback) {
        VloudStream vloudStream = null;

        // The client's own user id selects the local stream, and any other id uses that
        // participant's Big stream; screen-share streams are not reachable from here.
        if (userId.equals(this.userId) && localStream != null) {
            vloudStream = localStream.getVloudStream();
        } else {
            synchronized (roomLock) {
                VloudStreamManager remoteParticipant = remoteParticipants.get(userId);
                if (remoteParticipant != null) {
                    VloudStreamWrapper remoteStream = remoteParticipant.getStreamByType(BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
                    if (remoteStream != null) {
                        vloudStream = remoteStream.getVloudStream();
                    }
                }
            }
        }

        if (vloudStream != null) {
            // The callback runs on whatever thread takeSnapshot delivers the bitmap on; no hop to
            // main is made here.
            vloudStream.takeSnapshot(bitmap -> notifySnapshot(callback, userId, bitmap));
        } else {
            LogUtil.e(TAG, "Not found this user: " + userId + ", cannot make a snapshot");
        }
    }

    private static void notifySnapshot(BRTCListener.SnapshotListener callback, String userId, Bitmap bitmap) {
        callback.onSnapShotVideo(userId, bitmap);
    }

    @Override
    public void setAudioRoute(BRTCDef.BRTCAudioRoute route) {
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "setAudioRoute: " + route.name());
        // Routes other than speakerphone and earpiece keep the previous choice, which is still
        // reapplied below.
        switch (route) {
            case BRTCAudioModeSpeakerphone:
                speakerphoneOn = true;
                break;
            case BRTCAudioModeEarpiece:
                speakerphoneOn = false;
                break;
        }

        audioManager.setSpeakerPhoneOn(speakerphoneOn);
    }

    @Override
    public void setSystemVolumeType(BRTCDef.BRTCSystemVolumeType type) {
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "setSystemVolumeType: " + type);
        // Auto and VOIP share native type 2, while Media uses 1.
        switch (type) {
            case BRTCSystemVolumeTypeAuto:
            case BRTCSystemVolumeTypeVOIP:
                vloudClient.setSystemVolumeType(2);
                break;
            case BRTCSystemVolumeTypeMedia:
                vloudClient.setSystemVolumeType(1);
                break;
        }
    }

    @Override
    public void enableAudioVolumeEvaluation(int intervalMs) {
        // A positive interval enables evaluation, and zero or a negative value disables it. The
        // interval is raised to at least 100 ms: 50 becomes 100, and 500 stays 500.
        volumeEvaluationEnabled = intervalMs > 0;
        volumeIntervalMs = Math.max(100, intervalMs);
    }

    @Override
    public int getAudioCaptureVolume() {
        // Returns 0 when there is no local native stream.
        if (localStream == null) {
            return 0;
        }

        VloudStream vloudStream = localStream.getVloudStream();
        return vloudStream != null ? vloudStream.getRecordVolume() : 0;
    }

    @Override
    public void setAudioCaptureVolume(int volume) {
        if (localStream == null) {
            return;
        }

        VloudStream vloudStream = localStream.getVloudStream();
        if (vloudStream != null) {
            Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "Set audio capture volume: " + volume);
            vloudStream.setRecordVolume(volume);
        }
    }

    @Override
    public int getAudioPlayoutVolume() {
        // Reads the volume that belongs to the current route flag.
        return audioManager.getSpeakerVolume(speakerphoneOn);
    }

    @Override
    public void setAudioPlayoutVolume(int volume) {
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "Set audio playout volume: " + volume);
        audioManager.setSpeakerVolume(volume);
    }

    @Override
    public void setLogLevel(BRTCDef.BRTCLogLevel level) {
        LogUtil.setLevel(LogLevelConverter.convertToLogUtilLogLevel(level));
    }

    @Override
    public void setLogPath(String path) {
        LogUtil.setLogDirPath(path);
    }

    @Override
    public void startScreenCapture(BRTCSendVideoConfig videoConfig, ScreenConfig config) {
        if (screenCapture == null) {
            return;
        }

        // Orientation tracking stays off while screen sharing, and handleStreamReport also skips
        // checkOrientation while capture is enabled. config must not be null, since its
        // floatingView is read.
        orientationListener.disable();
        if (videoConfig != null) {
            // A null video config keeps the previous screen encoder settings.
            screenVideoConfig = videoConfig;
        }

        if (config.floatingView != null) {
            screenCapture.showFloatingWindow(config.floatingView);
        }

        // start does not swap the native stream itself; the swap happens later on the screen setup
        // thread. Only the unsupported-OS result is reported.
        BRTCScreenCapture.SCREEN_SHARE_ERROR_CODE startCode = screenCapture.start();
        if (startCode == BRTCScreenCapture.SCREEN_SHARE_ERROR_CODE.OS_VERSION_UNSUPPORT) {
            reportErrorCode(-1309);
        }
    }

    @Override
    public void stopScreenCapture() {
        if (null != screenCapture) {
            screenCapture.hideFloatingWindow();
            screenCapture.stop();
        }
    }

    @Override
    public void pauseScreenCapture() {
        // Pause and resume act only while capture is enabled, and the listener is told directly.
        if (screenCapture != null && screenCapture.getEnable()) {
            screenCapture.pause();
            getListener().onScreenCapturePaused();
        }
    }

    @Override
    public void resumeScreenCapture() {
        if (screenCapture != null && screenCapture.getEnable()) {
            screenCapture.resume();
            getListener().onScreenCaptureResumed();
        }
    }

    @Override
    public void setExtraParameters(String params) {
        if (params == null || params.isEmpty()) {
            return;
        }

        // Every top-level value must be a JSON object, because getJSONObject throws otherwise. Any
        // JSONException aborts the remaining keys but keeps the changes already applied. Keys are
        // matched case-insensitively.
        try {
            // an example string of that value:
            // {"brtc.audio.config":{"aec":true, "ns":true, "agc":true},
            //  "brtc.video.params":{"local_mirror":0, "enc_mirror":1}}
            JSONObject paramObjs = new JSONObject(params);
            Iterator<String> keyIter = paramObjs.keys();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                JSONObject value = paramObjs.getJSONObject(key);
                LogUtil.i(TAG, "extParams, (" + key + ")=(" + value.toString() + ")");
                if (key.compareToIgnoreCase("brtc.audio.config") == 0) {
                    if (sendAudioConfig == null) {
                        sendAudioConfig = new BRTCSendAudioConfig();
                    }

                    if (value instanceof JSONObject) {
                        if (value.has("aec"))
                            sendAudioConfig.aec = value.getBoolean("aec");
                        if (value.has("ns"))
                            sendAudioConfig.ns = value.getBoolean("ns");
                        if (value.has("agc"))
                            sendAudioConfig.agc = value.getBoolean("agc");
                        if (value.has("highpass_filter"))
                            sendAudioConfig.highpassFilter = value.getBoolean("highpass_filter");
                        if (value.has("daaec"))
                            sendAudioConfig.daaec = value.getBoolean("daaec");
                        // The builtIn flags go straight to global native settings, while aec, ns
                        // and agc wait for the next local stream.
                        if (value.has("builtInaec"))
                            VloudClient.setAcousticEchoCanceler(value.getBoolean("builtInaec"));
                        if (value.has("builtInns"))
                            VloudClient.setNoiseSuppressor(value.getBoolean("builtInns"));
                        if (value.has("builtInagc"))
                            VloudClient.setAutomaticGainControl(value.getBoolean("builtInagc"));
                        if (value.has("aec_dump_enable"))
                            sendAudioConfig.aecDump = value.getBoolean("aec_dump_enable");
                        // The device id is the manufacturer and model joined with no separator, so
                        // an entry must match that concatenation exactly. A match forces the
                        // built-in echo canceler on.
                        if (value.has("android_builtinaec_whitelist")) {
                            JSONArray array = value.getJSONArray("android_builtinaec_whitelist");
                            if (array instanceof JSONArray) {
                                for (int idx = 0; idx < array.length(); idx++) {
                                    String model = array.getString(idx);
                                    if (model != null &&
                                            model.equals(android.os.Build.MANUFACTURER + Build.MODEL)) {
                                        VloudClient.setAcousticEchoCanceler(true);
                                        break;
                                    }
                                }
                            }
                        }
                        // A listed device turns off delay-agnostic AEC even if daaec was set true
                        // earlier in the same object, because this check runs after it.
                        if (value.has("android_daaec_blacklist")) {
                            JSONArray array = value.getJSONArray("android_daaec_blacklist");
                            if (array instanceof JSONArray) {
                                for (int idx = 0; idx < array.length(); idx++) {
                                    String model = array.getString(idx);
                                    if (model != null &&
                                            model.equals(android.os.Build.MANUFACTURER + Build.MODEL)) {
                                        sendAudioConfig.daaec = false;
                                        break;
                                    }
                                }
                            }
                        }
                        // Unlike the other lists, this one compares against the bare model name.
                        if (value.has("android_audio_source_whitelist")) {
                            JSONArray array = value.getJSONArray("android_audio_source_whitelist");
                            if (array instanceof JSONArray) {
                                for (int idx = 0; idx < array.length(); idx++) {
                                    String model = array.getString(idx);
                                    if (model != null && model.equals(Build.MODEL)) {
                                        VloudClient.setToggleAudioSource(true);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    LogUtil.i(TAG, "Set extra audio params, current config: " + sendAudioConfig.toString());
                }

                if (key.compareToIgnoreCase("brtc.video.params") == 0 && value instanceof JSONObject) {
                    if (value.has("local_mirror")) {
                        int rawLocalMirror = value.getInt("local_mirror");
                        // Out-of-range values are clamped to the enum bounds, so -1 becomes NONE
                        // and 9 becomes HORIZONTAL_VERTICAL.
                        if (rawLocalMirror < InternalConstant.BRTC_VIDEO_MIRROR_MODE.NONE.ordinal()) {
                            rawLocalMirror = InternalConstant.BRTC_VIDEO_MIRROR_MODE.NONE.ordinal();
                        } else if (rawLocalMirror > InternalConstant.BRTC_VIDEO_MIRROR_MODE.HORIZONTAL_VERTICAL.ordinal()) {
                            rawLocalMirror = InternalConstant.BRTC_VIDEO_MIRROR_MODE.HORIZONTAL_VERTICAL.ordinal();
                        }

                        // Applied through setLocalViewMirror, which acts only when a local wrapper
                        // exists.
                        setLocalViewMirror(InternalConstant.BRTC_VIDEO_MIRROR_MODE.values()[rawLocalMirror]);
                    }

                    if (value.has("enc_mirror")) {
                        int rawEncMirror = value.getInt("enc_mirror");
                        // Values 0 to 3 select a mirror mode; any other value keeps the previous
                        // mode, which is still pushed to an existing stream.
                        if (rawEncMirror == 0) {
                            encMirrorMode = VloudStream.EncMirrorMode.NO_MIRROR;
                        } else if (rawEncMirror == 1) {
                            encMirrorMode = VloudStream.EncMirrorMode.HORIZON_MIRROR;
                        } else if (rawEncMirror == 2) {
                            encMirrorMode = VloudStream.EncMirrorMode.VERTICAL_MIRROR;
                        } else if (rawEncMirror == 3) {
                            encMirrorMode = VloudStream.EncMirrorMode.HORIZON_VERTICAL_MIRROR;
                        }

                        if (localStream != null) {
                            VloudStream vloudStream = localStream.getVloudStream();
                            if (vloudStream != null) {
                                vloudStream.setVideoEncoderMirror(encMirrorMode);
                            }
                        }
                    }

                    if (value.has("codec_name")) {
                        // 0 selects H264 and 1 selects VP8; other values keep the current codec,
                        // which the next stream creation uses.
                        int rawCodecName = value.getInt("codec_name");
                        if (rawCodecName == 0) {
                            videoCodec = BRTCSendVideoConfig.VideoCodec.H264;
                        } else if (rawCodecName == 1) {
                            videoCodec = BRTCSendVideoConfig.VideoCodec.VP8;
                        }
                    }

                    // Models are appended to a shared static list in the encoder factory, skipping
                    // any already present; nothing here removes them.
                    if (value.has("android_hardware_encode_blacklist")) {
                        JSONArray array = value.getJSONArray("android_hardware_encode_blacklist");
                        if (array != null && array instanceof JSONArray) {
                            for (int idx = 0; idx < array.length(); idx++) {
                                String model = array.getString(idx);
                                if (!HardwareVideoEncoderFactory.H264_HW_EXCEPTION_MODELS.contains(model)) {
                                    HardwareVideoEncoderFactory.H264_HW_EXCEPTION_MODELS.add(model);
                                }
                            }
                        }
                    }
                }

                // Each entry is registered as its key immediately followed by its value, with no
                // separator.
                if (key.compareToIgnoreCase("brtc.field.trials") == 0 && value instanceof JSONObject) {
                    Iterator<String> keys = value.keys();
                    while (keys.hasNext()) {
                        String field = keys.next();
                        if (value.has(field)) {
                            String clause = value.getString(field);
                            LogUtil.i(TAG, "Add field trial: " + field + ", value:" + clause);
                            VloudClient.addFieldTrails(field + clause);
                        }
                    }
                }

                if (key.compareToIgnoreCase("brtc.global.config") == 0 && value instanceof JSONObject) {
                    if (value.has("native_log")) {
                        // The enable and level keys are matched case-insensitively and must be a
                        // boolean and an int.
                        JSONObject nativeLog = value.getJSONObject("native_log");
                        if (nativeLog != null && nativeLog instanceof JSONObject) {
                            Iterator<String> logFields = nativeLog.keys();
                            while (logFields.hasNext()) {
                                String logField = logFields.next();
                                if (logField.compareToIgnoreCase("enable") == 0) {
                                    nativeLogEnabled = nativeLog.getBoolean(logField);
                                } else if (logField.compareToIgnoreCase("level") == 0) {
                                    int level = nativeLog.getInt(logField);
                                    logLevel = LogLevelConverter.convertIntToBRTCLogLevel(level);
                                }
                            }
                        }
                    }
                    // Each entry must carry Codec and MaxCount, and caps hardware decoder
                    // instances for that codec name.
                    if (value.has("hw_dec_limit")) {
                        JSONArray limitArr = value.getJSONArray("hw_dec_limit");
                        if (limitArr instanceof JSONArray) {
                            for (int idx = 0; idx < limitArr.length(); idx++) {
                                JSONObject limit = limitArr.getJSONObject(idx);
                                if (limit != null && limit instanceof JSONObject) {
                                    String codecName = limit.getString("Codec");
                                    int maxCount = limit.getInt("MaxCount");
                                    LogUtil.i(TAG, "Set video hardware decoder max instance count: " + codecName + "," + maxCount);
                                    VloudClient.addVideoDecoderLimitInfo(codecName, maxCount);
                                }
                            }
                        }
                    }

                    if (value.has("debug_view_back_color")) {
                        debugViewBackColor = value.getBoolean("debug_view_back_color");
                    }
                }

                if (key.compareToIgnoreCase("brtc.app.config") == 0) {
                    // If the client already exists, the comments are pushed to it at once;
                    // otherwise they reach only the device report built at join.
                    if (value.has("comments")) {
                        appComments = value.getString("comments");
                        if (vloudClient != null) {
                            vloudClient.setComments(appComments);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int setLocalVideoProcessListener(int pixel_format, int buffer_type, BRTCListener.FrameProcessor listener) {
        // Returns 0 when a processor is installed and -1 when null clears it.
        localVideoProcessListener = listener;
        return (localVideoProcessListener != null) ? 0 : -1;
    }

    @Override
    public boolean sendSEIMsg(byte[] data, int repeatCount) {
        // Returns false when there is no local native stream; otherwise it returns the native
        // result.
        if (null != localStream) {
            VloudStream vloudStream = localStream.getVloudStream();
            if (null != vloudStream) {
                return vloudStream.sendSEIMsg(data, repeatCount);
            }
        }

        return false;
    }

    @Override
    public boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered) {
        // The text is built with the platform default charset, and the method returns true without
        // waiting for any delivery result.
        vloudClient.sendMessage(cmdID, null, new String(data));
        return true;
    }

    /**
     * Sorts raw sensor angles into four orientation codes and notifies the adapter only when the
     * code changes. The adapter is held through a WeakReference, so this listener alone does not
     * keep it reachable.
     */
    private static class OrientationListener extends OrientationEventListener {
        /**
         * -1 until the first known reading, so the first reading always notifies.
         */
        public int currentOrientation = -1;
        /**
         * Display rotation in degrees recorded at the last notification; checkOrientation compares
         * against it.
         */
        private int lastRotation = 0;
        private WeakReference<VloudRTC> rtcRef;

        OrientationListener(final Context context, VloudRTC rtc) {
            super(context);
            rtcRef = new WeakReference<>(rtc);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return;
            }

            // Angles 0 to 45 and 316 to 359 give 1, 46 to 135 give 2, 136 to 225 give 3, and 226
            // to 315 give 0. Example: 100 degrees gives 2, and 320 degrees stays 1.
            int newOrientation = 1;
            if (orientation > 45) {
                if (orientation <= 135) {
                    newOrientation = 2;
                } else if (orientation <= 225) {
                    newOrientation = 3;
                } else if (orientation <= 315) {
                    newOrientation = 0;
                }
            }
            if (currentOrientation != newOrientation) {
                currentOrientation = newOrientation;
                VloudRTC rtc = rtcRef.get();
                if (null != rtc) {
                    lastRotation = rtc.getDisplayRotationDegrees();
                    rtc.onDeviceOrientationChanged(currentOrientation);
                }
            }
        }

        /**
         * Called from local stream reports. It re-sends the current code when the display rotation
         * changed while the sensor code did not.
         */
        public void checkOrientation() {
            VloudRTC rtc = rtcRef.get();
            if (null != rtc) {
                int rotation = rtc.getDisplayRotationDegrees();
                if (lastRotation != rotation) {
                    lastRotation = rotation;
                    rtc.onDeviceOrientationChanged(currentOrientation);
                }
            }
        }
    }

    @Override
    public void setGSensorMode(BRTCDef.BRTCGSensorMode mode) {
        // screenCapture must exist, so this works only after initClient. While screen sharing, the
        // mode is left unchanged.
        if (screenCapture.getEnable()) {
            LogUtil.w(TAG, "setGSensorMode : curr is screen");
            return;
        }
        gSensorMode = mode;
    }

    @Override
    public void setWatermark(Bitmap watermark, int streamType, float xRatio, float yRatio, float widthRatio) {
        LogUtil.i(TAG, "setWatermark: streamType: " + streamType + ", x: " + xRatio + ", y: " + yRatio + ", width: " + widthRatio);
        if (localStream == null) {
            return;
        }

        VloudStream vloudStream = localStream.getVloudStream();
        if (vloudStream != null) {
            if (watermark == null) {
                if (!logoApplied) {
                    return;
                }
                vloudStream.removeLogo(vloudStream.getUserId());
                logoApplied = false;
            } else {
                watermark = rotateWatermark(watermark);
                float ratioX = 1.0F - yRatio;
                float ratioY = xRatio;
                int xPos = (int) (sendVideoConfig.resolution.width * ratioX - watermark.getWidth());
                int yPos = (int) (sendVideoConfig.resolution.height * ratioY);
                vloudStream.addImageLogo(vloudStream.getUserId(), watermark, xPos, yPos, 1.0);
                logoApplied = true;
            }
        }
    }

    /**
     * Scales by one half and then rotates 90 degrees, so a 200x100 source becomes 50 wide and 100
     * tall.
     */
    private Bitmap rotateWatermark(Bitmap watermark) {
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f);
        matrix.postRotate(90f);
        return Bitmap.createBitmap(watermark, 0, 0, watermark.getWidth(), watermark.getHeight(), matrix, true);
    }

    /**
     * Installs a native log sink only when native_log enable was set. All native messages are
     * requested at verbose level and filtered here.
     */
    private void setupNativeLogging() {
        if (!nativeLogEnabled) {
            return;
        }

        VloudClient.setLoggable(new Loggable() {
            private String threadTag() {
                Thread thread = Thread.currentThread();
                return "[" + thread.getName() + ":" + thread.getId() + "]";
            }

            @Override
            public void onLogMessage(String module, Logging.Severity level, String message) {
                if (statsLogEnabled && level == Logging.Severity.LS_VERBOSE &&
                        message.startsWith("vld_client") && module.contains("UploadReportStats")) {
                    // This is just stats, don't filter by level
                    android.util.Log.v("BRTC-stats", "[" + message + "]" + module);
                    return;
                }

                // Messages below logLevel are dropped before the prefix filters run.
                if (!LogLevelConverter.compareLogLevel(logLevel, level)) {
                    return;
                }

                // block some common log segments
                for (String filter: nativeLogFilters) {
                    if (message.startsWith(filter)) {
                        return;
                    }
                }

                // Each line carries the calling thread's name and id. Severities outside the four
                // listed cases are not written.
                String prefixedMsg = threadTag() + "[" + message + "]" + module;
                switch (level) {
                    case LS_VERBOSE:
                        LogUtil.v("BRTC-native", prefixedMsg);
                        break;
                    case LS_INFO:
                        LogUtil.i("BRTC-native", prefixedMsg);
                        break;
                    case LS_WARNING:
                        LogUtil.w("BRTC-native", prefixedMsg);
                        break;
                    case LS_ERROR:
                        LogUtil.e("BRTC-native", prefixedMsg);
                        break;
                }
            }
        }, Logging.Severity.LS_VERBOSE);
    }

    /**
     * Audio device events are written into the native log; only a microphone conflict is also
     * reported to the app as an error.
     */
    private void setupAudioErrorCallbacks() {
        VloudClient.setRecordErrorCallback(new JavaAudioDeviceModule.AudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
                Logging.report(Logging.Severity.LS_ERROR, "AudioEvent", "AudioRecord init error: " + errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
                Logging.report(Logging.Severity.LS_ERROR, "AudioEvent", "AudioRecord start error: " + errorCode + ", " + errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {
                Logging.report(Logging.Severity.LS_ERROR, "AudioEvent", "AudioRecord error: " + errorMessage);
            }
        });

        VloudClient.setTrackErrorCallback(new JavaAudioDeviceModule.AudioTrackErrorCallback() {
            @Override
            public void onWebRtcAudioTrackInitError(String errorMessage) {
                Logging.report(Logging.Severity.LS_ERROR, "AudioEvent", "AudioTrack init error: " + errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String errorMessage) {
                Logging.report(Logging.Severity.LS_ERROR, "AudioEvent", "AudioTrack start error: " + errorCode + ", " + errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackError(String errorMessage) {
                Logging.report(Logging.Severity.LS_ERROR, "AudioEvent", "AudioTrack error: " + errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackRun() {
            }
        });

        VloudClient.setRecordStateCallback(new JavaAudioDeviceModule.AudioRecordStateCallback() {
            @Override
            public void onWebRtcAudioRecordStart() {
                Logging.report(Logging.Severity.LS_INFO, "AudioEvent", "AudioRecord start");
            }

            @Override
            public void onWebRtcAudioRecordStop() {
                Logging.report(Logging.Severity.LS_INFO, "AudioEvent", "AudioRecord stop");
            }

            @Override
            public void onWebRtcAudioRecordMicConflict() {
                Logging.report(Logging.Severity.LS_WARNING, "AudioEvent", "AudioRecord: Microphone conflict");
                reportError(-1319, "Microphone conflict when init AudioRecord");
            }
        });

        VloudClient.setTrackStateCallback(new JavaAudioDeviceModule.AudioTrackStateCallback() {
            @Override
            public void onWebRtcAudioTrackStart() {
                Logging.report(Logging.Severity.LS_INFO, "AudioEvent", "AudioTrack start");
            }

            @Override
            public void onWebRtcAudioTrackStop() {
                Logging.report(Logging.Severity.LS_INFO, "AudioEvent", "AudioTrack stop");
            }
        });
    }

    /**
     * Global settings are made before initGlobals: field trials, Opus redundancy, the video
     * adapter, the logger and the audio callbacks. initGlobals then runs before VloudClient.create
     * binds clientObserver.
     */
    private void initClient() {
        orientationListener = new OrientationListener(context, this);
        cameraWrapper = new CameraCaptureWrapper(context);
        cameraWrapper.setCameraDeviceListener(cameraDeviceListener);

        VloudClient.addFieldTrails("WebRTC-FlexFEC-03/Enabled/");
        VloudClient.addFieldTrails("WebRTC-FlexFEC-03-Advertised/Enabled/");
        VloudClient.addFieldTrails("WebRTC-SendNackDelayMs/10/");
        VloudClient.setOpusEncodeRedundancy(10.0F);
        VloudClient.setVideoAdapter(VloudClient.VideoLowQualityType.BALANCED);

        setupNativeLogging();
        setupAudioErrorCallbacks();

        VloudClient.initGlobals(context);
        vloudClient = VloudClient.create(appId, clientObserver);
        vloudClient.AddDevice(new ContextHolder(context));
        // Enables native statistics, passing the base mode value times 1000 as the second
        // argument.
        vloudClient.statisticsStatus(true, mode * 1000, 1);
        audioManager = new SpeakerController(context);
        remoteParticipants.clear();

        setupScreenCapture();

        // Relays the app's foreground state to the native client. The class object is the key that
        // releaseResources later uses to remove this listener.
        AppUtils.getActivityLifecycle().addOnAppStatusChangedListener(VloudRTC.class, new AppUtils.AppStatusChangedListener() {
            @Override
            public void onForeground() {
                vloudClient.appToggleBackground(false);
            }

            @Override
            public void onBackground() {
                vloudClient.appToggleBackground(true);
            }
        });
    }

    /**
     * The capture helper, its thread and its handler are made once, but the handler is attached to
     * the helper on every call.
     */
    private void setupScreenCapture() {
        if (screenCapture == null) {
            screenCapture = new BRTCScreenCapture(context);
            screenSetupThread = new HandlerThread("screen_setup_thread", 5);
            screenSetupThread.start();
            screenSetupHandler = new Handler(screenSetupThread.getLooper()) {
                // handleMessage is called on the screenSetupThread
                @Override
                public void handleMessage(Message msg) {
                    // Message 3 runs screen setup on this thread. Messages 2 and 4 refresh the
                    // capturer from the message's two int arguments and intent, then rebuild an
                    // existing local native stream with that capturer or the camera.
                    switch (msg.what) {
                        case 3:
                            screenCapture.doScreenSetup();
                            break;
                        case 2:
                        case 4:
                            if (screenCapture.getEnable()) {
                                screenCapturer = screenCapture.initProjection(msg.arg1, msg.arg2, (Intent) msg.obj);
                            } else {
                                // With capture disabled the capturer is cleared, and
                                // createLocalStream falls back to the camera.
                                screenCapturer = null;
                            }

                            LogUtil.d(TAG, "isScreen: " + screenCapture.getEnable());
                            if (localStream != null && localStream.getVloudStream() != null) {
                                // Releases with unpublish and publishes a new stream, the same
                                // rebuild that applyVideoEncoderParam performs.
                                releaseLocalStream(true);

                                if (createLocalStream()) {
                                    vloudClient.addStream(localStream.getVloudStream());
                                    localStream.getVloudStream().publish();
                                } else {
                                    LogUtil.e(TAG, "Failed to create local video stream");
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        screenCapture.setHandler(screenSetupHandler);
    }

    private void subscribeStream(VloudStreamWrapper streamWrapper) {
        VloudStream remoteVloudStream = streamWrapper.getVloudStream();
        if (remoteVloudStream == null) {
            return;
        }

        if (remoteVloudStream.getConfig() != null) {
            // The SUB layer is requested for a Small wrapper and the BIG layer otherwise, before
            // subscribing.
            VloudStreamConfig.VideoStreamType videoStreamType = streamWrapper.getStreamType() == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSmall ? VloudStreamConfig.VideoStreamType.SUB : VloudStreamConfig.VideoStreamType.BIG;
            remoteVloudStream.getConfig().setVideoStreamType(videoStreamType);
        }

        try {
            LogUtil.i(TAG, "subscribe " + remoteVloudStream.getUserId() + ", " + remoteVloudStream.getStreamId());
            // The subscribe flag is set and the manual-unsubscribe mark cleared before the native
            // subscribe is called, and stats reporting starts afterwards.
            streamWrapper.setSendSubscribe(true);
            streamWrapper.setIsManualUnSubStream(false);
            remoteVloudStream.registerObserver(streamObserver);
            remoteVloudStream.subscribe();
            remoteVloudStream.startReportStatus();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops reports and audio-level polling before the native unsubscribe. The wrapper's subscribe
     * flag is left for a Closed state to clear.
     */
    private void unsubscribeStream(VloudStreamWrapper streamWrapper) {
        VloudStream vloudStream = streamWrapper.getVloudStream();
        if (vloudStream != null) {
            LogUtil.i(TAG, "unsubscribe " + vloudStream.getUserId() + ", " + vloudStream.getStreamId());
            vloudStream.stopReportStatus();
            vloudStream.stopGetAudioLevel();
            vloudStream.unSubscribe();
        }
    }

    /**
     * Any type other than Sub, Small included, resolves to the Big wrapper; returns null when the
     * user is unknown.
     */
    private VloudStreamWrapper findRemoteStream(String userId, BRTCDef.BRTCVideoStreamType expectedStreamType) {
        synchronized (roomLock) {
            VloudStreamManager remoteParticipant = remoteParticipants.get(userId);
            if (remoteParticipant != null) {
                boolean foundSubStream = (expectedStreamType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub);

                return remoteParticipant.getStreamByType(foundSubStream
                        ? BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub
                        : BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            }

            return null;
        }
    }

    /**
     * Always creates a new canvas for the view, replacing any canvas it held; the name appears in
     * first-frame logs. Returns true in every case.
     */
    private boolean setupCanvas(VideoCanvas videoView, String name) {
        LogUtil.i(TAG, "Setup a new BRTCVloudCanvas for [" + name + "] (" + videoView + ")");
        VideoView2 view = (VideoView2) videoView;
        view.setEnableVideoColored(debugViewBackColor);
        VloudCanvas vloudCanvas = new VloudCanvas(view.getContext(), name);
        vloudCanvas.setEnableVideoColored(debugViewBackColor);
        vloudCanvas.setViewContainer(view.getView());
        view.setCanvas(vloudCanvas);
        return true;
    }

    /**
     * Snaps the requested encoder size to the camera's closest supported size and writes it back
     * into sendVideoConfig. The config object passed by the app therefore changes too.
     */
    private void updateClosestCaptureSize() {
        if (cameraWrapper == null || sendVideoConfig == null || sendVideoConfig.resolution == null) {
            return;
        }
        Size closestSize = cameraWrapper.getClosestSizeByResolution(sendVideoConfig.resolution.width, sendVideoConfig.resolution.height);
        LogUtil.i(TAG, "Update closest camera capture resolution, "
                + "request(" + sendVideoConfig.resolution.width + "x" + sendVideoConfig.resolution.height + "), "
                + "closest(" + closestSize.width + "x" + closestSize.height + ")");
        sendVideoConfig.resolution.width = closestSize.width;
        sendVideoConfig.resolution.height = closestSize.height;
    }

    /**
     * Returns true at once when a native stream exists. Otherwise it requires camera permission
     * even for screen sharing, picks the screen or camera capturer, and draws a new random session
     * id. The native stream then takes audio and video enable flags from the BRTC mute state, with
     * audio off and video on when there is none.
     */
    private boolean createLocalStream() {
        if (localStream == null) {
            Log.e(TAG, "Failed to create local stream because base stream object is null.");
            return false;
        }

        if (localStream.getVloudStream() != null) {
            return true;
        }

        if (!CameraCaptureWrapper.hasCameraPermission(context)) {
            reportErrorCode(-1314);
            return false;
        }

        VideoCapturer videoCapture;
        if (screenCapture.getEnable()) {
            videoCapture = screenCapturer;
        } else {
            videoCapture = cameraWrapper.getCameraCapture();
        }

        if (videoCapture == null) {
            LogUtil.e(TAG, "Failed to create local stream because video capture is null.");
            return false;
        }

        BRTCSendVideoConfig videoConfig;
        if (screenCapture.getEnable()) {
            videoConfig = screenVideoConfig;
            sessionId = UUID.randomUUID().toString();
        } else {
            updateClosestCaptureSize();
            videoConfig = sendVideoConfig;
            sessionId = UUID.randomUUID().toString();
        }

        LogUtil.i(TAG, "Create local stream with stream id " + sessionId);

        // The codec override is written into both configs, so later reads of sendVideoConfig see
        // it as well.
        videoConfig.codec = videoCodec;
        if (null != smallStreamConfig) {
            smallStreamConfig.codec = videoCodec;
        }

        boolean audio = false;
        boolean video = true;
        Stream brtcpStream = localStream.getBRTCStream();
        if (brtcpStream != null) {
            video = !brtcpStream.isMuteVideo();
            audio = !brtcpStream.isMuteAudio();
        }

        // Music quality clears ns and highpassFilter in sendAudioConfig itself, so they stay off
        // for later streams.
        if (audioQuality == BRTCDef.BRTCAudioQuality.BRTCAudioQualityMusic) {
            sendAudioConfig.ns = false;
            sendAudioConfig.highpassFilter = false;
        }

        VloudStream vloudStream = VloudStream.create(buildStreamConfig(sessionId, sendAudioConfig,
                videoConfig, smallStreamConfig, audio, video));
        vloudStream.registerObserver(streamObserver);
        // Capture, frame processing, the mute image and audio start are all wired before the
        // stream is stored in the wrapper.
        vloudStream.setVideoCapture(videoCapture, videoConfig.resolutionMode.ordinal());
        vloudStream.setLocalVideoFrameListener(localVideoFrameListener);
        vloudStream.setVideoMuteImage(muteImage, muteImageFps);

        vloudStream.startLocalAudio(audioQuality.getValue());
        localStream.setVloudStream(vloudStream);
        // Reapplies the manual rotation, which does nothing while the G-sensor mode is active.
        setVideoEncoderRotation(videoRotation);
        vloudStream.startGetAudioLevel(100);
        return localStream.getVloudStream() != null;
    }

    /**
     * Returns false only when there is no native stream. It returns true even if release threw, in
     * which case the wrapper still holds the stream.
     */
    private boolean releaseLocalStream(boolean unpublish) {
        boolean ret = false;

        LogUtil.i(TAG, "Release local stream, unpublish(" + unpublish + ")");
        if (localStream == null || localStream.getVloudStream() == null) {
            Log.e(TAG, "Failed to release local stream because base stream object is null.");
            return ret;
        }

        VloudStream vloudStream = localStream.getVloudStream();
        if (unpublish) {
            vloudStream.unPublish();
        }

        // stop capture and release camera
        try {
            vloudStream.release();
            if (null != vloudClient) {
                vloudClient.removeStream(vloudStream);
            }
            localStream.setVloudStream(null);
            LogUtil.i(TAG, "Local stream release finished");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        ret = true;

        return ret;
    }

    /**
     * A stream is living when its audio or video is unmuted, and only a change of living triggers
     * native work. Example: audio muted with video unmuted is living. Muting the video makes it
     * not living, so publishing stops; unmuting the audio afterwards makes it living again, and it
     * publishes.
     */
    private void muteLocalBRTCStreamAV(Stream brtcStream, boolean isAudioMute, boolean mute) {
        if (isAudioMute) {
            brtcStream.setMuteAudio(mute);
        } else {
            brtcStream.setMuteVideo(mute);
        }

        boolean preLiving = brtcStream.isLiving();
        boolean livingFlag = (!brtcStream.isMuteAudio()) || (!brtcStream.isMuteVideo());
        brtcStream.setLiving(livingFlag);
        LogUtil.i(TAG, "muteLocalBRTCStreamAV, set " + (isAudioMute ? "audio" : "video") + " mute state to " + mute + ", living(before:" + preLiving + ", after:" + brtcStream.isLiving() + ")");
        if (preLiving != brtcStream.isLiving()) {
            LogUtil.i(TAG, "Local stream living state change from " + preLiving + " to " + brtcStream.isLiving());
            try {
                if (localStream == null) {
                    Log.e(TAG, "Failed to set local stream mute state because base stream object is null.");
                    return;
                }

                // Makes sure a native stream exists for the publish branch; it returns at once if
                // one already does.
                createLocalStream();

                VloudStream vloudStream = localStream.getVloudStream();
                if (vloudStream == null) {
                    Log.e(TAG, "Failed to set local stream mute state because base vloud stream object is null.");
                    return;
                }

                if (preLiving) {
                    LogUtil.i(TAG, "Unpublish stream");
                    vloudStream.stopReportStatus();
                    vloudStream.stopGetAudioLevel();

                    // An audience member only unpublishes and keeps the native stream. Other roles
                    // release it, so a later unmute creates a fresh stream with a new session id.
                    if (role == BRTCDef.BRTCRoleType.BRTCRoleAudience) {
                        if (localStream == null || localStream.getVloudStream() == null) {
                            Log.e(TAG, "Failed to release local stream because base stream object is null.");
                            return;
                        }

                        localStream.getVloudStream().unPublish(false);
                    } else {
                        releaseLocalStream(true);
                    }
                } else {
                    LogUtil.i(TAG, "Publish stream");
                    // Track enables follow the BRTC flags before publish, and the stored encoder
                    // mirror is applied after publishing.
                    vloudClient.addStream(vloudStream);
                    // Set audio/video state
                    vloudStream.enableAudioTrack(!brtcStream.isMuteAudio());
                    vloudStream.enableVideoTrack(!brtcStream.isMuteVideo());
                    vloudStream.publish();
                    vloudStream.setVideoEncoderMirror(encMirrorMode);
                    vloudStream.startReportStatus();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The last two arguments go to setAudioEnable and setVideoEnable unchanged, and
     * createLocalStream supplies true for unmuted media. Whether the stream carries each media at
     * all comes from isAudioEnabled and isVideoEnabled.
     */
    private VloudStreamConfig buildStreamConfig(String streamId,
                                                BRTCSendAudioConfig audioConfig,
                                                BRTCSendVideoConfig videoConfig,
                                                BRTCSendVideoConfig smallStreamConfig,
                                                boolean isMuteAudio, boolean isMuteVideo) {
        VloudStreamConfig.Builder configBuilder = VloudStreamConfig.Builder.create();

        configBuilder.setStreamId(streamId);
        configBuilder.setHasAudio(isAudioEnabled());
        configBuilder.setHasVideo(isVideoEnabled());
        configBuilder.setAudioEnable(isMuteAudio);
        configBuilder.setVideoEnable(isMuteVideo);
        configBuilder.setVloudDegradationPreference(qosPreference == BRTCDef.BRTCVideoQosPreference.BRTCVideoQosPreferenceClear ? VloudStreamConfig.VloudDegradationPreference.MAINTAIN_RESOLUTION : VloudStreamConfig.VloudDegradationPreference.MAINTAIN_FRAMERATE);

        Map<String, Boolean> audioProcessConfig = new HashMap<>();
        // Without an audio config, every processing switch defaults to on except the AEC dump.
        audioProcessConfig.put("highpass_filter", audioConfig == null ? true : audioConfig.highpassFilter);
        audioProcessConfig.put("noise_suppression", audioConfig == null ? true : audioConfig.ns);
        audioProcessConfig.put("echo_cancellation", audioConfig == null ? true : audioConfig.aec);
        audioProcessConfig.put("auto_gain_control", audioConfig == null ? true : audioConfig.agc);
        audioProcessConfig.put("delay_agnostic_aec", audioConfig == null ? true : audioConfig.daaec);
        audioProcessConfig.put("aec_dump_file_enable", audioConfig != null && audioConfig.aecDump);
        configBuilder.setAudioProcessConfig(audioProcessConfig);

        configBuilder.setAudioNack(true).setAudioProcessing(true);
        if (audioConfig == null) {
            // Defaults are OPUS at 32 when there is no audio config, and H264 at 15 fps, 640x360
            // and 400 when there is no video config.
            configBuilder.setAudioCodec(BRTCSendAudioConfig.AudioCodec.OPUS.name()).setAudioBandWidth(32);
        } else {
            configBuilder.setAudioBandWidth(audioConfig.bandwidth).setAudioCodec(audioConfig.codec.name());
        }

        if (videoConfig == null) {
            configBuilder.setVideoCodec(BRTCSendVideoConfig.VideoCodec.H264.name()).setFps(BRTCSendVideoConfig.FRAME_RATE.FRAME_RATE_FPS_15.getValue()).addVideoInfo(640, 360, 400);
        } else {
            configBuilder.addVideoInfo(videoConfig.resolution.width, videoConfig.resolution.height, videoConfig.bitrate);
            configBuilder.setVideoCodec(videoConfig.codec.name()).setFps(videoConfig.fps);
        }

        // The small layer is added after the main layer, giving the stream two video infos.
        if (smallStreamConfig != null) {
            configBuilder.addVideoInfo(smallStreamConfig.resolution.width, smallStreamConfig.resolution.height, smallStreamConfig.bitrate);
        }

        return configBuilder.getConfig();
    }

    // Called on worker thread
    private void handleStreamReport(VloudStream vloudStream, StatsReport statsReport) {
        // Local reports overwrite the shared send bytes, RTT and upload loss and append one local
        // entry. Remote reports overwrite receive bytes and download loss and append one entry.
        // Everything is held under statsLock until the next tick drains it, and the sample rate is
        // fixed at 48000.
        if (vloudStream == null || statsReport == null) {
            return;
        }

        String userId = vloudStream.getUserId();
        if (userId == null || userId.isEmpty()) {
            return;
        }

        // Remote reports are matched to the user's Big wrapper.
        VloudStreamWrapper streamWrapper = vloudStream.isLocal() ? localStream : findRemoteStream(userId, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        if (streamWrapper == null) {
            return;
        }

        if (vloudStream.isLocal()) {
            BRTCStatistics.LocalStatistics localStats = new BRTCStatistics.LocalStatistics();
            // A bitrate is zero when that media is disabled on the stream.
            localStats.audioBitrate = vloudStream.isAudioEnable() ? (int) statsReport.bitrate.audioUpload : 0;
            localStats.videoBitrate = vloudStream.isVideoEnable() ? (int) statsReport.bitrate.videoUpload : 0;
            localStats.audioSampleRate = 48000;
            localStats.frameRate = statsReport.framerate;
            localStats.height = statsReport.resolution.height;
            localStats.width = statsReport.resolution.width;
            localStats.streamType = streamWrapper.getStreamType().getValue();

            synchronized (statsLock) {
                statistics.sendBytes = statsReport.statistics.getAudioBytesSent() + statsReport.statistics.getVideoBytesSent();

                if (statsReport.transport != null) {
                    // RTT is taken from the first transport only.
                    statistics.rtt = (int) statsReport.transport[0].rtt;
                }

                // Audio and video loss are summed, so 2 and 3 give 5.
                statistics.upLoss = (int) (statsReport.packetLoss.audioUpload + statsReport.packetLoss.videoUpload);
                statistics.localInfos.add(localStats);
            }

            // Each local report also polls the display rotation, except while screen sharing.
            if (orientationListener != null && !screenCapture.getEnable()) {
                orientationListener.checkOrientation();
            }
        } else {
            BRTCStatistics.RemoteStatistics remoteStats = new BRTCStatistics.RemoteStatistics();
            remoteStats.userId = userId;
            remoteStats.finalLoss = (int) statsReport.packetLoss.total;
            remoteStats.videoBitrate = (int) statsReport.bitrate.videoDownload;
            remoteStats.audioBitrate = (int) statsReport.bitrate.audioDownload;
            remoteStats.audioSampleRate = 48000;
            remoteStats.frameRate = statsReport.framerate;
            remoteStats.height = statsReport.resolution.height;
            remoteStats.width = statsReport.resolution.width;
            remoteStats.jitterBufferDelay = (int) statsReport.statistics.getAudioJitterBufferMs();
            remoteStats.streamType = streamWrapper.getStreamType().getValue();

            synchronized (statsLock) {
                statistics.receiveBytes = statsReport.statistics.getAudioBytesReceived() + statsReport.statistics.getVideoBytesReceived();
                statistics.downLoss = (int) (statsReport.packetLoss.audioDownload + statsReport.packetLoss.videoDownload);
                statistics.remoteInfos.add(remoteStats);
            }
        }
    }

    // called on worker thread
    private void scheduleStatsReport() {
        // Cancels any pending tick so only one stays queued. It then snapshots and clears the
        // accumulated stats, posts the snapshot to main, and schedules the next tick on a fixed
        // 2000 ms grid. Example: started at T, the next target is T+2000; if that tick runs at
        // T+2300, the following delay is 1700 ms. A tick more than 2000 ms late runs with delay 0.
        workerHandler.removeCallbacks(statsRunnable);

        BRTCStatistics stats = new BRTCStatistics();

        synchronized (statsLock) {
            // CPU usage is sampled fresh on each tick, while the network figures are the latest
            // values written by stream reports.
            stats.appCpu = CpuMonitor.getAppCpuUsage();
            stats.rtt = statistics.rtt;
            stats.upLoss = statistics.upLoss;
            stats.downLoss = statistics.downLoss;
            stats.sendBytes = statistics.sendBytes;
            stats.receiveBytes = statistics.receiveBytes;
            stats.localInfos.addAll(statistics.localInfos);
            stats.remoteInfos.addAll(statistics.remoteInfos);

            // The per-stream lists are emptied on each tick, so every report appears in one
            // snapshot only.
            statistics.remoteInfos.clear();
            statistics.localInfos.clear();
        }

        if (mainHandler != null) {
            mainHandler.post(() -> notifyStatistics(stats));
        }

        if (workerHandler != null) {
            if (nextStatsTime == 0) {
                nextStatsTime = System.currentTimeMillis();
            }

            long delayMs = nextStatsTime + 2000 - System.currentTimeMillis();

            workerHandler.postDelayed(statsRunnable, delayMs > 0 ? delayMs : 0);

            nextStatsTime += 2000;
        }
    }

    // it must be called on main thread
    private void notifyStatistics(BRTCStatistics stats) {
        getListener().onStatistics(stats);
    }

    /**
     * Callback that FirstFrameSink uses to report the rotated size of the first frame.
     */
    private interface FrameSizeListener {
        void onFrameSize(int width, int height, VideoView2 canvas);
    }

    // reports the size of the first rendered frame once
    private static class FirstFrameSink implements VideoSink {
        /**
         * Set after the first frame whether or not a listener ran, so later frames do nothing.
         */
        private boolean frameSeen;
        private FrameSizeListener listener;
        private final VideoView2 canvas;

        FirstFrameSink(FrameSizeListener listener, VideoView2 view) {
            this.listener = listener;
            this.canvas = view;
            this.frameSeen = false;
        }

        @Override
        public void onFrame(VideoFrame videoFrame) {
            // Logs the visible rect of the view, then reports the rotated width and height, so a
            // 1280x720 frame rotated by 90 degrees reports 720x1280.
            if (!this.frameSeen) {
                if (canvas != null) {
                    VloudCanvas vloudCanvas = (VloudCanvas) canvas.getCanvas();
                    Rect visibleRect = new Rect();
                    vloudCanvas.getView().getLocalVisibleRect(visibleRect);
                    LogUtil.i(TAG, vloudCanvas.getAttachedName() + " first frame decoded, view local visible rect: " + visibleRect);
                }
                listener.onFrameSize(videoFrame.getRotatedWidth(), videoFrame.getRotatedHeight(), canvas);
            }

            this.frameSeen = true;
        }

        @Override
        public boolean isPreview() {
            return false;
        }
    }

    /**
     * Maps display rotation codes 1, 2 and 4 to 90, 180 and 270 degrees; any other code, 3
     * included, gives 0.
     */
    private int getDisplayRotationDegrees() {
        int rotation = AppUtils.getDisplayRotation(this.context);
        switch (rotation) {
            case 1:
                return 90;
            case 2:
                return 180;
            case 4:
                return 270;
        }
        return 0;
    }

    /**
     * Chooses the encoder rotation from the orientation code, the system auto-rotate setting,
     * camera facing and display rotation. Code 1 always encodes 0, and with auto-rotate off, code
     * 0 gives 90 and code 2 gives 270. Example: code 3 with auto-rotate on, the front camera and
     * the display at 90 degrees gives 90; the back camera would give 270.
     */
    private void applyEncRotationForOrientation(int orientation) {
        if (localStream == null || localStream.getVloudStream() == null) {
            return;
        }

        boolean autoOrientationEnabled = AppUtils.isAutoRotateOn(context);
        int rotation = 0;

        switch (orientation) {
            case 0:
                if (!autoOrientationEnabled) {
                    rotation = 90;
                }
                break;
            case 2:
                if (!autoOrientationEnabled) {
                    rotation = 270;
                }
                break;
            case 3:
                if (autoOrientationEnabled) {
                    if (isFrontCamera()) {
                        rotation = (getDisplayRotationDegrees() > 0) ? 90 : 270;
                    } else {
                        rotation = (getDisplayRotationDegrees() > 0) ? 270 : 90;
                    }
                } else {
                    if (getDisplayRotationDegrees() == 90) {
                        rotation = isFrontCamera() ? 90 : 270;
                    } else {
                        rotation = 180;
                    }
                }
                break;
        }

        VloudStream.EncRotationMode encRotationMode = VloudStream.EncRotationMode.KVIDEOROTATION_0;
        switch (rotation) {
            case 90:
                encRotationMode = VloudStream.EncRotationMode.KVIDEOROTATION_90;
                break;
            case 180:
                encRotationMode = VloudStream.EncRotationMode.KVIDEOROTATION_180;
                break;
            case 270:
                encRotationMode = VloudStream.EncRotationMode.KVIDEOROTATION_270;
                break;
        }

        VloudStream vloudStream = localStream.getVloudStream();
        if (vloudStream != null) {
            vloudStream.setVideoEncoderRotation(encRotationMode);
        }
    }

    /**
     * Orientation changes reach the encoder only in G-sensor mode; otherwise the manual rotation
     * stays in effect.
     */
    private void onDeviceOrientationChanged(int orientation) {
        if (gSensorMode != BRTCDef.BRTCGSensorMode.BRTC_GSENSOR_MODE_DISABLE) {
            applyEncRotationForOrientation(orientation);
        }
    }

    /**
     * The music methods forward to the native client and do nothing when it is null.
     */
    public void setMusicObserver(int musicId, PlayerObserver watcher) {
        if (null != vloudClient) {
            vloudClient.SetMusicObserver(musicId, watcher);
        }
    }

    /**
     * Returns true even when there is no client.
     */
    public boolean startPlayMusic(StreamSession session) {
        if (null != vloudClient) {
            vloudClient.StartPlayMusic(session);
        }

        return true;
    }

    public void stopPlayMusic(int musicId) {
        if (null != vloudClient) {
            vloudClient.StopPlayMusic(musicId);
        }
    }

    public void pausePlayMusic(int musicId) {
        if (null != vloudClient) {
            vloudClient.PausePlayMusic(musicId);
        }
    }

    public void resumePlayMusic(int musicId) {
        if (null != vloudClient) {
            vloudClient.ResumePlayMusic(musicId);
        }
    }

    public void setAllMusicVolume(int volume) {
        if (null != vloudClient) {
            vloudClient.SetAllMusicVolume(volume);
        }
    }

    public void setMusicPublishVolume(int musicId, int volume) {
        if (null != vloudClient) {
            vloudClient.SetMusicPublishVolume(musicId, volume);
        }
    }

    public void setMusicPlayoutVolume(int musicId, int volume) {
        if (null != vloudClient) {
            vloudClient.SetMusicPlayoutVolume(musicId, volume);
        }
    }

    public void setMusicPitch(int musicId, float pitch) {
        if (null != vloudClient) {
            vloudClient.SetMusicPitch(musicId, pitch);
        }
    }

    public void setMusicSpeedRate(int musicId, float speedRate) {
        if (null != vloudClient) {
            vloudClient.SetMusicSpeedRate(musicId, speedRate);
        }
    }

    /**
     * Returns 0 when there is no client.
     */
    public long getMusicCurrentPosInMS(int musicId) {
        long posInMS = 0;

        if (null != vloudClient) {
            posInMS = vloudClient.GetMusicCurrentPosInMS(musicId);
        }

        return posInMS;
    }

    /**
     * Returns 0 when there is no client; otherwise it returns the duration the client reports for
     * the path.
     */
    public long getMusicDurationInMS(String path) {
        long durationInMS = 0;
        if (null != vloudClient) {
            durationInMS = vloudClient.GetMusicDurationInMS(path);
        }

        return durationInMS;
    }

    public void seekMusicToPosInMS(int musicId, int posInMS) {
        if (null != vloudClient) {
            vloudClient.SeekMusicToPosInMS(musicId, posInMS);
        }
    }

    public void enableVoiceEarMonitor(boolean enable) {
        if (null != vloudClient) {
            vloudClient.EnableVoiceEarMonitor(enable);
        }
    }

    public void setVoiceEarMonitorVolume(int volume) {
        if (null != vloudClient) {
            vloudClient.SetVoiceEarMonitorVolume(volume);
        }
    }
}
