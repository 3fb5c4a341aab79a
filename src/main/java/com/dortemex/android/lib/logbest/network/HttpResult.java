/*
 * Holds the outcome of one HTTP request: status, body, redirect target, error text, exception and
 * content length. HttpClient fills it in, and toString formats it for logging.
 */
package com.dortemex.android.lib.logbest.network;

import java.util.Locale;

/**
 * HTTP 接口返回结果
 */
public class HttpResult {

    /**
     * Stays 0 when no response was received, as in HttpClient.errorResult.
     */
    public int code;
    public String result;
    public String location;
    public String errorMsg;
    public Exception exception;

    /**
     * Comes from HttpURLConnection.getContentLength, which is -1 when the length is unknown.
     */
    public long contentLength;

    @Override
    public String toString() {
        // Prints only the exception's message, or an empty string when there is no exception.
        return String.format(Locale.getDefault(), "code:%d\nresult:%s\nlocation:%s\nerrorMsg:%s\nexception:%s",
                code, result, location, errorMsg, exception == null ? "" : exception.getMessage());
    }
}
