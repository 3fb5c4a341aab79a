/*
 * Checked exception built from a message, with or without a cause.
 */
package com.dortemex.android.lib.tigertalk.http.exception;

public class DataException extends Exception {
    public DataException(String message) {
        super(message);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
