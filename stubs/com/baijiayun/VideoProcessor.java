// Stand-in for the BaijiaYun WebRTC fork (com.baijiayun, native vloud_so): a plain class that lets the RTC wrapper (org.jaltavia) run.
package com.baijiayun;

/** A step a captured frame goes through before it reaches the source. */
public interface VideoProcessor {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    VideoFrame process(VideoFrame frame);
}
