/*
 * Checks that the hostname verifier and trust manager from the ssl package refuse input they
 * cannot check: a session that throws on every call, and an empty certificate chain.
 */
package com.dortemex.android.lib.tigertalk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.dortemex.android.lib.tigertalk.http.ssl.HttpSslFactory;
import com.dortemex.android.lib.tigertalk.http.ssl.UnSafeTrustManager;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

public class HttpSslTest {

    @Test
    public void theHostnameVerifierRefusesASessionWithoutAVerifiedPeer() {
        // A proxy whose every method throws SSLPeerUnverifiedException, so the verifier gets no
        // peer certificate or principal to compare with the host.
        SSLSession session = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SSLSession.class}, (proxy, method, args) -> {
                    throw new SSLPeerUnverifiedException("no peer");
                });
        assertFalse(HttpSslFactory.generateUnSafeHostnameVerifier().verify("m.shop-cn.example", session));
    }

    @Test
    public void theTrustManagerRefusesAServerWithoutCertificates() {
        assertThrows(Exception.class, () -> new UnSafeTrustManager().checkServerTrusted(new X509Certificate[0], "RSA"));
    }
}
