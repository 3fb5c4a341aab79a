/*
 * Maps frames between the vloud engine's VideoFrame, TRTC's TRTCVideoFrame and the SDK's
 * VideoFrame2, so that a frame processor sees one type. The vloud conversions handle only texture
 * frames and give null otherwise. The TRTC conversions copy every field but share the byte array
 * and ByteBuffer rather than copying them. convertToTRTCVideoFrame writes into a frame the caller
 * supplies.
 */
package org.jaltavia.sdk.utils;

import com.baijiayun.VideoFrame;
import com.tencent.trtc.TRTCCloudDef;

import org.jaltavia.sdk.VideoFrame2;

/**
 * Converts video frames between the engines' types and VideoFrame2. Texture frames only for the
 * vloud engine (null for others); textures and bytes for TRTC.
 */
public final class VideoFrameConverter {

    private VideoFrameConverter() {
    }

    public static VideoFrame2 convertToBRTCVideoFrame(VideoFrame frame) {
        // A null frame or any non-texture buffer, such as I420, gives null, so callers must handle
        // a missing frame.
        if (frame == null || !(frame.getBuffer() instanceof VideoFrame.TextureBuffer)) {
            return null;
        }
        VideoFrame.TextureBuffer buffer = (VideoFrame.TextureBuffer) frame.getBuffer();
        VideoFrame2 out = new VideoFrame2();
        out.pixelFormat = VideoFrame2.PIXEL_FORMAT_TEXTURE_2D;
        out.bufferType = VideoFrame2.BUFFER_TYPE_TEXTURE;
        out.texture = new VideoFrame2.Texture();
        out.texture.textureId = buffer.getTextureId();
        out.width = buffer.getWidth();
        out.height = buffer.getHeight();
        // Rotation and timestamp are copied unchanged, so the timestamp stays in the nanoseconds
        // that getTimestampNs returns.
        out.rotation = frame.getRotation();
        out.timestamp = frame.getTimestampNs();
        return out;
    }

    public static VideoFrame convertBRTCToVideoFrame(VideoFrame2 frame) {
        if (frame == null || frame.texture == null) {
            return null;
        }
        // Wraps the texture id and size in the private Texture buffer; pixelFormat, bufferType,
        // data and the EGL context are not carried over.
        return new VideoFrame(new Texture(frame.texture.textureId, frame.width, frame.height), frame.rotation, frame.timestamp);
    }

    /**
     * A minimal TextureBuffer that reports only the texture id and size.
     */
    private static final class Texture implements VideoFrame.TextureBuffer {
        private final int id;
        private final int width;
        private final int height;

        Texture(int id, int width, int height) {
            this.id = id;
            this.width = width;
            this.height = height;
        }

        @Override
        public int getTextureId() {
            return id;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        /**
         * release frees nothing, so deleting the GL texture stays with whoever created it.
         */
        @Override
        public void release() {
        }
    }

    /**
     * frame must not be null; every field is read without a check.
     */
    public static VideoFrame2 convertTRTCToBRTCVideoFrame(TRTCCloudDef.TRTCVideoFrame frame) {
        VideoFrame2 out = new VideoFrame2();
        out.pixelFormat = frame.pixelFormat;
        out.bufferType = frame.bufferType;
        if (frame.texture != null) {
            out.texture = new VideoFrame2.Texture();
            out.texture.textureId = frame.texture.textureId;
            // Prefers the EGL14 context and falls back to EGL10, so eglContext holds whichever
            // object TRTC set, or null.
            out.texture.eglContext = frame.texture.eglContext14 != null ? frame.texture.eglContext14 : frame.texture.eglContext10;
        }
        // data and buffer are the same objects as in the TRTC frame, so writing to them changes
        // the TRTC frame's pixels.
        out.data = frame.data;
        out.buffer = frame.buffer;
        out.width = frame.width;
        out.height = frame.height;
        out.timestamp = frame.timestamp;
        out.rotation = frame.rotation;
        return out;
    }

    public static void convertToTRTCVideoFrame(VideoFrame2 frame, TRTCCloudDef.TRTCVideoFrame out) {
        // Only the texture id is written back, and only when both sides have a texture; out keeps
        // its own EGL context, pixelFormat and bufferType.
        if (frame.texture != null && out.texture != null) {
            out.texture.textureId = frame.texture.textureId;
        }
        out.data = frame.data;
        out.buffer = frame.buffer;
        out.width = frame.width;
        out.height = frame.height;
        out.timestamp = frame.timestamp;
        out.rotation = frame.rotation;
    }
}
