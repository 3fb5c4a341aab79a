/*
 * Holds three endpoint URLs in static fields that stay null until initApi builds them from a base
 * URL. Only the config URL carries the app id, as a query parameter.
 */
package com.dortemex.android.lib.logbest.network;

/**
 * Ziya server endpoints, made from the configured base url.
 */
public class ApiEndpoints {
    public static String CONFIG_URL;
    public static String DEVELOPER_COMMAND_URL;
    public static String REPORT_LOG_URL;

    public static void initApi(String baseUrl, String appId) {
        CONFIG_URL = baseUrl + "/ziya/config?appId=" + appId;
        DEVELOPER_COMMAND_URL = baseUrl + "/ziya/developer/command";
        REPORT_LOG_URL = baseUrl + "/ziya/log/report";
    }
}
