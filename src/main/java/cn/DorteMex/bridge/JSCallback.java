/*
 * Callback through which bridge handlers return a string result.
 */
package cn.DorteMex.bridge;

import cn.DorteMex.bridge.jsbridge.handler.JsCallback;

public interface JSCallback extends JsCallback {

    void onCallBack(String callResult);
}
