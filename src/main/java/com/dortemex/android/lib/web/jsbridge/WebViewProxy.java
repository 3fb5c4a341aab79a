/*
 * Routes the X5 engine's touch and scroll hooks into BridgeWebView. The constructor registers
 * callbackClient on the given web view, and each overridden extension method here delegates to
 * that same callbackClient, so both entry points end in BridgeWebView's notify and tbs_ methods.
 * callbackClient is a field initializer, so it is already set when the constructor body passes it
 * to setWebViewCallbackClient.
 */
package com.dortemex.android.lib.web.jsbridge;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.sdk.WebViewCallbackClient;

public class WebViewProxy extends ProxyWebViewClientExtension{
    private BridgeWebView webView;

    public WebViewProxy(BridgeWebView webView) {
        this.webView = webView;
        webView.setWebViewCallbackClient(callbackClient);
    }

    @Override
    public Object onMiscCallBack(String url, Bundle bundle) {
        return null;
    }

    // 一旦网页在检测到触摸事件时，这个方法就会触发。
    @Override
    public boolean onTouchEvent(MotionEvent event, View view) {
        return callbackClient.onTouchEvent(event, view);
    }

    /**
     * Returning the client's result lets BridgeWebView decide whether the touch is consumed.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event, View view) {
        return callbackClient.onInterceptTouchEvent(event, view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event, View view) {
        return callbackClient.dispatchTouchEvent(event, view);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
        return callbackClient.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent, view);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
        callbackClient.onScrollChanged(l, t, oldl, oldt, view);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
        callbackClient.onOverScrolled(scrollX, scrollY, clampedX, clampedY, view);
    }

    @Override
    public void computeScroll(View view) {
        callbackClient.computeScroll(view);
    }

    /**
     * Performs the actual forwarding: touch dispatch and intercept go to the tbs_ methods, the
     * rest go to notify methods, and each boolean result is returned unchanged.
     */
    private WebViewCallbackClient callbackClient = new WebViewCallbackClient() {
        @Override
        public boolean onTouchEvent(MotionEvent event, View view) {
            return webView.notifyTouchEvent(event, view);
        }

        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                    int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
            return webView.notifyOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent, view);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event, View view) {
            return webView.tbs_dispatchTouchEvent(event, view);
        }

        @Override
        public void computeScroll(View view) {
            webView.notifyComputeScroll(view);
        }

        @Override
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
            // Passes the bridge web view itself as the view argument, not the view received here.
            webView.notifyOverScrolled(scrollX,scrollY,clampedX,clampedY,webView);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event, View view) {
            return webView.tbs_onInterceptTouchEvent(event, view);
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
            webView.notifyScrollChanged(l, t, oldl, oldt, view);
        }

        // Does nothing, so invalidate requests from the engine are not forwarded.
        @Override
        public void invalidate() {
        }
    };
}
