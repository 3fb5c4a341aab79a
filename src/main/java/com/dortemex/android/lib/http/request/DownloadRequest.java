/*
 * Runs its own single-attempt call instead of BaseRequest.execute: it streams the response body
 * into a file chosen by target() and reports through a DownloadListener2. Every listener call
 * except onStart goes through post(), which runs on the main thread only while the disposable is
 * not disposed. Disposing also stops the copy loop between chunks.
 */
package com.dortemex.android.lib.http.request;

import android.text.TextUtils;

import com.dortemex.android.lib.http.HttpClient;
import com.dortemex.android.lib.http.callback.DownloadListener2;
import com.dortemex.android.lib.http.exception.ThApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * GETs a file into savePath/saveName (default: the app's cache folder and the URL's last segment), telling
 * progress on the main thread.
 */
public class DownloadRequest extends BaseRequest<DownloadRequest> {
    private String savePath;
    private String saveName;

    public DownloadRequest(String url) {
        super(url);
    }

    public DownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadRequest saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    @Override
    protected Request.Builder method(Request.Builder builder, HttpUrl url) {
        return builder.url(GetRequest2.withQuery(url, params)).get();
    }

    /**
     * Overloads BaseRequest.execute with a different listener type and makes no retries; onStart
     * runs on the caller's thread.
     */
    public Disposable execute(final DownloadListener2<String> listener) {
        final Disposable disposable = Disposables.fromAction(this::cancel);
        listener.onStart();
        final Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) {
            post(disposable, () -> listener.onError(new ThApiException(e, ThApiException.UNKNOWN_ERROR)));
            return disposable;
        }
        HttpClient.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(disposable, () -> listener.onError(ThApiException.handleException(e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // isSuccessful means a 2xx status, so redirects that are not followed and all
                    // errors end here with the status code.
                    if (!response.isSuccessful() || body == null) {
                        int code = response.code();
                        post(disposable, () -> listener.onError(new ThApiException(new Throwable("HTTP " + code), code)));
                        return;
                    }
                    File file = target(request.url());
                    File parent = file.getParentFile();
                    // Missing parent folders are created first; if that fails, opening the
                    // FileOutputStream throws and the error reaches onError.
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    // contentLength is -1 when the server sends no length, and that case selects
                    // the unknown-total branch below.
                    long total = body.contentLength();
                    long read = 0;
                    int lastPercent = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            // Checked before each chunk is written, so a dispose stops the copy
                            // within one 8 KiB read; the listener then hears nothing more.
                            if (disposable.isDisposed()) {
                                return;
                            }
                            out.write(buffer, 0, n);
                            read += n;
                            // Progress is posted only when the whole percentage changes: with
                            // total 100000, a first chunk of 8192 bytes gives 8. With an unknown
                            // total, percent stays -1 and every chunk is posted.
                            int percent = total > 0 ? (int) (read * 100 / total) : -1;
                            if (percent != lastPercent || total <= 0) {
                                lastPercent = percent;
                                final long done = read;
                                post(disposable, () -> listener.update(done, total, false));
                            }
                        }
                    }
                    final long size = read;
                    final String path = file.getAbsolutePath();
                    post(disposable, () -> {
                        // The final update carries true as its last argument, and it is posted
                        // together with onComplete so the two arrive in order.
                        listener.update(size, total, true);
                        listener.onComplete(path);
                    });
                } catch (IOException e) {
                    post(disposable, () -> listener.onError(ThApiException.handleException(e)));
                }
            }
        });
        return disposable;
    }

    /**
     * With no saveName, the name is the last decoded path segment. For example,
     * "/files/report.pdf" gives report.pdf, while a trailing slash or empty path gives "download".
     * File.getName keeps only the final part of a segment that decodes to "a/b", and "." or ".."
     * fall back to "download" so the file stays inside dir.
     */
    private File target(HttpUrl url) {
        String dir = TextUtils.isEmpty(savePath) ? HttpClient.getContext().getCacheDir().getAbsolutePath() : savePath;
        String name = saveName;
        if (TextUtils.isEmpty(name)) {
            java.util.List<String> segments = url.pathSegments();
            name = segments.isEmpty() || segments.get(segments.size() - 1).isEmpty() ? "download" : segments.get(segments.size() - 1);
            name = new File(name).getName();
            if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
                name = "download";
            }
        }
        return new File(dir, name);
    }

    private static void post(Disposable disposable, Runnable r) {
        MAIN.post(() -> {
            if (!disposable.isDisposed()) {
                r.run();
            }
        });
    }
}
