/*
 * Tracks the app's Activities through one lifecycle callback registered in onCreate. Each created
 * Activity is appended to activityLinkedList, the resumed one becomes topActivity, and a destroyed
 * one is removed. getInstance returns null until onCreate has run.
 */
package com.dortemex.android.business.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * The host Application of the business pages: keeps the Activities that are open, newest last.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    /**
     * Kept in creation order, so getLast is the newest Activity still alive.
     */
    public final LinkedList<Activity> activityLinkedList = new LinkedList<>();
    private Activity topActivity;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityLinkedList.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityLinkedList.remove(activity);
                if (topActivity == activity) {
                    // When the top one is destroyed, the newest remaining Activity takes its place
                    // even if it was never resumed; an empty list gives null.
                    topActivity = activityLinkedList.isEmpty() ? null : activityLinkedList.getLast();
                }
            }
        });
    }

    /** The Activity shown last and not yet destroyed, or null (while the first Activity is being created). */
    public Activity getTopActivity() {
        return topActivity;
    }

    /** Finishes every open Activity. */
    public void exitApp() {
        // Loops over a copy, so any change to the list while finishing cannot break the iteration.
        for (Activity activity : new LinkedList<>(activityLinkedList)) {
            activity.finish();
        }
        // Destroy callbacks that arrive later then find nothing to remove, and the one matching
        // topActivity sets it to null because the list is empty.
        activityLinkedList.clear();
    }
}
