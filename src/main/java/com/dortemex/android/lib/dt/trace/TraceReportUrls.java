package com.dortemex.android.lib.dt.trace;

import com.dortemex.android.lib.dt.core.network.ApiConfig;

/**
 * 上报地址列表
 */
public class TraceReportUrls {
    // fps 和 slow function 上报地址
    public static String traceUrl() { return ApiConfig.apiUrl() + "/log-report/app/occur-fps-slow-function"; }
}
