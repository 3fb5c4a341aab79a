/*
 * Counts started activities to learn when the app goes to the background and notes when; memory
 * warnings during that stay set a flag. On the first start after a background stay it works out
 * the minutes away and, if the config's interval has passed, or the low-memory timeout has passed
 * with the flag set, relaunches the launcher activity on a cleared task. init must come after
 * ContextHolder holds the Application, or nothing is registered.
 */
package com.dortemex.android.lib.dt.core.restart;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dortemex.android.lib.dt.core.ContextHolder;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Restarts the app from its launcher activity when it comes back after a long stay in the
 * background (or a shorter one during which memory ran low), as the restart config says.
 */
public class RestartChecker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    private static final RestartChecker INSTANCE = new RestartChecker();
    private RestartConfig config;
    private int started;
    private long backgroundSince;
    private boolean lowMemory;
    private boolean registered;
    /**
     * A weak set of the activities seen starting: stops for activities started before registration
     * are ignored, and no activity is kept alive by it.
     */
    private final Set<Activity> startedActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public static RestartChecker getInstance() {
        return INSTANCE;
    }

    public synchronized void init(RestartConfig config) {
        this.config = config;
        Context context = ContextHolder.getContext();
        // The config is stored even on an early return, and callbacks are registered at most once;
        // a null or disabled config registers nothing.
        if (config == null || !config.enabled || registered || !(context instanceof Application)) {
            return;
        }
        ((Application) context).registerActivityLifecycleCallbacks(this);
        context.registerComponentCallbacks(this);
        registered = true;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities.add(activity);
        // Only the first start after every tracked activity stopped is checked, and only once a
        // background time has been recorded.
        if (started++ == 0 && backgroundSince > 0 && config != null && config.enabled) {
            // Minutes are truncated: gone 95.5 minutes counts 95, so an interval of 90 restarts;
            // with low memory, a timeout of 30 and 40 minutes away also restarts; a limit of 0
            // turns its rule off.
            long minutes = (System.currentTimeMillis() - backgroundSince) / 60000;
            boolean restart = (config.restartIntervalMinutes > 0 && minutes >= config.restartIntervalMinutes)
                    || (lowMemory && config.backgroundTimeoutMinutes > 0 && minutes >= config.backgroundTimeoutMinutes);
            // Clearing before the relaunch means each background stay is judged once, and the
            // relaunched activity's start does not trigger another check.
            backgroundSince = 0;
            lowMemory = false;
            if (restart) {
                // With no launcher intent nothing happens; with one, the flags replace the current
                // task so the app starts fresh.
                Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                if (launch != null) {
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(launch);
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Activities not in the set are skipped, so the count only falls for starts it counted.
        if (!startedActivities.remove(activity)) {
            return;
        }
        // The background time is taken when the last tracked activity stops.
        if (--started <= 0) {
            started = 0;
            backgroundSince = System.currentTimeMillis();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_UI_HIDDEN lies above TRIM_MEMORY_RUNNING_LOW but only signals that the UI
        // went away, so it is left out; the flag is set only while in the background.
        if (level >= TRIM_MEMORY_RUNNING_LOW && level != TRIM_MEMORY_UI_HIDDEN && backgroundSince > 0) {
            lowMemory = true;
        }
    }

    @Override
    public void onLowMemory() {
        // Outside a background stay the warning is ignored, since the flag is reset at the next
        // start anyway.
        if (backgroundSince > 0) {
            lowMemory = true;
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) { }
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
