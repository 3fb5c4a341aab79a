/*
 * Abstract API for a media stream covering capture, rendering, publishing, subscribing, logos and
 * audio control. The only method with a body is create, which builds a VloudStreamImp from a
 * config. The package-private getNativeHandle is how the client hands a stream to native code in
 * addStream and removeStream. Lifecycle calls come in pairs: preview, publish and subscribe
 * against unPreview, unPublish and unSubscribe.
 */
package org.jaltavia.webrtc.sdk;

import android.graphics.Bitmap;

import com.baijiayun.VideoCapturer;
import com.baijiayun.VideoSink;

import java.io.IOException;
import java.util.Map;

import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;

/**
 * VloudStream负责音视频的采集/渲染/推流/媒体属性等
 */
public abstract class VloudStream {


    /**
     * Receives the captured frame from takeSnapshot as an Android Bitmap.
     */
    public static interface SnapshotCallback {
        void onResult(android.graphics.Bitmap bmp);
    }

    /**
     * Mirror choices for setVideoEncoderMirror; the last one flips on both axes at once.
     */
    public enum EncMirrorMode {
        NO_MIRROR,
        HORIZON_MIRROR,
        VERTICAL_MIRROR,
        HORIZON_VERTICAL_MIRROR,
    }

    /**
     * Rotation choices for setVideoEncoderRotation in quarter turns, from 0 to 270 degrees.
     */
    public enum EncRotationMode {
        KVIDEOROTATION_0,
        KVIDEOROTATION_90,
        KVIDEOROTATION_180,
        KVIDEOROTATION_270,
    }

    /**
     * Package-private so that only sdk classes read it. VloudClientImp passes this value to native
     * code when a stream is added or removed.
     */
    abstract long getNativeHandle();

    /**
     * Builds the stream with no native-library check, unlike VloudDataChannel.create, which
     * returns null when the library is not loaded.
     */
    public static VloudStream create(VloudStreamConfig config) {
        return new VloudStreamImp(config);
    }

    public abstract void setConfig(VloudStreamConfig config);

    public abstract VloudStreamConfig getConfig();

    public abstract String getRoomId();

    public abstract String getStreamId();

    public abstract String getUserId();

    public abstract boolean hasVideo();

    public abstract boolean hasAudio();

    public abstract boolean isLocal();

    public abstract void enableVideo(boolean enable);

    public abstract void enableAudio(boolean enable);

    public abstract void enableAudioTrack(boolean b);

    public abstract void enableVideoTrack(boolean b);

    public abstract boolean isVideoEnable();

    public abstract boolean isAudioEnable();

    public abstract boolean isScreenShare();

    public abstract Map<String, String> getRelationalMap();

    public abstract void setVolume(double volume);

    public abstract void addRender(VideoSink render);

    public abstract void removeRender(VideoSink render);

    public abstract void registerObserver(VloudStreamListener listener);

    public abstract void unregisterObserver();

    public abstract void unPreview();

    public abstract void unPublish();

    /**
     * Of the two unPublish overloads, only this one takes a stopCapture flag.
     */
    public abstract void unPublish(boolean stopCapture);

    public abstract void unSubscribe();

    public abstract String getBridgeUrl();

    public abstract void startBridge(String url, int expireTime);

    /**
     * This overload takes a token where the other takes a url, and adds an int type.
     */
    public abstract void startBridge(String token, int expireTime, int type);


    public abstract void stopBridge();

    public abstract void startReportStatus();

    public abstract void stopReportStatus();

    public abstract void startGetAudioLevel(int interval);

    public abstract void stopGetAudioLevel();

    public abstract void toggleVideoStream(int mediaType);


    public abstract void addImageLogo(String path, Bitmap pic, int relativePosition, int refStreamId, double zValue);

    /**
     * Places the logo by explicit x, y, width and height instead of a relative position and a
     * reference stream id; both overloads take zValue.
     */
    public abstract void addImageLogo(String path, Bitmap pic, int x, int y, int width, int height, double zValue);

    /**
     * The only member declared to throw IOException, so callers must catch or declare it.
     */
    public abstract void addTextLogo(String text, String encode, String fontColor, int x, int y, int fontSize, int refStreamId, double zValue) throws IOException;

    public abstract void removeLogo(String path);

    public abstract void takeSnapshot(SnapshotCallback cb);

    /**
     * Returns a boolean that callers can check, unlike the void setters around it.
     */
    public abstract boolean sendSEIMsg(byte[] data, int timesPerSecond);
    public abstract void setVideoMuteImage(Bitmap pic, int ms);

    public abstract void requestKeyframe();

    public abstract void setRecordVolume(int vol);

    public abstract int getRecordVolume();

    public abstract void setVideoEncoderRotation(EncRotationMode mode);

    public abstract void setVideoEncoderMirror(EncMirrorMode mode);

    public abstract void replaceVideoTrack(boolean fromLocal);

    public abstract void replaceAudioTrack(boolean fromLocal);

    public abstract void registerDefaultObserver();

    /**
     * preview, publish and subscribe are the counterparts of unPreview, unPublish and unSubscribe
     * declared above.
     */
    public abstract void preview();

    public abstract void publish();

    public abstract void subscribe();

    public abstract void setVideoCapture(VideoCapturer videoCapturer, int vp);

    public abstract void setLocalVideoFrameListener(org.jaltavia.webrtc.sdk.video.LocalFrameListener frameListener);

    public abstract void addSink(org.jaltavia.webrtc.sdk.audio.AudioDataSink sink);

    public abstract void removeSink(org.jaltavia.webrtc.sdk.audio.AudioDataSink sink);

    public abstract void startLocalAudio(int deviceType);

    public abstract void release();
}
