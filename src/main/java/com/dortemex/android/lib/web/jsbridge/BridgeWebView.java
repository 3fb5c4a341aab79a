package com.dortemex.android.lib.web.jsbridge;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.lib.util.app.ProcessUtils;
import com.dortemex.android.lib.web.thbridge.THWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends THWebView implements DownloadListener {

    /**
     * Upload callbacks stored and returned by the accessors below; one takes a single Uri, the
     * other an array.
     */
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageAboveL;
    public String webUrl;
    /**
     * When true, handleMessageQueue runs handlers without checking the current URL against Host.
     */
    public boolean debug = false;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public Context context;
    private JsEventListener jsEventListener;
    private ScrollListener scrollListener;
    public ProgressListener progressListener;
    private UrlChangeListener urlChangeListener;
    /**
     * Last URL reported from shouldOverrideUrlLoading; onPageStarted skips reporting that same URL
     * a second time.
     */
    private String lastPageUrl = "";
    /**
     * Pending JsCallbacks, keyed either by a JAVA_CB_ id from sendInternal or by a script function
     * name from loadUrl(String, JsCallback). Each is removed after its first reply.
     */
    private Map<String, JsCallback> callbacks = new HashMap<>();
    private Map<String, JsHandler> handlers = new HashMap<>();
    private JsHandler defaultHandler = new DefaultBridgeHandler();
    /**
     * Non-null until the first onPageFinished, which dispatches its contents and sets it to null.
     * From then on, messages are dispatched at once.
     */
    private List<Message2> messageQueue = new ArrayList<>();
    private long callbackCounter = 0;
    private MethodCalledListener methodCalledListener;
    /**
     * URL used for the Host check and passed to MethodCalledListener.
     */
    private String currentUrl;
    private String localJsPath;
    private LoadErrorListener loadErrorListener;
    private String webResourceUrl;
    private PVListener pvListener;

    /**
     * Domain suffixes whose pages may reach registered handlers when debug is off.
     */
    public enum Host {
        cn {
            @Override
            public String hostName() {
                return ".shop-cn.example";
            }
        },
        com {
            @Override
            public String hostName() {
                return ".shop-com.example";
            }
        },
        org {
            @Override
            public String hostName() {
                return ".shop-org.example";
            }
        },
        work {
            @Override
            public String hostName() {
                return ".shop-work.example";
            }
        },
        test {
            @Override
            public String hostName() {
                return ".shop-test.example";
            }
        },
        qpl {
            @Override
            public String hostName() {
                return ".parts.example";
            }
        };

        public abstract String hostName();

        /**
         * Matches by suffix on the parsed host: m.shop-cn.example fits the cn entry, but
         * shop-cn.example itself does not, because the suffix includes the leading dot. A string
         * with no host, such as a javascript: or relative URL, returns false.
         */
        public static boolean whetherFit(String url) {
            Uri uri = Uri.parse(url);
            if (uri == null || TextUtils.isEmpty(uri.getHost())) {
                return false;
            } else {
                for (BridgeWebView.Host host : Host.values()) {
                    if (uri.getHost() != null
                            && uri.getHost()
                            .endsWith(host.hostName()))
                        return true;
                }
                return false;
            }
        }
    }

    public interface MethodCalledListener {
        /**
         * method call listener
         *
         * @param method  js method
         * @param message js message
         * @param url     current web page url
         */
        void methodCall(String method, String message, String url);
    }

    public BridgeWebView(Context context) {
        super(context);
        this.context = context;
        // In the layout editor preview the view is built without the web settings and clients.
        if (isInEditMode())
            return;
        initWebView();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (isInEditMode())
            return;
        initWebView();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        if (isInEditMode())
            return;
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebViewProxy proxy = new WebViewProxy(this);
        this.setWebViewClientExtension(proxy);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setUserAgentString(webSetting.getUserAgentString() + "Shop appAndroid "
                + ProcessUtils.getVersionName(context.getApplicationContext()));
        // Page loads bypass the HTTP cache; the app cache set below is capped at 1024*1024*8 =
        // 8,388,608 bytes.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAllowFileAccess(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
        webSetting.setAppCacheMaxSize(1024 * 1024 * 8);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setDefaultTextEncodingName("utf-8");
        CookieManager.getInstance().setAcceptCookie(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        // Remote debugging of page contents is turned on only for debuggable builds on KitKat or
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // The bridge client handles URL interception and page events, and this view also receives
        // download requests.
        setWebViewClient(new BridgeWebViewClient());
        setDownloadListener(this);
        X5WebViewHelper.getsInstance().enableX5FullscreenFunc(this);
    }

    @Override
    public void loadUrl(String jsUrl) {
        // Records only real page addresses: javascript: calls and strings without http leave
        // currentUrl unchanged. The empty-string prefix turns null into the text "null", which
        // also fails the check.
        if (("" + jsUrl).contains("http") && !jsUrl.startsWith("javascript:")) currentUrl = jsUrl;
        super.loadUrl(jsUrl);
    }

    class BridgeWebViewClient extends WebViewClient {

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // This is treated as a load error only when the failing request matches
            // webResourceUrl.
            initHttpError(request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // A percent sign not followed by two hex digits becomes %25, so URLDecoder does
                // not reject it. For example, 50%off becomes 50%25off and decodes back to 50%off.
                String newUrl = url.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                url = URLDecoder.decode(newUrl, "UTF-8");
                LogUtil2.i("------------------------shouldOverrideUrlLoading----------url=" + url);
                if (url != null && url.contains("http")
                        && BridgeWebView.this.urlChangeListener != null)
                    BridgeWebView.this.urlChangeListener.onUrlChanged(url);
            } catch (Exception e) {
                e.printStackTrace();
                // Fallback if decoding still failed: doubled percent signs and a trailing percent
                // are escaped the same way. Decoding is retried only if one of them was found;
                // otherwise url stays undecoded.
                boolean needUrlDecode = false;
                if (url.contains("%%")) {
                    url = url.replace("%%", "%25%");
                    needUrlDecode = true;
                }
                if (url.endsWith("%")) {
                    url = url + "25";
                    needUrlDecode = true;
                }
                if (needUrlDecode) {
                    try {
                        url = URLDecoder.decode(url, "UTF-8");
                        LogUtil2.i("------------------------shouldOverrideUrlLoading----------url=" + url);
                    } catch (UnsupportedEncodingException ee) {
                        ee.printStackTrace();
                    }
                }
            }
            if (url != null) {
                if (url.startsWith("yy://return/")) { // 如果是返回数据
                    handleReturnUrl(url);
                    return true;
                } else if (url.startsWith("yy://")) {
                    fireJsEvent();
                    flushMessageQueue();

                    return true;
                } else if (url.startsWith("tel:")) {
                    fireJsEvent();
                    try {
                        Intent intent = new Intent("android.intent.action.DIAL");
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("weixin:")) {
                    fireJsEvent();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("newtab:")) {
                    // Strips the seven-character newtab: prefix added by the script injected in
                    // onPageFinished, then opens the target in this same view.
                    url = url.substring(7);
                    view.loadUrl(url);
                    return true;
                } else {
                    // Any other URL is a normal navigation: it is reported as a page view and
                    // remembered, so onPageStarted does not report it twice.
                    lastPageUrl = url;
                    if (pvListener != null) {

                        pvListener.OnAddPVListener(url, false);
                    }
                    currentUrl = url;
                }
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                return false;
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil2.e("------------------------onPageStarted----------url=" + url);
            super.onPageStarted(view, url, favicon);
            // Reports only navigations that did not already pass through shouldOverrideUrlLoading,
            // such as a URL given straight to loadUrl.
            if (!TextUtils.equals(url, lastPageUrl)) {
                if (pvListener != null) {
                    pvListener.OnAddPVListener(url, false);
                }
                currentUrl = url;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil2.i("------------------------onPageFinished----------url=" + url);
            super.onPageFinished(view, url);
            if (pvListener != null) {
                pvListener.OnAddPVListener(url, true);
            }
            currentUrl = url;
            // The local script is injected before the queued messages are dispatched, since each
            // dispatch calls WebViewJavascriptBridge in the page.
            if (localJsPath != null)
                BridgeUtils.webViewLoadLocalJs(view, localJsPath);

            if (messageQueue != null) {
                for (Message2 m : messageQueue) {
                    dispatchMessage(m);
                }
                // Setting the queue to null ends queuing for the life of the view, so later pages
                // receive messages directly.
                messageQueue = null;
            }
            // Rewrites links that open in a new window so they open in place. Their href gets a
            // newtab: prefix that shouldOverrideUrlLoading recognises; hrefs containing javascript
            // are left alone.
            loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.setAttribute('target','_self');if(link.href.indexOf('javascript')==-1){link.href = 'newtab:'+link.href;}}}}");

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil2.e("onReceivedError" + errorCode + "==" + failingUrl);
            if (loadErrorListener != null)
                loadErrorListener.loadError();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel(); // 证书校验失败时取消加载
        }

    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        // Downloads are handed to another app through ACTION_VIEW; if no app can handle the URL,
        // the exception is printed and nothing else happens.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void fireJsEvent() {
        if (jsEventListener != null) {
            jsEventListener.onDoJsEvent();
        }
    }

    public void initHttpError(String url) {
        boolean goError = false;
        // Reports a load error only when both strings are non-empty and equal; failures of other
        // resources on the page are ignored.
        if (!TextUtils.isEmpty(webResourceUrl) && !TextUtils.isEmpty(url)) {
            if (webResourceUrl.equals(url))
                goError = true;
            if (goError && !url.equals(webResourceUrl))
                goError = false;
            if (goError) {
                if (loadErrorListener != null) {
                    loadErrorListener.loadError();
                }
            }
        }
    }

    public void send(String data) {
        send(data, null);
    }

    public void send(String data, JsCallback responseCallback) {
        sendInternal(null, data, responseCallback);
    }

    private void sendInternal(String handlerName, String data,
                              JsCallback responseCallback) {
        Message2 m = new Message2();
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        if (responseCallback != null) {
            callbackCounter++;
            // Ids combine a per-view counter with the thread's CPU time, for example
            // JAVA_CB_3_1520. The callback stays stored under that id until the page replies with
            // it as responseId.
            String callbackStr = String.format("JAVA_CB_%s",
                    callbackCounter + "_" + SystemClock.currentThreadTimeMillis());
            callbacks.put(callbackStr, responseCallback);
            m.setCallbackId(callbackStr);
        }
        // Data and handler name are set only when non-empty, so a null or empty value leaves that
        // message field unset.
        if (!TextUtils.isEmpty(handlerName)) {
            m.setHandlerName(handlerName);
        }
        queueOrDispatch(m);
    }

    private void queueOrDispatch(Message2 message) {
        if (messageQueue != null) {
            messageQueue.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(Message2 m) {
        String messageJson = m.toJson();
        //escape special characters for json string
        messageJson = messageJson.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
        messageJson = messageJson.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
        String javascriptCommand = String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');", messageJson);
        // The script is loaded only on the main thread; a call from another thread sends nothing.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.loadUrl(javascriptCommand);
        }
    }

    public void flushMessageQueue() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl("javascript:WebViewJavascriptBridge._fetchQueue();", BridgeWebView.this::handleMessageQueue);
        }
    }

    private void handleMessageQueue(String data) {
        List<Message2> list;
        try {
            // Data that cannot be parsed, or that yields no messages, is dropped without effect.
            list = Message2.toArrayList(data);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            Message2 m = list.get(i);
            String responseId = m.getResponseId();
            // A responseId marks the page's answer to an earlier native send. The matching
            // callback runs once and its entry is removed, whether or not it was found.
            if (!TextUtils.isEmpty(responseId)) {
                JsCallback function = callbacks.get(responseId);
                String responseData = m.getResponseData();
                if (function != null)
                    function.onCallBack(responseData);
                callbacks.remove(responseId);
            } else {
                JsCallback responseFunction;
                final String callbackId = m.getCallbackId();
                if (!TextUtils.isEmpty(callbackId)) {
                    // If the page supplied a callbackId, the handler's result is sent back as a
                    // response carrying that id; otherwise results are discarded.
                    responseFunction = result -> sendResponse(callbackId, result);
                } else {
                    responseFunction = BridgeWebView::ignore;
                }
                JsHandler handler;
                if (!TextUtils.isEmpty(m.getHandlerName())) {
                    // A named handler that was never registered yields null, and the message is
                    // not passed to the default handler.
                    handler = handlers.get(m.getHandlerName());
                } else {
                    handler = defaultHandler;
                }
                // The listener is told of every request, including those later blocked by the Host
                // check or lacking a handler.
                if (methodCalledListener != null) {
                    methodCalledListener.methodCall(m.getHandlerName(), m.getData(), currentUrl);
                }
                if (handler != null) {
                    if (debug) handler.handler(m.getData(), responseFunction);
                    else if (Host.whetherFit(currentUrl)) {
                        handler.handler(m.getData(), responseFunction);
                    }
                }
            }

        }
    }

    private static void ignore(String data) {

    }

    private void sendResponse(String responseId, String data) {
        Message2 m = new Message2();
        m.setResponseId(responseId);
        m.setResponseData(data);
        queueOrDispatch(m);
    }

    /**
     * The callback key is derived from the script by BridgeUtils and must match the name
     * handleReturnUrl later reads from the return URL.
     */
    public void loadUrl(String jsUrl, JsCallback callback) {
        this.loadUrl(jsUrl);
        callbacks.put(BridgeUtils.parseFunctionName(jsUrl), callback);
    }

    public void registerHandler(String handlerName, JsHandler handler) {
        // A null handler is ignored; registering the same name again replaces the old handler.
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, String data,
                            JsCallback callBack) {
        sendInternal(handlerName, data, callBack);
    }

    private void handleReturnUrl(String url) {
        String functionName = BridgeUtils.getFunctionFromReturnUrl(url);
        // Unknown function names are ignored; a found callback runs once and is then removed.
        JsCallback f = callbacks.get(functionName);
        String data = BridgeUtils.getDataFromReturnUrl(url, functionName);
        if (f != null) {
            f.onCallBack(data);
            callbacks.remove(functionName);
        }
    }

    public void setOnLoadErrorListener(LoadErrorListener l) {
        this.loadErrorListener = l;
    }

    public void setOnAddPVListener(PVListener l) {
        this.pvListener = l;
    }

    public interface LoadErrorListener {
        void loadError();
    }

    public interface PVListener {
        void OnAddPVListener(String wbUnit, boolean data);
    }

    public interface JsEventListener {
        void onDoJsEvent();
    }

    public void setWebResourceUrl(String webResourceUrl) {
        this.webResourceUrl = webResourceUrl;
        LogUtil2.e("WebResourUrl:" + this.webResourceUrl);
    }

    public interface ScrollListener {
        void onScroll(int scrollY, int oldScrollY);
    }

    public interface ProgressListener {
        void onReceivedTitle(WebView view, String title);

        void onProgressChanged(WebView view, int newProgress);
    }

    public interface UrlChangeListener {
        void onUrlChanged(String newurlChangeUrl);
    }

    public void setDefaultHandler(JsHandler handler) {
        this.defaultHandler = handler;
    }

    public void setmOnScrollChangedCallback(ScrollListener s) {
        this.scrollListener = s;
    }

    public void setUrlNotify(UrlChangeListener u) {
        this.urlChangeListener = u;
    }

    public JsEventListener getOnJsEventListener() {
        return jsEventListener;
    }

    public void setOnJsEventListener(JsEventListener onJsEventListener) {
        this.jsEventListener = onJsEventListener;
    }

    public ValueCallback<Uri> getmUploadMessage() {
        return uploadMessage;
    }

    public ValueCallback<Uri[]> getUploadMessage() {
        return uploadMessageAboveL;
    }

    public void setUploadMessage(ValueCallback<Uri[]> uploadFiles) {
        this.uploadMessageAboveL = uploadFiles;
    }

    public void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
        this.uploadMessage = mUploadMessage;
    }

    public void setProgressAndTitle(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * These tbs_ and notify methods call the base class's super_ versions directly; only
     * notifyScrollChanged adds work of its own.
     */
    public boolean tbs_dispatchTouchEvent(MotionEvent event, View view) {
        return super.super_dispatchTouchEvent(event);
    }

    public boolean tbs_onInterceptTouchEvent(MotionEvent event, View view) {
        return super.super_onInterceptTouchEvent(event);
    }

    protected void notifyScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY, View v) {
        super_onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        // After the base scroll handling, the new and old vertical positions are reported to
        // scrollListener.
        if (scrollListener != null)
            scrollListener.onScroll(scrollY, oldScrollY);
    }

    protected void notifyOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
        super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    protected void notifyComputeScroll(View v) {
        super_computeScroll();
    }

    protected boolean notifyOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                         int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                         boolean isTouchEvent, View v) {
        return super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    protected boolean notifyTouchEvent(MotionEvent event, View v) {

        return super_onTouchEvent(event);
    }

    /**
     * Clears the handler and callback maps and detaches listeners and clients before destroy(),
     * which comes last.
     */
    public void onDestroy() {
        handlers = null;
        callbacks = null;
        setProgressAndTitle(null);
        setOnLongClickListener(null);
        stopLoading();
        removeAllViewsInLayout();
        removeAllViews();
        setWebViewClient(null);
        setWebViewClientExtension(null);
        setWebChromeClient(null);
        destroy();
    }

    public MethodCalledListener getOnMethodCalled() {
        return methodCalledListener;
    }

    public void setOnMethodCalled(MethodCalledListener listener) {
        this.methodCalledListener = listener;
    }
}
