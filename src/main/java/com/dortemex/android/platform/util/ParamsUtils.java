package com.dortemex.android.platform.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.platform.NetworkBootstrap;

/**
 * Wraps a request's data in the gateway envelope {apiVersion, channel, postData}, the form the token refresh
 * and the upload report also send.
 */
public class ParamsUtils {

    /**
     * @param postData       the request's own data
     * @param postDataAsText true sends postData as a JSON text instead of an object
     */
    public static JSONObject getExpandedParams(Object postData, boolean postDataAsText) {
        JSONObject params = new JSONObject();
        String apiVersion = NetworkBootstrap.networkConfig == null ? null : NetworkBootstrap.networkConfig.getApiVersion();
        params.put("apiVersion", apiVersion == null ? "1" : apiVersion);
        params.put("channel", "Android");
        params.put("postData", postDataAsText ? JSON.toJSONString(postData) : postData);
        return params;
    }
}
