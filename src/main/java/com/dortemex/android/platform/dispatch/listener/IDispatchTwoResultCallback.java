package com.dortemex.android.platform.dispatch.listener;

/**
 * Hands two results of a dispatched action back to the caller.
 */
public interface IDispatchTwoResultCallback<A, B> {
    void callback(A first, B second);
}
