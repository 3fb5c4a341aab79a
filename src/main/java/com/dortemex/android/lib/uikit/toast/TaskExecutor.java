/*
 * Runs tasks on an executor chosen once, when the class loads. When Build.VERSION.SDK_INT is
 * non-zero, tasks are posted to the main Looper. Otherwise each task goes to a newly created
 * cached thread pool.
 */
package com.dortemex.android.lib.uikit.toast;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * <p>Description： 把任务指派给执行器执行。
 */
public class TaskExecutor {

    /**
     * Created eagerly during class initialisation, so the choice of executor is made once and
     * never changes.
     */
    private static final TaskExecutor instance = createExecutor();

    /**
     * 获取tasker对象。
     *
     * @return
     */
    public static TaskExecutor get() {
        return instance;
    }

    /**
     * 根据SDK版本创建执行器。
     *
     * @return
     */
    private static TaskExecutor createExecutor() {
        // SDK_INT reading as 0, or throwing, leads to the plain TaskExecutor and its thread-pool
        // path.
        try {
            int majorVersion = Build.VERSION.SDK_INT;
            if (majorVersion != 0) {
                return new MainThreadExecutor();
            }
        } catch (Exception ignored) {
        }
        return new TaskExecutor();
    }

    /**
     * 获取默认执行器。
     *
     * @return
     */
    public Executor defaultCallbackExecutor() {
        // Each call creates a new cached thread pool; nothing here keeps or shuts it down.
        return Executors.newCachedThreadPool();
    }

    /**
     * 使用默认执行器执行任务。
     *
     * @param runnable
     */
    public void execute(Runnable runnable) {
        // Fetches a fresh executor for every task, so how a task runs depends only on which
        // subclass instance was created.
        defaultCallbackExecutor().execute(runnable);
    }

    /**
     * 主线程执行器。
     */
    static class MainThreadExecutor extends TaskExecutor {

        @Override
        public Executor defaultCallbackExecutor() {
            // A new HandlerExecutor per call, each posting to the same main Looper.
            return new HandlerExecutor();
        }

        /**
         * 使用Handler的执行器。
         */
        static class HandlerExecutor implements Executor {
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable command) {
                // post queues the task for the main thread and returns at once, so the task never
                // runs inline even when called from the main thread.
                handler.post(command);
            }
        }
    }
}
