package org.jaltavia.webrtc.sdk;

/**
 * What the native client returns on creation: its handles, the last one the client itself.
 */
public class ClientListener {
    public Long[] nativeHandles;

    public ClientListener(Long[] nativeHandles) {
        this.nativeHandles = nativeHandles;
    }
}
