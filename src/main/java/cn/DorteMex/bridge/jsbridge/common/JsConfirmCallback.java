/*
 * Declares the callback that receives a postBack string when a confirmation happens.
 */
package cn.DorteMex.bridge.jsbridge.common;

public interface JsConfirmCallback {

    void confirm(String postBack);
}
