/*
 * Hosts a pooled web view inside a FrameLayout. On construction it takes a THWebview from
 * WebViewCachePool, wraps it in a WebViewLifecycle, makes itself the bridge's UI callback,
 * detaches the view from any earlier parent and adds it as its child. UI update requests from the
 * JS bridge come in through updateUI and go on to whatever uiCallback was set from outside.
 * loadUrl and getWebSettings pass through to the held web view.
 */
package cn.DorteMex.bridge.container;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.DorteMex.bridge.JSMakeUICallback;
import cn.DorteMex.bridge.JSShareCallback;
import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.bridge.container.lifecycle.WebViewLifecycle;
import cn.DorteMex.bridge.preload.WebViewCachePool;
import cn.DorteMex.ew.util.Logger;

import com.tencent.smtt.sdk.WebSettings;

public class CommonWebView extends FrameLayout implements JSMakeUICallback {

    private Context context;
    private THWebview webView;
    private WebViewLifecycle lifeCycle;
    public JSMakeUICallback uiCallback;

    public void setJSMakeUiCallback(JSMakeUICallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    public CommonWebView(Context context) {
        this(context, null);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors chain here, so every instance gets its web view during construction.
     */
    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView(context);
    }

    public THWebview getWebView() {
        return webView;
    }

    private void initWebView(Context context) {
        this.context = context;
        webView = WebViewCachePool.getInstance(context).getWebView(context);
        Logger.info("WebViewCachePool: 场景getWebView " + webView.hashCode());
        lifeCycle = new WebViewLifecycle(webView);
        webView.getJsBridge().setUICallback(this);
        // A pooled view may still be attached to an earlier container, and addView throws
        // IllegalStateException for a child that already has a parent.
        if (webView.getParent() != null && webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }

        addView(webView);
    }

    public WebViewLifecycle getWebLifeCycle() {
        return lifeCycle;
    }

    public void loadUrl(String url) {
        // Null or empty URLs are ignored without any error.
        if (null != webView && !TextUtils.isEmpty(url)) {
            Logger.debug("JsBridgeDebug: loadUrl url:" + url);
            webView.loadUrl(url);
        }
    }

    public WebSettings getWebSettings() {
        return webView.getSettings();
    }

    @Override
    public void updateUI(Action action, String callback, JSShareCallback jsShareCallback) {
        // Until setJSMakeUiCallback is called, bridge UI requests are dropped.
        if (uiCallback != null) {
            uiCallback.updateUI(action, callback, jsShareCallback);
        }
    }
}
