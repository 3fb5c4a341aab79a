/*
 * Supplies environment data and business data as JSON for a URL loaded in a given THWebview.
 */
package cn.DorteMex.bridge.preload;

import android.content.Context;

import cn.DorteMex.bridge.container.lifecycle.THWebview;

import org.json.JSONObject;

public interface PreloadDataProvider {

  JSONObject getEnvData(Context context, String url, THWebview webView);

  JSONObject getBizData(Context context, String url, THWebview webView);
}
