package com.dortemex.android.lib.dt.network;

import com.dortemex.android.lib.dt.core.network.ApiConfig;

class ReportUrls {

    /**
     * Built when asked, from ApiConfig's base of that moment.
     */
    public static String reportUrl() { return ApiConfig.apiUrl() + "/log-report/api/monitor"; }
}
