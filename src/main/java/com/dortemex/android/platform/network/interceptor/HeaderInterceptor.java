/*
 * Stamps outgoing requests with common identity headers: API and app versions, channel, shop,
 * device, user agent, an operator channel, a bearer token and, optionally, a signed timestamp and
 * nonce. dynamicRequest applies these to OkHttp requests, while getHeader builds a similar set as
 * a JSON object nested under httpHeaders. dynamic adds shopId and, for users who are not logged
 * in, a signature to the pass-through parameters. intercept times the base class's handling and
 * reports it to IThNetworkService.
 */
package com.dortemex.android.platform.network.interceptor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.lib.http.interceptor.BaseDynamicInterceptor;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.util.sign.SignUtil;
import com.dortemex.android.platform.NetworkBootstrap;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.network.token.TokenManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @description 在Header里添加新的参数
 */
public class HeaderInterceptor extends BaseDynamicInterceptor<HeaderInterceptor> {
    /**
     * Unlike dynamicRequest, this always adds the signature fields, whatever isSign returns.
     */
    public static JSONObject getHeader() {
        JSONObject header = new JSONObject();
        header.put("apiVersion", NetworkBootstrap.networkConfig.getApiVersion());
        header.put("appVersion", NetworkBootstrap.networkConfig.getAppVersion());
        header.put("umengChannel", NetworkBootstrap.networkConfig.getUmengChannel());
        header.put("shopType", "" + THServiceManager.get(ILoginDispatch.class).getShopTypeValue());
        header.put("shopid", THServiceManager.get(ILoginDispatch.class).getShopId());
        header.put("deviceId", NetworkBootstrap.networkConfig.getDeviceId());
        header.put("user-agent", NetworkBootstrap.networkConfig.getUserAgent());
        header.put("FROM_JISHI", "1");
        header.put("authType", "oidc");
        try {
            if (!TextUtils.isEmpty(NetworkBootstrap.networkConfig.getCurrentOperatorInfoWithVersion())) {
                // Added only when the operator info is non-empty, and URL-encoded as UTF-8 so
                // non-ASCII text fits in a header value.
                header.put("Channel",
                        URLEncoder.encode(NetworkBootstrap.networkConfig.getCurrentOperatorInfoWithVersion(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // getTokenValueWithLock is paired with unLockToken below, which runs whether or not a
        // token came back. Keep the two together.
        String tokenValue = TokenManager.getInstance().getTokenValueWithLock();
        if (!TextUtils.isEmpty(tokenValue)) {
            header.put("authorization", "Bearer " + tokenValue);
        }
        TokenManager.getInstance().unLockToken();

        // The signed map holds the device id, a millisecond timestamp and a fresh nonce, and the
        // same timestamp and nonce are sent beside the sign.
        Map<String, String> paramMap = new HashMap<>(3);
        paramMap.put("deviceid", NetworkBootstrap.networkConfig.getDeviceId());
        String timeStamp = String.valueOf(System.currentTimeMillis());
        paramMap.put("timeStamp", timeStamp);
        String nonceStr = SignUtil.generateVer3UUID().toString();
        paramMap.put("nonceStr", nonceStr);
        String sign = SignUtil.getHMACSHA256Signature(paramMap, "");
        header.put("timeStamp", timeStamp);
        header.put("nonceStr", nonceStr);
        header.put("sign", sign);
        JSONObject payload = new JSONObject();
        // Callers receive the headers nested under the httpHeaders key, not at the top level.
        payload.put("httpHeaders", header);
        return payload;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        long startTime = System.currentTimeMillis();
        String apiUrl = chain.request().url().toString();

        // The timing covers everything the base class and the rest of the chain do for this
        // request.
        Response response = super.intercept(chain);

        long endTime = System.currentTimeMillis();
        THServiceManager.get(IThNetworkService.class).trackPlatformNetworkInterceptor(this.getClass().getSimpleName(), apiUrl, false, startTime, startTime, endTime);
        return response;
    }

    @Override
    public Request dynamicRequest(Request oldRequest) {
        Request.Builder originalBuilder = oldRequest.newBuilder();

        // Request.Builder.header replaces any value already set under the same name, so these
        // override headers the caller supplied.
        originalBuilder.header("apiVersion", NetworkBootstrap.networkConfig.getApiVersion())
                .header("appVersion", NetworkBootstrap.networkConfig.getAppVersion())
                .header("umengChannel", NetworkBootstrap.networkConfig.getUmengChannel())
                .header("shopType", "" + THServiceManager.get(ILoginDispatch.class).getShopTypeValue())
                .header("shopId", THServiceManager.get(ILoginDispatch.class).getShopId())
                .header("deviceId", NetworkBootstrap.networkConfig.getDeviceId())
                .header("user-agent", NetworkBootstrap.networkConfig.getUserAgent());
        originalBuilder.header("FROM_JISHI", "1");
        originalBuilder.header("authType", "oidc");
        try {
            if (!TextUtils.isEmpty(NetworkBootstrap.networkConfig.getCurrentOperatorInfoWithVersion())) {
                originalBuilder.header("Channel",
                        URLEncoder.encode(NetworkBootstrap.networkConfig.getCurrentOperatorInfoWithVersion(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Same lock and unlock pairing as in getHeader.
        String tokenValue = TokenManager.getInstance().getTokenValueWithLock();
        if (!TextUtils.isEmpty(tokenValue)) {
            originalBuilder.header("Authorization", "Bearer " + tokenValue);
        }
        TokenManager.getInstance().unLockToken();

        // Signature headers are added only when isSign is on.
        if (isSign()) {
            Map<String, String> paramMap = new HashMap<>(3);
            paramMap.put("deviceId", NetworkBootstrap.networkConfig.getDeviceId());
            String timeStamp = String.valueOf(System.currentTimeMillis());
            paramMap.put("timeStamp", timeStamp);
            String nonceStr = SignUtil.generateVer3UUID().toString();
            paramMap.put("nonceStr", nonceStr);
            String sign = SignUtil.getHMACSHA256Signature(paramMap, "");
            originalBuilder.header("timeStamp", timeStamp);
            originalBuilder.header("nonceStr", nonceStr);
            originalBuilder.header("sign", sign);
        }

        return originalBuilder.build();
    }

    /**
     * 在透传参数中添加新的参数
     */
    @Override
    public TreeMap<String, String> dynamic(TreeMap<String, String> dynamicParams) {
        if (isDynamicParam()) {
            // The sign covers only the parameters present at this point, so a shopId added below
            // is not part of it.
            if (!THServiceManager.get(ILoginDispatch.class).getIsLogin()) {
                //如果没有登录，添加验签，
                dynamicParams.put("sign", SignUtil.getHMACSHA256Signature(dynamicParams, ""));
            }
            // An existing shopId is kept; only a missing one is filled in from the login state.
            if (!dynamicParams.containsKey("shopId")) {
                dynamicParams.put("shopId", THServiceManager.get(ILoginDispatch.class).getShopId());
            }
        }
        return dynamicParams;
    }

}
