/*
 * Tracks whether any of the app's activities is started and tells listeners when the app comes to
 * the foreground or goes to the background; it also reads the display's rotation and the
 * auto-rotate setting. One ActivityLifecycle is created lazily and registered with the Application
 * that ContextUtils supplies. Listeners are keyed, so adding with an existing key replaces the
 * earlier listener.
 */
package org.jaltavia.sdk.adapter.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Surface;
import android.view.WindowManager;

import com.baijiayun.ContextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * App state helpers: foreground/background changes and the display's rotation.
 */
public final class AppUtils {

    /**
     * Created once by getActivityLifecycle and reached only through that synchronized method.
     */
    private static ActivityLifecycle lifecycle;

    private AppUtils() {
    }

    public interface AppStatusChangedListener {
        void onForeground();

        void onBackground();
    }

    /** Tells its listeners when the first activity starts and when the last one stops. */
    public static final class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {
        /**
         * LinkedHashMap calls listeners in the order their keys were first added; re-putting a key
         * keeps its original position.
         */
        private final Map<Object, AppStatusChangedListener> listeners = new LinkedHashMap<>();
        /**
         * Counts the activities that have started and not yet stopped.
         */
        private int started;

        public synchronized void addOnAppStatusChangedListener(Object key, AppStatusChangedListener listener) {
            listeners.put(key, listener);
        }

        public synchronized void removeOnAppStatusChangedListener(Object key) {
            listeners.remove(key);
        }

        @Override
        public synchronized void onActivityStarted(Activity activity) {
            // Only the step from 0 to 1 signals foreground: starting A and then B calls
            // onForeground once, at A.
            if (started++ == 0) {
                // Listeners run while the map is being iterated, so a callback must not add or
                // remove listeners.
                for (AppStatusChangedListener listener : listeners.values()) {
                    listener.onForeground();
                }
            }
        }

        @Override
        public synchronized void onActivityStopped(Activity activity) {
            // The started > 0 guard keeps the count from going negative when a stop arrives
            // without a matching start, such as for an activity started before registration; only
            // the step from 1 to 0 signals background.
            if (started > 0 && --started == 0) {
                for (AppStatusChangedListener listener : listeners.values()) {
                    listener.onBackground();
                }
            }
        }

        /**
         * The remaining lifecycle callbacks leave the count unchanged.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** Registered with the application the first time it is asked for. */
    public static synchronized ActivityLifecycle getActivityLifecycle() {
        if (lifecycle == null) {
            lifecycle = new ActivityLifecycle();
            Context context = ContextUtils.getApplicationContext();
            // When the context is missing or is not an Application, the object is still returned
            // but receives no lifecycle events, and registration is not tried again.
            if (context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(lifecycle);
            }
        }
        return lifecycle;
    }

    /** 0 upright, 1 at 90 degrees, 2 at 180, 4 at 270. */
    public static int getDisplayRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 1;
            case Surface.ROTATION_180:
                return 2;
            case Surface.ROTATION_270:
                return 4;
            default:
                // Any other value, including ROTATION_0, gives 0.
                return 0;
        }
    }

    public static boolean isAutoRotateOn(Context context) {
        // Reads the accelerometer-rotation system setting, treating a missing setting as 0 (off).
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
}
