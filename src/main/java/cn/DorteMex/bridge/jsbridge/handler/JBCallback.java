/*
 * Callback given to native code that delivers argument values back to JavaScript.
 */
package cn.DorteMex.bridge.jsbridge.handler;

/**
 * apply 数据到JS
 */
public interface JBCallback extends JsCallback {
    void apply(Object... args);
}
