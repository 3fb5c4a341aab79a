/*
 * Specializes AbstractEwManager for the rn_ type by taking the EW-shaped configure from the RN
 * section of the cache, asset and online configs. Each setter calls nothing when that section is
 * absent. Clearing a product goes through EwConfigManager with the rn_ prefix and the current
 * cache configure.
 */
package cn.DorteMex.ew.manage;

import android.content.Context;

import cn.DorteMex.bridge.preload.ew.EwFolder;

public class RnPreloadManager extends AbstractEwManager {

    public RnPreloadManager(Context context) {
        super(context);
    }

    @Override
    public void setCacheConfig() {
        if (cacheConfig.getRnConfigure() != null) {
            setCacheConfigure(cacheConfig.getRnConfigure().getEwConfigure());
        }
    }

    @Override
    public void setAssetConfig() {

        if (assetConfig.getRnConfigure() != null) {
            setAssetConfigure(assetConfig.getRnConfigure().getEwConfigure());
        }
    }

    @Override
    public void setOnlineConfig(HybridConfigure hybridConfigure) {
        if (hybridConfigure.getRnConfigure() != null) {
            setOnlineConfigure(hybridConfigure.getRnConfigure().getEwConfigure());
        }
    }

    @Override
    protected void clearConfigure(String name, EwFolder folder) {
        EwConfigManager.getInstance().clearCacheConfigureAndFolder("rn_", cacheConfigure, name, folder);

    }
}
