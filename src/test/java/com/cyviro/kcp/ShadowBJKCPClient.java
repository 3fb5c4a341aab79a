/*
 * Robolectric shadow for the client's native methods: each method passes its arguments unchanged
 * to the static method of the same name on KcpNative. The long returned by createClient is the
 * handle that the client then passes to connect, send, release and setConnectionTimeout.
 */
package com.cyviro.kcp;

import kcp.KcpNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Binds the client's JNI methods to the _kcp_client_sdk stand-in (stubs/kcp); named in robolectric.properties. */
@Implements(BJKCPClient.class)
public class ShadowBJKCPClient {
    @Implementation
    protected long createClient(String url) {
        return KcpNative.createClient(url);
    }

    @Implementation
    protected int connect(String address, int port, long client) {
        return KcpNative.connect(address, port, client);
    }

    @Implementation
    protected int send(String body, long client) {
        return KcpNative.send(body, client);
    }

    @Implementation
    protected void release(long client) {
        KcpNative.release(client);
    }

    @Implementation
    protected void setConnectionTimeout(int timeout, long client) {
        KcpNative.setConnectionTimeout(timeout, client);
    }
}
