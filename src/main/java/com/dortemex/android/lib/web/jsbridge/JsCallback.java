/*
 * Receives a single string result, as DefaultBridgeHandler does when it echoes its input.
 */
package com.dortemex.android.lib.web.jsbridge;

public interface JsCallback {
    void onCallBack(String data);
}
