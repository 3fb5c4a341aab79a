/*
 * Static helpers for the bridges: parseObj wraps the incoming JS argument in a JSParam, and
 * makeJson builds the uniform JSON reply that the bridges pass to ProgressCallback.
 */
package com.dortemex.android.platform.web.thbridgejs;

import android.text.TextUtils;

import com.dortemex.android.platform.web.bridge.WebAppBridge;
import com.dortemex.android.platform.web.thbridgejs.model.JSParam;

import java.util.Map;

import org.json.JSONObject;

public class BridgeUtils {


    public static JSParam parseObj(String methodName,Object param) {
        JSParam mjsParam = new JSParam();
        // A null argument becomes an empty object; any other value is cast, so it must be a
        // JSONObject.
        JSONObject paramJson = param == null ? new JSONObject() : (JSONObject) param;
        mjsParam.setObject(paramJson);

        // bizName is copied only when it is present and non-empty, and canCall ends up true either
        // way.
        if (paramJson != null && paramJson.has("bizName") && !TextUtils.isEmpty(paramJson.optString("bizName"))) {
            mjsParam.setBizName(paramJson.optString("bizName"));
            mjsParam.setCanCall(true);
        } else {
            mjsParam.setCanCall(true);
        }
        return mjsParam;
    }

    public static <T> JSONObject makeJson(WebAppBridge host, boolean isSuccess, String msg, T data) {
        try {
            JSONObject result = new JSONObject();
            String cmpVersion = "1.0.0";
            result.put("cmpVersion", cmpVersion);

            // Without a host, the reply carries no app fields, only cmpVersion, success, msg and
            // possibly data.
            if (host != null) {
                result.put("appVersion", host.getAppInfo().getAppVersion());
                result.put("appName", host.getAppInfo().getAppName());
            }
            result.put("success", isSuccess);
            result.put("msg", msg);
            JSONObject dataJson = new JSONObject();
            if (data != null) {

                // A non-empty Map is flattened into a data object. An empty Map or null data adds
                // no data key, and any other value is stored as given.
                if (data instanceof Map) {
                    Map<String, Object> map = (Map<String, Object>) data;
                    if (!map.isEmpty()) {
                        for (Map.Entry<String, Object> entry : map.entrySet()) {
                            dataJson.put(entry.getKey(), entry.getValue());
                        }
                        result.put("data", dataJson);
                    }

                } else {
                    result.put("data", data);
                }

            }
            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached only when building the JSON throws, so callers can receive null.
        return null;
    }
}
