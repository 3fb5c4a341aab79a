package org.jaltavia.webrtc.sdk.audio;

import java.nio.ByteBuffer;

/**
 * Receives local recorded audio frames from LocalAudioDataPipe on that pipe's handler thread.
 */
public interface AudioDataSink {
    /**
     * Audio Data Callback Function
     * @param audioData     the buffer of audio frame
     * @param bitsPerSample usually 16
     * @param sampleRate    sample rate in Hz
     * @param numOfChannels 1(Mono) or 2(Stereo)
     */
    void onData(ByteBuffer audioData,
                int bitsPerSample, int sampleRate, int numOfChannels, int numOfFrames);
}
