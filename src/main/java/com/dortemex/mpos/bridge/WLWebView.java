/*
 * X5 WebView with JavaScript and DOM storage on, exposing a Bridge object to the page as WLBridge.
 * Its own WebViewClient and WebChromeClient forward events to the optional WLWebViewClient and
 * WLWebChromeClient. A page call looks up a handler by name and runs it on the view's thread via
 * post. The handler's answer is evaluated back into the page as WLBridge.onAnswer.
 */
package com.dortemex.mpos.bridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The cashier's X5 web view with a call bridge: the page calls a registered handler with
 * WLBridge.call(name, data, callbackId), and the handler's answer is handed back to the page's
 * WLBridge.onAnswer(callbackId, data). Loading events go to the WLWebViewClient / WLWebChromeClient set on it.
 */
public class WLWebView extends WebView {
    /**
     * Name to handler; registering a name again replaces the earlier handler.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private WLWebViewClient wlClient;
    private WLWebChromeClient wlChromeClient;
    /**
     * Last finished URL, compared against the next finish to flag a reload.
     */
    private String lastUrl;

    public WLWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        addJavascriptInterface(new Bridge(), "WLBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each forward is skipped while no client is set, so events before
                // setmWebViewClient are dropped.
                if (wlClient != null) wlClient.onPagerStart(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // E.g. finishing the same page twice in a row reports isReload false, then true; a
                // null URL never counts as a reload. updateTickleNeeded is passed as false here.
                boolean reload = url != null && url.equals(lastUrl);
                lastUrl = url;
                if (wlClient != null) wlClient.onPageFinished(view, url, false, reload);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (wlClient != null) wlClient.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                if (wlClient != null) wlClient.onReceivedHttpError(view, request, response);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Without a client this returns false, so the view loads the URL itself.
                return wlClient != null && wlClient.shouldOverrideUrlLoading(view, url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (wlChromeClient != null) wlChromeClient.onReceivedTitle(view, title);
            }
        });
    }

    public void setmWebViewClient(WLWebViewClient client) {
        this.wlClient = client;
    }

    public void setmWebChromeClient(WLWebChromeClient client) {
        this.wlChromeClient = client;
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** Loads the URL and hands the evaluation's value (for a javascript: URL) to the callback. */
    public void loadUrl(String url, CallBackFunction callback) {
        // For a javascript: URL the prefix is stripped and the script evaluated, and the callback
        // gets its result. For any other URL the callback gets the URL back at once, before
        // loading finishes.
        if (url.startsWith("javascript:")) {
            evaluateJavascript(url.substring("javascript:".length()), callback::onCallBack);
        } else {
            loadUrl(url);
            callback.onCallBack(url);
        }
    }

    /**
     * Methods marked JavascriptInterface are invoked on a WebView background thread, not the UI
     * thread.
     */
    private final class Bridge {
        @JavascriptInterface
        public void call(String name, String data, String callbackId) {
            BridgeHandler h = handlers.get(name);
            // Calls to unregistered names are dropped, and the page gets no answer.
            if (h == null) return;
            // post moves the handler onto the UI thread. callbackId and the answer are JSON-quoted
            // so both reach the page as string literals, whatever characters they hold.
            post(() -> h.handler(data, answer -> evaluateJavascript(
                    "WLBridge.onAnswer(" + org.json.JSONObject.quote(callbackId) + "," + org.json.JSONObject.quote(answer) + ")", null)));
        }
    }
}
