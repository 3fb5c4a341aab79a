/*
 * Single no-argument callback, backPressed, which WebAppBridge.setNativeBackListener accepts as
 * its listener.
 */
package com.dortemex.android.platform.web.bridge;

public interface BackPressListener {

    void backPressed();

}
