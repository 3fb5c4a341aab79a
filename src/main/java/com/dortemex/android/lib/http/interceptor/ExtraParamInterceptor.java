/*
 * Appends a fixed set of query parameters to every request's URL, whatever its method, without
 * changing parameters the request already has.
 */
package com.dortemex.android.lib.http.interceptor;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Adds fixed extra parameters to the query of every request (none when given null).
 */
public class ExtraParamInterceptor implements Interceptor {
    private final Map<String, String> extraParams;

    public ExtraParamInterceptor(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (extraParams == null || extraParams.isEmpty()) {
            return chain.proceed(request);
        }
        HttpUrl.Builder url = request.url().newBuilder();
        for (Map.Entry<String, String> e : extraParams.entrySet()) {
            // A key already in the query keeps its own value, so a request carrying token=a is not
            // given a second token.
            if (e.getKey() != null && e.getValue() != null && request.url().queryParameter(e.getKey()) == null) {
                url.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return chain.proceed(request.newBuilder().url(url.build()).build());
    }
}
