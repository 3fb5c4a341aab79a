/*
 * Runs repeating tasks on a scheduled executor with one thread that the whole process shares.
 * shutdown stops the current executor and creates a new one, so the instance stays usable. Tasks
 * scheduled before shutdown are not moved to the new executor, so they must be scheduled again.
 */
package com.dortemex.android.lib.logbest.schedule;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 任务调度器
 */
public class TaskScheduler {
    private static TaskScheduler instance;
    private ScheduledExecutorService executor;

    private TaskScheduler() {
        executor = Executors.newScheduledThreadPool(1);
    }

    /**
     * Created lazily with a double-checked lock on the class.
     */
    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * Both delays are in milliseconds, and each delay is measured from the end of one run to the
     * start of the next. The method is synchronized so it never schedules onto an executor that
     * shutdown is replacing.
     */
    public synchronized void scheduleWithFixedDelay(Runnable command, long initialDelay, long delay) {
        executor.scheduleWithFixedDelay(command, initialDelay, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Any exception from shutdown is ignored, and a fresh single-thread executor always replaces
     * the old one.
     */
    public synchronized void shutdown() {
        try {
            executor.shutdown();
        } catch (Exception e) {
        }
        executor = Executors.newScheduledThreadPool(1);
    }
}
