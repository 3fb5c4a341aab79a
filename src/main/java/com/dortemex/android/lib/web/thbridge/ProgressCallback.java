package com.dortemex.android.lib.web.thbridge;

/**
 * Answers a page's call to a namespace method of a {@link THWebView}.
 */
public interface ProgressCallback<T> {
    void complete(T result);
}
