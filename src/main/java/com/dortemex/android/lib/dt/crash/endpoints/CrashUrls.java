package com.dortemex.android.lib.dt.crash.endpoints;

import com.dortemex.android.lib.dt.core.network.ApiConfig;

/**
 * All URLs are built once at class load, so later changes to ApiConfig.apiUrl are not picked up.
 */
public class CrashUrls {

    public static String appStartUrl = ApiConfig.apiUrl + "/log-report/app/start";

    public static String occurErrorUrl = ApiConfig.apiUrl + "/log-report/app/occur-error";

    public static String occurErrorFileUrl = ApiConfig.apiUrl + "/log-report/app/occur-error-file";
}
