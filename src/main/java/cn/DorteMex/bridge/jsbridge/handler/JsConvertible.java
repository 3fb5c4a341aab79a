package cn.DorteMex.bridge.jsbridge.handler;

/**
 * 支持自定义 js 参数
 */
public interface JsConvertible {

    /**
     * @return js 参数类型
     */
    String convertJS();
}
