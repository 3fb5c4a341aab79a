package com.dortemex.android.business.base;

/**
 * Settings of the business pages: the host app fills the statics at its start; the hosts follow the debug flag and
 * apiEnvCode (50 and above ut, 49 test, else work), or the setting {@code easygo.host} on runs on this machine.
 */
public class AppConfig {

    public static boolean debug;
    public static int apiEnvCode;
    public static int apiVersion;
    public static String versionName = "";
    public static String versionTag = "";
    public static String userAgent;
    public static String deviceUuid = "";
    public static String nsrInfo;
    public static boolean canDoReserveForB;
    public static boolean hidePhone;
    public static boolean enabledU;
    public static boolean enabledR;
    public static boolean disableBack;

    public static String getShopGateWayHost() {
        return host("https://shop-gateway", ".example");
    }

    public static String getH5Host() {
        return host("https://shop", ".example");
    }

    public static String getYuenHost() {
        return host("https://portal", ".example/#");
    }

    public static String getCollegeGateWay() {
        return host("https://college-gateway", ".example");
    }

    static String host(String name, String end) {
        String standIn = System.getProperty("easygo.host");
        if (standIn != null) {
            return standIn;
        }
        if (!debug) {
            return name + end;
        }
        return name + (apiEnvCode >= 50 ? "-ut" : apiEnvCode == 49 ? "-test" : "-work") + end;
    }
}
