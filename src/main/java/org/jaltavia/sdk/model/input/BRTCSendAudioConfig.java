/*
 * Holds the send-side audio settings, with defaults of Opus at 32 kbps and 48 kHz and every
 * processing switch on except aecDump.
 */
package org.jaltavia.sdk.model.input;

/**
 * Audio encoder and processing settings of a sent stream.
 */
public class BRTCSendAudioConfig {

    public enum AudioCodec {
        OPUS
    }

    public AudioCodec codec = AudioCodec.OPUS;
    /** kbps */
    public int bandwidth = 32;
    /** kHz */
    public int sampleRate = 48;
    public boolean aec = true;
    public boolean agc = true;
    public boolean ns = true;
    public boolean highpassFilter = true;
    public boolean daaec = true;
    public boolean aecDump;

    @Override
    public String toString() {
        // Lists every field, so a logged config shows the full settings.
        return "BRTCSendAudioConfig{codec=" + codec + ", bandwidth=" + bandwidth + ", sampleRate=" + sampleRate
                + ", aec=" + aec + ", agc=" + agc + ", ns=" + ns + ", highpassFilter=" + highpassFilter
                + ", daaec=" + daaec + ", aecDump=" + aecDump + "}";
    }
}
