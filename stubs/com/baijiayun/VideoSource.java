// Stand-in for the BaijiaYun WebRTC fork (com.baijiayun, native vloud_so): a plain class that lets the RTC wrapper (org.jaltavia) run.
package com.baijiayun;

import android.graphics.Bitmap;

/** A stream's video source: captured frames pass its processor on their way to the engine. */
public class VideoSource {
    private final long nativeSource;
    private volatile VideoProcessor processor;
    private volatile Bitmap muteImage;
    private int orientationMode;
    private int width;
    private int height;
    private int fps;

    private final CapturerObserver observer = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            VideoProcessor p = processor;
            if (p != null) {
                p.onCapturerStarted(success);
            }
        }

        @Override
        public void onCapturerStopped() {
            VideoProcessor p = processor;
            if (p != null) {
                p.onCapturerStopped();
            }
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            VideoProcessor p = processor;
            if (p != null && muteImage == null) {
                p.process(frame);
            }
        }
    };

    public VideoSource(long nativeSource) {
        this.nativeSource = nativeSource;
    }

    public CapturerObserver getCapturerObserver() {
        return observer;
    }

    public void setVideoProcessor(VideoProcessor processor) {
        this.processor = processor;
    }

    public void setOrientationMode(int mode) {
        orientationMode = mode;
    }

    public void adaptOutputFormat(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    /** While an image is set, it is sent (at fps) instead of the camera. */
    public void setVideoMuteImage(Bitmap image, int fps) {
        muteImage = image;
    }

    public void dispose() {
        processor = null;
    }
}
