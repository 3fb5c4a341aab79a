package com.android.tuhukefu.listener;

/**
 * The host's current credentials for the KeFu server, read on each request.
 */
public interface TokenListener {

    String getAuthorization();

    String getAuthType();
}
