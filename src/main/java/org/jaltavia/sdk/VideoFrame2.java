/*
 * Carries one video frame between the engines and a frame processor. pixelFormat says whether the
 * frame is I420 bytes or a 2D texture, and bufferType says which field holds the pixels. clone
 * gives a copy with its own Texture and byte array.
 */
package org.jaltavia.sdk;

import java.nio.ByteBuffer;

/**
 * A video frame as the frame processor sees it: an OpenGL texture, or I420 bytes.
 */
public class VideoFrame2 implements Cloneable {

    /**
     * VideoFrameConverter copies TRTC's pixelFormat and bufferType into these fields unchanged, so
     * those numbers are read in TRTC's terms.
     */
    public static final int PIXEL_FORMAT_I420 = 1;
    public static final int PIXEL_FORMAT_TEXTURE_2D = 2;
    public static final int BUFFER_TYPE_BYTE_BUFFER = 1;
    public static final int BUFFER_TYPE_BYTE_ARRAY = 2;
    public static final int BUFFER_TYPE_TEXTURE = 3;

    public static class Texture implements Cloneable {
        public int textureId;
        /** 1 when the processor drew into the source texture. */
        public int sameTexture;
        public Object eglContext;

        @Override
        public Texture clone() throws CloneNotSupportedException {
            // This is a shallow copy, so the eglContext reference stays shared.
            return (Texture) super.clone();
        }
    }

    public int pixelFormat;
    public int bufferType;
    public Texture texture;
    public byte[] data;
    public ByteBuffer buffer;
    public int width;
    public int height;
    public long timestamp;
    public int rotation;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone shares every reference; texture and data are replaced below, but buffer
        // remains the same ByteBuffer as in the source.
        VideoFrame2 copy = (VideoFrame2) super.clone();
        if (texture != null) {
            copy.texture = texture.clone();
        }
        if (data != null) {
            copy.data = data.clone();
        }
        return copy;
    }
}
