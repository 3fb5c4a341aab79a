/*
 * Singleton that loads the EW configuration JSON, either bundled in the app assets or cached in
 * preferences, and clears cached web files and stored version records. A full clear removes the
 * folder first, then the configuration versions.
 */
package cn.DorteMex.ew.manage;

import android.text.TextUtils;

import cn.DorteMex.bridge.preload.LocalWebLoader;
import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.bridge.preload.ew.EwFolder;
import cn.DorteMex.ew.core.EwSdk;
import cn.DorteMex.ew.util.AssetCopier;
import cn.DorteMex.ew.util.Logger;

public class EwConfigManager {

    private static EwConfigManager instance;

    private EwConfigManager() {

    }

    /**
     * Double-checked creation: the unlocked check skips locking once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from each creating one.
     */
    public static EwConfigManager getInstance() {
        if (instance != null)
            return instance;
        synchronized (EwConfigManager.class) {
            if (instance == null) {
                instance = new EwConfigManager();
            }
        }
        return instance;
    }

    public String getAssetConfigJson() {
        // Needs EwSdk to already hold a context; the asset file name is fixed to ew.json.
        return AssetCopier.getFromAssets("ew.json", EwSdk.getInstance().getContext().getAssets());
    }

    public String getCacheConfigJson() {
        return EwPrefs.getString("ewcash");
    }


    /**
     * 清理缓存配置文件和缓存文件夹
     */
    public void clearCacheConfigureAndFolder(String ewVer, EwConfigure ewConfigure, String productCode, EwFolder ewFolder) {
        clearCacheFolder(productCode, ewFolder, ewVer);
        clearCacheConfigure(ewConfigure, ewVer);
    }

    /**
     * 清理缓存配置文件
     */
    public void clearCacheConfigure(EwConfigure ewConfigure, String ewVer) {
        EwPrefs.clearConfigVersions(ewConfigure, ewVer);
    }

    /**
     * 重置缓存目录,true:删除整个缓存目录false:删除某一个productCode下的文件夹
     *
     * @param productCode 项目code
     * @param ewFolder    缓存文件路径
     */
    public boolean clearCacheFolder(String productCode, EwFolder ewFolder, String ewVer) {
        Logger.i("EWSDK  clearCacheFolder " + productCode);
        // The code "public" wipes the whole cache root and returns true; any other code, null
        // included, clears only that product's folder and returns false.
        if (TextUtils.equals(productCode, "public")) {
            LocalWebLoader.clearFiles(ewFolder.root());
            return true;
        } else {
            LocalWebLoader.clearFiles(ewFolder.path(productCode));
            // Stores an empty string under this ewVer and product's version key rather than
            // removing the key.
            EwPrefs.putString(EwPrefs.getSpKeyVersion(ewVer, productCode), "");
            return false;
        }
    }

}
