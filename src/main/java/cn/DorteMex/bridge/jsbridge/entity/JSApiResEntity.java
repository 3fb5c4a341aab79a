/*
 * Carries the outcome of a bridge API call: a success flag that starts true, a status code that
 * starts at -1, an error message, a result object and optional response headers. Callers set the
 * public fields directly or through the overloaded constructors.
 */
package cn.DorteMex.bridge.jsbridge.entity;

import java.io.Serializable;

import okhttp3.Headers;

public class JSApiResEntity implements Serializable {

    /**
     * 执行结果状态
     */
    public boolean success = true;

    /**
     * 状态码
     */
    public int status = -1;

    /**
     * 错误信息
     */
    public String errorMessage;

    /**
     * 返回的结果
     */
    public Object result;

    /**
     * A network request's response headers.
     */
    public Headers headers;

    public JSApiResEntity() {
    }

    public JSApiResEntity(boolean success) {
        this.success = success;
    }

    public JSApiResEntity(boolean success, String errorMessage) {
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public JSApiResEntity(boolean success, String errorMessage, Object result) {
        this.success = success;
        this.errorMessage = errorMessage;
        this.result = result;
    }
}
