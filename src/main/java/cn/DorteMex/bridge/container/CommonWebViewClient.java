/*
 * Watches page loading in a WebView and reports it to optional callbacks: page start, a single
 * page finish, and the title after each finish. URLs with a custom scheme go to the SDK's
 * jumpTargetUI instead of loading, and load errors are logged and tracked. The URLs of loaded HTML
 * pages and local script files are collected until setStoploadResources(true) clears and freezes
 * the list; the next onPageStarted opens collection again. startTime is set by the hosting
 * fragment and is the base for the timeline in resource logs.
 */
package cn.DorteMex.bridge.container;

import android.content.MutableContextWrapper;
import android.graphics.Bitmap;

import cn.DorteMex.bridge.jsbridge.JsBridge;
import cn.DorteMex.ew.core.EwSdk;
import cn.DorteMex.ew.util.Logger;
import cn.DorteMex.ew.track.WebTracker;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class CommonWebViewClient extends WebViewClient {

    //加载的资源列表
    private List<String> loadResources = new ArrayList<>();
    /**
     * When true, onLoadResource adds nothing; every onPageStarted resets it to false.
     */
    private boolean stopLoadResources = false;

    public List<String> getLoadResources() {
        return loadResources;
    }

    private long startTime = 0;

    private JsBridge jsBridge;

    /**
     * Set once the finish callback has run, and nothing in this class clears it, so that callback
     * fires at most once per client.
     */
    boolean pageFinished = false;
    private PageFinishCallback pageFinishCallback;

    private PageStartedCallback pageStartedCallback;

    private OnTitleChangesCallback titleChangesCallback;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    private boolean injectingByH5 = false;

    public void setPageFinishCallback(PageFinishCallback pageFinishCallback) {
        this.pageFinishCallback = pageFinishCallback;
    }

    public void setInjectingByH5(boolean injectingByH5) {
        this.injectingByH5 = injectingByH5;
    }

    public void setPageStartedCallback(PageStartedCallback pageStartedCallback) {
        this.pageStartedCallback = pageStartedCallback;
    }

    public CommonWebViewClient(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    public OnTitleChangesCallback getTitleChangesCallback() {
        return titleChangesCallback;
    }

    public void setTitleChangesCallback(OnTitleChangesCallback titleChangesCallback) {
        this.titleChangesCallback = titleChangesCallback;
    }

    /**
     * The list is cleared whatever the flag value, so a caller that still needs the entries must
     * copy them first, as the fragment does before passing true.
     */
    public void setStoploadResources(boolean stopLoadResources) {
        if (loadResources != null) {
            loadResources.clear();
        }
        this.stopLoadResources = stopLoadResources;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        // A new page start reopens collection, even after it was stopped.
        stopLoadResources = false;
        if (pageStartedCallback != null) {
            pageStartedCallback.onPageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        Logger.info("JsBridgeDebug step  onPageFinished");
        //加载完成回调只触发一次
        if (webView.getProgress() == 100 && !pageFinished) {
            if (pageFinishCallback != null) {
                pageFinishCallback.onPageFinish();
                pageFinished = true;
            }
        }

        if (titleChangesCallback != null) {
            titleChangesCallback.onTitleChange(webView.getTitle());
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger.info("JsBridgeDebug shouldOverrideUrlLoading  " + url);
        // Returning true keeps the WebView from loading the URL itself.
        if (url != null && url.startsWith("tuhu:")) {
            // For a MutableContextWrapper the base context is passed, so the jump starts from the
            // context the wrapper currently points at.
            if (webView.getContext() instanceof MutableContextWrapper) {
                MutableContextWrapper contextWrapper = (MutableContextWrapper) webView.getContext();
                EwSdk.getInstance().jumpTargetUI(contextWrapper.getBaseContext(), url);
            } else {
                EwSdk.getInstance().jumpTargetUI(webView.getContext(), url);
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Logger.info("JsBridgeDebug:  onReceivedError reason:" + error.getDescription().toString() + " webUrl：" + request.getUrl().toString());
        WebTracker.getInstance().actReceivedErrorTrack(error.getDescription().toString(), request.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        Logger.info("JsBridgeDebug:  shouldInterceptRequest：" + webResourceRequest.getUrl().toString());
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public void onLoadResource(WebView webView, String s) {
        super.onLoadResource(webView, s);
        // URLs under a fixed analytics prefix are not logged. The timeline is milliseconds since
        // startTime.
        if (!s.startsWith("https://analytics.example")) {
            Logger.info("JsBridgeDebug:  onLoadResource " + s + " timeline : " +
                    (System.currentTimeMillis() - startTime));
        }

        if (stopLoadResources) {
            return;
        }

        if (s.endsWith(".html") || (s.startsWith("file:") && s.endsWith(".js"))) {
            loadResources.add(s);
        }
    }
}
