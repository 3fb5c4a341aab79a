package com.dortemex.android.lib.logbest;

/**
 * Result of a log upload: the HTTP status (0 when no response came) and the response body.
 */
public interface SendLogCallback {
    void onLogSendCompleted(int statusCode, byte[] data);
}
