package com.dortemex.android.lib.dt.network;

import com.dortemex.android.lib.dt.core.network.ApiConfig;

class ReportUrls {

    /**
     * Built once at class load from ApiConfig.apiUrl as it stands at that moment.
     */
    public static String reportUrl = ApiConfig.apiUrl + "/log-report/api/monitor";
}
