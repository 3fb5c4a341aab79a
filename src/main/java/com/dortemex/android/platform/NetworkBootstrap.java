/*
 * Configures the shared HttpClient at app start from a NetworkConfig and the registered
 * IThNetworkService. init stores the config in a public static field. Only if the service exists
 * does it initialize HttpClient and TokenManager, set the base URL, string converter, timeouts and
 * event listener, apply optional pool, ping and retry settings, and add interceptors in a fixed
 * order.
 */
package com.dortemex.android.platform;

import android.app.Application;
import android.text.TextUtils;

import com.dortemex.android.lib.http.HttpClient;
import com.dortemex.android.lib.http.interceptor.ExtraParamInterceptor;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.network.NetworkConfig;
import com.dortemex.android.platform.network.interceptor.HeaderInterceptor;
import com.dortemex.android.platform.network.interceptor.LogInterceptor;
import com.dortemex.android.platform.network.interceptor.TokenInterceptor;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.network.token.TokenManager;
import com.dortemex.android.platform.network.token.listener.TokenDataListener;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.Interceptor;

public class NetworkBootstrap {

    /**
     * Assigned before the service check, so it is set even when init returns early because no
     * IThNetworkService is registered.
     */
    public static NetworkConfig networkConfig;

    /**
     * 初始化网络请求
     *
     * @param context         上下文
     * @param dataListener    token的监听
     * @param eventListener   指标监控数据
     * @param networkConfig   网络库初始化的配置
     */
    public static void init(Application context, TokenDataListener dataListener,
                            EventListener.Factory eventListener, NetworkConfig networkConfig) {
        if (networkConfig == null) {
            return;
        }

        NetworkBootstrap.networkConfig = networkConfig;

        IThNetworkService networkService = THServiceManager.get(IThNetworkService.class);
        if (networkService == null) {
            return;
        }
        // Falls back to ThHttp when the service returns a null or empty tag.
        String logTag = TextUtils.isEmpty(networkService.getLogTag()) ? "ThHttp" : networkService.getLogTag();

        // Runs before the getInstance() configuration chain below.
        HttpClient.init(context);
        TokenManager.getInstance().init(dataListener);
        // ScalarsConverterFactory lets Retrofit return bodies as plain Strings, matching the
        // String callbacks used by HttpRequest2; SSL redirects are not followed.
        HttpClient.getInstance().debug(logTag, networkConfig.isDebug())
                .setBaseUrl(networkService.getBaseUrl())
                .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
                .setConnectTimeout(5000) /* 各种超时时间的配置 */
                .setReadTimeOut(30000)
                .setWriteTimeOut(30000)
                .eventListenerFactory(eventListener)
                .followSslRedirects(false);


        int maxIdleConnection = networkConfig.getOkHttpMaxIdleConnections();
        int keepAliveDuration = networkConfig.getOkHttpKeepAliveDurationSeconds();
        // The pool is replaced only when both values are positive; e.g. 5 and 300 builds
        // ConnectionPool(5, 300, SECONDS), while a 0 in either keeps the existing pool.
        if (maxIdleConnection > 0 && keepAliveDuration > 0) {
            HttpClient.getInstance().setOkconnectionPool(new ConnectionPool(maxIdleConnection, keepAliveDuration, TimeUnit.SECONDS));
        }

        int pingIntervalSeconds = networkConfig.getOkHttpPingIntervalSeconds();
        // Zero or negative leaves pinging unset; the value goes straight to the OkHttp builder.
        if (pingIntervalSeconds > 0) {
            HttpClient.getOkHttpClientBuilder().pingInterval(pingIntervalSeconds, TimeUnit.SECONDS);
        }

        int failRetryCount = networkConfig.getOkHttpRetryCount();
        // Zero is applied; only a negative count keeps the client's existing retry setting.
        if (failRetryCount >= 0) {
            HttpClient.getInstance().setRetryCount(failRetryCount);
        }
        // Interceptors are added in this order: token, header, extra-param, then custom ones, then
        // the log interceptor when debug is on.
        if (networkService.needDefaultTokenInterceptor()) {
            HttpClient.getInstance().addInterceptor(new TokenInterceptor());
            HttpClient.getInstance().addInterceptor(new HeaderInterceptor());
            HttpClient.getInstance().addInterceptor(new ExtraParamInterceptor(null));
        }
        // customInterceptors() is called twice, once for the null check and once to iterate; null
        // entries are skipped.
        if (NullCheckUtils.checkNotNull(networkService.customInterceptors())) {
            for (Interceptor interceptor : networkService.customInterceptors()) {
                if (interceptor != null) {
                    HttpClient.getInstance().addInterceptor(interceptor);
                }
            }
        }
        if (networkConfig.isDebug()) {
            HttpClient.getInstance().addInterceptor(new LogInterceptor());
        }
    }
}
