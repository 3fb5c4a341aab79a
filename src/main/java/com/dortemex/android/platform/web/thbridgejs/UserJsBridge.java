/*
 * Lets page JavaScript ask the host for user, shop and token information. Each method wraps its
 * argument with BridgeUtils.parseObj and passes the resulting JSONObject, plus the page's
 * ProgressCallback, to the matching WebAppBridge call, which is responsible for completing it.
 */
package com.dortemex.android.platform.web.thbridgejs;

import android.webkit.JavascriptInterface;

import com.dortemex.android.lib.web.thbridge.ProgressCallback;
import com.dortemex.android.lib.web.thbridge.THWebView;
import com.dortemex.android.platform.web.bridge.WebAppBridge;
import com.dortemex.android.platform.web.thbridgejs.model.JSParam;

/**
 * 获取用户相关
 */
public class UserJsBridge extends BaseJsBridge {
    public UserJsBridge(THWebView webView, WebAppBridge host) {
        super(webView, host);
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public void th_get_user_info(final Object param, final ProgressCallback<Object> progressCallback) {
        JSParam jsParam = BridgeUtils.parseObj("th_get_user_info", param);
        // With no host nothing is called and the callback is never completed, so the page gets no
        // reply; the same holds for the two methods below.
        if (host != null) {
            host.getUserInfo(jsParam.getObject(), progressCallback);
        }
    }

    /**
     * 获取门店信息
     */
    @JavascriptInterface
    public void th_get_shop_info(final Object param, final ProgressCallback<Object> progressCallback) {
        JSParam jsParam = BridgeUtils.parseObj("th_get_shop_info", param);
        if (host != null) {
            host.getShopInfo(jsParam.getObject(), progressCallback);
        }
    }

    /**
     * 获取身份信息
     */

    @JavascriptInterface
    public void th_get_token_info(final Object param, final ProgressCallback<Object> progressCallback) {
        JSParam jsParam = BridgeUtils.parseObj("th_get_token_info", param);
        if (host != null) {
            host.getTokenInfo(jsParam.getObject(), progressCallback);
        }
    }
}
