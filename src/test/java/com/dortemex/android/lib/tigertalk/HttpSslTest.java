package com.dortemex.android.lib.tigertalk;

import static org.junit.Assert.assertFalse;

import com.dortemex.android.lib.tigertalk.http.ssl.HttpSslFactory;

import org.junit.Test;

import java.lang.reflect.Proxy;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

public class HttpSslTest {

    @Test
    public void theHostnameVerifierRefusesASessionWithoutAVerifiedPeer() {
        SSLSession session = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SSLSession.class}, (proxy, method, args) -> {
                    throw new SSLPeerUnverifiedException("no peer");
                });
        assertFalse(HttpSslFactory.generateUnSafeHostnameVerifier().verify("m.shop-cn.example", session));
    }

}
