package com.dortemex.mpos.utils;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * Only one HandlerThread and Handler are held at a time, shared by all tasks. The first public
 * startPolling call after the last task's endPolling creates them; later calls reuse them.
 */
public final class WLPollingService {

    private Map<Runnable, Runnable> mTaskMap;

    private static WLPollingService instance;

    private HandlerThread handlerThread;

    private Handler handler;

    //构造函数私有化
    private WLPollingService() {

        //初始化hashMap
        mTaskMap = new HashMap<>();

    }

    //静态工厂方法
    public static WLPollingService getInstance() {
        // The instance is created lazily on the first call.
        if (instance == null) {
            synchronized (WLPollingService.class) {
                if (instance == null) {
                    instance = new WLPollingService();
                }
            }
        }
        return instance;
    }

    /**
     * 开始执行轮询任务
     *
     * @param runnable 需要轮询的任务
     * @param name     线程名称
     * @param timeout  timeout 轮询时间, 单位毫秒
     */
    public void startPolling(Runnable runnable, String name, long timeout) {
        //创建一个HandlerThread并启动它
        if (handlerThread == null) {
            handlerThread = new HandlerThread(name);
            // The thread must be started before getLooper, otherwise the Handler has no looper to use.
            handlerThread.start();
            //使用HandlerThread的looper对象创建Handler
            handler = new Handler(handlerThread.getLooper());
        }

        //间隔timeout后开始首次执行
        startPolling(runnable, timeout, false);
    }

    /**
     * @param runnable  需要轮询的任务
     * @param timeout   轮询时间, 单位毫秒
     * @param immediate 是否马上执行任务，false表示间隔timeout执行一次
     */
    private void startPolling(final Runnable runnable, final long timeout, boolean immediate) {
        //首次需要立即执行的话
        if (immediate) {
            post(runnable);
        }

        // One wrapper is created per caller runnable and reused afterwards. That lets
        // removeCallbacks find the exact object that was posted.
        Runnable temp = mTaskMap.get(runnable);

        //将任务放入map中进行管理
        if (temp == null) {
            //将轮询任务放入HashMap中
            final Runnable pollingTask = new Runnable() {
                @Override
                public void run() {
                    // The wrapper runs the task and then reschedules itself, so polling repeats
                    // every timeout ms on the handler thread.
                    runnable.run();
                    post(runnable, timeout);
                }
            };

            mTaskMap.put(runnable, pollingTask);
        }
        // The first run happens timeout ms after the start.
        post(runnable, timeout);
    }


    /**
     * 结束轮询任务
     */
    public void endPolling(Runnable runnable) {
        if (mTaskMap.containsKey(runnable) && handler != null) {
            //把执行runnable的计划从消息队列中清除
            // With the map entry gone, later post calls for this task do nothing, so a wrapper
            // already running cannot reschedule itself. Other tasks keep polling.
            handler.removeCallbacks(mTaskMap.remove(runnable));
        }
        //终止HandlerThread运行
        if (null != handlerThread && mTaskMap.isEmpty()) { // 退出消息Looper循环
            handler = null;
            // quitSafely exists only from API 18. It lets messages that are already due finish,
            // while quit drops all pending messages.
            if (Build.VERSION_CODES.JELLY_BEAN_MR2 >
                    Build.VERSION.SDK_INT) {
                handlerThread.quit();
            } else {
                handlerThread.quitSafely();
            }
            handlerThread = null;
        }
        // 手动进行GC操作
        System.gc();
    }

    /**
     * 提交进入轮询的Runnable
     *
     * @param runnable 执行轮询的任务
     * @param delay    延时执行时间
     */
    private void post(Runnable runnable, long delay) {
        Handler h = handler;
        Runnable pollingTask = mTaskMap.get(runnable);
        if (h != null && pollingTask != null) {
            // Removing first keeps at most one pending copy of each wrapper in the queue.
            h.removeCallbacks(pollingTask);
            h.postDelayed(pollingTask, delay);
        }
    }

    /**
     * 提交进入轮询的Runnable,立即执行
     *
     * @param runnable 执行轮询的任务
     */
    private void post(Runnable runnable) {
        if (handler != null && runnable != null) {
            Runnable pollingTask = mTaskMap.get(runnable);
            handler.removeCallbacks(pollingTask);
            handler.post(pollingTask);
        }
    }

}
