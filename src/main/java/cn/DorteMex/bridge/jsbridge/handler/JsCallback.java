package cn.DorteMex.bridge.jsbridge.handler;

/**
 * JS 回调标记接口
 */
public interface JsCallback {
}
