/*
 * Keeps hybrid web packages ("products" plus a pub product) current across three configurations:
 * the bundled asset fallback, the local cache and the online one. init must run first because it
 * builds the folder manager, the parser and enableMapping. loadAssetConfig and loadCacheConfig
 * parse JSON. actCacheDataCheck then picks status 1 (cache) or 0 (asset). parseUpdateJson followed
 * by actOnlineUpdateCheck queues outdated products in pendingProducts, and UpdateHandler downloads
 * them: the pub first, the rest after. Each finished download leaves the queue, and an empty queue
 * notifies the preloader. actPreloadCheck decides, before a page loads, whether its product can be
 * shown now or must wait for a download.
 */
package cn.DorteMex.ew.manage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.DorteMex.bridge.preload.LocalWebLoader;
import cn.DorteMex.bridge.preload.PreloadMonitor;
import cn.DorteMex.bridge.preload.PreloadObservable;
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.bridge.preload.ew.EwFolder;
import cn.DorteMex.bridge.preload.ew.EwFolderManager;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.bridge.util.FileUtils2;
import cn.DorteMex.ew.core.EwSdk;
import cn.DorteMex.ew.download.DownloadTask;
import cn.DorteMex.ew.util.Logger;
import cn.DorteMex.ew.track.EwTracker;
import cn.DorteMex.ew.track.WebTracker;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractEwManager {

    EwFolderManager folderSource;
    /**
     * Extracted from the parsed HybridConfigure by the subclass's setCacheConfig, setAssetConfig
     * and setOnlineConfig; the base class reads these, never the raw HybridConfigure.
     */
    protected EwConfigure cacheConfigure;
    protected EwConfigure assetConfigure;
    protected EwConfigure onlineConfigure;
    protected HybridConfigure cacheConfig;
    protected HybridConfigure assetConfig;
    protected String updateJson;
    private ProductChecker parser;
    private PreloadObservable preloader;

    /**
     * Becomes true only when actCacheDataCheck passes every check; actOnlineUpdateCheck uses it to
     * move status back to 1 when the pub needs no update.
     */
    private boolean cacheDataValid = false;

    /**
     * Built at field initialisation with the no-argument Handler constructor, so it binds to the
     * Looper of the thread that constructs the manager.
     */
    UpdateHandler updateHandler = new UpdateHandler();

    /**
     * Replaced by a fresh list on every online check; download callbacks remove entries while
     * UpdateHandler may be iterating, and the copy-on-write list lets that iteration run on a
     * snapshot without ConcurrentModificationException.
     */
    private List<EwProduct> pendingProducts;
    /**
     * Created lazily in loadOnlineProductConfig and set back to null once the queue drains, so it
     * is null between update rounds.
     */
    protected ConcurrentHashMap<String, EwProduct> loadingProducts;
    /**
     * Passed to ProductUpdater.downloadProduct. actOnlineUpdateCheck sets it true only when the
     * "ewUpdateSwitch" preference is exactly the string "true".
     */
    boolean diff;
    /**
     * 1 means the cache configure is in use and anything else means the asset configure, as the
     * log lines and currentVersion read it.
     */
    private int status;

    Context context = null;
    private String assetJson;
    private String cacheJson;
    private String sourceKey;
    private volatile boolean loading = false;

    /**
     * Product name to "enable == 1", filled as queued products start downloading and passed to
     * parser.checkProducts when the cache is validated.
     */
    protected Map<String, Boolean> enableMapping = null;

    public int getStatus() {
        return status;
    }

    public boolean isDiff() {
        return diff;
    }

    public void setDiff(boolean diff) {
        this.diff = diff;
    }

    public AbstractEwManager(Context context) {
        this.context = context;
    }

    public void setCacheConfigure(EwConfigure cacheConfigure) {
        this.cacheConfigure = cacheConfigure;
    }

    public void setAssetConfigure(EwConfigure assetConfigure) {
        this.assetConfigure = assetConfigure;
    }

    public EwConfigure getAssetConfig() {
        return assetConfigure;
    }

    public void setOnlineConfigure(EwConfigure onlineConfigure) {
        this.onlineConfigure = onlineConfigure;
    }

    public EwConfigure getOnlineConfigure() {
        return onlineConfigure;
    }

    /**
     * Keeps the raw JSON because actOnlineUpdateCheck returns early when updateJson is empty, so
     * this call must come before it.
     */
    public HybridConfigure parseUpdateJson(String json) {
        updateJson = json;
        return parser.parseHybridConfigureJson(updateJson);
    }

    public PreloadObservable getPreloader() {
        return preloader;
    }

    public void setPreloader(PreloadObservable preloader) {
        this.preloader = preloader;
    }

    public boolean isCacheDataValid() {
        return cacheDataValid;
    }

    public void setCacheDataValid(boolean cacheDataValid) {
        this.cacheDataValid = cacheDataValid;
    }

    public void init(String rootDir, String sourceKey) {
        this.sourceKey = sourceKey;
        folderSource = new EwFolderManager(rootDir);
        parser = new ProductChecker(folderSource, sourceKey);
        enableMapping = new HashMap<>();
    }

    public void setStatus(int status) {
        Log.i("JsBridgeDebug EWSDK", "setStatus " + status);
        this.status = status;
    }

    /**
     * The asset configuration is the fallback. WebViewConfigManager is loaded whether or not
     * parsing succeeded, and an error is logged when either the parse or the subclass extraction
     * yields null.
     */
    public void loadAssetConfig() {
        assetJson = EwConfigManager.getInstance().getAssetConfigJson();
        assetConfig = parser.parseHybridConfigureJson(assetJson);
        WebViewConfigManager.getInstance().loadAssetConfig(sourceKey);
        if (assetConfig == null) {
            Logger.error("JsBridgeDebug actCacheDataCheck 兜底配置不能为空");
            return;
        }
        setAssetConfig();
        if (assetConfigure == null) {
            Logger.error("JsBridgeDebug actCacheDataCheck 兜底配置不能为空");
        }
    }


    public void loadCacheConfig() {
        cacheJson = EwConfigManager.getInstance().getCacheConfigJson();
        cacheConfig = parser.parseHybridConfigureJson(cacheJson);
        // Runs before WebViewConfigManager reads the cache, so that the per-product values held in
        // EwPrefs replace what the cached JSON says.
        syncCacheVersion();
        WebViewConfigManager.getInstance().loadCacheConfig(sourceKey);
    }

    public void syncCacheVersion() {
        if (cacheConfig == null) return;
        EwConfigure cache = cacheConfig.getEwConfigure();
        if (cache == null) return;
        EwProduct pubProduct = cache.getPubProduct();
        syncProductVersion(pubProduct);
        List<EwProduct> list = cache.getProducts();
        for (EwProduct product: list) {
            syncProductVersion(product);
        }
    }

    /**
     * Overwrites version, URL and minimum pub version with EwPrefs values keyed by sourceKey and
     * product name; a product with no stored keys gets whatever EwPrefs.getString returns for a
     * missing key.
     */
    public void syncProductVersion(EwProduct product) {
        if (product == null) return;
        String version = EwPrefs.getString(EwPrefs.getSpKeyVersion(sourceKey, product.getName()));
        product.setVersion(version);
        String url = EwPrefs.getString(EwPrefs.getSpKeyUrl(sourceKey, product.getName()));
        product.setUrl(url);
        String mniPubVersion = EwPrefs.getString(EwPrefs.getSpKeyMinPubVersion(sourceKey, product.getName()));
        product.setMinPublicVersion(mniPubVersion);
    }

    /**
     * Replaces the cache with the asset JSON and persists it under "ewcash". cacheConfigure itself
     * is only refreshed the next time setCacheConfig runs, as in actCacheDataCheck.
     */
    public void syncConfigFormAsset() {
        cacheJson = assetJson;
        cacheConfig = assetConfig;
        WebViewConfigManager.getInstance().loadCacheConfig(sourceKey);
        EwPrefs.putString("ewcash", cacheJson);
    }

    /**
     * Tracks the cached JSON with the status from before the check. Each failed step forces status
     * 0 (asset) and returns false. A failed pub check also asks the subclass to clear the pub's
     * cached configure and folder. Only a full pass sets status 1 and cacheDataValid.
     */
    public boolean actCacheDataCheck() {
        EwTracker.trackCachedJson(sourceName(), cacheJson, status);
        if (cacheConfig == null) {
            setStatus(0);
            return false;
        }

        setCacheConfig();
        if(cacheConfigure == null) {
            setStatus(0);
            return false;
        }

        if (!parser.checkPub(cacheConfigure)) {
            setStatus(0);
            clearConfigure(cacheConfigure.getPubProduct().getName(), folderSource.getFolder(cacheConfigure.getPubProduct().getName()));
            return false;
        }

        boolean extravalid = parser.checkProducts(cacheConfigure, enableMapping);
        if (!extravalid) {
            setStatus(0);
            return false;
        }

        setStatus(1);
        cacheDataValid = true;
        return true;
    }

    /**
     * Both updateJson and the online configure must be present, or the method returns with nothing
     * queued and loading unchanged. Stray cache directories are removed before anything is queued.
     */
    public void actOnlineUpdateCheck(HybridConfigure newHybridConfigure) {
        Logger.debug("JsBridgeDebug status 设置线上配置开始 ew status=" + (getStatus() == 1 ? "cache" : "asset"));
        Logger.debug("JsBridgeDebug actOnlineUpdateCheck");
        boolean publicNeedUpdate;
        if (TextUtils.isEmpty(updateJson)) {
            Logger.debug("JsBridgeDebug json data null");
            return;
        }
        if (newHybridConfigure == null) {
            Logger.debug("JsBridgeDebug online Config null");
            return;
        }
        setOnlineConfig(newHybridConfigure);
        if (onlineConfigure == null) {
            Logger.debug("JsBridgeDebug onlineConfig = null");
            return;
        }

        actCacheDirCheck();
        pendingProducts = new CopyOnWriteArrayList<>();
        // A pub that fails the online check is queued with DownloadTask's download priority; other
        // products are queued without changing their priority.
        if (!parser.checkOnlinePub(onlineConfigure.getPubProduct())) {
            Logger.debug("JsBridgeDebug ready to loadConfig pub " + onlineConfigure.getPubProduct().getUrl());
            onlineConfigure.getPubProduct().setPriority(DownloadTask.downloadPriority);
            pendingProducts.add(onlineConfigure.getPubProduct());
            publicNeedUpdate = true;
        } else {
            publicNeedUpdate = false;
        }

        for (EwProduct product : onlineConfigure.getProducts()) {
            if (!parser.checkOnlineProduct(product)) {
                Logger.debug("JsBridgeDebug ready to loadConfig product " + product.getUrl());
                pendingProducts.add(product);
            }
        }

        String value = EwPrefs.getString("ewUpdateSwitch");
        diff = TextUtils.equals("true", value);
        // A pub update sends message 0, which downloads the pub alone and sends message 1 for the
        // rest afterwards. Otherwise message 1 goes out directly if anything is queued. If nothing
        // is queued, the SDK is marked finished at once.
        if (publicNeedUpdate) {
            updateHandler.sendEmptyMessage(0);
            EwTracker.TrackUpdate(sourceName(), onlineConfigure.getPubProduct().getVersion(),
                    onlineConfigure.getPubProduct(), true);
            Logger.debug("JsBridgeDebug status 线上配置检查，pub需要更新 ew status=" + (getStatus() == 1 ? "cache" : "asset"));
        } else {
            if (cacheDataValid) {
                setStatus(1);
            }
            if (pendingProducts.size() > 0) {
                updateHandler.sendEmptyMessage(1);
            } else {
                EwSdk.getInstance().setResUpdateFinished(true);
            }
            Logger.debug("JsBridgeDebug status 线上配置检查，pub不需要更新 ew status=" + (getStatus() == 1 ? "cache" : "asset"));
            EwTracker.TrackUpdate(sourceName(), onlineConfigure.getPubProduct().getVersion(),
                    onlineConfigure.getPubProduct(), false);
        }

        // With an empty queue no download callback will ever call onProductDownloaded, so the
        // preloader is completed here instead.
        if (pendingProducts.size() > 0) {
            loading = true;
        } else {
            loading = false;
            if (getPreloader() != null) {
                getPreloader().preloadComplete();
            }
        }
    }

    /**
     * Scans the "ew_" cache root and deletes every entry whose path is not exactly rootDir plus a
     * product name or the pub name. For example, with products "a" and pub "public", rootDir + "a"
     * survives and rootDir + "old" is deleted. Because matching is plain string equality, paths
     * from getFiles must have exactly that form to be kept.
     */
    public void actCacheDirCheck() {
        String rootDir = ProductUpdater.getCacheRootDir("ew_");
        Logger.debug("JsBridgeDebug 缓存根目录=" + rootDir);
        List<String> allFiles = FileUtils2.getFiles(rootDir, true);
        for (String path : allFiles) {
            Logger.debug("JsBridgeDebug 待检查目录=" + path);
            if (!TextUtils.isEmpty(path)) {
                boolean needProcess = false;
                for (EwProduct product : onlineConfigure.getProducts()) {
                    if (path.equals(rootDir + product.getName())) {
                        Logger.debug("JsBridgeDebug 是业务包目录");
                        needProcess = true;
                        break;
                    }
                }
                if (TextUtils.equals(path, rootDir + onlineConfigure.getPubProduct().getName())) {
                    Logger.debug("JsBridgeDebug 是Pub包目录");
                    needProcess = true;
                }
                if (!needProcess) {
                    Logger.debug("JsBridgeDebug 清理目录=" + path);
                    FileUtils2.deleteAllFiles(new File(path));
                }
            }
        }
    }

    class UpdateHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Pub download. Success and failure both send message 1, so products download even
                // when the pub fails. By then onProductDownloaded has already removed the pub from
                // the queue, so message 1 does not fetch it again.
                case 0:

                    Logger.debug("JsBridgeDebug start pub loadConfig");
                    Logger.debug("JsBridgeDebug status pub开始下载 ew status=" + (getStatus() == 1 ? "cache" : "asset"));
                    actDownloadUpdateFile(onlineConfigure.getPubProduct(), new UpdateCallback() {
                        @Override
                        public void onSuccess() {
                            updateHandler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onFailed(String msg) {
                            updateHandler.sendEmptyMessage(1);
                            Logger.debug("JsBridgeDebug pub loadConfig failed and do nothing? ");
                        }
                    });
                    break;
                // Starts every queued download without waiting for one to finish. Their
                // completions arrive in any order through onProductDownloaded.
                case 1:

                    Logger.debug("JsBridgeDebug pub loadConfig finish and loading products ");
                    if (pendingProducts != null && pendingProducts.size() > 0) {
                        Logger.debug("JsBridgeDebug status 业务开始下载 ew status=" + (getStatus() == 1 ? "cache" : "asset"));
                        // 预加载图片
                        for (final EwProduct ewProduct : pendingProducts) {
                            ProductUpdater.preloadImage(ewProduct);
                            enableMapping.put(ewProduct.getName(), ewProduct.getEnable() == 1);
                            Logger.debug("JsBridgeDebug actDownloadFile " + ewProduct.getUrl());
                            actDownloadUpdateFile(ewProduct, null);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Order matters. Versions are persisted first, because refreshModifiedTime reads the cached
     * URL from EwPrefs. loadOnlineProductConfig must precede the final line, which reads from
     * loadingProducts the entry it creates.
     */
    public void refreshProductConfig(String productPath, EwProduct ewProduct) {
        refreshEWProductVersion(ewProduct);
        loadOnlineProductConfig(productPath, ewProduct);
        Logger.info("JsBridgeDebugrefreshProductConfig OK ewProduct.getName() " + ewProduct.getName());
        WebViewConfigManager.getInstance().getCacheConfigEntity(sourceKey).addProduct(ewProduct.getName(), loadingProducts.get(ewProduct.getName()));
    }

    /**
     * Both outcomes call onProductDownloaded, so a failed product still leaves the queue; only
     * success refreshes its stored config. The caller's callback runs last, after that
     * bookkeeping. start measures the duration sent to tracking.
     */
    public void actDownloadUpdateFile(final EwProduct ewProduct, final UpdateCallback callback) {
        final EwFolder folder = folderSource.getFolder(ewProduct.getName());
        final long start = System.currentTimeMillis();
        ProductUpdater.downloadProduct(sourceKey, onlineConfigure.getPubProduct().getVersion(),
            folder.path(ewProduct.getName()), ewProduct, diff, new UpdateCallback() {
                @Override
                public void onSuccess() {
                    refreshProductConfig(folder.path(ewProduct.getName()), ewProduct);
                    onProductDownloaded(ewProduct);
                    Logger.error("EWSDK " + ewProduct.getName() + "更新包耗时" + (System.currentTimeMillis() - start));
                    WebTracker.getInstance().actWorkFlowTrack("更新包", "成功", ewProduct.getUrl(), "",
                        System.currentTimeMillis() - start, "", "", sourceName(), onlineConfigure.getPubProduct().getVersion(),
                        ewProduct.getName() + "_" + ewProduct.getVersion());
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailed(String msg) {
                    onProductDownloaded(ewProduct);
                    WebTracker.getInstance().actWorkFlowTrack("更新包", "失败", msg, "",
                        System.currentTimeMillis() - start, ewProduct.getUrl(), "", sourceName(),
                        onlineConfigure.getPubProduct().getVersion(), ewProduct.getName() + "_" + ewProduct.getVersion());
                    if (callback != null) {
                        callback.onFailed(msg);
                    }
                }
            });
    }

    /**
     * Creates the map on first use after a previous round cleared it, then records the product
     * under its name.
     */
    public void loadOnlineProductConfig(String productPath, EwProduct ewProduct) {
        if (loadingProducts == null) {
            loadingProducts = new ConcurrentHashMap<>();
        }
        refreshModifiedTime(productPath, ewProduct);
        loadingProducts.put(ewProduct.getName(), ewProduct);
    }

    /**
     * The zip is located as download dir + hashCode of the cached URL + ".zip". For example, a URL
     * hashing to 12345 gives "12345.zip", and a negative hash gives a name like "-12345.zip". Its
     * MD5 and the unpacked folder's last-modified time are stored on the product, and that time
     * also goes to EwPrefs.
     */
    public void refreshModifiedTime(String productPath, EwProduct ewProduct) {
        String ewProductUrl = getProductCacheUrl(ewProduct);
        File webFile = new File(EwSdk.getInstance().getDownLoadWebDir() + ewProductUrl.hashCode() + ".zip");
        ewProduct.setZipMd5(LocalWebLoader.getFileMD5(webFile));
        long modifiedTime = LocalWebLoader.getFolderLastModified(new File(productPath));
        refreshProductLastModifiedTime(ewProduct, modifiedTime);
        ewProduct.setZipLastModified(modifiedTime);
    }

    public void refreshProductLastModifiedTime(EwProduct ewProduct, long modifiedTime) {
        EwPrefs.putLong(EwPrefs.getSpKeyModified(sourceKey, ewProduct.getName()), modifiedTime);
    }

    public void refreshEWProductVersion(EwProduct ewProduct) {
        EwPrefs.refreshProductVersionUrl(ewProduct, sourceKey);
    }

    public String getProductCacheUrl(EwProduct ewProduct) {
        return EwPrefs.getString(EwPrefs.getSpKeyUrl(sourceKey, ewProduct.getName()));
    }

    /**
     * Removes the product by list equality. Status becomes 1 whenever no queued entry is named
     * "public", even if other products are still downloading. The final removal ends the round:
     * loading is reset, loadingProducts is dropped, the preloader is notified once and detached,
     * and the SDK is marked finished.
     */
    private void onProductDownloaded(final EwProduct ewProduct) {
        int pos = pendingProducts.indexOf(ewProduct);
        if (pos >= 0) {
            pendingProducts.remove(pos);
        }

        EwProduct pub = findProductByName("public", pendingProducts);
        if (pub == null) {
            Logger.info("JsBridgeDebug EWSDK: actDownloadUpdateFile cache valid ");
            status = 1;
            Logger.debug("JsBridgeDebug status pub可用 ew status=" + (getStatus() == 1 ? "cache" : "asset"));
        }
        Logger.info("JsBridgeDebug checkProductsUpdateFinished " + pendingProducts.size());

        if (pendingProducts.size() == 0) {
            loading = false;
            clearLoadingProductsMap();
            Logger.info("JsBridgeDebug EWSDK checkProductsUpdateFinished mStatus " + status);
            if (getPreloader() != null) {
                getPreloader().preloadComplete();
                setPreloader(null);
                Logger.info("JsBridgeDebug checkProductsUpdateFinished and preloadComplete");
            }
            EwSdk.getInstance().setResUpdateFinished(true);
            Logger.debug("JsBridgeDebug status 所有更新下载完成 ew status=" + (getStatus() == 1 ? "cache" : "asset"));
        }
    }

    /**
     * Nulls the map so loadOnlineProductConfig starts the next round with a new one.
     */
    public void clearLoadingProductsMap() {
        if (loadingProducts != null) {
            loadingProducts.clear();
            loadingProducts = null;
        }
    }

    private EwProduct findProductByName(String name, List<EwProduct> where) {
        for (EwProduct item: where) {
            if (TextUtils.equals(name, item.getName())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Checks in order. A product already in the enabled map completes at once. One in the asset
     * config completes using the fallback and forces status 0. One missing from the online config
     * waits on a fresh preloader and triggers an online request if the SDK is prepared. Otherwise
     * it is downloaded. The last two paths get a timeout.
     */
    public void actPreloadCheck(final String containerUrl, final PreloadMonitor preloadMonitor, ConcurrentHashMap<String, WebViewPlusConfigEntity> enableConfig) {
        Map<String, EwProduct> productMap = enableConfig.get(sourceKey).getConfigureMap();

        try {
            if (productMap.get(containerUrl) != null) {
                Log.i("JsBridgeDebug", containerUrl + " 加载前检查成功 ");
                preloadMonitor.onComplete();
                WebTracker.getInstance().actWorkFlowTrack("加载前检查", "成功", containerUrl, "",
                    0, "", "", sourceName(), currentVersion(),
                    productMap.get(containerUrl).getName() + "_" + productMap.get(containerUrl).getVersion());
                return;
            }
            EwProduct assetProduct = findProductInConfigure(containerUrl, assetConfigure);
            if (assetProduct != null) {
                //asset product
                status = 0;
                preloadMonitor.onComplete(); // 使用兜底
                WebTracker.getInstance().actWorkFlowTrack("加载前检查", "失败", containerUrl, "下载中/使用兜底",
                    0, "", "", sourceName(), currentVersion(),
                    assetProduct.getName() + "_" + assetProduct.getVersion());
                return;
            }

            EwProduct onlineProduct = findProductInConfigure(containerUrl, onlineConfigure);
            if (onlineProduct == null) {
                // Replaces any earlier preloader, so only this monitor is notified when the
                // current or next update round finishes.
                setPreloader(new PreloadObservable());
                getPreloader().addObserver(preloadMonitor);
                if (EwSdk.getInstance().isPrepareFinished()) {
                    EwSdk.getInstance().requestOnlineConfig();
                }
                WebTracker.getInstance().actWorkFlowTrack("加载前检查", "失败", containerUrl, "新增业务不在配置中",
                    0, "", "", sourceName(), currentVersion(), "");
            } else {
                // online product
                downloadForPreload(onlineProduct, preloadMonitor);
            }
            scheduleTimeout(preloadMonitor);
        } catch (Exception e) {
            Logger.error("JsBridgeDebug EWSDK: actPreloadCheck name " + containerUrl + "  " + e.getMessage());
            status = 0;
            preloadMonitor.onComplete();
            WebTracker.getInstance().actWorkFlowTrack("加载前检查", "失败", containerUrl, e.getMessage(),
                0, "", "", sourceName(), "",  "");
        }
    }

    /**
     * Returns "-1" unless both asset and cache configures exist; otherwise the pub version of
     * whichever one status selects.
     */
    private String currentVersion() {
        if (assetConfigure != null && cacheConfigure != null) {
            return (status == 1 ? cacheConfigure : assetConfigure).getPubProduct().getVersion();
        } else {
            return "-1";
        }
    }

    /**
     * The completed flag is shared with scheduleTimeout, so the monitor receives exactly one
     * outcome: whichever of download success, download failure or timeout comes first.
     */
    private void downloadForPreload(final EwProduct product, final PreloadMonitor preloadMonitor) {
        actDownloadUpdateFile(product, new UpdateCallback() {
            @Override
            public void onSuccess() {
                if (preloadMonitor.completed) return;
                preloadMonitor.completed = true;
                preloadMonitor.onComplete();
                WebTracker.getInstance().actWorkFlowTrack("加载前检查", "失败", product.getName(), "新增|重试|成功",
                    0, "", "", sourceName(), currentVersion(),
                    product.getName() + "_" + product.getVersion());
            }

            @Override
            public void onFailed(String msg) {
                if (preloadMonitor.completed) return;
                preloadMonitor.completed = true;
                preloadMonitor.onFailed(msg);
                WebTracker.getInstance().actWorkFlowTrack("加载前检查", "失败", product.getName(), "新增|重试|失败",
                    0, "", "", sourceName(), currentVersion(),
                    product.getName() + "_" + product.getVersion());
            }
        });
    }

    /**
     * Fires after 15000 ms on a Handler bound to the calling thread's Looper. If the monitor has
     * already completed by then, it does nothing; otherwise it fails the monitor with "time out".
     */
    private void scheduleTimeout(final PreloadMonitor preloadMonitor) {
        Runnable r = () -> {
            Logger.info("JsBridgeDebug EWSDK actTimeout Timeout :  ");
            if (!preloadMonitor.completed) {
                preloadMonitor.completed = true;
                preloadMonitor.onFailed("time out");
            }
        };
        new Handler().postDelayed(r, 15000);
    }

    /**
     * Matches containerUrl against product names only, not the pub product. A null configure or no
     * match yields null.
     */
    private EwProduct findProductInConfigure(final String containerUrl, EwConfigure where) {
        EwProduct assetProduct = null;
        if (where != null) {
            for (EwProduct p: where.getProducts()) {
                if (TextUtils.equals(containerUrl, p.getName())) {
                    assetProduct = p;
                    break;
                }
            }
        }
        return assetProduct;
    }

    public Map<String, Boolean> getEnableMapping() {
        return enableMapping;
    }

    /**
     * Does nothing until a cache configure has been extracted.
     */
    public void clearAllLocalVersion() {
        if (cacheConfigure == null) return;
        EwPrefs.clearConfigVersions(cacheConfigure, sourceKey);
    }

    /**
     * Label sent to tracking: "EW" for the "ew_" source key, "RN" for any other.
     */
    private String sourceName() {
        return TextUtils.equals(sourceKey, "ew_") ? "EW" : "RN";
    }


    /**
     * Called when the cached pub fails validation, with the pub's name and folder.
     */
    protected abstract void clearConfigure(String productName, EwFolder folder);

    /**
     * Must set onlineConfigure; actOnlineUpdateCheck stops if it stays null.
     */
    public abstract void setOnlineConfig(HybridConfigure newHybridConfigure);

    /**
     * Called only after cacheConfig was checked non-null; must set cacheConfigure.
     */
    public abstract void setCacheConfig();

    public abstract void setAssetConfig();

    public boolean isBiffDown() {
        return false;
    }
}
