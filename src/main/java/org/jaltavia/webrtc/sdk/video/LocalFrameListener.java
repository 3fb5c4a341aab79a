package org.jaltavia.webrtc.sdk.video;

import com.baijiayun.VideoFrame;

/**
 * Sees each local camera frame before it is encoded and may replace it.
 */
public interface LocalFrameListener {
    void onCapturerStarted(boolean success);

    VideoFrame onProcessVideoFrame(VideoFrame frame);

    void onCapturerStopped();
}
