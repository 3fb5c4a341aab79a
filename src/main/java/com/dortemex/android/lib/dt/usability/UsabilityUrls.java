package com.dortemex.android.lib.dt.usability;

import com.dortemex.android.lib.dt.core.network.ApiConfig;

/**
 * Built when asked, from ApiConfig's base of that moment.
 */
class UsabilityUrls {

    //可用性事件上报接口地址.
    public static String usabilityUrl() { return ApiConfig.apiUrl() + "/log-report/app/usability-monitor"; }
}
