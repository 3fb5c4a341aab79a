/*
 * Runs caller runnables repeatedly on one dedicated HandlerThread whose name doubles as the
 * service name. startPolling runs a task once on the calling thread, then schedules a wrapper on
 * the handler thread that reruns the task and reposts itself after each interval. mTaskMap ties
 * each caller runnable to its single wrapper, so reposting replaces a pending run instead of
 * adding one. endPolling tears down the handler and thread and drops the service from the
 * factory's map.
 */
package com.dortemex.mpos.service.pollingservice;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

public final class WLPollingService implements PollingService {
    /**
     * Keyed by the caller's runnable object; endPolling needs that same object to find the
     * wrapper.
     */
    private Map<Runnable, Runnable> mTaskMap = new HashMap<>();

    private HandlerThread handlerThread = new HandlerThread("");

    private Handler handler ;

    public  WLPollingService(){

        // The thread must be started first, since getLooper returns null for a thread that has not
        // started.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }



    @Override
    public final PollingService setServiceName(String serviceName){

        handlerThread.setName(serviceName);

        return this;
    }


   @Override
   public  String getServiceName(){

        return handlerThread.getName();

    }



    /**
     * With interval 5000 the task runs at once on the calling thread, then on the handler thread
     * about 5000 ms after each run ends.
     */
    private void startPolling(final Runnable runnable, final long interval, boolean isRunNow) {
        if (isRunNow) {
            runnable.run();//第一次是直接执行
        }
        // The wrapper is built only once per runnable, so a later call with a new interval uses it
        // for the next run, but the wrapper keeps reposting with the first interval.
        if (mTaskMap.get(runnable) == null) {//第一次是为了生成runnable
            Runnable wrapper = new Runnable() {
                @Override
                public void run() {
                    // Reposting after the task returns means a slow task pushes back later runs;
                    // they do not run on a fixed rate.
                    runnable.run();
                    //第一次是执行完了再轮询
                    post(runnable, interval);
                }
            };
            mTaskMap.put(runnable, wrapper);
        }
        post(runnable, interval);
    }

    private void post(Runnable runnable, long delayMillis) {
        // Read into a local because endPolling sets the field to null.
        Handler h = handler;
        if (h != null && runnable != null) {
            Runnable wrapper = mTaskMap.get(runnable);
            // Removing first leaves at most one pending copy of each wrapper.
            h.removeCallbacks(wrapper);
            h.postDelayed(wrapper, delayMillis);
        }
    }

    private void post(Runnable runnable) {
        if (handler != null && runnable != null) {
            Runnable wrapper = mTaskMap.get(runnable);
            handler.removeCallbacks(wrapper);
            handler.post(wrapper);
        }
    }


    @Override
    public void startPolling(final Runnable runnable, final long interval) {

        startPolling(runnable, interval, true);

    }

    /**
     * This quits the whole thread, which stops every task on this service and not just this
     * runnable. mTaskMap is not cleared. The service leaves the factory's map, so creatService
     * makes a new one for its name.
     */
    @Override
    public void endPolling(Runnable runnable) {
        if (handler != null && mTaskMap.containsKey(runnable)) {

            Runnable wrapper = mTaskMap.get(runnable);

            handler.removeCallbacks(wrapper);

            handler = null;

        }

        if(handlerThread != null){

            // quitSafely exists from API 18; quit on older devices drops pending messages
            // outright.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {

                handlerThread.quit();

            } else {

                handlerThread.quitSafely();
            }

            handlerThread = null;

        }

        // Removes by value, so every name key mapped to this instance is dropped.
        DataPollingServiceFactory.getServiceStack().values().remove(this);

        System.gc();

    }

}
