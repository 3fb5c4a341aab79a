/*
 * Callback reporting success, an error with code and text, or progress with a status string.
 */
package com.dortemex.android.lib.tigertalk.sdk;

public interface StatusCallback {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
