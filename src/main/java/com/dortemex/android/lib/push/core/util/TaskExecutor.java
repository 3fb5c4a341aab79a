package com.dortemex.android.lib.push.core.util;

import com.dortemex.android.lib.util.thread.ThreadPoolManager;

/**
 * Runs push work (token requests, topic changes) off the main thread.
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        ThreadPoolManager.getInstance().execute(runnable);
    }
}
