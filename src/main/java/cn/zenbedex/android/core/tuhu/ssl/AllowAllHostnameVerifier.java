/*
 * Hostname verifier that accepts every hostname for every session.
 */
package cn.zenbedex.android.core.tuhu.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
