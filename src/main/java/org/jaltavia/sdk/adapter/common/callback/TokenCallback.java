package org.jaltavia.sdk.adapter.common.callback;

/**
 * Receives the token server's answer; returns 0 or an error code.
 */
public interface TokenCallback<T> {
    int onCall(T data);
}
