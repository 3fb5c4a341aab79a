package com.dortemex.android.platform.upload.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs upload results on the main thread, where the callers touch their views.
 */
public class UploadExecutor {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void run(Runnable runnable) {
        MAIN.post(runnable);
    }
}
