package com.dortemex.android.lib.dt.oom;

import com.dortemex.android.lib.dt.core.network.ApiConfig;

/**
 * 上报地址列表
 */
public class ReportUrls {
    // 配置信息地址
    public static String infoUrl() { return ApiConfig.apiUrl() + "/log-report/app/config/info"; }
    // hprof 文件上报地址
    public static String memoryFileUrl() { return ApiConfig.apiUrl() + "/log-report/app/occur-memory-file"; }
}
