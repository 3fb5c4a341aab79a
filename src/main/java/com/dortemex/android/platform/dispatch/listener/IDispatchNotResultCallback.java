package com.dortemex.android.platform.dispatch.listener;

/**
 * Tells a caller that a dispatched action is done.
 */
public interface IDispatchNotResultCallback {
    void callback();
}
