/*
 * Exposes app actions that page JavaScript can call on a THWebView. Each method first runs the raw
 * argument through BridgeUtils.parseObj, then either acts itself or forwards the work to the
 * WebAppBridge host along with the page's ProgressCallback. Only the watermark removal completes
 * the callback here, with a BridgeUtils.makeJson result. The other methods leave completion to the
 * host, and when host is null they return without ever completing it.
 */
package com.dortemex.android.platform.web.thbridgejs;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.dortemex.android.lib.web.thbridge.ProgressCallback;
import com.dortemex.android.lib.web.thbridge.THWebView;
import com.dortemex.android.platform.web.bridge.WebAppBridge;
import com.dortemex.android.platform.web.thbridgejs.model.JSParam;

import org.json.JSONObject;

/**
 * App相关
 */
public class AppJsBridge extends BaseJsBridge {

    public AppJsBridge(THWebView webView, WebAppBridge host) {
        super(webView, host);
    }

    /**
     * 移除画布水印
     */
    @JavascriptInterface
    public void th_hide_global_watermark(final Object param, final ProgressCallback<Object> progressCallback) {
        // The parsed result is not used, but the call still requires param to be null or a
        // JSONObject.
        BridgeUtils.parseObj("th_hide_global_watermark", param);
        boolean success = false;
        try {
            // If getActivity resolves no activity, the exception lands in the catch block and
            // success stays false.
            ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
            // Only a view carrying exactly this tag is removed; finding no match is still reported
            // as success.
            View old = decorView.findViewWithTag("waterMarks_tag");
            if (old != null) {
                decorView.removeView(old);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs on both paths, so the page always gets a reply, with success true only
            // when the lookup ran without throwing.
            progressCallback.complete(BridgeUtils.makeJson(host, success, "", null));
        }
    }

    /**
     * 改变顶部标题栏
     */
    @JavascriptInterface
    public void th_change_top_bar(final Object param, final ProgressCallback<Object> progressCallback) {
        final JSParam jsParam = BridgeUtils.parseObj("th_change_top_bar", param);
        // A top bar change touches views, so the work is handed to webView.runOnMainThread instead
        // of running on the thread that delivered the JavaScript call.
        webView.runOnMainThread(() -> applyTopBar(jsParam, progressCallback));
    }

    private void applyTopBar(JSParam jsParam, ProgressCallback progressCallback) {
        if (host != null) {
            // Absent keys fall back to the defaults below. For example,
            // {"navgation_bar_title":"A"} yields a shown, non-dark bar titled A with an empty
            // colour, a shown status bar and light status text.
            JSONObject jsonObject = jsParam.getObject();
            boolean isShowNavgationBar = jsonObject.optBoolean("is_show_navgation_bar", true);//是否展示导航条
            boolean isNavgationBarIsDark = jsonObject.optBoolean("navgation_bar_is_dark", false);//导航条背景是否为深色
            String navgationBarTitle = jsonObject.optString("navgation_bar_title", "");//导航条标题
            String navgationBarBgColor = jsonObject.optString("navgation_bar_bg_color", "");//导航条背景色(#ebebeb)
            boolean isShowStatusBar = jsonObject.optBoolean("is_show_status_bar", true);//是否展示状态栏
            boolean statusBarIsLightContent = jsonObject.optBoolean("status_bar_is_light_content", true);//状态栏文字是否为浅色

            host.changeTopBar(isShowNavgationBar, isNavgationBarIsDark, navgationBarTitle, navgationBarBgColor, isShowStatusBar
                    , statusBarIsLightContent, progressCallback);
        }
    }

    /**
     * 登出
     */
    @JavascriptInterface
    public void th_logout(final Object param, final ProgressCallback<Object> progressCallback) {
        BridgeUtils.parseObj("th_logout", param);
        if (host != null) {
            host.logout(progressCallback);
        }
    }

    /**
     * 获取QPL打点token
     */
    @JavascriptInterface
    public void th_get_qpl_token(Object param, ProgressCallback<Object> progressCallback) {
        BridgeUtils.parseObj("th_get_qpl_token", param);
        if (host != null) {
            host.getQplToken(progressCallback);
        }
    }

}
