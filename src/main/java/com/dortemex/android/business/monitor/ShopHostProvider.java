/*
 * Returns the shop host from the registered monitor service, or a fixed default gateway when no
 * such service is registered.
 */
package com.dortemex.android.business.monitor;

import com.dortemex.android.lib.util.service.THServiceManager;

public class ShopHostProvider {
    public static String getShopHost() {
        IBusinessMonitorService monitorService = THServiceManager.get(IBusinessMonitorService.class);
        if (monitorService != null) {
            return monitorService.getEnvShopHost();
        }
        return "https://shop-gateway.example";
    }
}
