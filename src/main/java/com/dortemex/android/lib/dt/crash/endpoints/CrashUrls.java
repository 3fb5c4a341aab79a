package com.dortemex.android.lib.dt.crash.endpoints;

import com.dortemex.android.lib.dt.core.network.ApiConfig;

/**
 * All URLs are built when asked, from ApiConfig's base of that moment.
 */
public class CrashUrls {

    public static String appStartUrl() { return ApiConfig.apiUrl() + "/log-report/app/start"; }

    public static String occurErrorUrl() { return ApiConfig.apiUrl() + "/log-report/app/occur-error"; }

    public static String occurErrorFileUrl() { return ApiConfig.apiUrl() + "/log-report/app/occur-error-file"; }
}
