/*
 * X509TrustManager that forwards client checks, server checks and accepted-issuer queries to the
 * platform's default trust manager. Its certificate decisions are therefore those of the system
 * trust store.
 */
package com.dortemex.android.lib.tigertalk.http.ssl;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 证书交给系统默认的 X509TrustManager 校验
 */

public final class UnSafeTrustManager implements X509TrustManager {

    /**
     * Resolved once per instance during construction; if the default factory cannot be created,
     * construction ends with an AssertionError.
     */
    private final X509TrustManager mTrustManager = platformTrustManager();

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The null KeyStore selects the system trust store; the first manager from the factory
            // is taken and cast, which assumes it is an X509TrustManager.
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return mTrustManager.getAcceptedIssuers();
    }
}
