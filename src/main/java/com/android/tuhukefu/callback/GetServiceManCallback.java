package com.android.tuhukefu.callback;

/**
 * Receives the service men the KeFu server names for product ids ("" when none).
 */
public interface GetServiceManCallback {

    void setResult(String result);
}
