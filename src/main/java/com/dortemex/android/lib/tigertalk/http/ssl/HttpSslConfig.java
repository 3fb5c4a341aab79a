/*
 * Immutable pairing of an SSLSocketFactory with the X509TrustManager it was built from, so both
 * can be handed to an HTTP client together; the package-private constructor means instances come
 * from within this package, as HttpSslFactory does.
 */
package com.dortemex.android.lib.tigertalk.http.ssl;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL 配置：SSLSocketFactory 及其对应的 X509TrustManager
 */
public final class HttpSslConfig {

    private final SSLSocketFactory mSSLSocketFactory;
    private final X509TrustManager mTrustManager;

    HttpSslConfig(SSLSocketFactory sslSocketFactory, X509TrustManager x509TrustManager) {
        mSSLSocketFactory = sslSocketFactory;
        mTrustManager = x509TrustManager;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return mSSLSocketFactory;
    }

    public X509TrustManager getTrustManager() {
        return mTrustManager;
    }
}
