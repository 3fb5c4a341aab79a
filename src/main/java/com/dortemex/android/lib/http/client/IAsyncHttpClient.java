package com.dortemex.android.lib.http.client;

/**
 * A request in flight that can be called off.
 */
public interface IAsyncHttpClient {
    void cancel();
}
