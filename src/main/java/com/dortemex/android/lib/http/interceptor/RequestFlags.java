package com.dortemex.android.lib.http.interceptor;

/**
 * The per-request switches a request carries as its okhttp tag, read by BaseDynamicInterceptor.
 */
public final class RequestFlags {
    public final boolean sign;
    public final boolean dynamicParam;

    public RequestFlags(boolean sign, boolean dynamicParam) {
        this.sign = sign;
        this.dynamicParam = dynamicParam;
    }
}
