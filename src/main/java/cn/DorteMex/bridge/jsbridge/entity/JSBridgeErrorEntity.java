/*
 * Plain record of a failed bridge call; the constructor puts the function name in reason as well,
 * and leaves errorMessage for the caller to fill.
 */
package cn.DorteMex.bridge.jsbridge.entity;

/**
 * A failed bridge call, tracked as "jsBridgeError".
 */
public class JSBridgeErrorEntity {
    public String reason;
    public String funcName;
    public String funcParam;
    public String errorMessage;
    public String webUrl;

    public JSBridgeErrorEntity(String funcName, String funcParam, String webUrl) {
        this.reason = funcName;
        this.funcName = funcName;
        this.funcParam = funcParam;
        this.webUrl = webUrl;
    }
}
