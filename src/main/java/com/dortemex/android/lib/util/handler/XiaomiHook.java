package com.dortemex.android.lib.util.handler;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Puts a SafeHandlerCallback guard on the main thread's ActivityThread handler (mH), so that a system
 * message that throws on the affected Xiaomi Android 10 builds is logged instead of killing the process.
 */
public class XiaomiHook {
    private static boolean hookSucceed;

    public static void doHook(Application application) {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method current = activityThreadClass.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object activityThread = current.invoke(null);
            Field mHField = activityThreadClass.getDeclaredField("mH");
            mHField.setAccessible(true);
            Handler mH = (Handler) mHField.get(activityThread);
            Field callbackField = Handler.class.getDeclaredField("mCallback");
            callbackField.setAccessible(true);
            callbackField.set(mH, new SafeHandlerCallback((Handler.Callback) callbackField.get(mH), mH));
            hookSucceed = true;
        } catch (Exception e) {
            hookSucceed = false;
            Log.e("XiaomiHook", "hook failed", e);
        }
    }

    public static boolean isHookSucceed() {
        return hookSucceed;
    }
}
