package com.dortemex.android.lib.tigertalk.http.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * 不校验主机名，所有主机都视为可接受
 */
public final class UnSafeHostnameVerifier implements HostnameVerifier {


    @Override
    public boolean verify(String hostName, SSLSession session) {
        return true;
    }
}
