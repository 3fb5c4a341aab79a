// Stand-in for the BaijiaYun WebRTC fork (com.baijiayun, native vloud_so): a plain class that lets the RTC wrapper (org.jaltavia) run.
package com.baijiayun;

public interface VideoSink {
    void onFrame(VideoFrame frame);

    default boolean isPreview() {
        return false;
    }
}
