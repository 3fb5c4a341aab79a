/*
 * Builds the body for HTTP methods that carry one, and the subclass names the method. The request
 * collects JSON text, files per field name and one progress listener; method then picks the body
 * when the request is built: files first, then JSON, otherwise a URL-encoded form of the params.
 * Only the JSON case moves the params into the URL query.
 */
package com.dortemex.android.lib.http.request;

import com.dortemex.android.lib.http.callback.ProgressResponseCallBack;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * A request with a body: JSON text (upJson), or the parameters as a form, or a multipart form when files
 * are added.
 */
public abstract class BaseBodyRequest<R extends BaseBodyRequest<R>> extends BaseRequest<R> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    protected String json;
    /**
     * Maps each field name to its files, in the order the names were first used; each file is sent
     * as its own part.
     */
    protected final Map<String, List<File>> files = new LinkedHashMap<>();
    protected ProgressResponseCallBack progress;

    protected BaseBodyRequest(String url) {
        super(url);
    }

    public R upJson(String json) {
        this.json = json;
        return self();
    }

    public R params(String key, File file, ProgressResponseCallBack progress) {
        List<File> list = new ArrayList<>();
        list.add(file);
        return addFileParams(key, list, progress);
    }

    public R addFileParams(String key, List<File> fileList, ProgressResponseCallBack progress) {
        // A null key or list adds nothing, yet the progress listener is still replaced below.
        if (key != null && fileList != null) {
            List<File> list = files.get(key);
            if (list == null) {
                list = new ArrayList<>();
                files.put(key, list);
            }
            for (File f : fileList) {
                if (f != null) {
                    list.add(f);
                }
            }
        }
        // One listener serves the whole request: the last call sets it, even to null, and it
        // reports for every file.
        this.progress = progress;
        return self();
    }

    protected abstract String methodName();

    @Override
    protected Request.Builder method(Request.Builder builder, HttpUrl url) {
        RequestBody body;
        // When any files were added, upJson text is left out.
        if (!files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // Plain params go first as text fields, then each file as a part named by its field
            // and carrying its own file name.
            for (Map.Entry<String, String> e : params.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, List<File>> e : files.entrySet()) {
                for (File f : e.getValue()) {
                    // The type is guessed from the file name's extension; an unknown one falls
                    // back to application/octet-stream.
                    String type = URLConnection.guessContentTypeFromName(f.getName());
                    RequestBody part = RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), f);
                    multipart.addFormDataPart(e.getKey(), f.getName(), progress == null ? part : new CountingBody(part, progress));
                }
            }
            body = multipart.build();
            builder.url(url);
        } else if (json != null) {
            body = RequestBody.create(JSON, json);
            // A JSON body leaves no place for params, so they are appended to the URL query.
            builder.url(GetRequest2.withQuery(url, params));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
            builder.url(url);
        }
        return builder.method(methodName(), body);
    }

    /** Tells a file's upload progress while its part of the body is written. */
    static final class CountingBody extends RequestBody {
        private final RequestBody delegate;
        private final ProgressResponseCallBack progress;

        CountingBody(RequestBody delegate, ProgressResponseCallBack progress) {
            this.delegate = delegate;
            this.progress = progress;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // When the delegate reports -1 for an unknown length, written never equals total, so
            // done stays false.
            final long total = contentLength();
            // A new counting sink is made for each writeTo, so a body that is written twice starts
            // counting from zero again.
            Sink counting = new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Counts after the bytes are passed on, so each report covers bytes already
                    // handed to the sink; a 20,000-byte file might report 8,192, 16,384 and then
                    // 20,000 with done true.
                    progress.onResponseProgress(written, total, written == total);
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            // Without this flush, bytes still held in the buffer would never reach the real sink,
            // and the final progress call would not come.
            buffered.flush();
        }
    }
}
