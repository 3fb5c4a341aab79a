package com.dortemex.android.lib.util;

import android.os.SystemClock;

/**
 * Guards against repeated taps on the same view.
 */
public class ClickUtil {
    private static int lastId;
    private static long lastTime;

    /** True when the view with this id was tapped less than interval ms ago. */
    public static synchronized boolean isFastDoubleClick(int id, long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = id == lastId && now - lastTime < interval;
        lastId = id;
        lastTime = now;
        return fast;
    }
}
