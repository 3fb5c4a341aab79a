/*
 * Echoes the incoming data straight back through the callback, and does nothing when no callback
 * is given.
 */
package com.dortemex.android.lib.web.jsbridge;

public class DefaultBridgeHandler implements JsHandler {
    String name = "DefaultHandler";
    @Override
    public void handler(String data, JsCallback function) {
        if(function != null){
            function.onCallBack(data);
        }
    }
}
