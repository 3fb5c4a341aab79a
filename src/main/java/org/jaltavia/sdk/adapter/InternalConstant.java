package org.jaltavia.sdk.adapter;

/**
 * Constants shared by the engine adapters.
 */
public class InternalConstant {

    /** Ordinals run from NONE to HORIZONTAL_VERTICAL; callers clamp raw values into that range. */
    public enum BRTC_VIDEO_MIRROR_MODE {
        NONE, HORIZONTAL, VERTICAL, HORIZONTAL_VERTICAL
    }
}
