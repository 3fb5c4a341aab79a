/*
 * Events WLWebView forwards from its internal WebViewClient, each only while a client is set.
 */
package com.dortemex.mpos.bridge;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

/** Page loading events, as WLWebView reports them. */
public interface WLWebViewClient {
    void onPagerStart(WebView view, String url, Bitmap favicon);

    /**
     * isReload is true when the URL equals the previously finished one; WLWebView passes
     * updateTickleNeeded as false.
     */
    void onPageFinished(WebView view, String url, boolean updateTickleNeeded, boolean isReload);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    /**
     * Returning true keeps the view from loading the URL itself.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);
}
