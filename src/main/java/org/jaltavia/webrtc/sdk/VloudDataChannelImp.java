/*
 * Concrete data channel that keeps the native channel value produced by VloudDataChannel.create
 * and forwards observer setup, connect, send and close to native methods one to one.
 */
package org.jaltavia.webrtc.sdk;

public class VloudDataChannelImp extends VloudDataChannel {
    VloudDataChannelImp(long native_channel) {
        this.nativeHandle = native_channel;
    }

    private long nativeHandle;

    @Override
    public void setObserver(DataChannelObserver ob) {
        nativeSetObserver(ob);
    }

    @Override
    public void connect() {
        nativeConnect();
    }

    @Override
    public void send(String message) {
        nativeSend(message);
    }

    @Override
    public void close() {
        nativeClose();
    }

    private native void nativeSetObserver(DataChannelObserver observer);

    private native void nativeConnect();

    private native void nativeSend(String message);

    private native void nativeClose();
}
