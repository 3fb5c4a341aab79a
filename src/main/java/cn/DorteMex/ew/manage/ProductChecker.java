/*
 * Validates the cached product folders of one type against records kept in EwPrefs and hands valid
 * folders to WebViewConfigManager. checkPub and checkProducts compare each folder's current
 * last-modified time with the stored one. A mismatched product folder is cleared and its version
 * blanked, while a mismatched public folder only makes checkPub return false. checkOnlineProduct
 * decides whether a product is current by comparing its stored version with the remote one, and
 * parseHybridConfigureJson builds a HybridConfigure from text, giving null on empty input or any
 * parse error.
 */
package cn.DorteMex.ew.manage;

import android.text.TextUtils;
import android.util.Log;

import cn.DorteMex.bridge.preload.LocalWebLoader;
import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.bridge.preload.ew.EwFolder;
import cn.DorteMex.bridge.preload.ew.EwFolderManager;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.ew.bean.JsonResponse;
import cn.DorteMex.ew.track.EwTracker;
import cn.DorteMex.ew.util.JsonWrapper;
import cn.DorteMex.ew.util.Logger;

import java.io.File;
import java.util.Map;

public class ProductChecker {
    private EwFolderManager folderStore;
    /**
     * Key prefix such as ew_ or rn_; used in every prefs key and to label tracking as EW (for ew_)
     * or RN (for anything else).
     */
    private String type;

    public ProductChecker(EwFolderManager folderStore, String type) {
        this.folderStore = folderStore;
        this.type = type;
    }

    /**
     * Returns null both for empty content and when parsing throws, so callers cannot tell the two
     * cases apart.
     */
    public HybridConfigure parseHybridConfigureJson(String content) {

        if (TextUtils.isEmpty(content)) {
            return null;
        }

        JsonResponse jsonResponse = new JsonResponse(content);
        try {
            jsonResponse.prase();
            return (HybridConfigure) jsonResponse.getObject(new HybridConfigure());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        return null;
    }

    public boolean checkPub(EwConfigure configure) {
        if (configure == null) {
            return false;
        }

        EwProduct pubProduct = configure.getPubProduct();
        String folderPath = folderStore.getFolderPath(pubProduct.getName());
        // The public version is passed as both versions; they only feed the tracking event.
        boolean cacheValid = isCacheValid(pubProduct.getName(), pubProduct.getVersion(), pubProduct.getVersion(), folderPath);
        if (cacheValid) {
            WebViewConfigManager.getInstance().pickProduct(folderPath, pubProduct, type);
            return true;
        } else {
            Log.i("JsBridgeDebug", "Public目录异常");
            return false;
        }
    }

    public boolean checkProducts(EwConfigure configure, Map<String, Boolean> enableMap) {
        if (configure == null) {
            return false;
        }
        // Every product's flag goes into enableMap before validation, so invalid products are
        // listed too; only getEnable() == 1 maps to true.
        for (EwProduct product : configure.getProducts()) {
            EwFolder folder = folderStore.getFolder(product.getName());
            String path = folder.path(product.getName());
            enableMap.put(product.getName(), product.getEnable() == 1);
            // Each product is tracked with the public product's version as its pub version.
            boolean cacheValid = isCacheValid(product.getName(), configure.getPubProduct().getVersion(), product.getVersion(), path);
            if (!cacheValid) {
                Log.e("JsBridgeDebug", "缓存目录异常");
                // An invalid folder is emptied and its version blanked, so no version stays
                // recorded for files that are gone.
                ProductUpdater.clearFolderCache(product.getName(), folder, type);
                EwPrefs.clearProductVersion(product, type);
            } else {
                WebViewConfigManager.getInstance().pickProduct(path, product, type);
            }
        }
        // Returns true for any non-null configure, even when products were invalid; the outcome is
        // carried by enableMap, the cleared folders and the picked products.
        return true;

    }

    // The cache is valid when the folder's last modified time matches the stored one.
    private boolean isCacheValid(String pubName, String pubVersion, String productVersion, String folderPath) {
        File file = new File(folderPath);
        // The stored time is looked up under type plus the name passed as pubName, which for
        // products is the product name, e.g. ew_home_modified.
        long oldLastModified = EwPrefs.getLong(EwPrefs.getSpKeyModified(type, pubName));
        long newLastModified = LocalWebLoader.getFolderLastModified(file);
        Logger.i("EWSDK:checkCache    " + type + pubName + "   " + oldLastModified);
        Logger.i("EWSDK:checkCache  newLastModified " + type + pubName + "   " + newLastModified);

        // Exact equality is required, so any change to the folder after its time was stored makes
        // the cache invalid.
        if (oldLastModified == newLastModified) {
            EwTracker.TrackCacheValid(TextUtils.equals(type, "ew_") ? "EW" : "RN", pubVersion, productVersion, pubName, true);
            return true;
        } else {
            EwTracker.TrackCacheValid(TextUtils.equals(type, "ew_") ? "EW" : "RN", pubVersion, productVersion, pubName, false);
            return false;

        }
    }

    /**
     * True when both strings are equal, including when both are null.
     */
    public boolean checkOnlineJson(String oldjsonversion, String newversion) {
        return TextUtils.equals(oldjsonversion, newversion);
    }

    public boolean checkOnlinePub(EwProduct pub) {
        Logger.d("JsBridgeDebug checkOnlinePub");
        return checkOnlineProduct(pub);
    }

    public boolean checkOnlineProduct(EwProduct product) {

        // A null product counts as current, so it never triggers an update.
        if (product == null) {
            Logger.d("JsBridgeDebug checkOnlineProduct null");
            return true;
        }
        Logger.d("JsBridgeDebug checkOnlineProduct " + product.toString());
        return isLocalVersionCurrent(product);
    }

    private boolean isLocalVersionCurrent(EwProduct product) {
        String name = product.getName();
        String oldversion = EwPrefs.getString(EwPrefs.getSpKeyVersion(type, name));
        Logger.i("JsBridgeDebug :actOnlineCompare  oldversion  " + type + name + "   " + oldversion);
        Logger.i("JsBridgeDebug :actOnlineCompare  newversion " + type + name + "   " + product.getVersion());

        // A non-negative result from comparing the stored version with the online one counts as
        // current.
        int ret = JsonWrapper.compareByNum(oldversion, product.getVersion());
        Logger.i("EWSDK:actOnlineCompare ret" + ret);
        return ret >= 0;

    }
}
