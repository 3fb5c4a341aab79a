/*
 * Receives a request's outcome in a fixed order. dispatchResponse turns the raw body into T with
 * onParseResponse and passes it to onResponse. dispatchFailure picks an error text and passes it
 * with the status code to onFailure. Both paths end with onAfter. JsonResponseCallback parses
 * bodies into JSONObject and leaves onAfter empty.
 */
package com.dortemex.android.lib.logbest.network;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应结果回调
 */
public abstract class ResponseCallback<T> {
    public abstract void onResponse(T object);

    public abstract void onFailure(int errorCode, String errorMessage);

    public abstract T onParseResponse(String result);

    public abstract void onAfter();

    /**
     * The error text is picked in this order: body, then errorMsg, then exception.toString(), then
     * "unknown error". For example, a 500 with an error page has a null result, so errorMsg is
     * used.
     */
    void dispatchFailure(HttpResult result) {
        String error = "";
        if (!TextUtils.isEmpty(result.result)) {
            error = result.result;
        } else if (!TextUtils.isEmpty(result.errorMsg)) {
            error = result.errorMsg;
        } else if (result.exception != null) {
            error = result.exception.toString();
        } else {
            error = "unknown error";
        }
        onFailure(result.code, error);
        onAfter();
    }

    /**
     * The body is parsed before onResponse, so the subclass sees only the parsed value. onAfter
     * runs only if both calls return normally.
     */
    void dispatchResponse(HttpResult result) {
        T response = onParseResponse(result.result);
        onResponse(response);
        onAfter();
    }

    public static abstract class JsonResponseCallback extends ResponseCallback<JSONObject> {
        @Override
        public JSONObject onParseResponse(String result) {
            // Empty or malformed JSON gives an empty JSONObject instead of null, so onResponse
            // always receives an object.
            try {
                if (!TextUtils.isEmpty(result)) {
                    return new JSONObject(result);
                }
            } catch (JSONException e) {
            }
            return new JSONObject();
        }

        @Override
        public void onAfter() {

        }
    }
}
