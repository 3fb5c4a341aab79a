/*
 * Keeps static references to the application Context and a PlatformNavigator. init and initApp set
 * them, and getContext and getApp read them back. Each getter throws IllegalStateException until
 * its setter has run.
 */
package cn.dortemex.easygo.platform.tools;

import android.content.Context;

import cn.dortemex.easygo.platform.PlatformNavigator;

public class ContextHolder {

    public static Context applicationContext;

    private static PlatformNavigator app;

    public static void init(Context context) {
        // Keeping the application context rather than the passed one stops this static field from
        // holding an Activity.
        applicationContext = context.getApplicationContext();
    }

    public static Context getContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("ContextHolder is not initialed, it is recommend to init with application context.");
        }
        return applicationContext;
    }

    public static void initApp(PlatformNavigator app) {
        ContextHolder.app = app;
    }

    public static PlatformNavigator getApp() {
        if (app == null) {
            throw new IllegalStateException("");
        }
        return app;
    }
}
