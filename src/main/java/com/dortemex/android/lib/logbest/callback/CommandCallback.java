/*
 * Receives a command's result: JSON data on success, otherwise an error code and message.
 */
package com.dortemex.android.lib.logbest.callback;

import org.json.JSONObject;

/**
 * 开发者指令回调
 */
public interface CommandCallback {
    void onSuccess(JSONObject data);

    void onFailed(int code, String errorMessage);
}
