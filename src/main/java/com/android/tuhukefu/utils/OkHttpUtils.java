/*
 * Sends JSON POST requests through one shared OkHttpClient and hands results back on the main
 * thread. Each request is tagged with its URL, which cancelRequestByTag matches to drop queued or
 * running calls. A 401 answer is also reported to the listener set with setUnAuthListener before
 * the caller's failure callback runs.
 */
package com.android.tuhukefu.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.android.tuhukefu.UnAuthListener;
import com.android.tuhukefu.callback.ResultCallback;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's HTTP client: JSON posts tagged with their URL (so a request can be cancelled by it), answers parsed
 * into the type asked for and handed over on the main thread.
 */
public class OkHttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * volatile, so the double-checked creation in getInstance never hands a half-built instance to
     * another thread.
     */
    private static volatile OkHttpUtils instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private UnAuthListener unAuthListener;

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public void setUnAuthListener(UnAuthListener unAuthListener) {
        this.unAuthListener = unAuthListener;
    }

    /** Posts the JSON body; the answer is parsed as type (the body as it is when type is String). */
    public <T> void postJson(String url, String json, Map<String, String> headers, final Type type, final ResultCallback<T> callback) {
        // A null body is sent as an empty one, and the URL doubles as the tag.
        Request.Builder builder = new Request.Builder().url(url).tag(url).post(RequestBody.create(JSON, json == null ? "" : json));
        // Headers with null values are left out; the map itself must not be null.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null)
                builder.header(header.getKey(), header.getValue());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                mainHandler.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String body;
                try {
                    // The body can be read only once, so it is kept as text before any check.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                // This listener runs on OkHttp's worker thread, not the main thread, and the call
                // still goes on to the failure path below.
                if (response.code() == 401 && unAuthListener != null)
                    unAuthListener.onUnAuth(String.valueOf(response.code()), response);
                if (!response.isSuccessful()) {
                    // A non-2xx answer becomes an IOException such as "HTTP 500 <url>" passed to
                    // onFailure.
                    onFailure(call, new IOException("HTTP " + response.code() + " " + url));
                    return;
                }
                try {
                    // String asks for the raw body; an empty body parsed by Gson gives null, which
                    // reaches onSuccess as null.
                    T result = type == String.class ? (T) body : gson.fromJson(body, type);
                    mainHandler.post(() -> callback.onSuccess(result));
                } catch (RuntimeException e) {
                    mainHandler.post(() -> callback.onFailure(e));
                }
            }
        });
    }

    public void cancelRequestByTag(String tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
    }
}
