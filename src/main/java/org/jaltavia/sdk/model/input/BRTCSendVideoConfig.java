/*
 * Holds the send-side video settings, defaulting to 640x360 at 600 kbps and 15 fps with H264, and
 * landscape for both orientation fields.
 */
package org.jaltavia.sdk.model.input;

/**
 * Video encoder settings of a sent stream.
 */
public class BRTCSendVideoConfig {

    public enum VideoCodec {
        H264, VP8
    }

    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_LANDSACPE, ORIENTATION_MODE_PORTRAIT
    }

    public enum FRAME_RATE {
        /**
         * This is the only frame rate defined; fps is a plain int, so other rates can still be set
         * on it directly.
         */
        FRAME_RATE_FPS_15(15);

        private final int value;

        FRAME_RATE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class Resolution {
        public int width;
        public int height;

        public Resolution(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Width 640 and height 360 give a 16:9 landscape size, matching the landscape orientation
     * defaults below.
     */
    public Resolution resolution = new Resolution(640, 360);
    /** kbps */
    public int bitrate = 600;
    public int fps = FRAME_RATE.FRAME_RATE_FPS_15.getValue();
    public VideoCodec codec = VideoCodec.H264;
    /** Orientation of the encoded picture (TRTC's resolution mode). */
    public ORIENTATION_MODE orientationMode = ORIENTATION_MODE.ORIENTATION_MODE_LANDSACPE;
    /** Orientation the capture source adapts to. */
    public ORIENTATION_MODE resolutionMode = ORIENTATION_MODE.ORIENTATION_MODE_LANDSACPE;
}
