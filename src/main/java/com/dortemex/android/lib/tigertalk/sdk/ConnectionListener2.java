/*
 * Callback for connection state changes, where a disconnect carries an error code.
 */
package com.dortemex.android.lib.tigertalk.sdk;

/**
 * 连接状态监听
 */
public interface ConnectionListener2 {
    void onConnected();

    void onDisconnected(int errorCode);
}
