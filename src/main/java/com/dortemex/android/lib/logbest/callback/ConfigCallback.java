/*
 * Receives a config result: JSON data on success, otherwise an error code and message.
 */
package com.dortemex.android.lib.logbest.callback;

import org.json.JSONObject;

/**
 * 配置回调
 */
public interface ConfigCallback {
    void onSuccess(JSONObject data);

    void onFailed(int code, String errorMessage);
}
