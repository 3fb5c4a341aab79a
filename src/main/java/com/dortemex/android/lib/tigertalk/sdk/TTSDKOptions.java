/*
 * Holds SDK options: only a debug flag, which is false until set.
 */
package com.dortemex.android.lib.tigertalk.sdk;

/**
 * SDK 选项
 */
public class TTSDKOptions {
    private boolean debug;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
