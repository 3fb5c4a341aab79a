/*
 * Lazily created process-wide singleton wrapping one ThreadPoolExecutor. The pool has a fixed
 * thread count of twice the processor count and an unbounded queue, so extra tasks wait rather
 * than being rejected. execute and remove ignore null tasks. Threads come from a nested factory
 * that numbers them per pool and forces them to be non-daemon with normal priority.
 */
package com.dortemex.android.lib.util.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * description：线程池
 */
public class ThreadPoolManager {
    private static ThreadPoolManager instance;

    //线程存活时间
    private long keepAliveTime = 60;
    private TimeUnit unit = TimeUnit.SECONDS;
    /**
     * For example, 4 processors give 8, which is used as both the core and maximum size.
     */
    private int corePoolSize = Runtime.getRuntime().availableProcessors() * 2;
    private int maximumPoolSize = corePoolSize;
    private ThreadPoolExecutor executor;

    private ThreadPoolManager() {
        // Core and maximum sizes are equal. With allowCoreThreadTimeOut enabled, idle threads exit
        // after 60 seconds and are recreated when new tasks arrive.
        this.executor = new ThreadPoolExecutor(
                maximumPoolSize,
                maximumPoolSize,
                keepAliveTime,
                unit,
                new LinkedBlockingQueue<Runnable>(),
                new DefaultThreadFactory()
        );
        //设置允许核心线程销毁
        //核心线程空闲超过存活时间后也会被释放
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * synchronized keeps concurrent first calls from creating two pools.
     */
    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    /**
     * 执行任务
     */
    public void execute(Runnable worker) {
        if (worker == null) {
            return;
        }
        executor.execute(worker);
    }

    /**
     * 移除任务
     */
    public void remove(Runnable worker) {
        if (worker == null) {
            return;
        }
        // ThreadPoolExecutor.remove only drops a task still waiting in the queue; a task already
        // running is unaffected.
        executor.remove(worker);
    }


    /**
     * 自定义线程工厂
     */
    private static class DefaultThreadFactory implements ThreadFactory {
        /**
         * Shared by all factory instances, so each new factory gets the next pool number in its
         * name prefix; threadNumber counts threads within one factory.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        public DefaultThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "TuHu-pool-" +
                    poolNumber.getAndIncrement() +
                    "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 means the JVM default. New threads inherit daemon status and
            // priority from their creating thread, hence the resets below.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
