/*
 * Relays host lifecycle events to a Tencent X5 WebView and to its page, pairing each native call
 * with a named JsBridgeCaller message; every method does nothing when the view is null.
 */
package cn.DorteMex.bridge.container.lifecycle;

import android.os.Looper;

import cn.DorteMex.bridge.jsbridge.JsBridgeCaller;
import cn.DorteMex.ew.util.Logger;

import com.tencent.smtt.sdk.WebView;

public class WebViewLifecycle {
    public WebViewLifecycle(WebView webView) {
        this.webView = webView;
    }
    private WebView webView;

    public void onCreate(){
        if (webView != null) {
            Logger.info("JsBridgeDebug step thappcreate");
            JsBridgeCaller.sendMessage("thappcreate", webView, "");
        }
    }
    //应用显示/前台
    public void onResume() {
        if (webView != null) {
            // The view is resumed before thappshow is sent, mirroring onPause, which sends
            // thapphide before pausing the view.
            webView.onResume();
            Logger.info("JsBridgeDebug:  thappshow");
            JsBridgeCaller.sendMessage("thappshow",webView, "");
        }
    }

    //应用隐藏/后台
    public void onPause() {
        if(webView !=null) {
            Logger.info("JsBridgeDebug:  thapphide");
            JsBridgeCaller.sendMessage("thapphide",webView,"");
            webView.onPause();
        }
    }
    //应用销毁
    public void onDestroy() {
        // Returns silently off the main thread; only the destroy message is sent, and the view
        // itself is not destroyed here.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        // Errors from sending the message are logged, not rethrown.
        try {
            if (webView != null) {
                Logger.info("JsBridgeDebug:  thappdestroy");
                JsBridgeCaller.sendMessage("thappdestroy", webView, "");
                Logger.info("JsBridgeDebug: onDestroy");
            }
        }catch (Exception e){
            Logger.error("PreloadWebView onDestroy err "+e.getMessage());
        }
    }
}
