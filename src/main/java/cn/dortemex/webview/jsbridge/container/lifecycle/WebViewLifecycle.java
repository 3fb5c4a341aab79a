/*
 * Turns host lifecycle calls into X5 WebView pause/resume calls and page events. Each stage sends
 * one message through JsBridgeCaller with an empty payload: "thappcreate", "thappshow",
 * "thapphide" and "thappdestroy". The caller must forward its own onCreate, onResume, onPause and
 * onDestroy to the matching method. Every method does nothing when the wrapped view is null.
 */
package cn.dortemex.webview.jsbridge.container.lifecycle;

import android.os.Looper;

import cn.DorteMex.bridge.jsbridge.JsBridgeCaller;
import cn.dortemex.webview.log.Logger;

import com.tencent.smtt.sdk.WebView;

public class WebViewLifecycle {

    private final WebView webView;

    public WebViewLifecycle(WebView webView) {
        this.webView = webView;
    }

    public void onCreate() {
        if (webView != null) {
            sendEventThAppCreate();
        }
    }

    public void onResume() {
        if (webView != null) {
            // The view is resumed before the show event goes out, and onPause sends the hide event
            // before pausing, so both events are sent while the view is active.
            webView.onResume();
            sendEventThAppShow();
        }
    }

    public void onPause() {
        if (webView != null) {
            sendEventThAppHide();
            webView.onPause();
        }

    }

    /**
     * Only the destroy event is sent here; the WebView itself is not destroyed or released by this
     * method.
     */
    public void onDestroy() {

            // When called off the main thread, the method returns without sending thappdestroy.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                return;
            }
            // Exceptions from sending are logged, not rethrown, so the caller's teardown
            // continues.
            try {

                if (webView != null) {

                    sendEventThAppDestroy();
                    Logger.i("JsBridgeDebug: onDestroy");
                }

            } catch (Exception e) {
                Logger.e("PreloadWebView onDestroy err " + e.getMessage());
            }

    }


    private void sendEventThAppCreate() {
        Logger.i("JsBridgeDebug step thappcreate");
        JsBridgeCaller.sendMessage("thappcreate", webView, "");
    }


    private void sendEventThAppShow() {
        Logger.i("JsBridgeDebug:  thappshow");
        JsBridgeCaller.sendMessage("thappshow", webView, "");
    }


    private void sendEventThAppHide() {
        Logger.i("JsBridgeDebug:  thapphide");
        JsBridgeCaller.sendMessage("thapphide", webView, "");
    }


    private void sendEventThAppDestroy() {
        Logger.i("JsBridgeDebug:  thappdestroy");
        JsBridgeCaller.sendMessage("thappdestroy", webView, "");
    }
}
