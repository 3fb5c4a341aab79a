/*
 * Process-wide singleton around one ThreadPoolExecutor. Callers submit work with execute and may
 * resize the pool with setMaximumPoolSize; a resize then applies to every later and queued task.
 */
package com.dortemex.android.platform.upload.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The pool the uploads of every batch run on; its size can be raised per batch.
 */
public class UploadThreadPool {
    private static final UploadThreadPool INSTANCE = new UploadThreadPool();

    /**
     * Three core and three maximum threads over an unbounded queue, so extra tasks wait in the
     * queue rather than growing the pool.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), runnable -> new Thread(runnable, "platform-upload"));

    private UploadThreadPool() {
        // Idle core threads die after 30 seconds, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public static UploadThreadPool instance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public synchronized void setMaximumPoolSize(int maximumPoolSize) {
        // ThreadPoolExecutor refuses a core size above the maximum, so growing raises the maximum
        // first and shrinking lowers the core first. E.g. 3 to 5 sets max 5 then core 5; 5 to 2
        // sets core 2 then max 2.
        if (maximumPoolSize > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(maximumPoolSize);
            executor.setCorePoolSize(maximumPoolSize);
        } else {
            executor.setCorePoolSize(maximumPoolSize);
            executor.setMaximumPoolSize(maximumPoolSize);
        }
    }
}
