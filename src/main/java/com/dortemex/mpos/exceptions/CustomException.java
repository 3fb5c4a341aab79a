package com.dortemex.mpos.exceptions;

/** A failure of the pay SDK with its own message and code. */
public class CustomException extends Exception {
    private final String msg;
    private final int code;

    public CustomException(String msg, int code) {
        super(msg);
        this.msg = msg;
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }
}
