/*
 * Reports page load events from the web view to optional callbacks, and logs navigation, errors
 * and intercepted requests without changing them. The page-started callback fires on every start.
 * The page-finish callback fires at most once per client instance, after the view reports full
 * progress, and each finish also pushes the current title to the title callback. Every override
 * calls the superclass first or returns its result, so default loading behaviour is kept.
 */
package cn.dortemex.webview.jsbridge.container;

import android.graphics.Bitmap;

import cn.DorteMex.bridge.container.PageFinishCallback;
import cn.DorteMex.bridge.container.PageStartedCallback;
import cn.DorteMex.bridge.container.OnTitleChangesCallback;
import cn.DorteMex.bridge.jsbridge.JsBridge;
import cn.dortemex.webview.log.Logger;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private final JsBridge bridge;
    private long startTime = 0;
    private OnTitleChangesCallback titleChangesCallback;
    private PageFinishCallback pageFinishCallback;
    private PageStartedCallback pageStartedCallback;
    private boolean injectingByH5 = false;
    /**
     * Guards the page-finish callback so it fires once; nothing in this class resets it, so later
     * loads through the same client do not fire it again.
     */
    boolean pageFinished = false;

    public BridgeWebViewClient(JsBridge bridge) {
        this.bridge = bridge;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    public void setPageFinishCallback(PageFinishCallback pageFinishCallback) {
        this.pageFinishCallback = pageFinishCallback;
    }

    public void setInjectingByH5(boolean injectingByH5) {
        this.injectingByH5 = injectingByH5;
    }

    public void setPageStartedCallback(PageStartedCallback pageStartedCallback) {
        this.pageStartedCallback = pageStartedCallback;
    }

    public OnTitleChangesCallback getTitleChangesCallback() {
        return titleChangesCallback;
    }

    public void setTitleChangesCallback(OnTitleChangesCallback titleChangesCallback) {
        this.titleChangesCallback = titleChangesCallback;
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        if (pageStartedCallback != null) {
            pageStartedCallback.onPageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        Logger.i("JsBridgeDebug step  onPageFinished");
        // onPageFinished may be called more than once per load, so only a reported progress of 100
        // counts as finished.
        if (webView.getProgress() == 100) {
            if (!pageFinished) {
                if (pageFinishCallback != null) {
                    pageFinishCallback.onPageFinish();
                    // The flag is set only when a callback actually ran, so if none was set at the
                    // first finish, one set later can still fire on a following finish.
                    pageFinished = true;
                }
            }
        }
        // Runs on every finish whatever the progress, so the title callback may also see titles of
        // loads not yet complete.
        if (titleChangesCallback != null) {
            titleChangesCallback.onTitleChange(webView.getTitle());
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {

        Logger.i("JsBridgeDebug shouldOverrideUrlLoading  " + s);

        return super.shouldOverrideUrlLoading(webView, s);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        Logger.i("JsBridgeDebug:  onReceivedError reason:" + webResourceError.getDescription().toString() + " webUrl：" + webResourceRequest.getUrl().toString());

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {

        Logger.i("JsBridgeDebug:  shouldInterceptRequest：" + webResourceRequest.getUrl().toString());
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }
}
