package com.android.tuhukefu.callback;

/**
 * The host opens a link tapped in the chat (or the H5 chat page of a degraded skill group).
 */
public interface UrlMessageClickCallback {

    void onUrlClick(String url);
}
