package cn.DorteMex.bridge.container;

/**
 * Set on CommonWebViewClient by CommonWebViewFragment to track page start.
 */
public interface PageStartedCallback {
    void onPageStarted();
}
