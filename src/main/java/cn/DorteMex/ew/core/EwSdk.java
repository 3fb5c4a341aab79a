/*
 * Singleton that sets up the SDK and keeps its package configuration current. initSDK stores
 * clients and settings, registers JsBridge modules, and creates the H5 ("ew_") and RN ("rn_")
 * managers. In non-debuggable apps it then runs a preparing step whose callback loads cached
 * config, checks folders, sets prepareFinished and schedules requestOnlineConfig for the next idle
 * moment. This object's onNext or onError answers that request: they notify the finish callback
 * and tracker, then either run the manager's update check or release its preloader. Config lookups
 * take the asset map for status 0 and the cache map otherwise.
 */
package cn.DorteMex.ew.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.DorteMex.bridge.jsbridge.JsBridge;
import cn.DorteMex.bridge.jsbridge.handler.BaseModule;
import cn.DorteMex.bridge.jsbridge.handler.NativeJsModule;
import cn.DorteMex.bridge.preload.PreloadDataProvider;
import cn.DorteMex.bridge.preload.PreloadMonitor;
import cn.DorteMex.bridge.preload.WebViewCachePool;
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.ew.EwSettings;
import cn.DorteMex.ew.api.ActionRouter;
import cn.DorteMex.ew.download.DownloadManager;
import cn.DorteMex.ew.api.ImagePreloader;
import cn.DorteMex.ew.download.RetrofitClient;
import cn.DorteMex.ew.manage.AssetPreloader;
import cn.DorteMex.ew.manage.DefaultEwManager;
import cn.DorteMex.ew.manage.EwPrefs;
import cn.DorteMex.ew.manage.HybridConfigure;
import cn.DorteMex.ew.manage.RnPreloadManager;
import cn.DorteMex.ew.manage.WebViewConfigManager;
import cn.DorteMex.ew.storage.LocalDataStore;
import cn.DorteMex.ew.track.EwTracker;
import cn.DorteMex.ew.track.WebTracker;
import cn.DorteMex.ew.util.Logger;
import cn.DorteMex.http.HttpService;

import com.tencent.smtt.sdk.WebView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Subscribes itself to the config request, so onNext and onError below handle every online config
 * response; onSubscribe and onComplete do nothing.
 */
public class EwSdk implements Observer<ResponseBody> {
    private Context context;
    /**
     * Set only by initSDK; getEwDir, getRnDir, getCachedir and getDownLoadWebDir dereference it,
     * so they need initSDK to have run.
     */
    private CacheConfig pathConfig = null;
    private OkHttpClient okHttpClient = null;
    private OkHttpClient resOkHttpClient = null;
    private PreloadDataProvider dataPreLoader = null;
    private AssetPreloader configLoader = null;
    private ImagePreloader imageLoader = null;
    private WebTracker tracker = null;
    private ActionRouter router = null;
    /**
     * Becomes true once a preparing callback has finished; nothing in this class sets it back to
     * false.
     */
    private boolean prepareFinished;
    /**
     * Cleared when requestOnlineConfig starts and set true only through setResUpdateFinished;
     * updateResources does nothing while it is false.
     */
    private boolean resUpdateFinished;
    /**
     * Package-private H5 and RN managers, created in initSDK and null until then; most methods
     * below assume they exist.
     */
    DefaultEwManager ewManager = null;

    RnPreloadManager rnManager = null;
    /**
     * Copied from the config in initSDK; it may be null, so each use checks it first.
     */
    private FinishCallback configFinishListener;
    private long appStartupTime;

    public WebTracker getTracker() {
        return tracker;
    }

    public ImagePreloader getImageLoader() {
        return imageLoader;
    }

    public ActionRouter getRouter() {
        return router;
    }

    private EwSdk() {

    }

    /**
     * volatile so that the unlocked first check in getInstance sees a fully constructed object.
     */
    private static volatile EwSdk instance = null;

    public void setUA(String ua) {
        EwSettings.ua = ua;
    }

    public long getAppStartupTime() {
        return appStartupTime;
    }

    public void setResUpdateFinished(boolean updateFinished) {
        this.resUpdateFinished = updateFinished;
    }

    public boolean isResUpdateFinished() {
        return resUpdateFinished;
    }

    public boolean isPrepareFinished() {
        return prepareFinished;
    }

    public void setPrepareFinished(boolean prepareFinished) {
        this.prepareFinished = prepareFinished;
    }

    /**
     * Same as the five-argument form with isAddNative true, so NativeJsModule is registered.
     */
    public EwSdk initSDK(Context context, OkHttpClient client
            , OkHttpClient resClient, EwSdkConfig config) {
        return initSDK(context, client, resClient, config, true);
    }

    /**
     * @param context     上下文
     * @param client      API OkHttpClient
     * @param resClient   RES OkHttpClient
     * @param config      SDK 配置
     * @param isAddNative 是否注册默认的 native 模块
     * @return EwSdk
     */
    public EwSdk initSDK(Context context, OkHttpClient client
            , OkHttpClient resClient, EwSdkConfig config, boolean isAddNative) {
        this.context = context;
        this.okHttpClient = client;
        this.resOkHttpClient = resClient;
        if (this.okHttpClient == null) {
            this.okHttpClient = new OkHttpClient();
        }
        if (this.resOkHttpClient == null) {
            this.resOkHttpClient = client;
        }
        EwSettings.configUrl = config.configGateway;
        EwSettings.configGateway = config.configUrl;
        EwSettings.ua = config.ua;
        EwSettings.uaSuffix = config.uaSuffix;
        this.configFinishListener = config.onFinishListener;
        this.appStartupTime = config.appStartupTime;

        // Runs before pathConfig and the managers exist; registration uses only its arguments.
        registerDefaultModule(config.jsModules, config.jsBridgeProtocol, isAddNative);

        pathConfig = config.pathConfig;
        // Static field: this replaces any backend set earlier in the process.
        EwPrefs.backend = config.sharePreferences;

        this.tracker = config.tracker;
        // 设置图片下载器
        this.imageLoader = config.imageLoader;
        // 设置路由转发
        this.router = config.router;
        // 设置数据初始化器
        this.dataPreLoader = config.dataPreLoader;

        // pathConfig must be stored above first, since getEwDir and getRnDir read it;
        // getInstance() here is this object, because the constructor is private.
        ewManager = new DefaultEwManager(this.context);
        rnManager = new RnPreloadManager(this.context);
        ewManager.init(getInstance().getEwDir(), "ew_");
        rnManager.init(getInstance().getRnDir(), "rn_");

        WebViewConfigManager.getInstance().init();

        configLoader = new AssetPreloader(ewManager);

        configLoader.loadAssetConfig(context);

        configLoader.assetConfigWork();
        // In debuggable apps preparing is skipped, so prepareFinished stays false and no online
        // request is scheduled here; initEWSenario can run it instead.
        if (!isDebugApp(context)) {
            boolean appVersionUpdate = config.appVersionUpdate;
            Logger.debug("JsBridgeDebug status app 启动时 ew status=" + (ewManager.getStatus() == 1 ? "cache" : "asset"));
            // The callback's boolean is ignored; onSyncFallbackComplete takes the same steps
            // whatever preparing reports.
            configLoader.preparing(appVersionUpdate, context, res -> onSyncFallbackComplete(res));
        }

        // Any negative value, including the default -1, means the pool's own default size; 0 is
        // passed on as a count.
        if (config.maxWebViewCount >= 0) {
            WebViewCachePool.init(context, config.maxWebViewCount);
        } else {
            WebViewCachePool.init(context);
        }
        return this;
    }

    /**
     * Loads the cache config, then checks folders and tracks the result, and only then sets
     * prepareFinished, so readers of isPrepareFinished see both steps done.
     */
    private void onSyncFallbackComplete(boolean pre) {
        Logger.debug("JsBridgeDebug status 同步兜底完成 ew status=" +
                (ewManager.getStatus() == 1 ? "cache" : "asset"));
        configLoader.loadCacheConfig();
        Logger.debug("JsBridgeDebug status 检查缓存配置完成 ew status=" +
                (ewManager.getStatus() == 1 ? "cache" : "asset"));
        if (configLoader.checkFolder()) {
            EwTracker.trackCacheDataCheckResult(true);
        } else {
            EwTracker.trackCacheDataCheckResult(false);
        }
        setPrepareFinished(true);
        Logger.debug("JsBridgeDebug status 检查缓存目录完成 ew status=" +
                (ewManager.getStatus() == 1 ? "cache" : "asset"));
        Logger.debug("JsBridgeDebug status sync checkFolder finish **************************************************************");
        // Defers the online request until this thread's message queue is idle; Looper.myQueue
        // needs the callback to run on a thread that has a Looper.
        Looper.myQueue().addIdleHandler(() -> requestConfigWhenIdle());
    }

    /**
     * Returning false removes the idle handler after one run, so each callback schedules a single
     * request.
     */
    private boolean requestConfigWhenIdle() {
        requestOnlineConfig();
        return false;
    }

    /**
     * Replaces the config URL, then re-runs preparing with the app-version flag false;
     * finishPreparing wipes local caches and requests at once instead of waiting for idle.
     */
    public void initEWSenario(String envConfig) {
        EwSettings.configUrl = envConfig;
        configLoader.preparing(false, context, res -> finishPreparing(res));
    }

    private void finishPreparing(boolean success) {

        configLoader.loadCacheConfig();

        configLoader.checkFolder();

        Logger.debug("JsBridgeDebug status sync checkFolder finish ew status=" +
                (ewManager.getStatus() == 1 ? "cache" : "asset"));

        Logger.debug("JsBridgeDebug status sync checkFolder finish **************************************************************");

        // Local versions and the stored config are cleared after the folder check, so the request
        // below starts with no local package version.
        clearLocalCache();

        DownloadManager.getInstance().setSerialDownload(false);

        setPrepareFinished(true);

        requestOnlineConfig();
    }

    /**
     * 检查 H5 资源包更新
     */
    public void updateResources() {
        // Guards against overlapping updates: requestOnlineConfig clears the flag, so a second
        // call made before setResUpdateFinished(true) is only logged.
        if (resUpdateFinished) {
            configLoader.loadCacheConfig();
            requestOnlineConfig();
            Logger.debug("JsBridgeDebug update start");
        } else {
            Logger.debug("JsBridgeDebug update cancel, latest update is not finish");
        }
    }

    public Context getContext() {
        // Java assertions are off by default on Android, so this check normally does not run and
        // null comes back before initSDK.
        assert context != null;
        return context;
    }

    public void clearLocalCache() {
        ewManager.clearAllLocalVersion();
        rnManager.clearAllLocalVersion();
        EwPrefs.clearLocalConfig();
    }

    public OkHttpClient getOkhttpClient() {
        return okHttpClient;
    }

    public OkHttpClient getResClient() {
        return resOkHttpClient;
    }

    /**
     * 通过路由转发到目标页面。
     *
     * @param context 上下文
     * @param ewUrl   待转发的地址
     */
    public void jumpTargetUI(Context context, String ewUrl) {
        // Delegates to the router given in the config; with no router set, this throws.
        router.actRouter(context, ewUrl);
    }

    /**
     * Double-checked locking: the fast path skips the lock once the instance exists, and the
     * second check inside stops two threads from both creating one.
     */
    public static EwSdk getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (EwSdk.class) {
            if (instance == null) {
                instance = new EwSdk();
            }
        }
        return instance;
    }

    public String getEwDir() {
        return pathConfig.ewDir;
    }

    public String getRnDir() {
        // Fills an empty rnDir lazily and writes it back into the shared CacheConfig; e.g.
        // cacheDir "/data/c" gives "/data/c/rn/" with "/" as the separator.
        if (TextUtils.isEmpty(pathConfig.rnDir)) {
            pathConfig.rnDir =
                    getCachedir() + "/rn" + File.separator;
        }
        return pathConfig.rnDir;
    }

    public String getCachedir() {
        return pathConfig.cacheDir;
    }

    public String getDownLoadWebDir() {
        return pathConfig.downLoadWebDir;
    }

    /**
     * Status 0 selects the asset map and any other value the cache map; the result is that map's
     * "ew_" entry, or null when it has none.
     */
    public WebViewPlusConfigEntity getEWConfig() {
        int status = ewManager.getStatus();
        ConcurrentHashMap<String, WebViewPlusConfigEntity> config =
                status == 0
                        ? WebViewConfigManager.getInstance().getAssetConfig()
                        : WebViewConfigManager.getInstance().getCacheConfig();
        return config.get("ew_");
    }

    public WebViewPlusConfigEntity getRnConfig() {
        int status = rnManager.getStatus();
        ConcurrentHashMap<String, WebViewPlusConfigEntity> config =
                status == 0
                        ? WebViewConfigManager.getInstance().getAssetConfig()
                        : WebViewConfigManager.getInstance().getCacheConfig();
        return config.get("rn_");
    }

    public int getEWCurrentStatus() {
        return ewManager.getStatus();
    }

    /**
     * Picks the map the way getEWConfig does, but hands the whole map to the manager, not only the
     * "ew_" entry.
     */
    public void preLoadCheck(String url, PreloadMonitor monitor) {
        int status = ewManager.getStatus();
        ConcurrentHashMap<String, WebViewPlusConfigEntity> config =
                status == 0
                        ? WebViewConfigManager.getInstance().getAssetConfig()
                        : WebViewConfigManager.getInstance().getCacheConfig();
        ewManager.actPreloadCheck(url, monitor, config);
    }

    public void preLoadRnCheck(String url, PreloadMonitor monitor) {
        int status = rnManager.getStatus();
        ConcurrentHashMap<String, WebViewPlusConfigEntity> config =
                status == 0
                        ? WebViewConfigManager.getInstance().getAssetConfig()
                        : WebViewConfigManager.getInstance().getCacheConfig();
        rnManager.actPreloadCheck(url, monitor, config);
    }

    /**
     * Returns "" when the package lookup fails; synchronized on this instance, as getAppName is.
     */
    public synchronized String getVersionName() {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null ? packageInfo.versionName : "";
    }

    public Map<String, Boolean> getEnableMapping() {
        return ewManager.getEnableMapping();
    }

    public Map<String, Boolean> getRnEnableMapping() {
        return rnManager.getEnableMapping();
    }

    /**
     * Any failure, such as a labelRes of 0 for an app with a literal label, is caught and yields
     * "".
     */
    public synchronized String getAppName() {
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Reads FLAG_DEBUGGABLE from the given context; an exception counts as not debuggable, which
     * lets startup preparing run.
     */
    public boolean isDebugApp(Context context) {
        boolean isDebuggable = false;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            isDebuggable = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            // ignore
        }
        return isDebuggable;
    }

    /**
     * NativeJsModule goes first when requested, then the caller's modules in their given order;
     * debug mode is switched on in every case.
     */
    public void registerDefaultModule(List<Class<? extends BaseModule>> modules, String protocol, boolean isAddNative) {

        List<Class<? extends BaseModule>> allModule = new ArrayList<>();

        if (isAddNative) {
            allModule.add(NativeJsModule.class);
        }
        if (modules != null) {
            allModule.addAll(modules);
        }

        JsBridge.getSetting().setProtocol(protocol)
                .registerDefaultModule(allModule)
                .debugMode(true);
    }

    ///删除本地缓存的字典信息
    public void removeH5LocalData() {
        LocalDataStore.getInstance().removeAllData();
    }


    public void setJsBridgeAndroidSwitch(boolean sw) {
        EwSettings.jsBridgeAndroidSwitch = sw;
    }


    //kill Switch 控制检测Android资源 增量or全量
    public void setEwUpdateSwitch(String ewUpdateSwitch) {
        // Only the exact string "true" enables diff mode, so null or "TRUE" disable it; the value
        // is stored even when ewManager does not exist yet.
        if (ewManager != null) {
            ewManager.setDiff(TextUtils.equals("true", ewUpdateSwitch));
        }
        //存储本地
        EwPrefs.putString("ewUpdateSwitch", ewUpdateSwitch);
    }

    public void requestOnlineConfig() {
        resUpdateFinished = false;
        Logger.debug("JsBridgeDebug status 请求线上配置开始 ew status=" +
                (ewManager.getStatus() == 1 ? "cache" : "asset"));
        // The POST runs on an IO thread and its result reaches onNext or onError on the main
        // thread; the full URL is EwSettings.configUrl followed by EwSettings.configGateway.
        RetrofitClient.getInstance(EwSettings.configUrl)
                .create(HttpService.class)
                .post(EwSettings.configUrl + EwSettings.configGateway)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        // An empty body ends here with no callback or tracking. Empty data reports failure;
        // otherwise the data is stored, reported, parsed and checked for updates.
        try {
            String value = responseBody.string();
            Log.i("JsBridgeDebug EWSDK", "OnlineConfigRDes=" + value);
            if (!TextUtils.isEmpty(value)) {
                JSONObject json = new JSONObject(value);
                String data = json.optString("data");
                // optString yields "" for an absent key, so missing and empty data take this
                // branch alike.
                if (data == null || TextUtils.isEmpty(data)) {
                    if (configFinishListener != null) {
                        configFinishListener.onFinish(false, "ewcash", "");
                    }
                    if (ewManager.getPreloader() != null) {
                        ewManager.getPreloader().preloadComplete();
                    }
                    return;
                }
                // Stored before the callback and before parsing, so the raw data is kept even when
                // parsing below throws.
                EwPrefs.putString("ewcash", data);
                FinishCallback callback = configFinishListener;
                if (callback != null) {
                    callback.onFinish(true, "ewcash", data);
                }
                HybridConfigure hybridConfig = ewManager.parseUpdateJson(data);
                ewManager.actOnlineUpdateCheck(hybridConfig);
                EwTracker.TrackRequestConfig(EwSettings.configUrl + EwSettings.configGateway
                        , true, "");
            }
        } catch (Exception e) {
            // Covers reading the body, JSON parsing and the update check; a failure after the
            // success callback means the listener hears true and then false.
            EwTracker.TrackRequestConfig(EwSettings.configUrl + EwSettings.configGateway
                    , false, e.getMessage());
            FinishCallback callback = configFinishListener;
            if (callback != null) {
                callback.onFinish(false, "ewcash", "");
            }
            if (ewManager.getPreloader() != null) {
                ewManager.getPreloader().preloadComplete();
            }
        }

    }

    @Override
    public void onComplete() {
    }

    /**
     * Unlike an empty body in onNext, a failed request always reaches both the listener and the
     * tracker.
     */
    @Override
    public void onError(Throwable e) {
        FinishCallback callback = configFinishListener;
        if (callback != null) {
            callback.onFinish(false, "ewcash", "");
        }
        EwTracker.TrackRequestConfig(EwSettings.configUrl + EwSettings.configGateway
                , false, e.getMessage());

        // 线上配置列表拉取失败，防止本地无缓存，执行该分支保证 preloadComplete 执行
        if (!ewManager.isCacheDataValid()) {
            ewManager.setStatus(0);
        }
        if (ewManager.getPreloader() != null) {
            ewManager.getPreloader().preloadComplete();
        }
    }


    /**
     * Maps both null and "" to null, so callers need only a null check; getUA does the same for
     * ua.
     */
    public String getUaSuffix() {
        if (!TextUtils.isEmpty(EwSettings.uaSuffix)) {
            return EwSettings.uaSuffix;
        }
        return null;
    }

    public String getUA() {
        if (!TextUtils.isEmpty(EwSettings.ua)) {
            return EwSettings.ua;
        }
        return null;
    }

    public String getSystemUA() {
        String ua = System.getProperty("http.agent");
        try {
            StringBuffer sb = new StringBuffer();
            for (int i = 0, length = ua.length(); i < length; i++) {
                char c = ua.charAt(i);
                // 可打印的 ASCII 字符原样保留
                if (c > '\u001f' && c < '\u007f') {
                    sb.append(c);
                } else {
                    // 其余字符转为 Unicode 转义
                    sb.append(String.format("\\u%04x", (int) c));
                }
            }
            ua = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ua;
    }

    /**
     * Returns "" for a null WebView or when reading its settings throws.
     */
    public String getWebViewUA(WebView webView) {
        if (webView == null) {
            return "";
        }
        String ua = "";
        try {
            ua = webView.getSettings().getUserAgentString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ua;
    }

    /**
     * Unlike the getter there is no null check, so a null webView throws.
     */
    public void setWebViewUA(WebView webView, String ua) {
        webView.getSettings().setUserAgentString(ua);
    }

    public PreloadDataProvider getDataPreLoader() {

        return dataPreLoader;
    }

    public EwConfigure getEwOnlineConfig() {
        return ewManager != null ? ewManager.getOnlineConfigure() : null;
    }
}
