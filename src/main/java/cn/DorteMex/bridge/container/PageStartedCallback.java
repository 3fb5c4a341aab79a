package cn.DorteMex.bridge.container;

/**
 * Set on JsWebViewClient by BaseWebViewFragment to track page start.
 */
public interface PageStartedCallback {
    void onPageStarted();
}
