package com.android.tuhukefu;

import okhttp3.Response;

/**
 * Told when the KeFu server refuses the host's credentials (HTTP 401).
 */
public interface UnAuthListener {

    void onUnAuth(String code, Response response);
}
