// Stand-in for the BaijiaYun WebRTC fork (com.baijiayun, native vloud_so): a plain class that lets the RTC wrapper (org.jaltavia) run.
package com.baijiayun.audio;

/** Settings the engine's audio playback reads. */
public class WebRtcAudioControl {
    private static volatile int audioTrackUsage = android.media.AudioAttributes.USAGE_VOICE_COMMUNICATION;

    public static void setAudioTrackUsageAttribute(int usage) {
        audioTrackUsage = usage;
    }
}
