/*
 * Watches activity lifecycle callbacks to decide when the app comes to the foreground or goes to
 * the background, and reports app starts through CrashReporter. Each callback queues a text line
 * naming the activity and event to a handler on its own background thread, which adds a UTC time
 * before passing the line on. Foreground state comes from a set of hash codes of started
 * activities: the first one added means foreground, and the last one removed means background. The
 * background time is persisted so that a later return can be judged a fresh start.
 */
package com.dortemex.android.lib.dt.crash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dortemex.android.lib.dt.core.log.Logger;
import com.dortemex.android.lib.dt.core.model.PageUniqueProvider;
import com.dortemex.android.lib.dt.core.util.SpUtils;
import com.dortemex.android.lib.dt.core.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * 统计用户使用App状态日志
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private Handler handler;

    /**
     * The logging thread starts at construction, so handler is already set before any callback can
     * queue a message.
     */
    public AppLifecycleTracker() {
        startLightHouseThread();
    }

    /**
     * Set only when the last started activity stops, so only a return after such a stop can count
     * as a 30-second restart.
     */
    private boolean inBackground;
    private boolean startReported;
    /**
     * Holds hash codes of activities that are started and not yet stopped; its size is the count
     * used to detect foreground and background.
     */
    private final Set<Integer> activeActivities = new HashSet<>();

    private void startLightHouseThread() {
        HandlerThread thread = new HandlerThread("LIGHT_HOUSE_THREAD");
        thread.start();
        handler = new LifecycleHandler(thread.getLooper(), this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        logLifecycle(activity, "onCreate");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Reports one start, on the first started activity in this tracker's life, apart from the
        // 30-second rule below.
        if (!startReported) {
            CrashReporter.getInstance().reportAppStart(activity.getApplicationContext(), "onStartInit");
            startReported = true;
        }
        if (!isActive(activity)) {
            markActive(activity);
            if (activeCount() == 1) {
                //app 进入前台
                Logger.verbose("app 进入前台");
                long goBackTime = SpUtils.getInstance(activity).getLong("app_go_back_time", 0);
                // goBackTime defaults to 0, so with no stored time this is true, but inBackground
                // is still false on first launch, so no second report is sent. Example: stopped at
                // T and started again at T+45 s gives 45000 > 30000 and a report; at T+10 s there
                // is none.
                boolean appOpenTime30s = System.currentTimeMillis() - goBackTime > 30 * 1000;
                if (appOpenTime30s && inBackground) { //30s未打开说明是启动
                    Logger.verbose("app 进入前台  启动上报");
                    CrashReporter.getInstance().reportAppStart(activity.getApplicationContext(), "onStart30S");
                }

                inBackground = false;
            }
            logLifecycle(activity, "onStart");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        logLifecycle(activity, "onResume");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        logLifecycle(activity, "onPause");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isActive(activity)) {
            markInactive(activity);
            if (activeCount() == 0) {
                // activity全部stopped，说明app切换到后台，退出当前app
                Logger.verbose("app 进入后台");
                inBackground = true;
                // Persisted so the 30-second check in onActivityStarted can use it on the next
                // foreground entry.
                SpUtils.getInstance(activity).saveLong("app_go_back_time", System.currentTimeMillis());
            }
            logLifecycle(activity, "onStop");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        logLifecycle(activity, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        logLifecycle(activity, "onDestroy");
    }

    private void logLifecycle(Activity activity, String stoString) {
        if (null == activity) {
            return;
        }
        String activityName = activity.getClass().getName();
        // Activities that provide a page key send it with the event name appended; other
        // activities send only their class name.
        if (activity instanceof PageUniqueProvider) {
            String unique = ((PageUniqueProvider) activity).getPageUnique();
            sendLogMessage(activityName + "-" + unique + " " + stoString);
        } else {
            sendLogMessage(activityName);
        }
    }

    private void sendLogMessage(String log) {
        Message msg = Message.obtain();
        msg.obj = log;
        if (null != handler) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Handles messages on the HandlerThread's looper and ignores any message that has no object.
     */
    public static class LifecycleHandler extends Handler {
        WeakReference<AppLifecycleTracker> activityRef = null;

        public LifecycleHandler(Looper looper, AppLifecycleTracker lifecycleMonitor) {
            super(looper);
            activityRef = new WeakReference<>(lifecycleMonitor);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == msg || null == msg.obj) {
                return;
            }
            String log = (String) msg.obj;
            xcrash.a_2.getInstance().insertData(TimeUtils.getCurrentDataByUTC() + " " + log);
        }
    }


    void markActive(Activity activity) {
        if (null == activity) {
            return;
        }
        activeActivities.add(activity.hashCode());
    }

    boolean isActive(Activity activity) {
        if (null == activity) {
            return false;
        }
        return activeActivities.contains(activity.hashCode());
    }

    void markInactive(Activity activity) {
        if (null == activity) {
            return;
        }
        activeActivities.remove(activity.hashCode());
    }

    int activeCount() {
        return activeActivities.size();
    }

}
