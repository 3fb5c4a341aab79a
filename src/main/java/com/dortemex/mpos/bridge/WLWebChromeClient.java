package com.dortemex.mpos.bridge;

import com.tencent.smtt.sdk.WebView;

/** The page's title, as WLWebView reports it. */
public interface WLWebChromeClient {
    void onReceivedTitle(WebView view, String title);
}
