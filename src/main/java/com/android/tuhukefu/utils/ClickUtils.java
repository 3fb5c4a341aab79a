package com.android.tuhukefu.utils;

/**
 * Drops a second tap within half a second.
 */
public class ClickUtils {

    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
