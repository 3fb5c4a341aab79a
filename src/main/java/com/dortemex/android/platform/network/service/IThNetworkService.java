/*
 * Host-supplied settings and tracking hooks that the network layer looks up through
 * THServiceManager. TokenManager prefixes refresh URIs with getBaseUrl, and TokenInterceptor
 * reports its timings through trackPlatformNetworkInterceptor.
 */
package com.dortemex.android.platform.network.service;

import android.app.Activity;
import android.app.Dialog;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

import java.util.List;

import okhttp3.Interceptor;

@THServiceInterfaceDeclare
public interface IThNetworkService {


    List<Interceptor> customInterceptors();


    String getBaseUrl();



    String getLogTag();

    void trackPlatformNetwork(String methodName, String url, String msg, String networkType);

    void trackPlatformNetworkOperate(String msg, String url, long preEncryption, long preSwitch, long preMatcher, long preCache, long preSign);

    /**
     * interStart is when the interceptor was entered; requestStart and requestEnd bracket the
     * request it issued.
     */
    void trackPlatformNetworkInterceptor(String msg, String url, boolean hasException, long interStart, long requestStart, long requestEnd);

    boolean needDefaultTokenInterceptor();

    Dialog getLoadingDialog(Activity activity, boolean animate, CancelListener listener);

}
