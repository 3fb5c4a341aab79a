/*
 * Keeps one process-wide set of room and user fields, set by initReport, and turns each report
 * call into a JSON event posted asynchronously to baseUrl + "/collection/sdk/reports". Nothing is
 * sent until initReport has given a base URL, and nothing is sent for an event whose level is
 * below the stored log level. Responses and failures are ignored apart from closing the response.
 */
package com.baijiayun.blive.network;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Reports the room's SDK events to the collection service the token response names. Events of a
 * level below the service's log level are not sent.
 */
public final class ReportManager {

    private static ReportManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private String roomId;
    private String appId;
    private String userId;
    private String userNumber;
    private int roleType;
    private String baseUrl;
    private int logLevel;

    private ReportManager() {
    }

    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    /**
     * Replaces all stored fields at once under the lock, so a concurrent report sees either the
     * old set or the new one; the context is not kept.
     */
    public synchronized void initReport(String roomId, String appId, String userId, String userNumber, int roleType,
                                        String baseUrl, int logLevel, Context context) {
        this.roomId = roomId;
        this.appId = appId;
        this.userId = userId;
        this.userNumber = userNumber;
        this.roleType = roleType;
        this.baseUrl = baseUrl;
        this.logLevel = logLevel;
    }

    /**
     * type/action name the event; ts when it happened; success 1 or 0; sendTs/receiveTs bound a
     * request; code and msg its result; level how detailed the event is.
     */
    public void reportRetrofit(String type, String action, long ts, int success, long sendTs, long receiveTs,
                               String msg, int code, JsonObject extra, int level) {
        String url;
        JsonObject event = new JsonObject();
        // The shared fields are copied into the event under the lock; the rest of the event is
        // built outside it.
        synchronized (this) {
            // With logLevel 2, for example, an event of level 1 is dropped and events of level 2
            // or 3 are sent.
            if (baseUrl == null || level < logLevel) {
                return;
            }
            url = baseUrl + "/collection/sdk/reports";
            event.addProperty("room_id", roomId);
            event.addProperty("app_id", appId);
            event.addProperty("user_id", userId);
            event.addProperty("user_number", userNumber);
            event.addProperty("role", roleType);
        }
        event.addProperty("type", type);
        event.addProperty("action", action);
        event.addProperty("ts", ts);
        event.addProperty("success", success);
        event.addProperty("send_ts", sendTs);
        event.addProperty("receive_ts", receiveTs);
        event.addProperty("msg", msg);
        event.addProperty("code", code);
        event.addProperty("platform", "Android");
        // Manufacturer and model are joined with no separator.
        event.addProperty("device", Build.MANUFACTURER + Build.MODEL);
        if (extra != null) {
            event.add("extra", extra);
        }
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), event.toString())).build();
        // enqueue runs the request on OkHttp's own threads, so this method does not block; a send
        // that fails is simply lost.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing releases the connection; the body is never read.
                response.close();
            }
        });
    }
}
