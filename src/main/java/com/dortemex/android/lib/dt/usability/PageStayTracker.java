/*
 * Measures how long each activity class stays visible. onActivityStarted stamps a start time and
 * onActivityStopped an end time on a record kept per class name, and the tracker then hands the
 * name and stay time to the listener. Times come from SystemClock.elapsedRealtime, which keeps
 * counting through deep sleep and ignores wall-clock changes.
 */
package com.dortemex.android.lib.dt.usability;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

public class PageStayTracker implements Application.ActivityLifecycleCallbacks {

    public interface StayDurationListener {
        void calStayDuration(String pageName, long staryTime);
    }

    private final ConcurrentHashMap<String, PageStayRecord> stayModels = new ConcurrentHashMap<>();
    private final StayDurationListener listener;


    public PageStayTracker(StayDurationListener listener) {
        this.listener = listener;
    }

    /**
     * Creates and stores a record on first lookup, so the returned record is never null; all
     * instances of one activity class share it.
     */
    public PageStayRecord getPageStayModel(String key) {
        if (stayModels.containsKey(key)) {
            return stayModels.get(key);
        } else {
            PageStayRecord stayModel = new PageStayRecord();
            stayModel.pageName = key;
            stayModels.put(key, stayModel);
            return stayModel;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        PageStayRecord pageStayModel = getPageStayModel(activity.getComponentName().getClassName());
        pageStayModel.startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        PageStayRecord pageStayModel = getPageStayModel(activity.getComponentName().getClassName());
        pageStayModel.endTime = SystemClock.elapsedRealtime();
        // The end time is stamped even when there is no listener; reports are also skipped while
        // the record reports itself dirty.
        if (null == listener) {
            return;
        }
        if (!pageStayModel.isDirty()) {
            listener.calStayDuration(pageStayModel.pageName, pageStayModel.getStayTime());
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
