/*
 * Takes an HttpResponse and routes it to the subclass hooks. dispatchSuccess parses result with
 * onParseResponse and passes it to onResponse, while dispatchFailure picks a message and calls
 * onFailure. Both finish with onAfter.
 */
package com.dortemex.android.lib.dt.core.network;

import android.text.TextUtils;

import com.dortemex.android.lib.dt.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseCallback<T> {

  public abstract void onResponse(T result);

  public abstract T onParseResponse(String rawResponse);

  public abstract void onFailure(int errorCode, String message);

  public abstract void onAfter();

  void dispatchSuccess(HttpResponse httpResponse) {
    // If parsing or onResponse throws, onAfter does not run.
    onResponse(onParseResponse(httpResponse.result));
    onAfter();
  }

  void dispatchFailure(HttpResponse httpResponse) {
    // Message order is body text, then errorMsg, then the exception's toString, then this default.
    // A 404 read by readResponse has an empty result, so its errorMsg is used.
    String msg = "unknown error";
    if (!TextUtils.isEmpty(httpResponse.result)) {
      msg = httpResponse.result;
    } else if (!TextUtils.isEmpty(httpResponse.errorMsg)) {
      msg = httpResponse.errorMsg;
    } else if (httpResponse.exception != null) {
      msg = httpResponse.exception.toString();
    }
    onFailure(httpResponse.code, msg);
    onAfter();
  }

  /**
   * Parsing never returns null: empty or malformed text gives an empty JSONObject. onAfter does
   * nothing here.
   */
  public abstract static class JsonCallback extends ResponseCallback<JSONObject> {

    @Override
    public JSONObject onParseResponse(String rawResponse) {
      try {
        if (!TextUtils.isEmpty(rawResponse)) {
          return new JSONObject(rawResponse);
        } else {
          return new JSONObject();
        }
      } catch (JSONException e) {
        Logger.verbose("", e);
        return new JSONObject();
      }
    }

    @Override
    public void onAfter() {

    }
  }
}
