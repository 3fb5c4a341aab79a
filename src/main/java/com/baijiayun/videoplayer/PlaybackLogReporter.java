/*
 * Collects playback log entries in memory and posts them in batches, as JSON, to a track URL.
 * configure builds the URL, turns reporting on only for endpoints starting with "http", and starts
 * a 30-second main-thread timer whose ticks call flushLogs. Entries are built on the main thread;
 * addLog calls from other threads are forwarded through the main-looper handler. While a batch is
 * in flight, new entries wait in pendingLogs and are moved into logs when the response arrives;
 * release stops the timer and schedules one last merge and send.
 */
package com.baijiayun.videoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.videoplayer.log.BJLog;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * desc：线上回放日志收集
 */
public class PlaybackLogReporter {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    public static volatile PlaybackLogReporter instance;
    /**
     * Bound to the main looper. Off-main-thread addLog calls
     * are handed to it.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), this::handleMessage);
    public boolean enabled = false;
    public LogUploader uploader = new LogUploader();
    public Gson gson = PBJsonUtils.gson;
    /**
     * logs holds the batch sent next; pendingLogs buffers entries that arrive while a batch is
     * uploading.
     */
    public List<Map<String, String>> logs = new ArrayList<>();
    public List<Map<String, String>> pendingLogs = new ArrayList<>();
    public String classId, sessionId, token, trackUrl, source, topic;
    public String videoId;
    public String userName = "";
    public String userId = "";
    public Map<String, String> tags;
    public String userAgent;
    /**
     * Set before an upload starts and cleared in both network callbacks; addLog, flushLogs and
     * mergePendingLogs branch on it.
     */
    public volatile boolean uploading = false;
    public Disposable timerDisposable;

    public PlaybackLogReporter() {
    }

    public PlaybackLogReporter setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public PlaybackLogReporter setSessionInfo(String classId, String token, String sessionId) {
        return setSessionInfo(classId, token, sessionId, 0);
    }

    public static PlaybackLogReporter getInstance() {
        if (instance == null) {
            synchronized (PlaybackLogReporter.class) {
                if (instance == null) {
                    instance = new PlaybackLogReporter();
                }
            }
        }
        return instance;
    }

    public void configure(String endpoint, int channelId) {
        trackUrl = endpoint + "/logstores/playback-log/track";
        // Needs a non-empty endpoint that starts with "http". Only that branch disposes any
        // earlier timer before starting a new one, so ticks are not doubled.
        enabled = !TextUtils.isEmpty(endpoint) && endpoint.startsWith("http");
        if (enabled) {
            LPRxUtils.dispose(timerDisposable);
            startTimer();
        }
    }

    public PlaybackLogReporter setSessionInfo(String classId, String token, String sessionId, int callbackId) {
        this.classId = classId;
        this.token = token;
        this.sessionId = sessionId;
        return this;
    }

    public void setUserInfo(String userName, String userId) {
        this.userName = userName;
        this.userId = userId;
    }

    /**
     * Every timer tick just tries a flush; flushLogs decides whether anything is sent.
     */
    private void onTimerTick(Long aLong) throws Exception {
        flushLogs();
    }

    public void addErrorLog(String msg) {
        addLog(true, msg);
    }

    public void addInfoLog(String msg) {
        addLog(false, msg);
    }

    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public Date date = new Date();

    public final PlaybackLogReporter addLog(boolean internalError, String msg) {
        BJLog.d("addLog " + msg);
        // Starts the timer on the first log after reporting was enabled if no timer was ever
        // created.
        if (timerDisposable == null && enabled) {
            startTimer();
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            Message message = Message.obtain();
            // arg1 is 0 for an error and 1 for info; handleMessage decodes it and calls addLog
            // again on the main thread, which then takes the building branch.
            message.arg1 = internalError ? 0 : 1;
            message.obj = msg;
            handler.sendMessage(message);
        } else {
            Map<String, String> content = new HashMap<>();
            content.put("info_type", internalError ? "错误信息" : "普通日志");

            // With a class id the entry carries class, token and session; otherwise it carries the
            // video id.
            if (!TextUtils.isEmpty(classId)) {
                content.put("class_id", classId);
                content.put("token", token);
                content.put("session_id", sessionId);
            } else {
                content.put("video_id", videoId);
            }
            content.put("custom_domain", BJYPlayerSDK.CUSTOM_DOMAIN);
            content.put("user_id", userId);
            content.put("user_name", userName);
            content.put("user-agent", userAgent);

            // One Date and one formatter are reused for every entry, which this branch reaches
            // only on the main thread.
            date.setTime(System.currentTimeMillis());
            content.put("timestamp", dateFormat.format(date));

            content.put("msg", msg);
            // A successful response clears logs, so entries made during an upload go to
            // pendingLogs to survive it.
            if (uploading) {
                pendingLogs.add(content);
            } else {
                logs.add(content);
            }
        }
        // Runs for both branches: while disabled, once more than 500 entries pile up the whole
        // list is emptied.
        if (!enabled && logs.size() > 500) {
            logs.clear();
        }
        return this;
    }

    private boolean handleMessage(Message message) {
        // Rebuilds the entry on the main thread, with arg1 0 meaning an error.
        addLog(message.arg1 == 0, (String) message.obj);
        return false;
    }

    private void mergePendingLogs() {
        // A batch in flight clears logs when it returns, so the merge waits for it.
        if (uploading) {
            handler.postDelayed(() -> mergePendingLogs(), 500);
            return;
        }
        // Puts buffered entries behind the unsent ones and sends them together.
        if (logs.size() > 0 || pendingLogs.size() > 0) {
            logs.addAll(pendingLogs);
            pendingLogs.clear();
            BJLog.e("report", "onDestroy 补发大小：" + logs.size());
            flushLogs();
        }
    }

    public void release() {
        LPRxUtils.dispose(timerDisposable);
        // Removes queued cross-thread log messages and any earlier delayed merge.
        handler.removeCallbacksAndMessages(null);
        if (enabled) {
            // The final merge is scheduled only when enabled; otherwise both lists are left as
            // they are.
            handler.postDelayed(() -> mergePendingLogs(), 500);
        }
    }

    public final void flushLogs() {
        if (logs.isEmpty() || uploading) { // no logs to flush, or a batch is in flight
            return;
        }

        if (!enabled) {
            // Disabled reporting drops everything instead of sending.
            logs.clear();
            return;
        }

        // wrap the logs for upload
        Map<String, Object> wrapper = new HashMap<>();
        if (!TextUtils.isEmpty(topic))
            wrapper.put("__topic__", topic);
        if (!TextUtils.isEmpty(source))
            wrapper.put("__source__", source);
        if (tags != null && !tags.isEmpty())
            wrapper.put("__tags__", tags);
        // Example: with only a topic set, the body is {"__topic__": topic, "__logs__": [entries]}.
        wrapper.put("__logs__", logs);

        String content = gson.toJson(wrapper);
        // Set before the request, so later ticks return early and new entries go to pendingLogs.
        uploading = true;
        uploader.upload(trackUrl, content, new BJNetCallback() {
            @Override
            public void onResponse(BJResponse bjResponse) {
                try {
                    if (!TextUtils.isEmpty(bjResponse.getResponseString())) {
                        BJLog.e("upload fail" + bjResponse.getResponseString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs even if reading the body throws; a non-empty body is
                    // logged as a failure, yet the batch is still dropped and pending entries take
                    // its place.
                    logs.clear();
                    logs.addAll(pendingLogs);
                    pendingLogs.clear();
                    uploading = false;
                }
            }

            @Override
            public void onFailure(HttpException e) {
                BJLog.e("upload fail");
                // On failure logs is kept, so the next tick resends the same batch, while
                // pendingLogs stays buffered until a later response.
                uploading = false;
            }
        });
    }

    public final void startTimer() {
        // First tick after 30 seconds, then every 30; errors go to an empty handler.
        timerDisposable = Observable.interval(30, 30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTimerTick, e -> {
                });
    }

}
