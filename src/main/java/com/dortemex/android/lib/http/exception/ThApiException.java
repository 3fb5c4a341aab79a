package com.dortemex.android.lib.http.exception;

import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * A failed request: code is the HTTP status for answers of 400 and up, or one of the negative codes below
 * when no answer came; displayMessage is what the user is shown.
 */
public class ThApiException extends Exception {
    /** No connection could be made (no network, unknown host, refused, reset). */
    public static final int NETWORK_ERROR = -1;
    /** The server did not answer in time. */
    public static final int TIMEOUT_ERROR = -2;
    /** Anything else: the answer could not be read or saved. */
    public static final int UNKNOWN_ERROR = -3;

    private final int code;
    private String displayMessage;

    public ThApiException(Throwable throwable, int code) {
        super(throwable == null ? null : throwable.getMessage(), throwable);
        this.code = code;
        this.displayMessage = getMessage();
    }

    /** Maps a transport failure to its code and a message for the user. */
    public static ThApiException handleException(Throwable e) {
        ThApiException ex;
        if (e instanceof ThApiException) {
            return (ThApiException) e;
        } else if (e instanceof SocketTimeoutException || (e instanceof InterruptedIOException && "timeout".equals(e.getMessage()))) {
            ex = new ThApiException(new Throwable("网络连接超时，请稍后重试", e), TIMEOUT_ERROR);
        } else if (e instanceof UnknownHostException || e instanceof java.net.ConnectException || e instanceof java.io.IOException) {
            ex = new ThApiException(new Throwable("网络连接失败，请检查网络", e), NETWORK_ERROR);
        } else {
            ex = new ThApiException(e, UNKNOWN_ERROR);
        }
        return ex;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
