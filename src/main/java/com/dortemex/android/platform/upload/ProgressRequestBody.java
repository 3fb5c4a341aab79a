/*
 * Wraps another OkHttp request body and reports write progress as a percentage. writeTo sends the
 * wrapped body's bytes through a buffered forwarding sink. Each chunk that reaches the real sink
 * adds to a running byte count, which is divided by the wrapped body's length and passed to the
 * listener. Content type and length come straight from the wrapped body, so the encoding around it
 * is unchanged.
 */
package com.dortemex.android.platform.upload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import com.dortemex.android.platform.upload.progress.UploadProgressListener;

/**
 * 上传文件的封装器
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody body;
    /**
     * May be null; progress is then counted but not reported.
     */
    UploadProgressListener listener;

    public ProgressRequestBody(RequestBody body, UploadProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The buffer sits in front of the counting sink, so progress is counted per chunk the
        // buffer emits, not per write call of the wrapped body.
        BufferedSink bufferedSink = Okio.buffer(wrapSink(sink));
        body.writeTo(bufferedSink);
        // The flush pushes the last buffered bytes through the counting sink; without it the final
        // chunk, and with it the completed flag, may not be reported before writeTo returns.
        bufferedSink.flush();
    }

    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            private long bytesWritten;
            private long contentLength;

            private int lastProgress = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);

                // 获取总数据大小
                if (contentLength == 0) {
                    // Resolves to the enclosing body's contentLength(), which is the wrapped
                    // body's length; it is looked up again on later writes only while it stays 0.
                    contentLength = contentLength();
                }
                // A length of 0 or below, such as -1 for an unknown length, reports no progress at
                // all.
                if (contentLength > 0) {
                    // 已上传大小
                    bytesWritten += byteCount;
                    // 转换为百分比
                    int progress = (int) (bytesWritten * 100 / contentLength);
                    // Only a drop below the last percentage is skipped; an equal percentage is
                    // reported again.
                    if (lastProgress > progress) {
                        return;
                    }
                    if (null != listener) {
                        // The maximum is fixed at 100, and the flag is true only once the counted
                        // bytes equal the length exactly.
                        listener.loading(progress, 100, (contentLength == bytesWritten));
                    }
                    lastProgress = progress;
                }
            }
        };
    }
}
