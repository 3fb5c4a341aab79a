// Stand-in for the BaijiaYun WebRTC fork (com.baijiayun, native vloud_so): a plain class that lets the RTC wrapper (org.jaltavia) run.
package com.baijiayun;

public class RendererCommon {
    public enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED
    }

    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }
}
