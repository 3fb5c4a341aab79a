package com.dortemex.android.lib.tigertalk.http.config;

import com.dortemex.android.lib.tigertalk.http.model.HttpHeaders;
import com.dortemex.android.lib.tigertalk.http.model.HttpParams;
import com.dortemex.android.lib.tigertalk.http.request.HttpRequest;

/**
 * Sees the parameters and headers of a request before it is sent.
 */
public interface IRequestInterceptor {
    void interceptArguments(HttpRequest<?> request, HttpParams params, HttpHeaders headers);
}
