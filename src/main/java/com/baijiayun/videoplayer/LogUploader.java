/*
 * upload builds a JSON POST and enqueues it on one OkHttpClient per instance, so the network work
 * runs off the main thread. Each outcome (a network failure, a failed body read, a non-2xx status
 * or success) produces exactly one callback, posted to the main looper. Failures that have no HTTP
 * status are reported with code -1.
 */
package com.baijiayun.videoplayer;

import android.os.Handler;
import android.os.Looper;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a batch of playback logs (JSON) to the log store; the callback runs on the main thread, where the reporter
 * keeps its lists.
 */
public class LogUploader {
    /**
     * RequestBody.create encodes the content string in this type's UTF-8 charset.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void upload(String url, String content, BJNetCallback callback) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, content)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls onFailure on its own thread, so the result is handed to the main
                // looper.
                main.post(() -> callback.onFailure(new HttpException(-1, e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The status code is read up front so it can be passed along after the response is
                // closed.
                int code = response.code();
                String body;
                try {
                    // string() reads the whole body into memory; a missing body becomes an empty
                    // string.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    response.close();
                    main.post(() -> callback.onFailure(new HttpException(-1, e.getMessage())));
                    return;
                }
                // Closing releases the connection; the body is already held as a string.
                response.close();
                // Any 2xx goes to onResponse; any other status, for example 500, becomes
                // HttpException(500, body).
                if (response.isSuccessful()) {
                    main.post(() -> callback.onResponse(new BJResponse(code, body)));
                } else {
                    main.post(() -> callback.onFailure(new HttpException(code, body)));
                }
            }
        });
    }
}
