package com.dortemex.android.lib.dt.usability;

import com.dortemex.android.lib.dt.core.network.ApiConfig;

/**
 * Built once at class load from ApiConfig.apiUrl.
 */
class UsabilityUrls {

    //可用性事件上报接口地址.
    public static String usabilityUrl = ApiConfig.apiUrl + "/log-report/app/usability-monitor";
}
