/*
 * Keeps two maps from scene name to a WebViewPlusConfigEntity: one rooted at the scene's local
 * asset directory and one at its cache directory. Each entity points at the "public" subfolder and
 * at an entry file inside it. pickProduct records an updated product in the cache entry for a
 * scene, together with its zip MD5 and folder modification time.
 */
package cn.DorteMex.ew.manage;

import android.text.TextUtils;
import android.util.Log;

import cn.DorteMex.bridge.preload.LocalWebLoader;
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.ew.core.EwSdk;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebViewConfigManager {
    private static WebViewConfigManager instance;
    /***本地配置信息***/
    private ConcurrentHashMap<String, WebViewPlusConfigEntity> assetConfigs;//本地
    /***缓存配置信息***/
    private ConcurrentHashMap<String, WebViewPlusConfigEntity> cacheConfigs;//缓存

    public ConcurrentHashMap<String, WebViewPlusConfigEntity> getAssetConfig() {
        // Returns the live map itself, which stays null until init or loadAssetConfig has run.
        return assetConfigs;
    }

    public ConcurrentHashMap<String, WebViewPlusConfigEntity> getCacheConfig() {
        return cacheConfigs;
    }

    public WebViewPlusConfigEntity getCacheConfigEntity(String scene) {
        return cacheConfigs.get(scene);
    }

    public static WebViewConfigManager getInstance() {
        if (instance == null) {
            synchronized (WebViewConfigManager.class) {
                if (instance == null) {
                    instance = new WebViewConfigManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        if (assetConfigs == null) {
            assetConfigs = new ConcurrentHashMap<>();
        }
        if (cacheConfigs == null) {
            cacheConfigs = new ConcurrentHashMap<>();
        }
    }


    public void loadAssetConfig(String scene) {
        // Replaces any existing entity for the scene with one whose product map is empty, so
        // products recorded earlier for that scene are dropped. loadCacheConfig behaves the same
        // way for the cache map.
        WebViewPlusConfigEntity entity = new WebViewPlusConfigEntity();
        if (assetConfigs == null) {
            assetConfigs = new ConcurrentHashMap<>();
        }
        String dir = ProductUpdater.getLocalRootDir(scene);
        dir = dir + "public" + File.separator;
        String localPathUrl = String.format("%s%s", dir, getEntryFileName(scene));
        entity.setLocalPath(dir);
        entity.setLocalPathUrl(localPathUrl);
        entity.setConfigureMap(new HashMap<String, EwProduct>());
        assetConfigs.put(scene, entity);
        Log.i("JsBridgeDebug", "loadAssetConfig " + scene + "  " + "dir = " + dir);
    }

    private String getEntryFileName(String scene) {
        // Example: the scene "ew_" uses "<root>public/index.html"; every other scene, including
        // null, uses index.bundle.
        return TextUtils.equals(scene, "ew_") ? "index.html" : "index.bundle";
    }

    public void loadCacheConfig(String scene) {
        WebViewPlusConfigEntity entity = new WebViewPlusConfigEntity();
        if (cacheConfigs == null) {
            cacheConfigs = new ConcurrentHashMap<>();
        }
        String dir = ProductUpdater.getCacheRootDir(scene);
        dir = dir + "public" + File.separator;
        String localPathUrl = String.format("%s%s", dir, getEntryFileName(scene));
        entity.setLocalPath(dir);
        entity.setLocalPathUrl(localPathUrl);
        entity.setConfigureMap(new HashMap<String, EwProduct>());
        cacheConfigs.put(scene, entity);
        Log.i("JsBridgeDebug", "loadCacheConfig " + cacheConfigs.size() + "  " + scene);
    }

    /**
     * 将更新的产品内容配置进去
     */
    public void pickProduct(String folderPath, EwProduct product, String scene) {
        // Relies on loadCacheConfig having stored an entry for this scene; the map is created here
        // only when it was never set.
        if (cacheConfigs == null) {
            loadCacheConfig(scene);
        }
        WebViewPlusConfigEntity entity = cacheConfigs.get(scene);
        Map<String, EwProduct> cache = entity.getConfigureMap();
        String url = EwPrefs.getString(EwPrefs.getSpKeyUrl(scene, product.getName()));
        long lastModified;
        // The zip is located by the hash of the download URL saved in prefs, i.e.
        // getDownLoadWebDir() + url.hashCode() + ".zip".
        File downLoadPath = new File(EwSdk.getInstance().getDownLoadWebDir() + url.hashCode() + ".zip");
        String md5 = LocalWebLoader.getFileMD5(downLoadPath);
        product.setZipMd5(md5);
        lastModified = LocalWebLoader.getFolderLastModified(new File(folderPath));
        // The folder's last-modified time is saved in prefs and set on the product, which then
        // replaces any product of the same name in the scene's map.
        EwPrefs.putLong(EwPrefs.getSpKeyModified(scene, product.getName()), lastModified);
        product.setZipLastModified(lastModified);
        cache.put(product.getName(), product);
        entity.setConfigureMap(cache);
    }
}
