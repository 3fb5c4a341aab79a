/*
 * Encodes a VideoFrame as JPEG at the given quality. The frame is converted to I420, repacked into
 * an NV21 byte array, and handed to Android's YuvImage for compression.
 */
package org.jaltavia.webrtc.sdk;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.baijiayun.VideoFrame;
import com.baijiayun.YuvHelper;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VideoFrameJpegEncoder {
    /**
     * Convert a video frame to a jpeg byte array
     *
     * @param quality    should be between 0 (poor quality) to 100 (highest quality).
     */
    public static byte[] videoFrameToJpegByteArray(VideoFrame videoFrame, int quality) {
        VideoFrame.I420Buffer i420Buffer = videoFrame.getBuffer().toI420();
        // The size is the luma stride times the height, plus each chroma stride times half the
        // height rounded up. With strideY 640, chroma strides 320 and height 480, that is 307200 +
        // 2*76800 = 460800 bytes. An odd height such as 481 gives 241 chroma rows.
        int outYuvBufferSize =
                i420Buffer.getStrideY() * i420Buffer.getHeight() + i420Buffer.getStrideU() * ((i420Buffer.getHeight() + 1) / 2) + i420Buffer.getStrideV() * ((i420Buffer.getHeight() + 1) / 2);
        ByteBuffer outYuvByteBuffer = ByteBuffer.allocateDirect(outYuvBufferSize);
        // U and V planes are swapped so the NV12 conversion yields NV21
        YuvHelper.I420ToNV12(i420Buffer.getDataY(), i420Buffer.getStrideY(),
                i420Buffer.getDataV(), i420Buffer.getStrideV(),
                i420Buffer.getDataU(), i420Buffer.getStrideU(),
                outYuvByteBuffer, i420Buffer.getWidth(), i420Buffer.getHeight());
        byte[] outYuvBytes = new byte[outYuvBufferSize];
        ((Buffer) outYuvByteBuffer).rewind();
        outYuvByteBuffer.get(outYuvBytes);

        YuvImage yuvImage = new YuvImage(outYuvBytes, ImageFormat.NV21, i420Buffer.getWidth(),
                i420Buffer.getHeight(), null);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(outYuvBytes.length);
        yuvImage.compressToJpeg(new Rect(0, 0, i420Buffer.getWidth(), i420Buffer.getHeight()), quality, outputStream);
        // Released after its width and height are last read; this balances the earlier toI420
        // call.
        i420Buffer.release();
        return outputStream.toByteArray();
    }
}
