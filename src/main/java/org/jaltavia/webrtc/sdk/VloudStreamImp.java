package org.jaltavia.webrtc.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baijiayun.ContextUtils;
import com.baijiayun.Logging;
import com.baijiayun.SurfaceTextureHelper;
import com.baijiayun.SurfaceViewRenderer;
import com.baijiayun.VideoCapturer;
import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;
import com.baijiayun.VideoSource;
import com.baijiayun.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import org.jaltavia.webrtc.sdk.audio.AudioDataSink;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;
import org.jaltavia.webrtc.sdk.util.FontHelper;
import org.jaltavia.webrtc.sdk.video.BeautyProcessor;
import org.jaltavia.webrtc.sdk.video.LocalFrameListener;
import org.jaltavia.webrtc.sdk.video.VideoLogoProcessor;
import org.jaltavia.webrtc.sdk.video.VideoProcessorChain;

/**
 * VloudStream class
 */
public class VloudStreamImp extends VloudStream {

    public enum ConnectionState {
        INITED,
        CONNECTING,
        FAILED,
        DISCONNECTED,
        CONNECTED,
        CLOSED;

        /**
         * Native code passes the ordinal, so the constant order here must match the native enum;
         * an index outside 0..5 throws ArrayIndexOutOfBoundsException.
         */
        static ConnectionState fromNativeIndex(int nativeIndex) {
            return ConnectionState.values()[nativeIndex];
        }
    }

    public enum StreamState {
        CLOSE,
        PREVIEW,
        PUBLISH,
        SUBSCRIBE,
        STREAM_ADDED,
        STREAM_REMOVED,
        UN_SUBSCRIBE,
        UN_PUBLISH,
        UN_PREVIEW;

        /**
         * Same ordinal contract as ConnectionState: the order must match native, and an index
         * outside 0..8 throws.
         */
        static StreamState fromNativeIndex(int nativeIndex) {
            return StreamState.values()[nativeIndex];
        }
    }

    /**
     * Keyed by identity, so two sinks that are equal() but distinct objects each get their own
     * native handle, and the same object is registered once.
     */
    private final IdentityHashMap<VideoSink, Long> videoSinkHandles = new IdentityHashMap<>();
    private final IdentityHashMap<AudioDataSink, Long> audioSinkHandles = new IdentityHashMap<>();
    private final Object videoSinkLock = new Object();
    private final Object audioSinkLock = new Object();

    private ClientListener nativeObserver;
    private ThreadSafeStreamObserver observerDispatcher = new ThreadSafeStreamObserver();
    private String streamId;

    private SurfaceTextureHelper textureHelper = null;
    private VideoSource videoSource;
    private VideoCapturer videoCapturer = null;
    private int videoSourceOrientationMode;
    private boolean local = false;

    private Bitmap muteImage = null;
    private int muteFps = 5;
    private int reservedIntOne = 0;
    private int reservedIntTwo = 0;

    private long nativeHandle;
    private VideoProcessorChain processorChain;
    private VideoLogoProcessor logoProcessor;
    private BeautyProcessor beautyProcessor;
    private VideoSink snapshotSink;
    private SnapshotCallback snapshotCallback;
    private boolean snapshotPending;
    private LocalFrameListener localVideoFrameListener;

    private Map<String, String> relationalMap;

    /**
     * constructor
     * @param config StreamConfig Object
     *
     */
    VloudStreamImp(VloudStreamConfig config) {
        // The native stream is created first; the id lookup and nativeCache below both run after
        // the handle exists.
        nativeHandle = VloudStreamImp.nativeCreate(config);
        streamId = nativeGetStreamId();
        nativeCache(nativeHandle);

        registerDefaultObserver();

        // Every stream built by this constructor is local, which sends setConfig to its early
        // return and addSink/removeSink to the local audio pipe.
        local = true;
        relationalMap = new HashMap<>();
        LogUtil.i("VloudStream", "VloudStreamImp ctor #1, " + streamId);
    }

    /**
     * registerDefaultObserver
     */
    @Override
    public void registerDefaultObserver() {
        nativeObserver = nativeRegisterObserver(observerDispatcher);
        processorChain = new VideoProcessorChain();
    }

    /**
     * getnativehandle
     * @return   long
     */
    @Override
    long getNativeHandle() {
        return nativeHandle;
    }

    /**
     * release  resource
     */
    @Override
    public void release() {
        // Each resource is torn down and nulled, so its block runs at most once. The handle is
        // checked but never cleared here, so ensureOpen still passes afterwards.
        ensureOpen();
        LogUtil.i("VloudStream", "Release VloudStream(" + streamId + ") start");

        // Processors are stopped before the chain is cleared, so no frame reaches a stopped
        // processor through the chain.
        if (null != logoProcessor) {
            logoProcessor.stop();
            logoProcessor = null;
        }

        if (null != beautyProcessor) {
            beautyProcessor.stop();
            VloudClient.getVloudBeautyManager().removeObserver(beautyProcessor);
            beautyProcessor = null;
        }

        if (null != processorChain) {
            processorChain.clearProcessor();
            processorChain = null;
        }

        // removeRender calls ensureOpen, so this must run while nativeHandle is still non-zero.
        if (null != snapshotSink) {
            this.removeRender(snapshotSink);
            snapshotSink = null;
        }

        // Capture is stopped before the capturer and then the source are disposed, so no frame is
        // delivered into a disposed source.
        if (null != videoCapturer) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                // Restores the interrupt flag before rethrowing unchecked, so callers up the stack
                // can still see the interruption.
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }
            videoCapturer.dispose();
            videoCapturer = null;
        }
        if (null != videoSource) {
            videoSource.dispose();
            videoSource = null;
        }

        if (null != textureHelper) {
            textureHelper.dispose();
            textureHelper = null;
        }

        LogUtil.i("VloudStream", "Release VloudStream(" + streamId + ") end");
    }

    /**
     * registerObserver
     *
     * @param observer observer object
     */
    @Override
    public void registerObserver(final VloudStreamListener observer) {
        observerDispatcher.setDelegate(observer);
    }

    /**
     * unregisterObserver
     */
    @Override
    public void unregisterObserver() {
        observerDispatcher.setDelegate(null);
    }

    /**
     * getStreamId
     *
     * @return String streamId
     *
     */
    @Override
    public String getStreamId() {
        return this.streamId;
    }

    /**
     * getRoomId
     *
     * @return String roomId
     *
     */
    @Override
    public String getRoomId() {
        ensureOpen();
        return this.nativeGetRoomId();
    }

    /**
     * getUserId
     *
     * @return String userId
     *
     */
    @Override
    public String getUserId() {
        ensureOpen();
        return this.nativeGetUserId();
    }

    /**
     * get current User Stream Config
     *
     * @return current User Stream Config
     *
     */
    @Override
    public VloudStreamConfig getConfig() {
        ensureOpen();
        return this.nativeGetConfig();
    }


    /**
     * set new Config
     * @param config  configdata
     *
     */
    @Override
    public void setConfig(final VloudStreamConfig config) {
        ensureOpen();
        // Local streams ignore config changes; only a non-local stream forwards the config to
        // native.
        if (isLocal()) {
            return;
        }
        this.nativeSetConfig(config);
    }

    /**
     * play video
     * @param capturer param
     * @param videoSourceOrientationMode param
     */
    @Override
    public void setVideoCapture(final VideoCapturer capturer, int videoSourceOrientationMode) {
        // Builds the capture pipeline: a new native source, a capture thread, and the beauty and
        // logo processors, in that order. The chain runs beauty first and logo second.
        ensureOpen();
        videoCapturer = capturer;
        this.videoSourceOrientationMode = videoSourceOrientationMode;
        long videoNativeSource = VloudStreamImp.nativeCreateVideoSource(false);
        videoSource = new VideoSource(videoNativeSource);
        videoSource.setOrientationMode(videoSourceOrientationMode);
        // The texture helper shares the client's EGL context, and its handler is the thread the
        // beauty processor and the beauty manager's I420 work run on.
        textureHelper = SurfaceTextureHelper.create("CaptureThread", VloudClient.getEglBase().getEglBaseContext());
        videoSource.setVideoProcessor(processorChain);
        logoProcessor = new VideoLogoProcessor(videoNativeSource);
        if (null != textureHelper) {
            beautyProcessor = new BeautyProcessor(textureHelper.getHandler());
            VloudClient.getVloudBeautyManager().setI420Handler(textureHelper.getHandler());
            VloudClient.getVloudBeautyManager().addObserver(beautyProcessor);
            VloudClient.getVloudBeautyManager().setYuvConverter(beautyProcessor.getYuvConverter());
            //如果有在VloudStream之前设置localVideoFrameListener的情况下，进行同步设置
            if (localVideoFrameListener != null) {
                beautyProcessor.setVideoFrameListener(localVideoFrameListener);
            }

            processorChain.addProcessor(beautyProcessor);
        }
        // 水印仅在添加了才会启动
        processorChain.addProcessor(logoProcessor);
        // The capturer is initialized last, so the processor chain is in place before it can
        // deliver any frame to the source.
        capturer.initialize(textureHelper, ContextUtils.getApplicationContext(), videoSource.getCapturerObserver());
        this.nativeSetVideoSource(videoNativeSource);

    }

    /**
     * set encoder mirror mode
     * @param mirmode Enmirroemode
     *
     *
     */
    @Override
    public void setVideoEncoderMirror(final EncMirrorMode mirmode) {
        ensureOpen();
        // Unrecognized or null modes map to 0, the same value as no mirroring. The values are 1
        // horizontal, 2 vertical, 3 both.
        int mirrorMode = 0;
        if (mirmode == EncMirrorMode.HORIZON_MIRROR) {
            mirrorMode = 1;
        } else if (mirmode == EncMirrorMode.VERTICAL_MIRROR) {
            mirrorMode = 2;
        } else if (mirmode == EncMirrorMode.HORIZON_VERTICAL_MIRROR) {
            mirrorMode = 3;
        }
        nativeSetVideoEncoderMirror(mirrorMode);
    }

    /**
     * set encoder angle mode
     * @param rotation Encrotationmode
     *
     *
     */
    @Override
    public void setVideoEncoderRotation(final EncRotationMode rotation) {
        ensureOpen();
        // Rotation is sent as a quarter-turn index: 90 gives 1, 180 gives 2, 270 gives 3, and
        // anything else gives 0.
        int rot = 0;
        if (rotation == EncRotationMode.KVIDEOROTATION_90) {
            rot = 1;
        } else if (rotation == EncRotationMode.KVIDEOROTATION_180) {
            rot = 2;
        } else if (rotation == EncRotationMode.KVIDEOROTATION_270) {
            rot = 3;
        }
        nativeSetVideoEncoderRotation(rot);
    }

    /**
     * set Mute Video Image
     * @param bitmap  bitmapImage
     * @param fps     封面视频帧数
     */
    @Override
    public void setVideoMuteImage(final Bitmap bitmap, int fps) {
        // The fps is clamped to 5..10: 3 becomes 5 and 30 becomes 10. The image only takes effect
        // on the next enableVideo(false) or enableVideoTrack(false).
        if (fps < 5) {
            fps = 5;
        } else if (fps > 10) {
            fps = 10;
        }
        muteFps = fps;
        muteImage = bitmap;
    }

    /**
     * sendSEIMsg
     *
     * @param msg  user msg string.
     * @param repeat repeat count.
     */
    @Override
    public boolean sendSEIMsg(final byte[] msg, int repeat) {
        ensureOpen();
        return nativeSendSEIMsg(msg, repeat);
    }

    /**
     * func for receiving voice data.
     * @param sourceType audio source type passed to the native engine
     */
    @Override
    public void startLocalAudio(final int sourceType) {
        ensureOpen();
        nativeStartLocalAudio(sourceType);
    }

    /**
     * Sets the listener for local video frames.
     *
     * @param listener the listener; pass null to unregister it
     */
    @Override
    public void setLocalVideoFrameListener(LocalFrameListener listener) {
        this.localVideoFrameListener = listener;
        if (beautyProcessor != null) {
            beautyProcessor.setVideoFrameListener(localVideoFrameListener);
        }
    }

    /**
     * starts the console output detection report.
     */
    @Override
    public void startReportStatus() {
        ensureOpen();
        nativeStartGetStatus();
    }

    /**
     *  ends the console output detection report.
     */
    @Override
    public void stopReportStatus() {
        ensureOpen();
        nativeStopGetStatus();
    }

    /**
     * Starts getting the stream volume.
     *
     * @param interval interval of prompting
     */
    @Override
    public void startGetAudioLevel(int interval) {
        ensureOpen();
        nativeStartGetAudioLevel(interval);
    }

    /**
     *   End of get stream volume
     */
    @Override
    public void stopGetAudioLevel() {
        ensureOpen();
        nativeStopGetAudioLevel();
    }

    /**
     * Starts bridge semantic identification.
     *
     * @param url bridge server URL
     * @param idintervalInSec interval for every ID
     */
    @Override
    public void startBridge(String url, int idintervalInSec) {
        startBridge(url, idintervalInSec, 0);
    }

    /**
     * Starts bridge semantic identification.
     *
     * @param url bridge server URL
     * @param idintervalInSec interval for every ID
     * @param bitmap frame size setting passed to the native bridge
     */
    @Override
    public void startBridge(String url, int idintervalInSec, int bitmap) {
        ensureOpen();
        nativeStartBridge(url, idintervalInSec, bitmap);
    }

    /**
     *    stop bridge
      */
    @Override
    public void stopBridge() {
        ensureOpen();
        nativeStopBridge();
    }

    /**
     *  preview video
     */
    @Override
    public void preview() {
        // The last VideoInfo in the config sets the capture size. Capture is asked for fps + 5
        // while the output is adapted down to fps; for fps 15 the camera runs at 20 and 15 go out.
        VloudStreamConfig streamConfig = getConfig();
        if (!streamConfig.getVideoInfos().isEmpty()) {
            VloudStreamConfig.VideoInfo videoInfo = streamConfig.getVideoInfos().get(streamConfig.getVideoInfos().size() - 1);
            // nativePreview is only signalled when a capturer exists; a stream without one does
            // nothing here.
            if (null != videoCapturer) {
                videoCapturer.startCapture(videoInfo.getWidth(), videoInfo.getHeight(), streamConfig.getFps() + 5);
                nativePreview();
            }
            if (null != videoSource) {
                videoSource.adaptOutputFormat(videoInfo.getWidth(), videoInfo.getHeight(), streamConfig.getFps());
            }
        }
    }


    /**
     *     unpreview video
     */
    @Override
    public void unPreview() {
        // The interrupt flag is restored but the exception is not rethrown. When stopCapture is
        // interrupted, nativeUnPreview is skipped.
        try {
            if (null != videoCapturer) {
                videoCapturer.stopCapture();
                nativeUnPreview();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
    }

    /**
     *  publish video ，first preview ,then publish data to native engine.
     */
    @Override
    public void publish() {
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "publish");
        ensureOpen();
        // Capture has to be running before native publish, so preview always runs first.
        preview();
        nativePublish();
    }

    /**
     * unpublish video
     */
    @Override
    public void unPublish() {
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "unpublish");
        ensureOpen();
        // This overload always stops capture and tells native to close the preview as well.
        unPreview();
        nativeUnPublish(true);
    }

    /**
     * unpublish video, set args.
     * @param stopVideoCapture stop capture.
     */
    @Override
    public void unPublish(final boolean stopVideoCapture) {
        ensureOpen();
        if (stopVideoCapture) {
            unPreview();
        }
        nativeUnPublish(stopVideoCapture);
    }

    /**
     * subscribe
     */
    @Override
    public void subscribe() {
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "subscribe " + streamId);
        ensureOpen();
        nativeSubscribe();
    }

    /**
     *    unsubscribe
     */
    @Override
    public void unSubscribe() {
        Logging.report(Logging.Severity.LS_INFO, "VloudRTC", "unsubscribe " + streamId);
        ensureOpen();
        nativeUnSubscribe();
    }

    /**
     * tooggle video stream
     * @param mode  video stream mode passed to the native engine
     */
    @Override
    public void toggleVideoStream(int mode) {
        ensureOpen();
        nativeToggleVideoStream(mode);
    }

    /**
     * addRender
     * @param videosink videosink class
     */
    @Override
    public void addRender(final VideoSink videosink) {
        ensureOpen();
        LogUtil.d("VloudStream", "addRender for " + streamId + "  " + videosink + nativeHandle + "  " + videoSinkHandles.size());

        if (null == videosink) {
            throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        }
        if (videosink instanceof SurfaceViewRenderer) {
            SurfaceViewRenderer renderer = (SurfaceViewRenderer) videosink;
            // The renderer's resource name is tagged "|" + streamId, so one renderer shows which
            // streams feed it; removeRender strips the tag.
            renderer.setResourceName(renderer.getResourceName() + "|" + streamId);
        }
        synchronized (videoSinkLock) {
            if (!videoSinkHandles.containsKey(videosink)) {
                Long handle = nativeAddVideoSink(videosink);
                videoSinkHandles.put(videosink, handle);
            }
        }
    }

    /**
     *  remove video sink
     * @param videosink videosink
     */
    @Override
    public void removeRender(final VideoSink videosink) {
        ensureOpen();
        LogUtil.d("VloudStream", "removeRender for " + streamId + "  " + videosink + nativeHandle + "  " + videoSinkHandles.size());

        if (videosink instanceof SurfaceViewRenderer) {
            SurfaceViewRenderer renderer = (SurfaceViewRenderer) videosink;
            // Splits on "|" and rejoins the pieces, dropping every tag equal to streamId. For
            // example, "view|s1|s2" with streamId "s1" becomes "view|s2".
            String id[] = renderer.getResourceName().split("\\|", -1);
            StringBuilder stringBuilder = new StringBuilder(id[0]);
            for (int ci = 1; ci < id.length; ci++) {
                if (!id[ci].equals(streamId)) {
                    stringBuilder.append('|').append(id[ci]);
                }
            }
            renderer.setResourceName(stringBuilder.toString());
        }
        Long handle;
        // Only the map update is locked. The native remove runs outside the lock, and only for a
        // sink this stream actually registered; an unknown sink is a no-op.
        synchronized (videoSinkLock) {
            handle = videoSinkHandles.remove(videosink);
        }
        if (handle != null) {
            nativeRemoveVideoSink(handle);
        }
    }

    /**@param sink  audiodatasink
     *
     *     audio socket add  audiodatasink
     */
    @Override
    public void addSink(final AudioDataSink sink) {
        ensureOpen();
        LogUtil.d("VloudStream", "addSink(): [sink] " + this + "  " + nativeHandle + "  " + audioSinkHandles.size());

        if (null == sink) {
            throw new IllegalArgumentException("The AudioSink is not allowed to be null");
        }
        synchronized (audioSinkLock) {
            if (!audioSinkHandles.containsKey(sink)) {
                // A local stream takes its audio from the shared local pipe, not from native. The
                // 0 stored below is never passed to native, because removeSink checks isLocal
                // before using the handle.
                if (isLocal()) {
                    LogConfig.getLocalAudioDataPipe().addSink(sink);

                    // Use key for putting neither conflict with the others nor disturb reading
                    audioSinkHandles.put(sink, (long) 0);  // Dummy value
                } else {
                    Long handle = nativeAddAudioSink(sink);
                    audioSinkHandles.put(sink, handle);
                }
            }
        }
    }

    /**
     *
     * @param sink  audiodatasink
     */
    @Override
    public void removeSink(final AudioDataSink sink) {
        ensureOpen();
        LogUtil.d("VloudStream", "removeSink(): [sink] " + this + "  " + nativeHandle + "  " + audioSinkHandles.size());

        Long handle;
        synchronized (audioSinkLock) {
            handle = audioSinkHandles.remove(sink);
        }
        if (handle != null) {
            if (isLocal()) {
                LogConfig.getLocalAudioDataPipe().removeSink(sink);
            } else {
                nativeRemoveAudioSink(handle);
            }
        }
    }

    /**
     *   set stream volume
     * @param volume volume
     */
    @Override
    public void setVolume(final double volume) {
        ensureOpen();
        this.nativeSetVolume(volume);
    }

    /**
     *  set record volume
     * @param volume volume
     */
    @Override
    public void setRecordVolume(final int volume) {
        ensureOpen();
        this.nativeSetRecordVolume(volume);
    }


    /**
     *  get record  volume
     *
     * @return record volume
     *
     */
    @Override
    public int getRecordVolume() {
        ensureOpen();
        return this.nativeGetRecordVolume();
    }

    /**
     *
     * @param bEnable bEnable
     *  enable audio data.
     */
    @Override
    public void enableAudio(final boolean bEnable) {
        ensureOpen();
        this.nativeEnableAudio(bEnable);
    }

    /**
     *
     * @param bEnable bEnable
     * enable audio data for native engine.
     */
    @Override
    public void enableAudioTrack(final boolean bEnable) {
        ensureOpen();
        this.nativeEnableAudioTrack(bEnable);
    }

    /**
     *
     * @param mute mute audio data.
     */
    @Override
    public void replaceAudioTrack(final boolean mute) {
        ensureOpen();
        this.nativeReplaceAudioTrack(mute);
    }

    /**
     * pre enable video
     * @param bEnable bEnable
     */
    @Override
    public void enableVideo(final boolean bEnable) {
        ensureOpen();
        // When disabling with a mute image and a source, the image is streamed instead. The native
        // disable is skipped, so the track stays enabled and sends the image.
        if ((this.muteImage != null) && (videoSource != null) && (!bEnable)) {
            videoSource.setVideoMuteImage(this.muteImage, this.muteFps);
            return;
        }

        // On enable, or when there is no mute image, native is toggled and any mute image on the
        // source is cleared.
        this.nativeEnableVideo(bEnable);

        if (videoSource != null) {
            videoSource.setVideoMuteImage(null, muteFps);
        }

    }

    /**
     *  enable video
     * @param bEnable  bEnable
     */
    @Override
    public void enableVideoTrack(final boolean bEnable) {
        ensureOpen();
        // Same mute-image rule as enableVideo. Otherwise this also starts or stops capture through
        // preview and unPreview.
        if ((this.muteImage != null) && (videoSource != null) && (!bEnable)) {
            videoSource.setVideoMuteImage(this.muteImage, this.muteFps);
            return;
        }

        if (bEnable) {
            preview();
        } else {
            unPreview();
        }

        this.nativeEnableVideoTrack(bEnable);

        if (videoSource != null) {
            videoSource.setVideoMuteImage(null, muteFps);
        }
    }

    /**
     *
     * @param empty empty data.
     */
    @Override
    public void replaceVideoTrack(final boolean empty) {
        ensureOpen();

        //重置capturer.
        long videoNativeSource = VloudStreamImp.nativeCreateVideoSource(false);
        // The old source lets go of the processor chain before the new one takes it over.
        videoSource.dispose();
        videoSource = new VideoSource(videoNativeSource);
        videoSource.setOrientationMode(videoSourceOrientationMode);
        videoSource.setVideoProcessor(processorChain);
        videoCapturer.initialize(textureHelper, ContextUtils.getApplicationContext(), videoSource.getCapturerObserver());
        this.nativeSetVideoSource(videoNativeSource);

        // 0 is passed as the source handle when an empty track is requested; otherwise the new
        // source is passed.
        this.nativeReplaceVideoTrack(empty ? 0 : videoNativeSource);
    }

    /**
     *
     * @return isAudioEnable
     */
    @Override
    public boolean isAudioEnable() {
        ensureOpen();
        return nativeIsAudioEnable();
    }

    /**
     * isVideoEnable
     * @return   isVideoEnable
     */
    @Override
    public boolean isVideoEnable() {
        ensureOpen();
        return nativeIsVideoEnable();
    }

    /**
     *
     * @return  isLocal
     */
    @Override
    public boolean isLocal() {
        return local;
    }

    /**
     *
     * @return    hasVideo
     */
    @Override
    public boolean hasVideo() {
        ensureOpen();
        return nativeHasVideo();
    }


    /**
     *
     * @return   hasAudio
     */
    @Override
    public boolean hasAudio() {
        ensureOpen();
        return nativeHasAudio();
    }

    /**
     *
     * @return getBridgeUrl
     */
    @Override
    public String getBridgeUrl() {
        ensureOpen();
        return nativeGetBridgeUrl();
    }


    /**
     *
     * @return    getRelationalMap
     */
    @Override
    public Map<String, String> getRelationalMap() {
        return relationalMap;
    }


    /**
     *  addImageLogo
     *
     * @param imageId   The logo ID that precisely distinguishes the logo displayed by the specified role
     * @param image     Image logo image, such as your role name, log, etc
     * @param x    X The pixel of the upper left corner of the video coordinate system
     * @param y    Y The pixel of the upper left corner of the video coordinate system
     * @param opacity opacity from 0 to 1
     */
    @Override
    public void addImageLogo(String imageId, Bitmap image, int x, int y, double opacity) {
        // The target width and height default to the bitmap's own size.
        this.addImageLogo(imageId, image, x, y, image.getWidth(), image.getHeight(), opacity);
    }

    /**
     *
     * @param imageId The logo ID that precisely distinguishes the logo displayed by the specified role.
     * @param image The Image logo image, such as your role name, log, etc.
     * @param x     X The pixel of the upper left corner of the video coordinate system.
     * @param y     y The pixel of the upper left corner of the video coordinate system.
     * @param width  图片宽度
     * @param height 图片的高度
     * @param opacity opacity from 0 to 1.
     */
    @Override
    public void addImageLogo(String imageId, Bitmap image, int x, int y, int width, int height, double opacity) {
        // The logo processor is started before the image is copied, so it runs from the first logo
        // on.
        if (logoProcessor != null) {
            logoProcessor.start();
        }
        // The buffer is sized to the bitmap's byte count, so copyPixelsToBuffer fills the whole
        // array in the bitmap's own pixel format.
        ByteBuffer byteBuffer = ByteBuffer.allocate(image.getByteCount());
        image.copyPixelsToBuffer(byteBuffer);
        // Opacity becomes a byte: 0.5 gives 127 (127.5 truncated), and 1.0 gives 255, which is -1
        // as a Java byte with bits 0xFF.
        this.nativeAddImageLogo(imageId, byteBuffer.array(), x, y, image.getWidth(), image.getHeight(), width, height, (byte) (opacity * 255));
    }

    /**
     *
     * @param imageId     The logo ID that precisely distinguishes the logo displayed by the specified role
     * @param text       Text logo image
     * @param fontPath   Text Logo ttf font path; a default font is used when empty
     * @param x     X The pixel of the upper left corner of the video coordinate system.
     * @param y     y The pixel of the upper left corner of the video coordinate system.
     * @param fontColor     字体颜色
     * @param bgColor    背景颜色
     * @param opacity opacity from 0 to 1
     * @throws IOException 字体文件不存在
     */
    @Override
    public void addTextLogo(String imageId, String text, String fontPath, int x, int y, int fontColor, int bgColor, double opacity) throws IOException {
        // The processor starts even if the font check below throws.
        if (logoProcessor != null) {
            logoProcessor.start();
        }
        // A null or empty path falls back to a generated default font. A given path must exist, or
        // an IOException is thrown before native is called.
        if (fontPath == null || fontPath.isEmpty()) {
            String def = FontHelper.createDefaultFont(ContextUtils.getApplicationContext());
            if (def == null) {
                throw new IOException("can't create default font file.");
            } else {
                fontPath = def;
            }
        } else {
            File file = new File(fontPath);
            if (!file.exists()) {
                throw new IOException("font file does not exist.");
            }
        }
        this.nativeAddTextLogo(imageId, text, fontPath, x, y, fontColor, bgColor, (byte) (opacity * 255));
    }

    /**
     *  remove logo
     * @param imageId  logoid
     */
    @Override
    public void removeLogo(String imageId) {
        this.nativeRemoveLogo(imageId);
    }


    /**
     * Send a call request the key frame to the remote end
     */
    @Override
    public void requestKeyframe() {
        this.nativeRequestKeyframe();
    }

    /**
     * 本地抓拍功能
     */
    @Override
    public void takeSnapshot(final SnapshotCallback callback) {
        // Each call re-arms the flag. The sink is created and registered once, and it stays
        // attached until release removes it.
        snapshotCallback = callback;
        snapshotPending = true;
        if (null == snapshotSink) {
            snapshotSink = new VideoSink() {
                @Override
                public void onFrame(VideoFrame videoFrame) {
                    // The first frame after arming is JPEG-encoded at quality 100 and decoded back
                    // to a Bitmap. The flag is cleared only after a callback ran, so with a null
                    // callback it stays armed.
                    final SnapshotCallback currentCallback = snapshotCallback;
                    if (snapshotPending) {
                        if (currentCallback != null) {
                            byte[] datas = VideoFrameJpegEncoder.videoFrameToJpegByteArray(videoFrame, 100);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length);
                            currentCallback.onResult(bitmap);
                            snapshotPending = false;
                        }
                    }
                }

                @Override
                public boolean isPreview() {
                    return true;
                }
            };
            addRender(snapshotSink);
        }
    }

    /**
     * judge current stream is local screenshare.
     * @return boolean
     */
    @Override
    public boolean isScreenShare() {
        // Any stream id containing "screen" anywhere counts as screen share.
        return this.streamId.contains("screen");
    }

    /**
     * 析构函数
     *
     * @throws Throwable Throwable
     *
     *
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        LogUtil.d("VloudStream", "finalize(): [] " + this);
    }

    private void ensureOpen() {
        // A zero handle means the stream is closed; every native-backed call checks this first.
        if (0 == nativeHandle) {
            throw new IllegalStateException("VloudStream has been close.");
        }
    }

    private static native long nativeCreate(VloudStreamConfig config);

    private static native long nativeCreateVideoSource(boolean isScreenCast);

    private native void nativeCache(long nativeHandle);


    private native VloudStreamConfig nativeGetConfig();


    private native void nativeSetConfig(VloudStreamConfig config);


    private native void nativeSetVideoSource(long source);


    private native void nativeSetVideoEncoderMirror(int mirror);


    private native void nativeSetVideoEncoderRotation(int rotation);


    private native boolean nativeSendSEIMsg(final byte[] msg, int repeat);


    private native void nativeStartLocalAudio(int type);

    private native void nativeStartGetStatus();

    private native void nativeStartGetAudioLevel(int timeMs);


    private native void nativeStopGetStatus();

    private native void nativeStopGetAudioLevel();

    private native void nativeStartBridge(String host, int cfg, int maxwidth);


    private native void nativeStopBridge();


    private native void nativePreview();

    private native void nativeUnPreview();


    private native void nativePublish();

    private native void nativeUnPublish(boolean closePreview);

    private native void nativeSubscribe();

    private native void nativeUnSubscribe();

    private native void nativeToggleVideoStream(int mode);

    private native long nativeAddVideoSink(VideoSink rotate);

    private native void nativeRemoveVideoSink(long nativeSink);

    private native long nativeAddAudioSink(AudioDataSink sink);

    private native void nativeRemoveAudioSink(long nativeSink);

    private native void nativeSetVolume(double vol);

    private native void nativeSetRecordVolume(int vol);

    private native int nativeGetRecordVolume();

    private native void nativeEnableAudio(boolean bEnable);

    private native void nativeEnableAudioTrack(boolean bEnable);

    private native void nativeReplaceAudioTrack(boolean empty);

    private native void nativeEnableVideo(boolean bEnable);

    private native void nativeEnableVideoTrack(boolean bEnable);

    private native void nativeReplaceVideoTrack(long videoNativeSource);

    private native boolean nativeIsAudioEnable();

    private native boolean nativeIsVideoEnable();

    private native boolean nativeHasVideo();

    private native boolean nativeHasAudio();

    private native String nativeGetBridgeUrl();

    private native void nativeAddImageLogo(String imageId, byte[] data, int x, int y,
                                               int w, int h, int wd, int hg, byte alpha);

    private native void nativeAddTextLogo(String imageId, String text, String path, int x, int y,
                                              int fontColor, int bgColor, byte alpha);

    private native void nativeRemoveLogo(String imageId);

    private native void nativeRequestKeyframe();

    private native ClientListener nativeRegisterObserver(VloudStreamListener observer);

    private native String nativeGetStreamId();

    private native String nativeGetRoomId();

    private native String nativeGetUserId();
}
