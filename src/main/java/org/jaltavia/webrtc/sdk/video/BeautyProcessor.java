/*
 * Acts as a VideoProcessor stage that forwards capture start, stop and each frame to an optional
 * LocalFrameListener, and passes frames through untouched when none is set. Through BeautyListener
 * it also receives the beauty switch and levels and keeps them in volatile fields. stop detaches
 * the listener and releases the YUV converter the engine can fetch through getYuvConverter.
 */
package org.jaltavia.webrtc.sdk.video;

import android.os.Handler;

import com.baijiayun.VideoFrame;
import com.baijiayun.VideoProcessor;
import com.baijiayun.YuvConverter;

/**
 * First step of a stream's capture chain: keeps the beauty settings and hands each frame to the
 * app's local frame listener. The smoothing itself is drawn by the engine's GL filter.
 */
public class BeautyProcessor implements BeautyListener, VideoProcessor {

    private final Handler handler;
    private final YuvConverter yuvConverter = new YuvConverter();
    /**
     * Volatile because it is set and cleared by the app while capture callbacks may read it on
     * another thread.
     */
    private volatile LocalFrameListener frameListener;
    private volatile boolean enabled;
    private volatile float beautyLevel;
    private volatile float whitenessLevel;

    public BeautyProcessor(Handler handler) {
        this.handler = handler;
    }

    public YuvConverter getYuvConverter() {
        return yuvConverter;
    }

    public void setVideoFrameListener(LocalFrameListener listener) {
        this.frameListener = listener;
    }

    public void stop() {
        frameListener = null;
        yuvConverter.release();
    }

    @Override
    public void onEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onBeautyLevelUpdated(float level) {
        beautyLevel = level;
    }

    @Override
    public void onWhitenessLevelupdated(float level) {
        whitenessLevel = level;
    }

    @Override
    public void onCapturerStarted(boolean success) {
        // Copied to a local so that a concurrent stop between the null check and the call cannot
        // cause a NullPointerException.
        LocalFrameListener listener = frameListener;
        if (listener != null) {
            listener.onCapturerStarted(success);
        }
    }

    @Override
    public void onCapturerStopped() {
        LocalFrameListener listener = frameListener;
        if (listener != null) {
            listener.onCapturerStopped();
        }
    }

    @Override
    public VideoFrame process(VideoFrame frame) {
        LocalFrameListener listener = frameListener;
        return listener == null ? frame : listener.onProcessVideoFrame(frame);
    }
}
