/*
 * Wraps a string as an OkHttp request body of the library's text content type, encoding it to
 * bytes once at construction so the reported length matches what writeTo sends.
 */
package com.dortemex.android.lib.tigertalk.http.body;

import com.dortemex.android.lib.tigertalk.http.model.ContentType;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class TextBody extends RequestBody {

    private final byte[] mBytes;
    private final String mText;

    public TextBody() {
        this("");
    }

    public TextBody(String text) {
        mText = text;
        // getBytes() uses the platform default charset; a null text throws here.
        mBytes = mText.getBytes();
    }

    @Override
    public MediaType contentType() {
        return ContentType.TEXT;
    }

    @Override
    public long contentLength() {
        return mBytes.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(mBytes, 0, mBytes.length);
    }

    @Override
    public String toString() {
        return mText;
    }
}
