/*
 * Registers itself once per application for activity lifecycle callbacks, counts started
 * activities to tell whether any is in the foreground, and keeps a weak reference to the activity
 * last created or resumed.
 */
package com.dortemex.android.lib.dt.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Whether the app has a started activity, and which activity was resumed last.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private int started;
    /**
     * A weak reference so that holding the top activity does not keep it alive after it is
     * destroyed.
     */
    private WeakReference<Activity> top = new WeakReference<>(null);
    private Application registered;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /** Registers once per application. */
    public synchronized void initialize(Application application) {
        // The same application is registered only once; a different application gets registered as
        // well.
        if (registered != application) {
            application.registerActivityLifecycleCallbacks(this);
            registered = application;
        }
    }

    public boolean isApplicationForeground() {
        return started > 0;
    }

    public Activity getTopActivity() {
        return top.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Setting top on create makes an activity available before its first resume.
        top = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        top = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The floor of zero keeps the count from going negative when stops arrive for activities
        // started before registration.
        started = Math.max(0, started - 1);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the activity currently held is cleared; destroying any other leaves top as it is.
        if (top.get() == activity) {
            top = new WeakReference<>(null);
        }
    }
}
