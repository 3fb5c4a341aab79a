/*
 * Provides an Executor that runs each submitted task later on the main thread by posting it to a
 * main-Looper Handler.
 */
package com.dortemex.android.lib.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class ThreadUtils2 {

    public static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }
}
