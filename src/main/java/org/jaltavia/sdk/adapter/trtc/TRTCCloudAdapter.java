/*
 * Wraps the shared TRTCCloud instance and turns the SDK's BRTC settings into TRTC calls and
 * constants. Most methods pass straight through to the cloud. A few keep state so that later calls
 * can restore it: encParams holds the camera encoder params that stopScreenCapture reapplies,
 * localView and isFrontCamera let it restart the preview, and remoteRenderParamsByUser keeps each
 * remote user's render params so a mirror change resends the earlier fill mode and rotation.
 * setupListener mutes all remote audio and video before it installs the listener.
 */
package org.jaltavia.sdk.adapter.trtc;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.VideoCanvas;
import org.jaltavia.sdk.VideoFrame2;
import org.jaltavia.sdk.adapter.InternalConstant;
import org.jaltavia.sdk.model.input.BRTCSendAudioConfig;
import org.jaltavia.sdk.model.input.BRTCSendVideoConfig;
import org.jaltavia.sdk.model.input.ScreenConfig;
import org.jaltavia.sdk.utils.VideoFrameConverter;

import java.util.HashMap;
import java.util.Map;

public class TRTCCloudAdapter {

    /**
     * A static field, so every adapter shares it. setVideoEncoderMirror reads it to choose which
     * rotation goes with each mirror mode.
     */
    public static boolean mirrorFront = true;
    private boolean isFrontCamera = true;
    private TRTCCloud cloud;
    /**
     * Read once when the adapter is built. applyAudioQuality parses it to decide whether audio
     * quality may be set.
     */
    private final String sdkVersion = TRTCCloud.getSDKVersion();
    /**
     * The last camera encoder params, set by setVideoConfig or by enterRoom's defaults. It stays
     * null before either has run.
     */
    private TRTCCloudDef.TRTCVideoEncParam encParams;
    /**
     * Non-null only between startLocalPreview and stopLocalPreview. stopScreenCapture uses it to
     * tell whether to restart the preview.
     */
    private TXCloudVideoView localView;
    /**
     * The callbacks read this field each time they run, so it is null-checked on every frame and
     * GL event.
     */
    private BRTCListener.FrameProcessor frameProcessor;

    /**
     * Only Fill maps to the fill render mode. Fit and any other constant map to fit. A null mode
     * throws NullPointerException from the switch.
     */
    private static int fillModeToInt(BRTCDef.BRTCVideoFillMode mode) {
        switch (mode) {
            case BRTCVideoFillMode_Fill: 
                return TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;
            case BRTCVideoFillMode_Fit:
            default:     
                return TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
        }
    }

    TRTCCloudAdapter(Context context) {
        // sharedInstance hands out one object, so destroy releases the instance behind every
        // adapter that holds it.
        cloud = TRTCCloud.sharedInstance(context);
    }

    void setupListener(TRTCCloudListener listener) {
        // Remote audio and video start muted, so nothing remote plays until a mute call turns it
        // back on.
        cloud.muteAllRemoteAudio(true);
        cloud.muteAllRemoteVideoStreams(true);
        cloud.setListener(listener);
    }

    void destroy() {
        TRTCCloud.destroySharedInstance();
    }

    void enterRoom(TRTCCloudDef.TRTCParams params) {
        // The room is always entered in the live scene, whatever role the params carry.
        cloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
        switchRole(params.role);
        // The role is applied after entering. Encoder params set before entering are applied again;
        // without them a fresh config's defaults are kept in encParams so stopScreenCapture can
        // restore them.
        if (encParams == null)
            encParams = buildVideoEncParam(new BRTCSendVideoConfig());
        cloud.setVideoEncoderParam(encParams);
    }

    void leaveRoom() {
        cloud.exitRoom();
    }

    void startLocalAudio(int quality) {
        cloud.startLocalAudio(quality);
    }

    void stopLocalAudio() {
        cloud.stopLocalAudio();
    }

    void switchRole(int role) {
        cloud.switchRole(role);
    }

    void muteLocalAudio(boolean mute) {
        cloud.muteLocalAudio(mute);
    }

    void muteRemoteAudio(String userId, boolean mute) {
        cloud.muteRemoteAudio(userId, mute);
    }

    void muteAllRemoteAudio(boolean mute) {
        cloud.muteAllRemoteAudio(mute);
    }

    void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
        cloud.setDefaultStreamRecvMode(autoRecvAudio, autoRecvVideo);
    }

    void setRemoteAudioVolume(String userID, int volume) {
        cloud.setRemoteAudioVolume(userID, volume);
    }

    void setVideoConfig(BRTCSendVideoConfig config) {
        // The params are kept for stopScreenCapture to restore. A null config stores null and also
        // passes null to the cloud, because buildVideoEncParam returns null for it.
        encParams = buildVideoEncParam(config);
        cloud.setVideoEncoderParam(buildVideoEncParam(config));
    }

    void setAudioConfig(BRTCSendAudioConfig config) {
        // The only part of the audio config used is its sample rate, which selects the quality.
        applyAudioQuality(config);
    }

    void startLocalPreview(boolean frontCamera, VideoCanvas canvas) {
        // The canvas view must be a TXCloudVideoView, or the cast throws ClassCastException. The
        // view and camera choice are kept so stopScreenCapture can restart this preview.
        localView = (TXCloudVideoView) canvas.getView();
        isFrontCamera = frontCamera;
        cloud.startLocalPreview(frontCamera, localView);
    }

    void stopLocalPreview() {
        // Clearing the view stops stopScreenCapture from restarting a preview the caller ended.
        localView = null;
        cloud.stopLocalPreview();
    }

    void startRemoteView(String userId, int streamType, VideoCanvas canvas) {
        // As with the local preview, the canvas view must be a TXCloudVideoView.
        cloud.startRemoteView(userId, streamType, (TXCloudVideoView)canvas.getView());
    }

    void setLocalMirrorMode(InternalConstant.BRTC_VIDEO_MIRROR_MODE internalVideoMirroerMode) {
        // With no cloud the call does nothing. Otherwise a new params object is built on each
        // call, starting from rotation 0 and mirrorType 2, which any mode not matched below keeps,
        // null included. For example, VERTICAL sends rotation 2 with mirrorType 1.
        if(cloud != null){
            TRTCCloudDef.TRTCRenderParams rarams = new TRTCCloudDef.TRTCRenderParams();
            rarams.rotation = 0;
            rarams.mirrorType = 2;
            if (internalVideoMirroerMode == InternalConstant.BRTC_VIDEO_MIRROR_MODE.HORIZONTAL) {
                rarams.rotation = 0;
                rarams.mirrorType = 1;
            } else if (internalVideoMirroerMode == InternalConstant.BRTC_VIDEO_MIRROR_MODE.VERTICAL) {
                rarams.rotation = 2;
                rarams.mirrorType = 1;
            } else if (internalVideoMirroerMode == InternalConstant.BRTC_VIDEO_MIRROR_MODE.HORIZONTAL_VERTICAL) {
                rarams.rotation = 2;
                rarams.mirrorType = 2;
            }
            cloud.setLocalRenderParams(rarams);
        }
    }

    /**
     * Each remote user has its own params. The fill mode and rotation stored for a user are
     * resent with each later setRemoteViewMirror call for that user.
     */
    private final Map<String, TRTCCloudDef.TRTCRenderParams> remoteRenderParamsByUser = new HashMap<>();

    /**
     * Creates default params the first time a user is seen. Entries are not removed anywhere in
     * this class, so they last as long as the adapter.
     */
    private TRTCCloudDef.TRTCRenderParams remoteRenderParamsOf(String userId) {
        if (!remoteRenderParamsByUser.containsKey(userId))
            remoteRenderParamsByUser.put(userId, new TRTCCloudDef.TRTCRenderParams());
        return remoteRenderParamsByUser.get(userId);
    }

    public void setRemoteViewMirror(String userID, BRTCDef.BRTCVideoStreamType streamType, BRTCDef.BRTCVideoMirrorType mirror) {
        TRTCCloudDef.TRTCRenderParams remoteRenderParams = remoteRenderParamsOf(userID);
        // A sub stream gives 2. Any other stream type, null included, gives 0.
        int t = streamType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub ? 2 : 0;
        // A mirror value that matches no branch keeps the user's previous mirrorType.
        if (mirror == BRTCDef.BRTCVideoMirrorType.BRTCVideoMirrorTypeAuto) {
            remoteRenderParams.mirrorType = 0;
        } else if (mirror == BRTCDef.BRTCVideoMirrorType.BRTCVideoMirrorTypeEnable) {
            remoteRenderParams.mirrorType = 1;
        } else if (mirror == BRTCDef.BRTCVideoMirrorType.BRTCVideoMirrorTypeDisable) {
            remoteRenderParams.mirrorType = 2;
        }

        // The whole stored object is sent, so the fill mode and rotation recorded earlier by
        // setRemoteFillMode and setRemoteRotation go out again. The params are kept per user, not
        // per stream, so both stream types share them.
        cloud.setRemoteRenderParams(userID, t, remoteRenderParams);
    }

    void setLocalFillMode(BRTCDef.BRTCVideoFillMode mode) {
        cloud.setLocalViewFillMode(fillModeToInt(mode));
    }

    void setRemoteFillMode(String userId, BRTCDef.BRTCVideoFillMode mode) {
        // Recorded so the next setRemoteViewMirror for this user does not reset the fill mode.
        remoteRenderParamsOf(userId).fillMode = fillModeToInt(mode);
        cloud.setRemoteViewFillMode(userId, fillModeToInt(mode));
    }

    void setLocalRotation(int degree) {
        cloud.setLocalViewRotation(degree);
    }

    void setRemoteRotation(String userId, int degree) {
        // Recorded so the next setRemoteViewMirror for this user keeps this rotation.
        remoteRenderParamsOf(userId).rotation = degree;
        cloud.setRemoteViewRotation(userId, degree);
    }

    void stopRemoteView(String userId) {
        cloud.stopRemoteView(userId);
    }

    void muteLocalVideo(boolean mute) {
        cloud.muteLocalVideo(mute);
    }

    void muteRemoteVideo(String userId, boolean mute) {
        cloud.muteRemoteVideoStream(userId, mute);
    }

    void muteAllRemoteVideo(boolean mute) {
        cloud.muteAllRemoteVideoStreams(mute);
    }

    int enableSmallVideoStream(boolean enable, BRTCSendVideoConfig config) {
        // The small stream's params come from the given config. A null config passes null params.
        return cloud.enableEncSmallVideoStream(enable, buildVideoEncParam(config));
    }

    int setRemoteVideoStreamType(String userId, int type) {
        return cloud.setRemoteVideoStreamType(userId, type);
    }

    void setNetworkQos(BRTCDef.NetworkQos qos) {
        TRTCCloudDef.TRTCNetworkQosParam param = new TRTCCloudDef.TRTCNetworkQosParam();
        // The preference goes through its enum value, while controlMode is passed unchanged.
        param.preference = qos.preference.getValue();
        param.controlMode = qos.controlMode;
        cloud.setNetworkQosParam(param);
    }

    void switchCamera() {
        // The camera is tracked by toggling from the one the preview started on, so the flag stays
        // right only if every switch goes through here.
        isFrontCamera = !isFrontCamera;
        cloud.switchCamera();
    }

    public boolean isCameraZoomSupported(){
        return cloud.isCameraZoomSupported();
    }
    
    public void setZoom(int distance){
        cloud.setZoom(distance);
    }
    
    public boolean isCameraTorchSupported(){
        return cloud.isCameraTorchSupported();
    }
    
    public boolean enableTorch(boolean enable){
        return cloud.enableTorch(enable);
    }
    
    public void startScreenCapture(BRTCSendVideoConfig config, ScreenConfig sc) {
        TRTCCloudDef.TRTCScreenShareParams params = new TRTCCloudDef.TRTCScreenShareParams();
        // Only the floating view is taken from the screen config. Encoding comes from the video
        // config.
        params.floatingView = sc.floatingView;
        // Preview is stopped before screen capture starts; stopScreenCapture restarts it if it was
        // showing.
        cloud.stopLocalPreview();
        cloud.startScreenCapture(buildVideoEncParam(config), params);
    }
    
    /**
     * Screen capture ran with params built from its own config. The camera params kept in
     * encParams are restored before preview restarts on localView and the tracked camera, if
     * startLocalPreview set it and no stopLocalPreview followed.
     */
    public void stopScreenCapture(){
        cloud.stopScreenCapture();
        // If neither setVideoConfig nor enterRoom has run, there are no camera params and none are
        // reapplied.
        if (encParams != null)
            cloud.setVideoEncoderParam(encParams);
        if (localView != null)
            cloud.startLocalPreview(isFrontCamera, localView);
    }
    
    public void pauseScreenCapture(){
        cloud.pauseScreenCapture();
    }
    
    public void resumeScreenCapture(){
        cloud.resumeScreenCapture();
    }
    
    public boolean sendSEIMsg(byte[] data, int count){
        return cloud.sendSEIMsg(data, count);
    }
    
    public boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered){
        return cloud.sendCustomCmdMsg(cmdID, data, reliable, ordered);
    }
    
    public void setGSensorMode(BRTCDef.BRTCGSensorMode mode){
        int m = 0;
        // UIFIXLAYOUT sends 2, UIAUTOLAYOUT sends 1, and every other mode, null included, sends 0.
        if(mode == BRTCDef.BRTCGSensorMode.BRTC_GSENSOR_MODE_UIFIXLAYOUT) m = 2;
        else if (mode == BRTCDef.BRTCGSensorMode.BRTC_GSENSOR_MODE_UIAUTOLAYOUT) m = 1;
        else m = 0;
        cloud.setGSensorMode(m);
    }
    
    public void setWatermark(Bitmap bmp, int streamType, float xOffset, float yOffset, float fWidthRatio){
        cloud.setWatermark(bmp, streamType, xOffset, yOffset, fWidthRatio);
    }

    void takeSnapshot(String userId, int streamType, TRTCCloudListener.TRTCSnapshotListener listener) {
        cloud.snapshotVideo(userId, streamType, listener);
    }

    void setAudioRoute(int route) {
        cloud.setAudioRoute(route);
    }

    void setSystemVolumeType(BRTCDef.BRTCSystemVolumeType systemVolumeType) {
        // A null type throws NullPointerException from the switch. A constant other than the three
        // listed leaves the volume type unchanged.
        switch (systemVolumeType) {
            case BRTCSystemVolumeTypeAuto:
                cloud.setSystemVolumeType(TRTCCloudDef.TRTCSystemVolumeTypeAuto);
                break;
            case BRTCSystemVolumeTypeVOIP:
                cloud.setSystemVolumeType(TRTCCloudDef.TRTCSystemVolumeTypeVOIP);
                break;
            case BRTCSystemVolumeTypeMedia:
                cloud.setSystemVolumeType(TRTCCloudDef.TRTCSystemVolumeTypeMedia);
                break;
        }
    }

    void enableVolumeEvaluation(int intervalMs) {
        cloud.enableAudioVolumeEvaluation(intervalMs);
    }


    public int getAudioCaptureVolume() {
        return cloud.getAudioCaptureVolume();
    }
    
    public void setAudioCaptureVolume(int volume) {
        cloud.setAudioCaptureVolume(volume);
    }
    
    public int getAudioPlayoutVolume() {
        return cloud.getAudioPlayoutVolume();
    }
    
    public void setAudioPlayoutVolume(int volume) {
        cloud.setAudioPlayoutVolume(volume);
    }

    public void setLogLevel(BRTCDef.BRTCLogLevel logLevel) {
        // The enum's position is sent as the level, so reordering the BRTCLogLevel constants
        // changes which level TRTC gets.
        TRTCCloud.setLogLevel(logLevel.ordinal());
    }

    public void setLogPath(String path) {
        TRTCCloud.setLogDirPath(path);
    }

    public String getVersion() {
        return sdkVersion;
    }



    public void setVideoEncoderMirror(InternalConstant.BRTC_VIDEO_MIRROR_MODE brtcEncoderMirroerMode) {
        // Encoder mirroring is on only for HORIZONTAL or VERTICAL. HORIZONTAL_VERTICAL and every
        // other mode turn it off.
        boolean mirror = (brtcEncoderMirroerMode == InternalConstant.BRTC_VIDEO_MIRROR_MODE.HORIZONTAL || brtcEncoderMirroerMode == InternalConstant.BRTC_VIDEO_MIRROR_MODE.VERTICAL);

        // The rotation depends on both the mode and mirrorFront. Example: with mirrorFront true,
        // VERTICAL sends mirror on and rotation 2. With mirrorFront false, HORIZONTAL sends mirror
        // on and rotation 1. With mirrorFront false, an unmatched mode sends rotation 3.
        int ccw = mirrorFront ? 0 : 3;
        if(brtcEncoderMirroerMode == InternalConstant.BRTC_VIDEO_MIRROR_MODE.HORIZONTAL){
            ccw = mirrorFront ? 0 : 1;
        } else if(brtcEncoderMirroerMode == InternalConstant.BRTC_VIDEO_MIRROR_MODE.VERTICAL){
            ccw = mirrorFront ? 2 : 3;
        } else if(brtcEncoderMirroerMode == InternalConstant.BRTC_VIDEO_MIRROR_MODE.HORIZONTAL_VERTICAL){
            ccw = mirrorFront ? 2 : 1;
        }

        cloud.setVideoEncoderMirror(mirror);
        // G-sensor mode is set to 0 before the rotation is applied, which overrides any earlier
        // setGSensorMode call.
        cloud.setGSensorMode(0);
        cloud.setVideoEncoderRotation(ccw);
    }

    public void setVideoEncoderRotation(BRTCDef.BRTCVideoRotation rotation) {
        // G-sensor mode is reset to 0 even when the rotation matches no branch, for example null.
        // In that case the encoder rotation is left as it was.
        cloud.setGSensorMode(0);
        if (rotation == BRTCDef.BRTCVideoRotation.BRTCVideoRotation_0){
            cloud.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0);
        } else if (rotation == BRTCDef.BRTCVideoRotation.BRTCVideoRotation_90){
            cloud.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_90);
        } else if (rotation == BRTCDef.BRTCVideoRotation.BRTCVideoRotation_180){
            cloud.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_180);
        } else if (rotation == BRTCDef.BRTCVideoRotation.BRTCVideoRotation_270){
            cloud.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_270);
        }
    }
    
    public void setVideoMuteImage(Bitmap bmp, int fps){
        cloud.setVideoMuteImage(bmp, fps);
    }

    public TXBeautyManager getBeautyManager() {
        // Returns null when there is no cloud. The same holds for the two getters below.
        return cloud != null ? cloud.getBeautyManager() : null;
    }

    public TXDeviceManager getDeviceManager() {
        return cloud != null ? cloud.getDeviceManager() : null;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return cloud != null ? cloud.getAudioEffectManager() : null;
    }

    public int setLocalVideoProcessListener(int pixelFormat, int bufferType, BRTCListener.FrameProcessor frameProcessor) {
        // The processor is stored even when there is no cloud, and the method then returns -1.
        this.frameProcessor = frameProcessor;
        if (cloud != null) {
            cloud.setLocalVideoProcessListener(pixelFormat, bufferType, new TRTCCloudListener.TRTCVideoFrameListener() {
                @Override
                public void onGLContextCreated() {
                    if (TRTCCloudAdapter.this.frameProcessor != null)
                        TRTCCloudAdapter.this.frameProcessor.onGLContextCreated();
                }

                @Override
                public int onProcessVideoFrame(TRTCCloudDef.TRTCVideoFrame srcFrame, TRTCCloudDef.TRTCVideoFrame dstFrame) {
                    // Without a processor, dstFrame is left untouched and the frame is still
                    // reported as handled with 0.
                    if (TRTCCloudAdapter.this.frameProcessor != null) {
                        // Both frames are converted to the SDK's type. The processor writes into
                        // brtcDst, and the result is then copied back into dstFrame.
                        VideoFrame2 brtcSrc = VideoFrameConverter.convertTRTCToBRTCVideoFrame(srcFrame);
                        VideoFrame2 brtcDst = VideoFrameConverter.convertTRTCToBRTCVideoFrame(dstFrame);
                        TRTCCloudAdapter.this.frameProcessor.onProcessVideoFrame(brtcSrc, brtcDst);
                        VideoFrameConverter.convertToTRTCVideoFrame(brtcDst, dstFrame);
                    }
                    return 0;
                }

                @Override
                public void onGLContextDestory() {
                    if (TRTCCloudAdapter.this.frameProcessor != null)
                        TRTCCloudAdapter.this.frameProcessor.onGLContextDestroy();
                }
            });
            // Returns 0 once the listener is registered and -1 when there is no cloud.
            return 0;
        }
        else return -1;
    }

    private void applyAudioQuality(BRTCSendAudioConfig config) {
        int sampleRate = config.sampleRate;
        // Versions below 7.3, by major then minor number, leave the quality unchanged. Examples:
        // 16 maps to speech, 44 or 48 to default, 96 to music.
        String[] version = sdkVersion.split("\\.");
        // Examples: "7.2.1" gives major 7 and minor 2, so the method returns without changing
        // quality. "8" gives minor 0 and goes on. A non-numeric first part throws
        // NumberFormatException.
        int major = Integer.parseInt(version[0]);
        int minor = version.length > 1 ? Integer.parseInt(version[1]) : 0;
        if (major < 7 || major == 7 && minor < 3)
            return; //版本小于7.3

        int q;
        // The bands are: up to 16 is speech, 17 to 48 is default, and anything above 48 is music.
        if (sampleRate <= 16)
            q = TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH;
        else if (sampleRate <= 48)
            q = TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT;
        else
            q = TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC;
        cloud.setAudioQuality(q);
    }

    private TRTCCloudDef.TRTCVideoEncParam buildVideoEncParam(BRTCSendVideoConfig config) {
        // A null config yields null params, and callers pass that null on to the cloud.
        if (config == null)
            return null;

        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        // config.resolution must be non-null. The orientation is carried separately as the
        // resolution mode.
        int width = config.resolution.width;
        int height = config.resolution.height;
        int bitrate = config.bitrate;
        param.videoResolution = calcResolution(width, height);
        param.videoBitrate = bitrate;
        param.videoFps = config.fps;
        param.videoResolutionMode = toResolutionMode(config.orientationMode);

        return param;
    }

    // Picks the TRTC resolution by aspect ratio and shorter side
    private int calcResolution(int width, int height) {
        // Only the shorter and longer sides matter, so 640x360 and 360x640 pick the same
        // resolution.
        int h = Math.min(width, height);
        int w = Math.max(width, height);
        // Square sizes go by the side length. For example, 200x200 falls in the 270_270 band and
        // 1000x1000 in 480_480. A 0x0 size also counts as square and gives 120_120.
        if (h == w) {
            if (h <= 120)
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_120_120;
            else if (h <= 160)
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_160;
            else if (h <= 270)
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_270_270;
            else
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_480;
        }

        // A ratio below 1.4 picks from the raw values 50 to 64. For example, 640x480 has ratio
        // 1.33 and short side 480, which gives 62. Wider sizes pick a 16:9 constant: 1280x720
        // gives 1280_720. A zero short side with a non-zero long side gives an infinite ratio and
        // then 160_90.
        double ratio = w * 1.0 / h;
        if (ratio < 1.4) {
            if (h <= 120) return 50;
            else if (h <= 180) return 52;
            else if (h <= 210) return 54;
            else if (h <= 240) return 56;
            else if (h <= 300) return 58;
            else if (h <= 360) return 60;
            else if (h <= 480) return 62;
            else return 64;
        } else {
            if (h <= 90) return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_90;
            else if (h <= 144) return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_256_144;
            else if (h <= 180) return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_180;
            else if (h <= 270) return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_270;
            else if (h <= 360) return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
            else if (h <= 540) return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540;
            else if (h <= 720) return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720;
            else return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1920_1080;
        }
    }

    private int toResolutionMode(BRTCSendVideoConfig.ORIENTATION_MODE mode) {
        // Only PORTRAIT maps to portrait. Every other mode, null included, maps to landscape.
        if (mode == BRTCSendVideoConfig.ORIENTATION_MODE.ORIENTATION_MODE_PORTRAIT)
            return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        else if (mode == BRTCSendVideoConfig.ORIENTATION_MODE.ORIENTATION_MODE_LANDSACPE)
            return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
        else
            return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
    }
    

}
