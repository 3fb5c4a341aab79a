/*
 * Keeps the Application passed to init in a static field and returns it as a Context, which is
 * null before init.
 */
package com.dortemex.android.lib.dt.core;

import android.app.Application;
import android.content.Context;

public class ContextHolder {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
