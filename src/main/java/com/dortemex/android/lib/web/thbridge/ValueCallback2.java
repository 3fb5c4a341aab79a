package com.dortemex.android.lib.web.thbridge;

/**
 * Receives what a page handler answered to {@link THWebView#callThHandler}.
 */
public interface ValueCallback2<T> {
    void onValue(T value);
}
