package com.dortemex.android.business.base;

/**
 * Hosts of the business servers besides those of {@link AppConfig}, on the same settings.
 */
public class ServerConfig {

    public static String getImgHost() {
        return AppConfig.host("https://img", ".example");
    }

    public static String getNewShopBaseUrl() {
        return AppConfig.getShopGateWayHost();
    }
}
