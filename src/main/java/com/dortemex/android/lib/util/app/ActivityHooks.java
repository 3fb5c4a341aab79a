/*
 * Changes Android framework internals by reflection, to work around platform behaviour at activity
 * and application start-up. hookOrientation works on API 26 and later. It reads the theme's hidden
 * Window attributes and passes them to the hidden static ActivityInfo.isTranslucentOrFloating. If
 * that says the window is translucent or floating, it clears the requested orientation in the
 * activity's private ActivityInfo. hookInstrumentation is gated by a stored preference and by the
 * device's manufacturer, brand, model and API level. It may call XiaomiHook.doHook and may swap
 * ActivityThread's Instrumentation for an InstrumentationProxy. Every reflective failure is caught
 * and printed, so the framework state stays as it was.
 */
package com.dortemex.android.lib.util.app;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dortemex.android.lib.util.PreferenceStore;
import com.dortemex.android.lib.util.handler.InstrumentationProxy;
import com.dortemex.android.lib.util.handler.XiaomiHook;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Activity hooks
 *
 */
public class ActivityHooks {

    /**
     * On Android 8.0 and later, resets the requested orientation of a translucent or floating activity
     * to {@link ActivityInfo#SCREEN_ORIENTATION_UNSPECIFIED}.
     */
    public static void hookOrientation(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isActivityTranslucent(activity)) {
                setOrientationUnspecified(activity);
            }
        }
    }

    private static void setOrientationUnspecified(Activity activity) {
        try {
            Field f_mActivityInfo = Activity.class.getDeclaredField("mActivityInfo");
            f_mActivityInfo.setAccessible(true);
            ActivityInfo mActivityInfo = (ActivityInfo) f_mActivityInfo.get(activity);
            // Writes into the ActivityInfo object the activity itself holds, so later orientation
            // checks read UNSPECIFIED; a null field value throws inside the try and is only
            // printed.
            mActivityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isActivityTranslucent(Activity activity) {
        boolean flag = false;
        try {
            Field f_styleable = Class.forName("com.android.internal.R$styleable").getDeclaredField("Window");
            f_styleable.setAccessible(true);
            // The hidden styleable int array selects which theme attributes the returned
            // TypedArray holds, in the order the hidden method expects.
            TypedArray typedArray = activity.obtainStyledAttributes((int[]) f_styleable.get(null));
            try {
                Method m_isTranslucentOrFloating = ActivityInfo.class.getDeclaredMethod("isTranslucentOrFloating", TypedArray.class);
                m_isTranslucentOrFloating.setAccessible(true);
                // The method is static, hence the null receiver; on any reflective failure flag
                // stays false and the caller leaves the orientation alone.
                flag = (Boolean) m_isTranslucentOrFloating.invoke(null, typedArray);
            } finally {
                // Recycled in finally so the TypedArray is released even when the method lookup or
                // call throws.
                typedArray.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * hook instrumentation
     * @param application
     */
    public static void hookInstrumentation(final Application application) {
        // The default of true means the hooks run unless the preference was explicitly stored as
        // false.
        boolean isHook = PreferenceStore.getBoolean(application, "function_fix_mi_bug", true);
        Log.i("ActivityHookUtil", "isHook = " + isHook);
        if (isHook) {
            String manufacturer = Build.MANUFACTURER;
            // An empty manufacturer, brand or model returns before either hook, including the API
            // 29+ branch below.
            if (TextUtils.isEmpty(manufacturer)) {
                return;
            }
            String brand = Build.BRAND;
            if (TextUtils.isEmpty(brand)) {
                return;
            }
            String model = Build.MODEL;
            if (TextUtils.isEmpty(model)) {
                return;
            }
            Log.i("ActivityHookUtil", "manufacturer = " + manufacturer + " model = " + model + "brand = " + Build.BRAND);
            // Android 10 and later on Xiaomi devices
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (manufacturer.equals("Xiaomi") || brand.equals("Xiaomi"))){
                XiaomiHook.doHook(application);
                Log.i("ApplicationException", "is hook success = " + XiaomiHook.isHookSucceed());
            }
            // This branch runs only on API level 29 exactly, and only for models containing one of
            // the listed substrings; on such a device both branches run, XiaomiHook first.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && (manufacturer.equals("Xiaomi") || brand.equals("Xiaomi")) && (model.contains("MI CC") ||
                    model.contains("Mi 10")|| model.contains("Redmi K30")|| model.contains("MIX 2")|| model.contains("Mi9")|| model.contains("Mi 11")
                || model.contains("MI 8")|| model.contains("Redmi Note 8")|| model.equals(""))) {
                try {
                    Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread");
                    Method currentActivityThreadM = activityThreadClazz.getDeclaredMethod("currentActivityThread");
                    currentActivityThreadM.setAccessible(true);
                    // currentActivityThread is static, so it is invoked with a null receiver.
                    Object currentActivityThread = currentActivityThreadM.invoke(null);
                    Field mInstrumentationF = activityThreadClazz.getDeclaredField("mInstrumentation");
                    mInstrumentationF.setAccessible(true);
                    Instrumentation mInstrumentation = (Instrumentation) mInstrumentationF.get(currentActivityThread);
                    // The proxy wraps the current Instrumentation and is written back into the
                    // same field, so later framework calls pass through it; a second call would
                    // wrap the proxy again.
                    InstrumentationProxy proxy = new InstrumentationProxy(mInstrumentation);
                    mInstrumentationF.set(currentActivityThread, proxy);
                    Log.i("ActivityHookUtil", "has go in MyApplication attachContext method");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
