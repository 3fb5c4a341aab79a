package com.baijiayun.blive.network;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the web API for the deploy type (0 production, 1 beta, else test), or for hostUrl when
 * one is set.
 */
public final class RetrofitManager {

    public static int deployType;
    /** A host to use instead of the deploy type's (with a trailing "/"). */
    public static String hostUrl;

    private static ApiService apiService;
    private static String apiBaseUrl;

    private RetrofitManager() {
    }

    public static synchronized ApiService getApiService() {
        String baseUrl = hostUrl != null ? hostUrl : BLiveConstants.getHostUrl(deployType);
        if (apiService == null || !baseUrl.equals(apiBaseUrl)) {
            apiService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            apiBaseUrl = baseUrl;
        }
        return apiService;
    }

    public static synchronized void destroy() {
        apiService = null;
        apiBaseUrl = null;
    }
}
