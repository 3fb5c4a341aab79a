/*
 * Hostname verifier that hands every check to the HttpsURLConnection default verifier and returns
 * its verdict unchanged.
 */
package com.dortemex.android.lib.tigertalk.http.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 主机名交给系统默认的主机名校验器校验
 */
public final class UnSafeHostnameVerifier implements HostnameVerifier {


    @Override
    public boolean verify(String hostName, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
    }
}
