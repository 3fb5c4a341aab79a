/*
 * Hostname verifier that defers to the platform default verifier only when the requested hostname
 * and the session's peer host each end with one of two suffixes. Every other host is rejected.
 */
package cn.zenbedex.android.core.tuhu.ssl;

import android.text.TextUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class DomainHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // An empty or null hostname skips both checks and is rejected.
        if (!TextUtils.isEmpty(hostname) && (hostname.endsWith(HttpPoster.decodeString("",54)) || hostname.endsWith(HttpPoster.decodeString("",98)))) {
            String peerHost = session.getPeerHost();
            if (peerHost.endsWith(HttpPoster.decodeString("",126)) || peerHost.endsWith(HttpPoster.decodeString("",116))) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        }

        return false;
    }
}
