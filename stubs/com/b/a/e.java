// Stand-in for the video processor library (not served; its builder is named e where the callers use it): copies
// the time range startTimeMs..endTimeMs of the input's tracks into the output MP4 with the platform's extractor and
// muxer. It does not re-encode: outWidth, outHeight, bitrate, frameRate and changeAudioSpeed are kept, not applied.
package com.b.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

/**
 * process seeks to the sync frame at or before startTimeMs, so samples before the start get time
 * zero. It then copies samples from all tracks, shifting each timestamp back by the start time,
 * until the first sample past endTimeMs. A negative endTimeMs copies to the end.
 */
public class e {
    private String input;
    private String output;
    private int outWidth;
    private int outHeight;
    private int bitrate;
    private int frameRate;
    private long startTimeMs;
    private long endTimeMs = -1;
    private boolean changeAudioSpeed;

    public static e processor(Context context) {
        return new e();
    }

    public e input(String input) {
        this.input = input;
        return this;
    }

    public e output(String output) {
        this.output = output;
        return this;
    }

    public e outWidth(int outWidth) {
        this.outWidth = outWidth;
        return this;
    }

    public e outHeight(int outHeight) {
        this.outHeight = outHeight;
        return this;
    }

    public e bitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public e frameRate(int frameRate) {
        this.frameRate = frameRate;
        return this;
    }

    public e startTimeMs(int startTimeMs) {
        this.startTimeMs = startTimeMs;
        return this;
    }

    public e endTimeMs(int endTimeMs) {
        this.endTimeMs = endTimeMs;
        return this;
    }

    public e changeAudioSpeed(boolean changeAudioSpeed) {
        this.changeAudioSpeed = changeAudioSpeed;
        return this;
    }

    @SuppressLint("WrongConstant")
    public void process() throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(input);
        MediaMuxer muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            int[] trackMap = new int[extractor.getTrackCount()];
            int bufferSize = 1 << 20;
            for (int i = 0; i < trackMap.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                trackMap[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            extractor.seekTo(startTimeMs * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            for (int size; (size = extractor.readSampleData(buffer, 0)) >= 0; extractor.advance()) {
                long time = extractor.getSampleTime();
                if (endTimeMs >= 0 && time > endTimeMs * 1000) {
                    break;
                }
                info.set(0, size, Math.max(0, time - startTimeMs * 1000), extractor.getSampleFlags());
                muxer.writeSampleData(trackMap[extractor.getSampleTrackIndex()], buffer, info);
            }
            muxer.stop();
        } finally {
            muxer.release();
            extractor.release();
        }
    }
}
