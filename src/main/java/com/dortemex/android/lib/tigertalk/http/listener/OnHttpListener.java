package com.dortemex.android.lib.tigertalk.http.listener;

/**
 * Result of a request, on the main thread. T is the type the response is parsed into.
 */
public interface OnHttpListener<T> {
    void onSucceed(T result);

    void onFail(Exception e);
}
