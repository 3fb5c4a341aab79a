/*
 * Hosts one configured web view inside a frame layout and exposes loading, settings, lifecycle and
 * teardown around it. Construction builds the view and attaches a freshly loaded JsBridge, shared
 * by the chrome client, the view client and a JavaScript interface. It then wraps the view in a
 * lifecycle object and registers this layout as the bridge's UI callback. UI requests from the
 * bridge arrive in updateUI and are passed on to the callback the host sets, so the host must set
 * one to receive them.
 */
package cn.dortemex.webview.jsbridge.container;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.DorteMex.bridge.JSMakeUICallback;
import cn.DorteMex.bridge.JSShareCallback;
import cn.DorteMex.bridge.jsbridge.JsBridge;
import cn.dortemex.webview.jsbridge.container.lifecycle.THWebview;
import cn.dortemex.webview.jsbridge.container.lifecycle.WebViewLifecycle;
import cn.dortemex.webview.jsbridge.jsinterface.CommonJsInterface;
import cn.dortemex.webview.log.Logger;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;

public class CommonWebView extends FrameLayout implements JSMakeUICallback {

    private THWebview webView;
    private Context context;
    private WebViewLifecycle webLifeCycle;
    /**
     * Set by the host; while it is null, UI requests from the bridge are dropped.
     */
    public JSMakeUICallback uiCallback;

    public void setJSMakeUiCallback(JSMakeUICallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    public CommonWebView(Context context) {
        this(context, null);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public THWebview getWebView() {
        return webView;
    }

    private void init(Context context) {
        // Must be stored before createWebView runs, because that method and the settings code read
        // this field for the view's context.
        this.context = context;
        webView = createWebView();
        webLifeCycle =  new WebViewLifecycle(webView);
        webView.getJsBridge().setUICallback(this);
        // addView throws if the child already has a parent, so any existing parent is detached
        // first.
        if (webView.getParent() != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
        }
        addView(webView);
    }

    public WebViewLifecycle getWebLifeCycle() {
        return webLifeCycle;
    }

    public void loadUrl(String url) {
        // Null or empty URLs are ignored without logging.
        if (webView != null && !TextUtils.isEmpty(url)) {
            Logger.d("JsBridgeDebug: loadUrl url:" + url);

            webView.loadUrl(url);

        }
    }

    public WebSettings getWebSettings() {
        return webView.getSettings();
    }


    @Override
    public void updateUI(Action action, String result, JSShareCallback callback) {
        if(uiCallback!=null){
            uiCallback.updateUI(action,result,callback);
        }
    }

    public THWebview createWebView() {
        long start = System.currentTimeMillis();
        // Building the view on a MutableContextWrapper lets its base context be swapped later; the
        // cast further down depends on this.
        THWebview webView = new THWebview(new MutableContextWrapper(context));
        webView = initWebSetting(webView);
        JsBridge jsBridge = JsBridge.loadModule();
        webView.setJsBridge(jsBridge);
        webView.getJsBridge().onInitPreLoadeContext(context, webView);
        // All three clients below receive the same bridge instance, so prompts, page events and
        // interface calls reach one bridge.
        webView.setWebChromeClient(new BridgeChromeClient(jsBridge));
        webView.setWebViewClient(new BridgeWebViewClient(jsBridge));
        // Pages reach this object through the global name CommonJsInterface, which matches the
        // interface's own name field.
        webView.addJavascriptInterface(new CommonJsInterface(jsBridge), "CommonJsInterface");
        ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
        Logger.d("WebViewCachePool getView duration = " + (System.currentTimeMillis() - start));
        return webView;
    }

    /**
     * Works on the view passed in and does not clear this layout's webView field.
     */
    public void destroyWebView(THWebview webView) {
        // Loading an empty page and stopping first ends the current page's activity before the
        // view is detached and destroyed.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.stopLoading();

        ViewGroup view = (ViewGroup) webView.getParent();
        if (view != null) {
            view.removeView(webView);
        }
        // Clients are detached before destroy so callbacks into the bridge stop; the bridge itself
        // is released last.
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
        webView.clearCache(true);
        if (webView.getJsBridge() != null) {
            webView.getJsBridge().release();
        }
    }


    private THWebview initWebSetting(THWebview webView) {
        Logger.d("WebViewCachePool initWebSetting");
        webView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        webView.setBackgroundColor(Color.WHITE);
        Logger.i("WebViewCachePool: createWebView start ");
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setAllowContentAccess(true);

        // File URLs may not read other files or cross-origin content, although general file access
        // is enabled below.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Appends fixed tokens to the SDK's default user agent rather than replacing it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " exampleAndroid EW 1.9.13_Plus fromShop exampleapp/bridge3.0");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(true);
        String appCachePath = context.getApplicationContext().getFilesDir().getAbsolutePath();

        webSettings.setAppCachePath(appCachePath);
        // 1024 * 1024 * 80 = 83,886,080 bytes (80 MiB), stored under the app's files directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 80);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        //允许cookie
        CookieManager.getInstance().setAcceptCookie(true);
        //设置webView的渲染优先级高
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //使Android5.0以上的Webview可以访问https的图片资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            webSettings.setMixedContentMode(2);
        }
        Logger.i("WebViewCachePool: createWebView end ");
        return webView;
    }

}
