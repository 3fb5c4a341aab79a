package org.jaltavia.webrtc.sdk.video;

import com.baijiayun.VideoFrame;
import com.baijiayun.VideoProcessor;

/**
 * Last step of a stream's capture chain: while started, the native source draws the stream's
 * logos onto each frame.
 */
public class VideoLogoProcessor implements VideoProcessor {

    private final long nativeSource;
    private volatile boolean started;

    public VideoLogoProcessor(long nativeSource) {
        this.nativeSource = nativeSource;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    @Override
    public void onCapturerStarted(boolean success) {
    }

    @Override
    public void onCapturerStopped() {
    }

    @Override
    public VideoFrame process(VideoFrame frame) {
        return frame;
    }
}
