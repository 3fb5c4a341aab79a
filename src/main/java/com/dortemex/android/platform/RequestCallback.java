package com.dortemex.android.platform;

import org.json.JSONException;

/**
 * HttpRequest2 passes the request URL, or an empty string, as failed's third argument.
 */
public abstract class RequestCallback<T> {
    /**
     * @param t 成功解析出来的
     */
    public abstract void success(T t) throws JSONException;

    /**
     * @param code      错误Code
     * @param message   错误message
     * @param requestId 附加信息
     */
    public abstract void failed(int code, String message, String requestId);

    /**
     * 返回requestId
     */
    public void responseRequestId(String requestId) {
    }
}
