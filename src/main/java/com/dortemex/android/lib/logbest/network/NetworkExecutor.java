/*
 * Sends every network Runnable to ThreadPoolManager.getInstance().execute, not to the executor
 * field declared here.
 */
package com.dortemex.android.lib.logbest.network;

import java.util.concurrent.ExecutorService;

/**
 * 用于请求网络的线程池
 */
public class NetworkExecutor {

    private static volatile ExecutorService executor = null;

    public static void execute(Runnable loader) {
        com.dortemex.android.lib.util.thread.ThreadPoolManager.getInstance().execute(loader);
    }

}
