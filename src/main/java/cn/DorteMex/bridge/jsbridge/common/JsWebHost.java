/*
 * Lets bridge code get a Context from its host and ask that host to load URLs.
 */
package cn.DorteMex.bridge.jsbridge.common;

import android.content.Context;

public interface JsWebHost {
  
  Context getContext();
  
  void loadUrl(String url);
}
