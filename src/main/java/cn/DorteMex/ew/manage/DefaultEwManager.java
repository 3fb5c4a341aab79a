/*
 * Manager for the "ew_" source. It takes each configure from the HybridConfigure's EwConfigure and
 * clears an invalid cached configure, together with its product folder, through EwConfigManager.
 */
package cn.DorteMex.ew.manage;

import android.content.Context;

import cn.DorteMex.bridge.preload.ew.EwFolder;

public class DefaultEwManager extends AbstractEwManager {

    public DefaultEwManager(Context context) {
        super(context);
    }

    @Override
    public void setOnlineConfig(HybridConfigure newHybridConfigure) {
        setOnlineConfigure(newHybridConfigure.getEwConfigure());
    }

    @Override
    public void setCacheConfig() {
        setCacheConfigure(cacheConfig.getEwConfigure());
    }

    @Override
    public void setAssetConfig() {
        setAssetConfigure(assetConfig.getEwConfigure());
    }

    @Override
    protected void clearConfigure(String productName, EwFolder folder) {
        EwConfigManager.getInstance().clearCacheConfigureAndFolder("ew_",
            cacheConfigure, productName, folder);
    }
}
