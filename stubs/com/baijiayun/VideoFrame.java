// Stand-in for the BaijiaYun WebRTC fork (com.baijiayun, native vloud_so): a plain class that lets the RTC wrapper (org.jaltavia) run.
package com.baijiayun;

import java.nio.ByteBuffer;

/** A video frame: a buffer, its rotation and its capture time. */
public class VideoFrame {
    public interface Buffer {
        int getWidth();

        int getHeight();

        void release();

        /**
         * In WebRTC every buffer converts itself, but here a buffer that does not override this
         * throws.
         */
        default I420Buffer toI420() {
            throw new UnsupportedOperationException("no I420 form");
        }
    }

    public interface I420Buffer extends Buffer {
        ByteBuffer getDataY();

        ByteBuffer getDataU();

        ByteBuffer getDataV();

        int getStrideY();

        int getStrideU();

        int getStrideV();

        /**
         * WebRTC's I420 buffers retain themselves before returning, but here no reference is
         * added.
         */
        @Override
        default I420Buffer toI420() {
            return this;
        }
    }

    public interface TextureBuffer extends Buffer {
        int getTextureId();
    }

    private final Buffer buffer;
    private final int rotation;
    private final long timestampNs;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    public int getRotatedWidth() {
        return rotation % 180 == 0 ? buffer.getWidth() : buffer.getHeight();
    }

    public int getRotatedHeight() {
        return rotation % 180 == 0 ? buffer.getHeight() : buffer.getWidth();
    }

    public void release() {
        buffer.release();
    }
}
