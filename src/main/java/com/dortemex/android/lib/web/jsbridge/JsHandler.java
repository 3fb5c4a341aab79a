/*
 * Receives one bridge request's data and a JsCallback for sending the reply.
 */
package com.dortemex.android.lib.web.jsbridge;

public interface JsHandler {
    void handler(String data, JsCallback js);
}
