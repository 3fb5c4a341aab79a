/*
 * Immutable pair of an error code and a message, with factories that fill in an empty message or
 * take one from a throwable.
 */
package com.baijiayun.blive.context;

/**
 * An error of the BLive room: a code and a message.
 */
public class BLiveError {

    private final int code;
    private final String message;

    public BLiveError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static BLiveError getNewError(int code) {
        return new BLiveError(code, "");
    }

    public static BLiveError getNewError(int code, String message) {
        return new BLiveError(code, message);
    }

    /** -1 with the throwable's message. */
    public static BLiveError getNewError(Throwable throwable) {
        // A null throwable gives an empty message; a throwable without a message gives the text
        // "null" through String.valueOf.
        return new BLiveError(-1, throwable == null ? "" : String.valueOf(throwable.getMessage()));
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
