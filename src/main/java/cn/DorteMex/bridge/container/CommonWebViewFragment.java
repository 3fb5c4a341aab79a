/*
 * Hosts one H5 page in a fragment, reusing a preloaded WebView when it fits or loading the URL
 * itself, and reports timing and workflow events. onCreateView creates the WebView once and calls
 * loadPage, unless a public folder rename is running, in which case a rename listener loads later.
 * Business and environment data reach the page only after both the page's H5 load event and the
 * end of onViewCreated, in whichever order they come. onDestroy releases the WebView and folder
 * locks, reports leftover resources, returns or destroys the WebView, and queues an idle task
 * preloading another WebView for this URL.
 */
package cn.DorteMex.bridge.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.DorteMex.bridge.JSMakeUICallback;
import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.bridge.container.lifecycle.ActivityResultListener;
import cn.DorteMex.bridge.container.lifecycle.PermissionResultListener;
import cn.DorteMex.bridge.container.lifecycle.WebViewLifecycle;
import cn.DorteMex.bridge.jsbridge.JsBridgeCaller;
import cn.DorteMex.bridge.preload.WebViewCachePool;
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.ew.core.EwSdk;
import cn.DorteMex.ew.util.Logger;
import cn.DorteMex.ew.manage.DoneCallback;
import cn.DorteMex.ew.manage.EwPrefs;
import cn.DorteMex.ew.manage.FolderRenameManager;
import cn.DorteMex.ew.track.PerformanceMonitorBean;
import cn.DorteMex.ew.track.WebTracker;
import cn.dortemex.enhancewebview.R;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 承载H5页面的WebView容器Fragment基类
 */
public abstract class CommonWebViewFragment extends Fragment implements PageLifecycleCallback {
    protected Activity activity;
    protected View fragmentView;
    protected abstract String getPageUrl();
    // 页面布局
    protected abstract int getLayoutResource();

    // 页面地址
    protected abstract String getUrl();

    // 页面组件
    protected abstract JSMakeUICallback getUICallback();

    //H5性能监测URL
    protected abstract String getPageTrackUrl();

    /**
     * Called near the end of onViewCreated, after the page-start callback is installed and before
     * any pending H5 data is flushed.
     */
    public abstract void onParentViewCreated();

    /**
     * Created once in onCreateView and kept when the view is recreated, so the page is not loaded
     * twice.
     */
    public CommonWebView commonWebView;

    /**
     * Usually filled from the WebViewPlusConfig argument on the first tracking call, which
     * onCreateView makes; tracking sends nothing while it is null.
     */
    protected WebViewPlusConfigEntity configEntity;

    /**
     * Base of every tracked duration, in uptime milliseconds; set in onCreate and reset on reload.
     */
    private long startTime;
    /**
     * Base of the page-start workflow duration; set in onViewCreated and on reload.
     */
    private long loadStartTime;
    /**
     * Stays 0 until setEndTime runs; onDestroy uses it only when it is later than startTime.
     */
    private long endTime = 0;
    /**
     * Cleared for deep link, splash ad and home popup entries, so those loads are reported with
     * valid false.
     */
    private boolean valid = true;
    private String invalidReason;
    private String scene;
    private boolean isReloading = false;
    /**
     * Read from arguments in onCreate; it becomes null when the key is missing.
     */
    private String instanceId = "";
    /**
     * True while page loading waits for a public folder rename to finish.
     */
    private boolean pubRenaming = false;
    private long renameBlockStartTime;
    private DoneCallback pubRenameListener;

    String trackType;  //webview跟踪类型
    /**
     * Makes onPause report the page-hidden event only once per fragment.
     */
    boolean pauseReported;
    /**
     * Set when h5_loadEnd is tracked; a pause before that is treated as a cancelled load.
     */
    boolean loadEndReported;
    /**
     * Filled from arguments by trackForWebPerformanceMonitor and null until that first runs.
     */
    String h5Url;
    private String publicVersion;
    private String h5Version;
    private boolean h5ResIsDefault;

    /**
     * Non-null only when the custom layout was used, and onDestroy returns the WebView to the pool
     * only in that case.
     */
    private View contentView;
    /**
     * Assigned in onViewCreated and set to null in onDestroy.
     */
    private WebView webView;
    private WebSettings webSettings;
    private WebViewLifecycle webLifeCycle;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public long getEndTime() {
        return endTime;
    }
    public void setEndTime() {
        endTime = SystemClock.uptimeMillis();
    }
    public boolean isValid() {
        return valid;
    }
    public void setValid(boolean valid) {
        this.valid = valid;
    }
    public String getInvalidReason() {
        return invalidReason;
    }
    public void setInvalidReason(String invalidReason) {
        this.invalidReason = invalidReason;
    }
    public void setScene(String scene) {
        this.scene = scene;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Timing starts here, before any view exists, and pageCreated receives the same value.
        startTime = SystemClock.uptimeMillis();
        pageCreated(startTime);

        if (getArguments() != null) {
            instanceId = getArguments().getString("instanceId");

            // 外部入口打开
            if (getArguments().getBoolean("isDeepLinkInstance", false)) {
                // Each matching entry kind marks the sample invalid and names a scene; when more
                // than one matches, the last scene set wins.
                setValid(false);
                setScene("外部入口场景");
            }
            //闪屏广告
            if (!TextUtils.isEmpty(getArguments().getString("sceneFlag"))) {
                if ("flashScreen".equals(getArguments().getString("sceneFlag"))) {
                    setValid(false);
                    setScene("闪屏广告");
                }
            }
            //首页全局弹窗
            if (!TextUtils.isEmpty(getArguments().getString("sceneFlag"))) {
                if ("homePopup".equals(getArguments().getString("sceneFlag"))) {
                    setValid(false);
                    setScene("首页全局弹窗");
                }
            }
        }
        Logger.i("JsBridgeDebug onCreate pageUrl：" + getPageUrl() + " startTime：" + startTime);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Creation, loading and the init event happen only on the first view creation; later
        // recreations only reattach the same WebView.
        if (commonWebView == null) {
            commonWebView = new CommonWebView(activity);
            // The listener acts only while pubRenaming is true: it loads the page and unregisters
            // itself. When no rename is running it is removed right away below and the page loads
            // at once.
            FolderRenameManager.getInstance().addPubRenameListener(pubRenameListener = new DoneCallback() {
                @Override
                public void onFinish() {
                    if (pubRenaming) {
                        Logger.d("JsBridgeDebug status Pub在重命名完成，继续加载");
                        pubRenaming = false;
                        loadPage();
                        FolderRenameManager.getInstance().removePubRenameListener(this);
                    }
                }
            });
            if (FolderRenameManager.getInstance().isPubOnRename()) {
                pubRenaming = true;
                renameBlockStartTime = SystemClock.uptimeMillis();
                Logger.d("JsBridgeDebug status 场景加载阻塞,Pub在重命名");
            } else {
                Logger.d("JsBridgeDebug status Pub可用，直接加载");
                FolderRenameManager.getInstance().removePubRenameListener(pubRenameListener);
                loadPage();
            }
            // The track type records whether the X5 core extension is present or the system
            // WebView is in use.
            trackType = commonWebView.getWebView().getX5WebViewExtension() != null ? "webview初始化_t0" : "系统webview初始化_t0";
            trackForWebPerformanceMonitor("webview初始化", 0L);  //webview初始化渲染耗时
            commonWebView.setJSMakeUiCallback(getUICallback());
        }
        // Set on every view creation. A reload restarts both timers and sets isReloading, which
        // makes later tracked events use the restart type.
        commonWebView.getWebView().setReloadListener(new THWebview.ReloadListener() {
            @Override
            public void onReload() {
                startTime = SystemClock.uptimeMillis();
                loadStartTime = SystemClock.uptimeMillis();
                isReloading = true;
                Logger.i("JsBridgeDebug onReload pageUrl：" + getPageUrl() + " startTime：" + startTime);
            }
        });
        // A reused WebView can still belong to the previous view hierarchy, and a view may have
        // only one parent, so it is detached before being added again.
        if (commonWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) commonWebView.getParent()).removeView(commonWebView);
        }
        // 页面内容页
        final int layoutId = getLayoutResource();
        // With a positive layout id whose layout has an ll_content container, the WebView is
        // placed in that container; otherwise the WebView itself becomes the fragment view.
        if (layoutId > 0) {
            contentView = inflater.inflate(layoutId, container, false);
            final FrameLayout content = contentView.findViewById(R.id.ll_content);
            if (content != null) {
                content.addView(commonWebView);
                return contentView;
            }
        }
        return commonWebView;
    }

    private ActivityResultListener activityResultCallback;

    public ActivityResultListener getActivityResultCallback() {
        return activityResultCallback;
    }

    public void setActivityResultCallback(ActivityResultListener activityResultCallback) {
        this.activityResultCallback = activityResultCallback;
    }

    private PermissionResultListener permissionCallback;

    public void setPermissionCallback(PermissionResultListener permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    final String logTag = "CommonWebViewFragment";

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.i("JsBridgeDebug trackForWeb pageUrl：/enhancedWebView step：onViewCreated");
        fragmentView = view;
        // A missing map entry gives an empty version; the H5 entry is looked up by the h5Url
        // argument.
        if (configEntity != null && configEntity.getConfigureMap() != null) {
            publicVersion = configEntity.getConfigureMap().get("public") != null ? configEntity.getConfigureMap().get("public").getVersion() : "";
            String h5Url = getArguments().getString("h5Url");
            h5Version = configEntity.getConfigureMap().get(h5Url) != null ? configEntity.getConfigureMap().get(h5Url).getVersion() : "";
        }

        webView = commonWebView.getWebView();

        Logger.i("JsBridgeDebug webView is " + webView.hashCode());
        Logger.i("JsBridgeDebug url is " + getUrl());
        webLifeCycle = commonWebView.getWebLifeCycle();
        Logger.d("JsBridgeDebug status 业务场景加载开始 ew status=" + (EwSdk.getInstance().getEWCurrentStatus() == 1 ? "cache" : "asset"));

        // Status 1 is logged as cache mode. In that mode the H5 folder is locked for the
        // fragment's lifetime and released in onDestroy.
        if(EwSdk.getInstance().getEWCurrentStatus() == 1) {
            webFolderLocked = true;
            Logger.d("JsBridgeDebug status lock url=" + configEntity.getH5Url());
            FolderRenameManager.getInstance().lockFolder(configEntity.getH5Url());
        }

        initSettings();
        // The page-start callback and its timer are set up only when the WebView has a lifecycle
        // object.
        if (null != webLifeCycle) {
            Logger.i("JsBridgeDebug:  PRE_LOAD_SUCCESS：" + true);
            loadStartTime = SystemClock.uptimeMillis();
            // The page-start event is tracked only when the client is a CommonWebViewClient.
            WebViewClient webViewClient = getWebView().getWebViewClient();
            if (webViewClient instanceof CommonWebViewClient) {
                CommonWebViewClient jsWebViewClient = (CommonWebViewClient) webViewClient;
                jsWebViewClient.setStartTime(loadStartTime);
                jsWebViewClient.setPageStartedCallback(new PageStartedCallback() {
                    @Override
                    public void onPageStarted() {
                        boolean h5ResIsDefault = getArguments().getBoolean("h5ResIsDefault", false);
                        String h5Url = getArguments().getString("h5Url");
                        // The duration runs from loadStartTime, the moment of view setup. The
                        // resource source label depends on the h5ResIsDefault argument.
                        WebTracker.getInstance().actWorkFlowTrack("页面开始加载", h5ResIsDefault ? "兜底" : "缓存", h5Url, "", SystemClock.uptimeMillis() - loadStartTime, "", "", "EW", publicVersion, h5Url + "_" + h5Version);
                        trackForWebPerformanceMonitor("webviewLoadBefore", SystemClock.uptimeMillis());
                    }
                });
            }
        }
        onParentViewCreated();

        sendH5Data();  //如果H5加载事件先于此处触发，则此处推送插件数据
    }

    /**
     * Set when the H5 load event came before jsReady, or when an already preloaded page is reused;
     * sendH5Data consumes it.
     */
    public boolean pendingH5Data = false;

    /**
     * Sends any pending data once, then sets jsReady so that later H5 load events send data
     * directly.
     */
    public void sendH5Data() {
        if (pendingH5Data) {
            sendEwData();
            pendingH5Data = false;
        }
        jsReady = true;
    }

    /**
     * The lock key is the WebView's hashCode, and releaseWebView uses the same key.
     */
    private void lockWebView() {
        FolderRenameManager.getInstance().lockWebView(commonWebView.getWebView().hashCode());
    }

    private void releaseWebView() {
        FolderRenameManager.getInstance().releaseWebView(commonWebView.getWebView().hashCode());
    }

    /**
     * Branches are checked in order: pub version mismatch, preloaded, still preloading, plain
     * load. Each branch that calls loadUrl locks the WebView first; every one except the plain
     * load also tags the type as preinit.
     */
    private void loadPage() {
        // Registered before any loadUrl below, so a load event from that load reaches the
        // listener.
        registerH5LoadListener();

        // When the current and preloaded public versions differ, or either is empty, the page
        // loads afresh whatever the preload state.
        if (!isPubVersionMatched()) {
            Logger.i("JsBridgeDebug:webView hadPreloaded but pubVersion is not preload pubVersion");
            commonWebView.getWebView().setWebviewType(THWebview.STATUS_PREINIT);
            lockWebView();
            commonWebView.loadUrl(getUrl());
        } else if (commonWebView.getWebView().hasPreloaded()) {
            commonWebView.getWebView().setHasPreloaded(false);
            Logger.i("JsBridgeDebug : webView hadPreloaded url = " + getUrl());
            if (!TextUtils.isEmpty(getUrl()) && !getUrl().equals(commonWebView.getWebView().getPreLoadUrl())) {
                Logger.i("JsBridgeDebug : webView hadPreloaded but url is not preload url");
                commonWebView.getWebView().setWebviewType(THWebview.STATUS_PREINIT);
                lockWebView();
                commonWebView.loadUrl(getUrl());
            } else {
                commonWebView.getWebView().setWebviewType(THWebview.STATUS_PRELOAD);
                Logger.i("JsBridgeDebug : webView hadPreloaded sendDataEvent");
                pendingH5Data = true;
            }
        } else if (commonWebView.getWebView().isPreloading()) {
            commonWebView.getWebView().setPreloading(false);
            Logger.i("JsBridgeDebug : webView is Preloading url = " + getUrl());
            if (!TextUtils.isEmpty(getUrl()) && !getUrl().equals(commonWebView.getWebView().getPreLoadUrl())) {
                Logger.i("JsBridgeDebug : webView is Preloading but url is not preload url");
                commonWebView.getWebView().setWebviewType(THWebview.STATUS_PREINIT);
                lockWebView();
                commonWebView.loadUrl(getUrl());
            } else {
                commonWebView.getWebView().setWebviewType(THWebview.STATUS_PRELOADING);
            }
        } else {
            lockWebView();
            commonWebView.loadUrl(getUrl());
            Logger.i("JsBridgeDebug : webView had not Preloaded url = " + getUrl());
        }
    }

    /**
     * Both versions must be non-empty and equal; e.g. "3" and "3" match, while "3" and "4", or an
     * empty preload version, do not.
     */
    private boolean isPubVersionMatched() {
        WebViewPlusConfigEntity webViewPlusConfigEntity = EwSdk.getInstance().getEWConfig();
        String curPubVersion = webViewPlusConfigEntity.getConfigureMap().get("public") != null ?
                webViewPlusConfigEntity.getConfigureMap().get("public").getVersion() : "";
        String preLoadPubVersion = commonWebView.getWebView().getPreLoadPubVersion();
        Logger.i("JsBridgeDebug PubVersion check，curPubVersion=" + curPubVersion + "preLoadVersion = " + commonWebView.getWebView().getPreLoadPubVersion());

        return !TextUtils.isEmpty(curPubVersion) && !TextUtils.isEmpty(preLoadPubVersion) && curPubVersion.equals(preLoadPubVersion);
    }

    private void registerH5LoadListener() {
        commonWebView.getWebView().setOnH5LoadListener(new THWebview.H5LoadListener() {
            @Override
            public void onH5Load() {
                // Before onViewCreated has finished, the data is queued instead of sent.
                if (jsReady) {
                    sendEwData();
                } else {
                    pendingH5Data = true;
                }
            }
        });
    }

    /**
     * Sends two messages to the same ewDataReceiver handler, business data first and then
     * environment data; a null object is sent as an empty string.
     */
    private void sendEwData() {
        JSONObject bizData = EwSdk.getInstance().getDataPreLoader().getBizData(activity, commonWebView.getWebView().getOnH5LoadParams(), commonWebView.getWebView());
        Logger.d("JsBridgeDebug ewDataReceiver bizData = " + (bizData == null ? "" : bizData.toString()));
        JsBridgeCaller.sendMessage("ewDataReceiver", getWebView(), bizData == null ? "" : bizData.toString());

        JSONObject envData = EwSdk.getInstance().getDataPreLoader().getEnvData(activity, commonWebView.getWebView().getOnH5LoadParams(), commonWebView.getWebView());
        Logger.d("JsBridgeDebug ewDataReceiver envData = " + (envData == null ? "" : envData.toString()));
        JsBridgeCaller.sendMessage("ewDataReceiver", getWebView(), envData == null ? "" : envData.toString());
    }

    /**
     * Relies on onViewCreated having run, since webLifeCycle is assigned there.
     */
    protected void onPageReady() {
        Logger.d("JsBridgeDebug CommonWebViewFragmentonPageReady");
        webLifeCycle.onCreate();
        trackForWebPerformanceMonitor("event_thappcreate", 0L);
    }

    public WebView getWebView() {
        return webView;
    }

    public void setSettings(WebSettings settings) {
        webSettings = settings;
    }

    /**
     * Replaces any settings passed through setSettings with the WebView's own.
     */
    private void initSettings() {
        webSettings = webView.getSettings();
    }


    @Override
    public void onResume() {
        if (null != webLifeCycle) {
            webLifeCycle.onResume();
        }
        super.onResume();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context must be an Activity, or this cast fails.
        activity = (Activity) context;
    }


    /**
     * Posted at most once per fragment and run when the current thread's message queue next goes
     * idle. It takes a WebView from the pool, tags it with this page's public version for a later
     * isPubVersionMatched check, and preloads this fragment's URL. Returning false removes the
     * idle handler after that single run.
     */
    private void postPreloadIdleTask() {
        if (!idleTaskPosted) {
            idleTaskPosted = true;
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    THWebview webView = WebViewCachePool.getInstance(activity).getPreLoadWebView(activity.getApplicationContext());
                    if (webView != null) {
                        Logger.i("JsBridgeDebug PubVersion check Common，PreLoadPubVersion=" + publicVersion);
                        webView.setPreLoadPubVersion(publicVersion); //预加载前设置public版本号
                        WebViewCachePool.getInstance(activity).preLoadWebView(webView, getUrl());
                    }
                    return false;
                }
            });
        }
    }


    @Override
    public void onPause() {
        if (null != webLifeCycle) {
            webLifeCycle.onPause();
        }

        // Only the first pause reports. If the load has not ended, the pause is tracked as a
        // cancelled load with the background reason.
        if (!pauseReported) {
            pauseReported = true;
            if (!loadEndReported) {
                setInvalidReason("后台运行");
                trackForWebPerformanceMonitor("loadCancel", 0L);
                pageLoadCanceled(SystemClock.uptimeMillis());
            }
            WebTracker.getInstance().actWorkFlowTrack("页面不可见", "", "", "", SystemClock.uptimeMillis() - startTime, "", "", "EW", publicVersion, h5Url + "_" + h5Version);
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    boolean idleTaskPosted = false;
    public boolean jsReady = false;
    private boolean webFolderLocked = false;

    @Override
    public void onDestroy() {
        // Releases the lock taken in loadPage before the WebView leaves the fragment.
        releaseWebView();

        commonWebView.getWebView().setReloadListener(null);
        if (pubRenaming) {
            FolderRenameManager.getInstance().removePubRenameListener(pubRenameListener);
        }

        // Read before the WebView is handed back: a WebView still in the preloading state is
        // destroyed outright rather than returned to the pool.
        final boolean isPreLoadWebView = commonWebView != null && THWebview.STATUS_PRELOADING.equals(commonWebView.getWebView().getWebviewType());
        postPreloadIdleTask(); //先启动预加载

        // Sends resources that were collected but not yet reported. After h5_loadEnd the list was
        // cleared, so this block is normally skipped unless a later page start collected more.
        if (configEntity != null && getCommonWebViewClient() != null && getCommonWebViewClient().getLoadResources() != null && !getCommonWebViewClient().getLoadResources().isEmpty()) {
            PerformanceMonitorBean performanceBean = new PerformanceMonitorBean();
            performanceBean.setPageUrl(getPageTrackUrl());
            // Uses endTime only when it is set and later than startTime; e.g. start 1000 and end
            // 2500 give 1500, otherwise the time until now.
            performanceBean.setDuration((endTime > 0 && endTime > startTime ? endTime : SystemClock.uptimeMillis()) - startTime);
            performanceBean.setStep("webviewLoadRes");
            performanceBean.setConfig(configEntity);
            performanceBean.setH5ResIsDefault(h5ResIsDefault);
            performanceBean.setH5Url(!TextUtils.isEmpty(h5Url) ? h5Url : configEntity.getH5Url());
            performanceBean.settType(trackType);
            performanceBean.setInstanceId(instanceId);
            performanceBean.setWebviewType(commonWebView.getWebView().getWebviewType());
            performanceBean.setWebViewInstant(String.valueOf(commonWebView.getWebView().hashCode()));
            performanceBean.setWebviewUA(EwSdk.getInstance().getWebViewUA(webView));
            performanceBean.setValid(valid);
            performanceBean.setReason(invalidReason);
            performanceBean.setScene(scene);
            performanceBean.setResList(getCommonWebViewClient().getLoadResources());
            WebTracker.getInstance().trackForWebPerformanceMonitor(performanceBean);
        }


        if (null != webLifeCycle) {
            webLifeCycle.onDestroy();
        }

        // 释放内存
        if (null != contentView) {
            Logger.i("JsBridgeDebug:  commonWebView.removeView");
            if (isPreLoadWebView) {
                WebViewCachePool.getInstance(getContext()).destoryWebView(commonWebView.getWebView());
                WebTracker.getInstance().actWorkFlowTrack("WebView状态检查", "预热失败销毁", getUrl(), "实例长时间处于预热中", SystemClock.uptimeMillis() - commonWebView.getWebView().getProLoadStartTime(), "", "", "", "", "");
            } else {
                WebViewCachePool.getInstance(getContext()).destory(commonWebView.getWebView(), null);
            }
            // With webView null, getCommonWebViewClient returns null from here on.
            webView = null;
        }

        // Pairs with the folder lock taken in onViewCreated under status 1.
        if (webFolderLocked) {
            FolderRenameManager.getInstance().releaseFolder(configEntity.getH5Url());
        }
        super.onDestroy();
    }


    /**
     * Builds one bean per event from the page's current validity, scene, versions and WebView
     * details, then sends it. A time of 0 means now, and the duration is time minus startTime.
     * Arguments are read again on each call, and configEntity is loaded from them only while it is
     * null. Nothing is sent when there are no arguments or no config.
     */
    public void trackForWebPerformanceMonitor(String currOp, long time) {
        if (TextUtils.equals("h5_loadEnd", currOp)) {
            loadEndReported = true;
        }
        time = resolveTimestamp(time);
        if (getArguments() != null) {
            if (null == configEntity) configEntity =
                    (WebViewPlusConfigEntity) getArguments().getSerializable("WebViewPlusConfig");
            h5ResIsDefault = getArguments().getBoolean("h5ResIsDefault", false); // EW资源服务是否缺省状态
            h5Url = getArguments().getString("h5Url");
            Logger.i("JsBridgeDebug: " + h5Url + "  " + h5ResIsDefault);
            // After a reload every event carries the restart type; otherwise the type set in
            // onCreateView is kept.
            trackType = isReloading ? "restart_t0" : trackType;
            if (configEntity != null) {
                PerformanceMonitorBean performanceBean = new PerformanceMonitorBean();
                performanceBean.setPageUrl(getPageTrackUrl());
                performanceBean.setDuration(time - startTime);
                performanceBean.setConfig(configEntity);
                performanceBean.setH5ResIsDefault(h5ResIsDefault);
                performanceBean.setH5Url(!TextUtils.isEmpty(h5Url) ? h5Url : configEntity.getH5Url());
                performanceBean.settType(trackType);
                performanceBean.setValid(valid);
                performanceBean.setReason(invalidReason);
                performanceBean.setScene(scene);
                performanceBean.setInstanceId(instanceId);
                performanceBean.setWebviewType(commonWebView.getWebView().getWebviewType());
                performanceBean.setWebViewInstant(String.valueOf(commonWebView.getWebView().hashCode()));
                performanceBean.setWebviewUA(EwSdk.getInstance().getWebViewUA(webView));

                // 页面加载完成
                if (TextUtils.equals("h5_loadEnd", currOp)) {
                    pageLoadCompleted(time);
                    if (getCommonWebViewClient() != null && getCommonWebViewClient().getLoadResources() != null && !getCommonWebViewClient().getLoadResources().isEmpty()) {
                        ArrayList resList = new ArrayList<>(getCommonWebViewClient().getLoadResources());
                        getCommonWebViewClient().setStoploadResources(true);
                        Logger.i("JsBridgeDebug:  resList " + resList);
                        performanceBean.setStep("webviewLoadRes");
                        performanceBean.setResList(resList);
                        WebTracker.getInstance().trackForWebPerformanceMonitor(performanceBean);
                    }
                }
                // The same bean is then reused for the event itself, with the resource list
                // removed.
                performanceBean.setStep(currOp);
                performanceBean.setResList(null);

                //大于APP启动时间
                if (TextUtils.equals("webview初始化", currOp)
                        && EwSdk.getInstance().getAppStartupTime() > 0L
                        && (startTime - EwSdk.getInstance().getAppStartupTime()) > 0L) {
                    performanceBean.setBeforeStartUpGap(startTime - EwSdk.getInstance().getAppStartupTime());
                }
                //加载中断耗时
                if (TextUtils.equals("loadCancel", currOp)
                        && startTime > 0L
                        && (SystemClock.uptimeMillis() - startTime > 0L)) {
                    performanceBean.setLoadTime(SystemClock.uptimeMillis() - startTime);
                }
                WebTracker.getInstance().trackForWebPerformanceMonitor(performanceBean);
            }
        }
    }

    /**
     * Returns null before onViewCreated or after onDestroy; otherwise the client is cast to
     * CommonWebViewClient.
     */
    public CommonWebViewClient getCommonWebViewClient() {
        if (webView != null) {
            return (CommonWebViewClient) webView.getWebViewClient();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK goes to onSuccess with the intent; any other result code goes to onFailure.
        if (null != getActivityResultCallback()) {
            if (resultCode == Activity.RESULT_OK) {
                getActivityResultCallback().onSuccess(requestCode, data);
            } else {
                getActivityResultCallback().onFailure();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int grantResultsLength = grantResults.length;
        // On API 23 and later, each requested permission name is stored under its own name,
        // whether it was granted or not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                EwPrefs.putString(permission, permission);
            }
        }
        // The first denied permission reports failure and ends the method; success is reported
        // only when none is denied, so an empty result array also counts as success.
        for (int i = 0; i < grantResultsLength; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (null != permissionCallback) {
                    Logger.i("JsBridgeDebug:  onRequestPermissionsResult " + permissions[i] + "not granted ");
                    permissionCallback.onFailed(requestCode);
                }
                return;
            }
        }
        if (null != permissionCallback) {
            permissionCallback.onSucceed(requestCode);
        }
    }

    public abstract boolean onKeyDown(KeyEvent event);

    // 时间戳无效或早于页面开始时间时取当前时间，且不晚于当前时间
    private long resolveTimestamp(long rawTs) {
        // With startTime 1000 and now 5000: 0 or 800 become 5000, 3000 stays 3000, and 7000 is
        // capped to 5000.
        long ts = rawTs == 0 || rawTs <= startTime ? SystemClock.uptimeMillis() : rawTs;
        return Math.min(SystemClock.uptimeMillis(), ts);
    }
}
