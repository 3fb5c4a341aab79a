/*
 * Shared base for the JS bridges. It holds the web view and host that subclasses read directly,
 * and resolves the hosting FragmentActivity from the web view's context.
 */
package com.dortemex.android.platform.web.thbridgejs;

import android.content.Context;
import android.content.MutableContextWrapper;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.web.thbridge.THWebView;
import com.dortemex.android.platform.web.bridge.WebAppBridge;

class BaseJsBridge {

    protected final THWebView webView;
    protected final WebAppBridge host;

    BaseJsBridge(THWebView webView, WebAppBridge host) {
        this.webView = webView;
        this.host = host;
    }

    protected Context getViewContext() {
        return webView != null ? webView.getContext() : null;
    }

    /**
     * Returns the activity when it is the context itself, or when it is the base of a
     * MutableContextWrapper one level deep. Any other context, or a null web view, yields null.
     */
    protected FragmentActivity getActivity() {
        Context context = getViewContext();
        if (context == null) {
            return null;
        }

        if (context instanceof FragmentActivity) {
            return (FragmentActivity) getViewContext();
        }

        // WebView的Context可能是包装了Activity的MutableContextWrapper
        if (context instanceof MutableContextWrapper) {
            MutableContextWrapper contextWrapper = (MutableContextWrapper) context;
            Context baseContext = contextWrapper.getBaseContext();
            if (baseContext instanceof FragmentActivity) {
                return (FragmentActivity) baseContext;
            }
        }

        return null;
    }
}
