package com.dortemex.android.platform.dispatch.listener;

/**
 * Hands one result of a dispatched action back to the caller.
 */
public interface IDispatchOneResultCallback<T> {
    void callback(T result);
}
