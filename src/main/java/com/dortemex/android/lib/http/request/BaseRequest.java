/*
 * Builds OkHttp requests from chained settings and runs them asynchronously on HttpClient's shared
 * OkHttpClient. Subclasses supply only the method, URL and body through method(); buildRequest
 * adds the RequestFlags tag and the headers. execute resolves the request and calls send, which
 * enqueues one call per attempt and posts every outcome to the main thread through MAIN. The
 * volatile call and canceled fields are shared between the OkHttp threads and the thread that
 * disposes, so cancel reaches whichever attempt is in flight.
 */
package com.dortemex.android.lib.http.request;

import android.os.Handler;
import android.os.Looper;

import com.dortemex.android.lib.http.HttpClient;
import com.dortemex.android.lib.http.callback.HttpCallback;
import com.dortemex.android.lib.http.client.IAsyncHttpClient;
import com.dortemex.android.lib.http.exception.ThApiException;
import com.dortemex.android.lib.http.interceptor.RequestFlags;
import com.dortemex.android.lib.http.model.ThHttpHeaders;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request on the shared client: url (relative ones resolve against HttpClient's base URL), parameters,
 * headers and the switches the interceptors read. execute() sends it and tells the callback on the main thread;
 * failed connections are tried again up to HttpClient's retry count.
 */
public abstract class BaseRequest<R extends BaseRequest<R>> implements IAsyncHttpClient {
    /**
     * Main-thread handler shared by this class and the request subclasses in this package, so
     * callbacks always run on the UI thread.
     */
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    /**
     * Insertion-ordered, so query parameters go out in the order they were added; adding an
     * existing key replaces its value but keeps its first position.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final ThHttpHeaders headers = new ThHttpHeaders();
    protected boolean sign;
    protected boolean dynamicParam;
    protected boolean needResponseHeader;

    /**
     * The most recent attempt's call, replaced on each retry so cancel() stops the one actually
     * running.
     */
    private volatile Call call;
    /**
     * Once true, send starts no new attempt and onFailure drops its error.
     */
    private volatile boolean canceled;

    protected BaseRequest(String url) {
        this.url = url;
    }

    /**
     * The cast holds as long as each subclass names itself as R, as GetRequest2 extends
     * BaseRequest<GetRequest2> does.
     */
    @SuppressWarnings("unchecked")
    protected R self() {
        return (R) this;
    }

    public R sign(boolean sign) {
        this.sign = sign;
        return self();
    }

    public R dynamicParam(boolean dynamicParam) {
        this.dynamicParam = dynamicParam;
        return self();
    }

    public R needResponseHeader(boolean needResponseHeader) {
        this.needResponseHeader = needResponseHeader;
        return self();
    }

    public R headers(ThHttpHeaders headers) {
        this.headers.put(headers);
        return self();
    }

    public R headers(String key, String value) {
        this.headers.put(key, value);
        return self();
    }

    /**
     * A null map is ignored, and each entry passes through params(key, value), so entries with a
     * null key or value are dropped.
     */
    public R params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                params(e.getKey(), e.getValue());
            }
        }
        return self();
    }

    public R params(String key, String value) {
        if (key != null && value != null) {
            this.params.put(key, value);
        }
        return self();
    }

    /** The method and body of this request on the builder, for the resolved url. */
    protected abstract Request.Builder method(Request.Builder builder, HttpUrl url);

    /**
     * Throws IllegalArgumentException when HttpClient cannot resolve the url; execute turns that
     * into an UNKNOWN_ERROR. Headers are applied with header(), so they replace any same-named
     * header the subclass set in method().
     */
    protected Request buildRequest() {
        HttpUrl resolved = HttpClient.resolve(url);
        if (resolved == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        Request.Builder builder = method(new Request.Builder(), resolved)
                .tag(RequestFlags.class, new RequestFlags(sign, dynamicParam));
        for (Map.Entry<String, String> e : headers.toMap().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        return builder.build();
    }

    /** Sends the request; the answer's body reaches onSuccess as text, HTTP 400 and up reach onError. */
    public Disposable execute(final HttpCallback<String> callback) {
        // Disposing calls cancel(); the same disposable is bound to the callback and returned, so
        // either side can stop delivery.
        Disposable disposable = Disposables.fromAction(this::cancel);
        callback.bind(disposable);
        // onStart runs on the caller's thread, before the request is built.
        callback.onStart();
        Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) {
            deliverError(callback, disposable, new ThApiException(e, ThApiException.UNKNOWN_ERROR));
            return disposable;
        }
        send(request, callback, disposable, 0);
        return disposable;
    }

    /**
     * attempt counts earlier failures. With a retry count of 2, attempts 0, 1 and 2 are made, and
     * the third failure is reported because 2 < 2 is false.
     */
    private void send(final Request request, final HttpCallback<String> callback, final Disposable disposable, final int attempt) {
        if (canceled) {
            return;
        }
        Call next = HttpClient.getOkHttpClient().newCall(request);
        call = next;
        next.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (canceled) {
                    return;
                }
                // Only connection-level IOExceptions are retried, immediately and without delay;
                // HTTP error statuses arrive in onResponse and are never retried.
                if (attempt < HttpClient.getInstance().getRetryCount()) {
                    send(request, callback, disposable, attempt + 1);
                } else {
                    deliverError(callback, disposable, ThApiException.handleException(e));
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                final String body;
                try {
                    // The body is read in full on the OkHttp thread, and a missing body counts as
                    // "". The finally block closes the response even when reading fails.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    deliverError(callback, disposable, ThApiException.handleException(e));
                    return;
                } finally {
                    response.close();
                }
                // The status and headers are copied into locals before posting, so the main-thread
                // lambda does not depend on the response's lifetime.
                final int code = response.code();
                final okhttp3.Headers responseHeaders = response.headers();
                MAIN.post(() -> {
                    // Checked on the main thread, so a dispose that lands while the post is queued
                    // still suppresses every callback.
                    if (disposable.isDisposed()) {
                        return;
                    }
                    if (needResponseHeader) {
                        callback.onResponseHeader(responseHeaders);
                    }
                    // For 400 and up the body is discarded and onCompleted is not called. An empty
                    // reason phrase becomes, for example, "HTTP 404".
                    if (code >= 400) {
                        callback.onError(new ThApiException(new Throwable(response.message().isEmpty() ? "HTTP " + code : response.message()), code));
                    } else {
                        callback.onSuccess(body);
                        callback.onCompleted();
                    }
                });
            }
        });
    }

    static void deliverError(final HttpCallback<?> callback, final Disposable disposable, final ThApiException e) {
        MAIN.post(() -> {
            if (!disposable.isDisposed()) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void cancel() {
        // canceled is set before the call is cancelled, so the onFailure that follows sees it and
        // neither retries nor reports.
        canceled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }
}
