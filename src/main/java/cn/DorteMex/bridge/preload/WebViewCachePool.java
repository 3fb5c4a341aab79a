/*
 * Keeps a process-wide pool of THWebview instances spread over five lists (ready, used, recycled,
 * preloaded, preloading) so pages can open on an already built and configured view. init schedules
 * one ready view on an idle pass; getWebView hands out the warmest view available and moves it to
 * the used list; getPreLoadWebView plus preLoadWebView start warming a spare view, and
 * onPreloadFinish moves it to the preloaded list. destory returns a used view to the recycled list
 * or destroys it depending on the pool total, and enterBackground trims recycled and preloaded
 * views. All lists are created lazily, so every reader checks for null first.
 */
package cn.DorteMex.bridge.preload;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.DorteMex.bridge.container.CommonWebChromeClient;
import cn.DorteMex.bridge.container.CommonWebViewClient;
import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.bridge.jsbridge.JsBridge;
import cn.DorteMex.bridge.jsbridge.handler.CommonJsInterface;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.ew.core.EwSdk;
import cn.DorteMex.ew.util.Logger;
import cn.DorteMex.ew.manage.FolderRenameManager;
import cn.DorteMex.ew.track.PerformanceMonitorBean;
import cn.DorteMex.ew.track.WebTracker;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

public class WebViewCachePool {

    /**
     * Single shared pool built by getInstance; all list state lives on this object.
     */
    private static WebViewCachePool instance;
    /**
     * Set by init only when a non-null context is passed; enterBackground does nothing until then.
     */
    private static boolean initialized;
    /**
     * Limit on the total of all five lists checked in destory; a negative value turns the limit
     * off so every released view is recycled.
     */
    public static int maxCacheSize = 10;
    /**
     * Application context used by initWebSetting to resolve a color; it is captured only when the
     * singleton is first built.
     */
    private WeakReference<Context> appContext;
    /**
     * 就绪缓存
     */
    private List<THWebview> readyWebViews;
    /**
     * 使用缓存
     */
    private List<THWebview> usedWebViews;
    /**
     * 回收缓存
     */
    private List<THWebview> recycleWebViews;

    /**
     * 预热缓存
     */
    private List<THWebview> preloadedWebViews;

    /**
     * 预热中
     */
    private List<THWebview> preLoadingWebViews;
    /**
     * At most this many finished warm views may wait; obtainForPreload refuses a new preload once
     * the preloaded list reaches it.
     */
    private int maxPreloadedCount = 1;
    /**
     * At most this many views may be warming at once; obtainForPreload checks it before the
     * preloaded limit.
     */
    private int maxPreLoadingCount = 1;
    /**
     * Static flag so only the first view ever created is labelled differently in createWebView's
     * performance record.
     */
    static boolean firstCreate = true;

    /**
     * Sets the pool limit before the shared init, so a later destory uses the new size.
     */
    public static void init(final Context context, int size) {
        maxCacheSize = size;
        init(context);
    }

    /**
     * Must run on a thread with a Looper, since the idle handler is added to that thread's message
     * queue; returning false removes the handler after its one run, so only one ready view is
     * built per call.
     */
    public static void init(final Context context) {
        if (context != null) {
            initialized = true;
        }
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                Logger.d("WebViewCachePool init in idle");
                getInstance(context).createReadyWebView();
                return false;
            }
        });
    }

    /**
     * 预初始化
     */
    private void createReadyWebView() {
        // While any page holds a view, no extra ready view is built, so warming doesn't compete
        // with a shown page.
        if (hasWebViewInUsed()) {
            return;
        }
        if (readyWebViews == null) {
            readyWebViews = new Vector<>();
        }
        Logger.d("WebViewCachePool view in ready 0");
        readyWebViews.add(initWebSetting(createWebView()));
    }

    /**
     * When the app goes to the background, one view is moved into the ready list and every
     * recycled and preloaded view is destroyed. Example: with two recycled and one preloaded view,
     * the preloaded one is taken into ready and the two recycled ones are destroyed. Preloading
     * views are left alone.
     */
    public void enterBackground() {
        if (!initialized) {
            return;
        }
        Logger.d("WebViewCachePool enterBackground");
        getAllWebViewSize("enterBackground");
        if (readyWebViews == null) {
            readyWebViews = new Vector<>();
        }
        // obtainPreloadedWebView never returns null: it takes a preloaded, preloading, recycled or
        // ready view, or creates a new one, so the ready list always gains one entry here.
        THWebview preWebView = obtainPreloadedWebView();
        readyWebViews.add(preWebView);
        //销毁回收和已预热的webview
        List<THWebview> needDestory = new Vector<>();
        if (recycleWebViews != null) {
            Logger.d("WebViewCachePool enterBackground recycle webview " + recycleWebViews.size());
            needDestory.addAll(recycleWebViews);
        }
        if (preloadedWebViews != null) {
            Logger.d("WebViewCachePool enterBackground preload webview " + preloadedWebViews.size());
            needDestory.addAll(preloadedWebViews);
        }
        // The lists are swapped for empty ones before the destroy loop, so removeFromPools inside
        // destoryWebView finds nothing in them to remove.
        recycleWebViews = new Vector<THWebview>();
        preloadedWebViews = new Vector<THWebview>();
        for (int i = 0; i < needDestory.size(); i++) {
            THWebview theWebView = needDestory.get(i);
            if (null != theWebView) {
                destoryWebView(theWebView);
            }
        }
    }


    //********************************************public method***************
    public static WebViewCachePool getInstance(Context context) {
        // Double-checked creation under the class lock; the context passed on later calls is
        // ignored.
        if (instance == null) {
            synchronized (WebViewCachePool.class) {
                if (instance == null) {
                    instance = new WebViewCachePool();
                    instance.appContext = new WeakReference<>(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private WebViewCachePool() {
    }

    /**
     * Hands a view to a page. The view comes from obtainPreloadedWebView, gets a fresh JsBridge,
     * clients and the base context of the caller, is added to the used list, and the time taken is
     * reported as a performance step.
     */
    public THWebview getWebView(Context context) {
        long startTime = SystemClock.uptimeMillis();
        THWebview webView = obtainPreloadedWebView();
        Logger.d("WebViewCachePool getCanUseWebView webview is null ? " + (webView == null));
        if (usedWebViews == null) {
            usedWebViews = new Vector<>();
        }
        JsBridge loadModule = JsBridge.loadModule();
        webView.setJsBridge(loadModule);
        webView.getJsBridge().onInitPreLoadeContext(context, webView);

        webView.setWebChromeClient(new CommonWebChromeClient(loadModule));
        webView.setWebViewClient(new CommonWebViewClient(loadModule));
        // A view taken while still preloading already had CommonJsInterface registered when
        // getPreLoadWebView gave it out, so it is only added for other types.
        if (!webView.getWebviewType().equals(THWebview.STATUS_PRELOADING)) {
            webView.addJavascriptInterface(new CommonJsInterface(webView), "CommonJsInterface");
        }
        ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
        usedWebViews.add(webView);
        long endTime = SystemClock.uptimeMillis() - startTime;
        Logger.d("WebViewCachePool getView duration = " + endTime);
        //添加WebView预初始化时间
        PerformanceMonitorBean ewPerformanceMonitorBean = new PerformanceMonitorBean();
        ewPerformanceMonitorBean.setDuration(endTime);
        ewPerformanceMonitorBean.setStep("webview预初始化时间");
        ewPerformanceMonitorBean.setWebviewType(webView.getWebviewType());
        ewPerformanceMonitorBean.setWebViewInstant(String.valueOf(webView.hashCode()));
        ewPerformanceMonitorBean.setWebviewUA(EwSdk.getInstance().getWebViewUA(webView));
        WebTracker.getInstance().trackForWebPerformanceMonitor(ewPerformanceMonitorBean);
        Logger.i("WebViewCachePool: getWebView "+webView.hashCode());
        return webView;
    }


    /**
     * Gives out a spare view for warming, or null when the preload limits are reached. The caller
     * is expected to pass the result to preLoadWebView, which puts it in the preloading list;
     * until then it is in none of the lists.
     */
    public THWebview getPreLoadWebView(Context context) {
        if (preLoadingWebViews == null) {
            preLoadingWebViews = new Vector<>();
        }
        long startTime = SystemClock.uptimeMillis();
        THWebview webView = obtainForPreload();
        Logger.d("WebViewCachePool getPreLoadWebView webview is null ? " + (webView == null));
        if (webView == null) {
            return null;
        }
        JsBridge loadModule = JsBridge.loadModule();
        webView.setJsBridge(loadModule);
        webView.getJsBridge().onInitPreLoadeContext(context, webView);
        webView.setWebChromeClient(new CommonWebChromeClient(loadModule));
        webView.setWebViewClient(new CommonWebViewClient(loadModule));
        webView.addJavascriptInterface(new CommonJsInterface(webView), "CommonJsInterface");
        ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
        Logger.i("WebViewCachePool: createWebView getWebView " + webView.getUrl());
        long endTime = SystemClock.uptimeMillis() - startTime;
        Logger.d("WebViewCachePool getView duration = " + endTime);
        //添加WebView预初始化时间
        PerformanceMonitorBean ewPerformanceMonitorBean = new PerformanceMonitorBean();
        ewPerformanceMonitorBean.setDuration(endTime);
        ewPerformanceMonitorBean.setStep("webview预初始化时间");
        ewPerformanceMonitorBean.setWebviewType(webView.getWebviewType());
        ewPerformanceMonitorBean.setWebviewUA(EwSdk.getInstance().getWebViewUA(webView));
        ewPerformanceMonitorBean.setWebViewInstant(String.valueOf(webView.hashCode()));
        WebTracker.getInstance().trackForWebPerformanceMonitor(ewPerformanceMonitorBean);
        Logger.i("WebViewCachePool: getPreLoadWebView "+webView.hashCode());
        return webView;
    }

    /**
     * Releases a page's view. The total is counted after removing it from the used list; with
     * maxCacheSize 10, a total of 9 recycles the view and a total of 10 destroys it.
     */
    public void destory(THWebview webView, String interfaceName) {
        usedWebViews.remove(webView);
        if (recycleWebViews == null) {
            recycleWebViews = new Vector<>();
        }
        int size = getAllWebViewSize("onDestroy");
        // A negative maxCacheSize skips the size check, so the view is always recycled.
        if (size < maxCacheSize || maxCacheSize < 0) {
            //回收这个WebView
            recycleWebView(webView, interfaceName);
            recycleWebViews.add(webView);
            return;
        } else {
            destoryWebView(webView);
        }
    }

    /**
     * Called when a warming view finishes loading. A start time of 0 means no timing to report; it
     * is reset to 0 so a second finish callback reports nothing.
     */
    public void onPreloadFinish(THWebview webView) {
        if (webView.getProLoadStartTime() != 0) {
            PerformanceMonitorBean monitorBean = new PerformanceMonitorBean();
            monitorBean.setDuration(SystemClock.uptimeMillis() - webView.getProLoadStartTime());
            monitorBean.setStep("webview预热");
            monitorBean.setResList(null);
            monitorBean.setWebviewType(webView.getWebviewType());
            monitorBean.setWebViewInstant(String.valueOf(webView.hashCode()));
            monitorBean.setWebviewUA(EwSdk.getInstance().getWebViewUA(webView));
            WebTracker.getInstance().trackForWebPerformanceMonitor(monitorBean);
            Logger.i("WebViewCachePool: preload time" + (SystemClock.uptimeMillis() - webView.getProLoadStartTime()));
            webView.setProLoadStartTime(0);
        }
        if (preloadedWebViews == null) {
            preloadedWebViews = new Vector<THWebview>();
        }
        if (preLoadingWebViews == null) {
            preLoadingWebViews = new Vector<THWebview>();
        }
        // A listener means a page is waiting on this view, so its load callback runs instead of
        // moving the view between lists.
        if (webView.getOnH5LoadListener() != null) {
            Logger.i("WebViewCachePool 现场预热执行proloading的onH5Load");
            webView.getOnH5LoadListener().onH5Load();
        } else {
            Logger.i("WebViewCachePool 预热备用从预热中移动到已预热");
            // The view is moved only if it is still in the preloading list; a view already taken
            // by getWebView was removed from it and is not put back.
            if (preLoadingWebViews.remove(webView)) {
                preloadedWebViews.add(webView);
            }
        }
        Logger.i("WebViewCachePool: preload end webview" + webView.hashCode());
    }

    /**
     * Sums the sizes of the five lists and logs each one tagged with the caller's name; a missing
     * list counts as 0.
     */
    public int getAllWebViewSize(String methodPath) {
        methodPath = TextUtils.isEmpty(methodPath) ? "" : methodPath;
        int size = 0;
        if (preLoadingWebViews != null) {
            Logger.d("WebViewCachePool size info preLoading: " + preLoadingWebViews.size() + methodPath);
            size += preLoadingWebViews.size();
        } else {
            Logger.d("WebViewCachePool size info preLoading: 0" + methodPath);
        }
        if (preloadedWebViews != null) {
            Logger.d("WebViewCachePool size info preLoaded: " + preloadedWebViews.size() + methodPath);
            size += preloadedWebViews.size();
        } else {
            Logger.d("WebViewCachePool size info preLoaded: 0" + methodPath);
        }
        if (usedWebViews != null) {
            Logger.d("WebViewCachePool size info used: " + usedWebViews.size() + methodPath);
            size += usedWebViews.size();
        } else {
            Logger.d("WebViewCachePool size info used: 0" + methodPath);
        }
        if (readyWebViews != null) {
            Logger.d("WebViewCachePool size info ready: " + readyWebViews.size() + methodPath);
            size += readyWebViews.size();
        } else {
            Logger.d("WebViewCachePool size info ready: 0" + methodPath);
        }
        if (recycleWebViews != null) {
            Logger.d("WebViewCachePool size info recycle: " + recycleWebViews.size() + methodPath);
            size += recycleWebViews.size();
        } else {
            Logger.d("WebViewCachePool size info recycle: 0" + methodPath);
        }
        return size;
    }

    public int getAllWebViewSize() {
        return getAllWebViewSize("");
    }

    /**
     * Fully tears a view down. It is taken out of every list first so it can't be handed out
     * again, its page is blanked and loading stopped, it is detached from its parent, its clients,
     * JavaScript, bridge and interface are cleared, and destroy is called last.
     */
    public void destoryWebView(THWebview webView) {
        Logger.i("JsBridgeDebug WebViewCachePool destoryWebView webView is " + webView.hashCode());
        removeFromPools(webView);
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.stopLoading();
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.resetStatus();
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.removeAllViews();
        webView.clearCache(true);
        if (webView.getJsBridge() != null) {
            webView.getJsBridge().release();
        }
        webView.removeJavascriptInterface("CommonJsInterface");
        webView.destroy();
    }

    /**
     * 从所有缓存中移除
     *
     * @param webView
     */
    private void removeFromPools(THWebview webView) {
        if (webView != null) {
            if (readyWebViews != null) {
                readyWebViews.remove(webView);
            }
            if (usedWebViews != null) {
                usedWebViews.remove(webView);
            }
            if (recycleWebViews != null) {
                recycleWebViews.remove(webView);
            }
            if (preloadedWebViews != null) {
                preloadedWebViews.remove(webView);
            }
            if (preLoadingWebViews != null) {
                preLoadingWebViews.remove(webView);
            }
        }

    }

    /**
     * Resets a view for reuse rather than destroying it. The sessionStorage script runs against
     * the current page before about:blank replaces it; the base context goes back to the SDK
     * context so the pooled view no longer refers to the closed page's context. interfaceName lets
     * the caller drop an extra interface it added.
     */
    private void recycleWebView(THWebview webView, String interfaceName) {
        Logger.i("JsBridgeDebug WebViewCachePool recycle webView is " + webView.hashCode());
        webView.loadUrl("javascript:sessionStorage.clear()");
        webView.loadUrl("about:blank");
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        if (webView.getJsBridge() != null) {
            webView.getJsBridge().release();
        }
        webView.setJsBridge(null);
        ((MutableContextWrapper) webView.getContext()).setBaseContext(EwSdk.getInstance().getContext());
        if (null != interfaceName) {
            webView.removeJavascriptInterface(interfaceName);
        }
        webView.removeJavascriptInterface("CommonJsInterface");
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.clearHistory();
        webView.clearCache(true);
        webView.resetStatus();
    }

    /**
     * Picks the warmest view: preloaded first, then one still preloading, then a recycled or ready
     * or new one. The type set here is reported by getWebView's performance record.
     */
    private THWebview obtainPreloadedWebView() {
        THWebview webView;
        if (preloadedWebViews != null && preloadedWebViews.size() > 0) {
            Logger.d("WebViewCachePool push a preLoadedWeb");
            webView = preloadedWebViews.remove(0);
            webView.setWebviewType(THWebview.STATUS_PRELOAD);
        } else if (preLoadingWebViews != null && preLoadingWebViews.size() > 0) {
            webView = preLoadingWebViews.remove(0);
            webView.setWebviewType(THWebview.STATUS_PRELOADING);
            // A view taken mid-preload is marked as not preloaded, since its page hasn't finished
            // loading.
            webView.setHasPreloaded(false);
            Logger.d("WebViewCachePool push a preLoadingWeb");

        } else
            webView = obtainRecycledOrReadyWebView();
        return webView;
    }

    /**
     * Takes from the front of the recycled list, then the ready list, and only then builds a new
     * view. Reused views are typed STATUS_PREINIT and new ones TYPE_DEFAULT; a new view is not
     * added to any list here.
     */
    private THWebview obtainRecycledOrReadyWebView() {
        THWebview webView;
        if (recycleWebViews != null && recycleWebViews.size() != 0) {
            Logger.d("WebViewCachePool has 1+ recyclerWebViews");
            webView = recycleWebViews.get(0);
            webView.setWebviewType(THWebview.STATUS_PREINIT);
            recycleWebViews.remove(0);
        } else if (readyWebViews != null && readyWebViews.size() != 0) {
            Logger.d("WebViewCachePool has 0 recyclerWebView and 1+ readyWebViews");
            webView = readyWebViews.get(0);
            webView.setWebviewType(THWebview.STATUS_PREINIT);
            readyWebViews.remove(0);
        } else {
            Logger.d("WebViewCachePool has 0 recyclerWebView and 0 readyWebView");
            webView = initWebSetting(createWebView());
            webView.setWebviewType(THWebview.TYPE_DEFAULT);
            if (readyWebViews == null) {
                readyWebViews = new Vector<>();
            }
        }
        return webView;
    }

    /**
     * Both limits are checked separately; with the defaults of 1, a single view warming or a
     * single finished warm view blocks further preloads.
     */
    private THWebview obtainForPreload() {
        if (preLoadingWebViews != null && preLoadingWebViews.size() >= maxPreLoadingCount) {
            return null;
        }
        if (preloadedWebViews != null && preloadedWebViews.size() >= maxPreloadedCount) {
            return null;
        }
        return obtainRecycledOrReadyWebView();
    }

    /**
     * Builds a bare view on a MutableContextWrapper around the SDK context and reports how long
     * construction took. Settings are applied by initWebSetting afterwards.
     */
    private THWebview createWebView() {
        long startTime = SystemClock.uptimeMillis();
        THWebview webView = new THWebview(new MutableContextWrapper(EwSdk.getInstance().getContext()));
        long endTime = SystemClock.uptimeMillis() - startTime;
        PerformanceMonitorBean monitorBean = new PerformanceMonitorBean();
        monitorBean.setDuration(endTime);
        monitorBean.setStep(firstCreate ? "初建webview" : "创建WebView");
        monitorBean.setH5ResIsDefault(false);
        monitorBean.setWebviewType(webView.getWebviewType());
        monitorBean.setWebViewInstant(String.valueOf(webView.hashCode()));
        monitorBean.setWebviewUA(EwSdk.getInstance().getWebViewUA(webView));
        WebTracker.getInstance().trackForWebPerformanceMonitor(monitorBean);
        if (firstCreate) {
            firstCreate = false;
        }
        Logger.i("WebViewCachePool: 创建WebView" + webView.hashCode());
        return webView;
    }

    /**
     * Applies the layout, background and WebSettings every pooled view shares.
     */
    private THWebview initWebSetting(THWebview webView) {
        Logger.d("WebViewCachePool initWebSetting");
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setBackgroundColor(ContextCompat.getColor(appContext.get(), android.R.color.transparent));
        webView.setBackgroundColor(Color.WHITE);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        //noinspection deprecation
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // A full user agent from the SDK replaces the default; otherwise a suffix is appended;
        // otherwise a fixed marker with the app version name is appended to the default.
        if (!TextUtils.isEmpty(EwSdk.getInstance().getUA())) {
            settings.setUserAgentString(EwSdk.getInstance().getUA());
        } else if (!TextUtils.isEmpty(EwSdk.getInstance().getUaSuffix())) {
            settings.setUserAgentString(settings.getUserAgentString() + EwSdk.getInstance().getUaSuffix());
        } else {
            settings.setUserAgentString(settings.getUserAgentString() + " tuhuAndroid " + EwSdk.getInstance().getVersionName() + "_Plus");
        }
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCachePath(EwSdk.getInstance().getContext().getCacheDir().getAbsolutePath());
        // 1024 * 1024 * 80 gives an 80 MB app cache limit.
        settings.setAppCacheMaxSize(1024 * 1024 * 80);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setMediaPlaybackRequiresUserGesture(false);

        CookieManager.getInstance().setAcceptCookie(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            // 兼容模式，允许混合内容
            settings.setMixedContentMode(2);
        }
        WebView.setWebContentsDebuggingEnabled(false);
        WebTracker.getInstance().showUpX5WebView(webView, true);
        Logger.i("WebViewCachePool: createWebView end ");
        return webView;
    }

    public void preLoadWebView(THWebview webView, String url) {
        webView.setProLoadStartTime(SystemClock.uptimeMillis());
        webView.setOnH5LoadListener(null);
        // The lock is keyed by the view's hash code.
        FolderRenameManager.getInstance().lockWebView(webView.hashCode());
        if (!TextUtils.isEmpty(url)) {
            webView.setPreLoadUrl(url);
            webView.loadUrl(url);
            Logger.i("WebViewCachePool: preload url = " + url);
        } else {
            String defaultUrl = String.format("%s%s%s%s%s", "file://", "/android_asset/www/", "public", File.separator, "index.html");
            webView.setPreLoadUrl(defaultUrl);
            webView.loadUrl(defaultUrl);
            Logger.i("WebViewCachePool: preload url = " + defaultUrl);
        }
        webView.setPreloading(true);
        if (preLoadingWebViews == null) {
            preLoadingWebViews = new Vector<>();
        }
        // Only here does a view join the preloading list, which getWebView and obtainForPreload
        // then see.
        preLoadingWebViews.add(webView);
        Logger.i("WebViewCachePool: preload start webview = " + webView.hashCode());
    }

    /**
     * Preloads with the configured page and records the version of the "public" product, or an
     * empty string if it has none. conf is used without a null check here.
     */
    public void preLoadWebView(THWebview webView) {
        FolderRenameManager.getInstance().lockWebView(webView.hashCode());
        WebViewPlusConfigEntity conf = EwSdk.getInstance().getEWConfig();
        String publicVersion = "";
        if (conf.getConfigureMap().get("public") != null) {
            publicVersion = ((EwProduct) conf.getConfigureMap().get("public")).getVersion();
        }
        Logger.i("JsBridgeDebug PubVersion check Pool，PreLoadPubVersion=" + publicVersion);
        webView.setPreLoadPubVersion(publicVersion);
        String url = getUrl(conf);
        preLoadWebView(webView, url);
    }

    public String getUrl(WebViewPlusConfigEntity conf) {
        String url;
        if (conf != null && !TextUtils.isEmpty(conf.getLocalPathUrl())) {
            url = String.format("%s%s", "file://", conf.getLocalPathUrl());
        } else {
            url = String.format("%s%s%s%s%s", "file://", "/android_asset/www/", "public",
                    File.separator, "index.html");
        }
        return url;
    }

    /**
     * True when any page currently holds a view; createReadyWebView uses it to skip building a
     * ready view.
     */
    public boolean hasWebViewInUsed() {
        if (usedWebViews != null && usedWebViews.size() > 0) {
            Logger.d("WebViewCachePool 有EW页面弹出，首页不触发预热");
            return true;
        }
        return false;
    }

}
