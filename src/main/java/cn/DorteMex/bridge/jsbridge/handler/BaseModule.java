package cn.DorteMex.bridge.jsbridge.handler;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import cn.DorteMex.bridge.JSMakeUICallback;

import cn.DorteMex.bridge.jsbridge.common.JsWebHost;

import com.tencent.smtt.sdk.WebView;

public abstract class BaseModule {

    Object webView;

    Context context;

    Activity activity;

    Fragment fragment;

    JSMakeUICallback uiCallback;

    /**
     * 设置 context
     * @param context
     * @return
     */
    public Context setContext(Context context) {
        this.context = context;
        return context;
    }

    /**
     * 获取.
     *
     * @return the context
     */
    public final Context getContext() {
        return context;
    }


    /**
     * 获取.
     *
     * @return the activity
     */
    public final Activity getActivity() {
        return activity;
    }

    /**
     * 获取.
     *
     * @return the Fragment
     */
    public final Fragment getFragment() {
        return fragment;
    }

    /**
     * 获取当前webView
     * @return
     */
    public JsWebHost getIWebView() {
        return (JsWebHost) webView;
    }

    public WebView getWebView() {
        return (WebView) webView;
    }

    /**
     * 设置webView
     */
    public void setWebView(Object webView) {
        this.webView = webView;
    }

    public Object getWebViewObject() {
        return webView;
    }

    /**
     * 设置UICallback
     * @param uiCallback
     */
    public void setUICallback(JSMakeUICallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    /**
     * 获取UICallback
     * @return uiCallback
     */
    public JSMakeUICallback getUICallback() {
        return uiCallback;
    }

    /**
     * get js module name
     *
     * @return name for function call in javascript.
     */
    public abstract String getModuleName();

}
