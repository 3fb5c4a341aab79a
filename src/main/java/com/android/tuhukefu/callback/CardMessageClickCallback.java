package com.android.tuhukefu.callback;

/**
 * The host's handling of a tapped card message.
 */
public interface CardMessageClickCallback {

    void onClick(String data);
}
