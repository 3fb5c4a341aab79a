/*
 * Builds HttpSslConfig objects for TLS connections. Every public generateSslConfig overload
 * funnels into createSslConfig, which turns an optional BKS client key store into key managers and
 * optional X.509 certificate streams into trust managers. It then picks one X509TrustManager and
 * initialises a TLS SSLContext with them. Trust is chosen in priority order: an explicit trust
 * manager, else one derived from the given certificates, else the platform default. Bad streams or
 * passwords surface as IllegalArgumentException, while missing algorithms or key-store types
 * surface as AssertionError.
 */
package com.dortemex.android.lib.tigertalk.http.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class HttpSslFactory {


    /**
     * Passes an explicit empty array, so buildTrustManagers returns null and the platform default
     * trust manager is used, with no client keys.
     */
    public static HttpSslConfig generateSslConfig() {
        return createSslConfig(null, null, null, new InputStream[]{});
    }

    public static HttpSslConfig generateSslConfig(X509TrustManager trustManager) {
        // The certificates varargs is left empty here, so buildTrustManagers yields null and the
        // given trust manager is used as is.
        return createSslConfig(trustManager, null, null);
    }

    public static HttpSslConfig generateSslConfig(InputStream... certificates) {
        return createSslConfig(null, null, null, certificates);
    }

    /**
     * Client keys come from the BKS stream unlocked with password, while the certificate streams
     * decide which servers are trusted.
     */
    public static HttpSslConfig generateSslConfig(InputStream bksFile, String password, InputStream... certificates) {
        return createSslConfig(null, bksFile, password, certificates);
    }

    public static HttpSslConfig generateSslConfig(InputStream bksFile, String password, X509TrustManager trustManager) {
        return createSslConfig(trustManager, bksFile, password);
    }

    /**
     * Trust managers are built from the certificates even when x509TrustManager is given, so any
     * certificate streams are still parsed and closed; the explicit manager then takes precedence
     * over them.
     */
    private static HttpSslConfig createSslConfig(X509TrustManager x509TrustManager,
                                                 InputStream bksFile,
                                                 String password,
                                                 InputStream... certificates) {
        try {
            KeyManager[] keyManagers = buildKeyManagers(bksFile, password);
            TrustManager[] trustManagers = buildTrustManagers(certificates);
            X509TrustManager trustManager;
            if (x509TrustManager == null) {
                if (trustManagers != null) {
                    trustManager = findX509TrustManager(trustManagers);
                } else {
                    trustManager = defaultTrustManager();
                }
            } else {
                trustManager = x509TrustManager;
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Only the single chosen X509TrustManager is installed, which keeps the SSLContext and
            // the trust manager stored in HttpSslConfig in step; null key managers mean this code
            // supplies no client keys.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            return new HttpSslConfig(sslContext.getSocketFactory(), trustManager);
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            // Failures here concern platform algorithms or key-store types rather than caller
            // input, so they are rethrown unchecked as AssertionError.
            throw new AssertionError(e);
        }
    }

    /**
     * Initialising the factory with a null KeyStore makes it use the system's default trust store.
     */
    private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        return findX509TrustManager(factory.getTrustManagers());
    }

    /**
     * Both the stream and the password are required, and if either is null the result is null. The
     * same password opens the store and recovers its private keys, so the key password must equal
     * the store password.
     */
    private static KeyManager[] buildKeyManagers(InputStream bksFile, String password) {
        KeyManager[] keyManagers = null;
        if (bksFile != null && password != null) {
            try {
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                clientKeyStore.load(bksFile, password.toCharArray());
                KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                factory.init(clientKeyStore, password.toCharArray());
                keyManagers = factory.getKeyManagers();
            } catch (IOException | CertificateException | UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return keyManagers;
    }

    /**
     * Each certificate becomes a trusted entry whose alias is its array index; for example, three
     * streams give aliases "0", "1" and "2". Null or empty input returns null, which makes
     * createSslConfig fall back to the default trust manager.
     */
    private static TrustManager[] buildTrustManagers(InputStream... certificates) {
        TrustManager[] trustManagers = null;
        if (certificates != null && certificates.length > 0) {
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with a null stream creates an empty store ready to receive entries.
                keyStore.load(null);
                int index = 0;
                for (InputStream certificate : certificates) {
                    keyStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(certificate));
                }
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);
                trustManagers = trustManagerFactory.getTrustManagers();
            } catch (IOException | CertificateException | KeyStoreException | NoSuchAlgorithmException e) {
                throw new IllegalArgumentException(e);
            } finally {
                // Every non-null stream is closed whether parsing succeeded or threw. Close errors
                // are only printed, so they never replace the returned managers or the exception
                // already propagating.
                for (InputStream certificate : certificates) {
                    if (certificate != null) {
                        try {
                            certificate.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return trustManagers;
    }

    /**
     * Returns the first X509TrustManager in the array, or null when none is present.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        X509TrustManager x509TrustManager = null;
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                x509TrustManager = (X509TrustManager) trustManager;
                break;
            }
        }
        return x509TrustManager;
    }

    /**
     * Returns a new UnSafeHostnameVerifier on each call.
     */
    public static HostnameVerifier generateUnSafeHostnameVerifier() {
        return new UnSafeHostnameVerifier();
    }
}
