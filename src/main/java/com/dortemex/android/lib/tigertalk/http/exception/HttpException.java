/*
 * Checked exception that always takes both a message and a cause.
 */
package com.dortemex.android.lib.tigertalk.http.exception;

public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
