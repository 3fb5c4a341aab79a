package com.dortemex.android.lib.logbest;

/**
 * 日志上传: holds the callback of the upload under way and hands it the result.
 */
public class LogUploader {
    private static volatile SendLogCallback callback;

    public LogUploader setSendLogCallback(SendLogCallback sendLogCallback) {
        callback = sendLogCallback;
        return this;
    }

    /** Uploads the logs of the days from..to (yyyy-MM-dd). */
    public static void upload(String fromDate, String toDate, LogSendCallback sendLogCallback) {
        Ziya.upload(fromDate, toDate, sendLogCallback);
    }

    /** Called with the result of the report request; the callback is used once. */
    public static void onSendCompleted(int statusCode, byte[] data) {
        SendLogCallback current = callback;
        callback = null;
        if (current != null) {
            current.onLogSendCompleted(statusCode, data);
        }
    }
}
