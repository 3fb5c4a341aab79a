/*
 * Models an API reply as a success flag, a code, a message and a payload of the caller's type T,
 * with getters only.
 */
package com.dortemex.android.lib.tigertalk.sdk.model;

/**
 * 接口返回: {"success": true, "code": .., "message": .., "data": ..}
 */
public class TTApiRes<T> {
    private boolean success;
    private int code;
    private String message;
    private T data;

    public boolean isSuccessful() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
