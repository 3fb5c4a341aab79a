/*
 * Answer shape for getDynamicOrderList and getJumpUrl: here code and message sit at the top level,
 * and the payload is under data.
 */
package com.android.tuhukefu.bean;

/**
 * The answer of the KeFu server's order services: {"success":..,"code":..,"message":..,"data":..}.
 */
public class ApiResponseBean2<T> {

    private boolean success;
    private int code;
    private String message;
    private T data;

    public boolean isSuccess() {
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
