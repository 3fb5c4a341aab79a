/*
 * Screen measurement, screenshots and device probing for Android UI code. Sizes come from the
 * default display's DisplayMetrics, and the status bar height from an internal dimen resource
 * found by reflection. getScreenInfo stores width, height and status bar height in static fields
 * and in the default PreferenceStore store, and the getScreenDefault methods read the field or
 * fall back to the stored value while it is still 0. Notch and navigation bar checks probe vendor
 * classes, system properties and framework resources, treating any lookup failure as absent.
 */
package com.dortemex.android.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.dortemex.android.lib.util.log.LogUtil2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScreenUtils2 {

    /**
     * Set by getScreenInfo; 0 until it has run in this process, which the getScreenDefault methods
     * treat as unknown.
     */
    public static int screenWidth = 0;

    public static int screenHeight = 0;

    /**
     * Keeps its previous value when the reflective lookup in getScreenInfo fails.
     */
    public static int statusBarHeight = 0;

    /**
     * 获得屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // Read fresh on each call from the default display, unlike the cached screenWidth field.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获得屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 获得状态栏的高度
     *
     * @param context
     * @return
     */
    public static int getStatusHeight(Context context) {

        // -1 is returned when the reflective lookup below fails.
        int statusHeight = -1;
        try {
            // The status_bar_height field of the internal R$dimen class holds a resource ID, not a
            // size; getDimensionPixelSize turns that ID into pixels for this context.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 获取当前屏幕截图，包含状态栏
     *
     * @param activity
     * @return
     */
    public static Bitmap snapShotWithStatusBar(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // The drawing cache must be enabled and built before getDrawingCache returns the bitmap.
        // It is destroyed once the crop has been attempted, whether or not it succeeded.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache();
        int width = getScreenWidth(activity);
        int height = getScreenHeight(activity);
        Bitmap bp = null;
        try {
            // Crops from the top-left corner to the display size, so the status bar stays in the
            // image; if the cache is smaller than that size createBitmap throws, and the finally
            // still destroys the cache before the exception propagates.
            bp = Bitmap.createBitmap(bmp, 0, 0, width, height);
        } finally {
            view.destroyDrawingCache();
        }
        return bp;

    }

    /**
     * 获取当前屏幕截图，不包含状态栏
     *
     * @param activity
     * @return
     */
    public static Bitmap snapShotWithoutStatusBar(Activity activity) throws Exception, Error {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is taken as the status bar height: with top 72 and
        // a display 1920 high, the result starts at row 72 and is 1848 rows tall.
        int statusBarHeight = frame.top;

        int width = getScreenWidth(activity);
        int height = getScreenHeight(activity);
        Bitmap bp = null;
        bp = Bitmap.createBitmap(bmp, 0, statusBarHeight, width, height
                - statusBarHeight);
        view.destroyDrawingCache();
        return bp;
    }

    /**
     * 获取更加合适的图片大小
     *
     * @param context
     * @return 1:与屏幕分辨率一致 2:高分辨率 3:超高分辨率
     */
    public static int getPicSize(Context context) {

        // Widths up to 640 give 1, above 640 up to 750 give 2, and anything wider gives 3; for
        // example 480 gives 1, 720 gives 2 and 1080 gives 3.
        int screenWidth = getScreenWidth(context);
        int size = 3;
        if (screenWidth <= 640) {
            size = 1;
        } else if (640 < screenWidth && screenWidth <= 750) {
            size = 2;
        } else if (750 < screenWidth && screenWidth <= 1242) {
            size = 3;
        } else if (screenWidth > 1242) {
            size = 3;
        }
        return size;
    }

    /**
     * Needs a live Activity; it refreshes the three static fields, logs them with density values,
     * and saves them under screenWidth, screenHeight and statusHeight in the default
     * PreferenceStore for the getScreenDefault methods.
     */
    public static void getScreenInfo(Activity mActivity) {
        // 获取屏幕信息
        DisplayMetrics dm2 = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm2);
        screenWidth = dm2.widthPixels;
        screenHeight = dm2.heightPixels;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusBarHeight = mActivity.getResources()
                    .getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil2.i("ScreenUtils", screenWidth + " " + screenHeight);
        LogUtil2.i("ScreenUtils", "statebarHeight=" + statusBarHeight);
        LogUtil2.i("ScreenUtils", "可用高度=" + (screenHeight - statusBarHeight));
        LogUtil2.i("ScreenUtils", "density=" + dm2.density + "  densityDpi=" + dm2.densityDpi);
        LogUtil2.i("ScreenUtils", "xdpi=" + dm2.xdpi + "  ydpi=" + dm2.ydpi);

        PreferenceStore.setInt(mActivity, "screenWidth", screenWidth);
        PreferenceStore.setInt(mActivity, "screenHeight", screenHeight);
        PreferenceStore.setInt(mActivity, "statusHeight", statusBarHeight);
    }

    /**
     * Returns the cached field, else the value saved by an earlier getScreenInfo, else 0 when
     * neither exists.
     */
    public static int getScreenDefaultWidth(Context ctx) {
        if (screenWidth == 0) {
            return PreferenceStore.getInt(ctx, "screenWidth", 0);
        }
        return screenWidth;
    }

    public static int getScreenDefaultHeight(Context ctx) {
        if (screenHeight == 0) {
            return PreferenceStore.getInt(ctx, "screenHeight", 0);
        }
        return screenHeight;
    }

    public static int getScreenDefaultStatus(Context ctx) {
        if (statusBarHeight == 0) {
            return PreferenceStore.getInt(ctx, "statusHeight", 0);
        }
        return statusBarHeight;
    }

    public static Display getDefaultDisplay(final Context context) {
        // The cast requires an Activity; any other Context throws ClassCastException.
        return ((Activity) context).getWindowManager().getDefaultDisplay();
    }

    /**
     * 检测是否是刘海屏
     *
     * @return
     */
    public static boolean hasNotchScreen(Activity activity) {
        // The checks run in this order and stop at the first true one; a check whose vendor class,
        // property or feature is absent yields false.
        return getInt("ro.miui.notch", activity) == 1
                || hasNotchAtHuawei(activity)
                || hasNotchAtOPPO(activity)
                || hasNotchAtVivo(activity);
    }

    /**
     * 读取小米手机的整型系统属性，非小米返回0
     *
     * @return
     */
    public static int getInt(String key, Activity activity) {
        // 0 covers non-Xiaomi devices and every caught reflection failure, so hasNotchScreen reads
        // those as no notch.
        int result = 0;
        if (isXiaomi()) {
            try {
                Class<?> spClass = activity.getClassLoader().loadClass("android.os.SystemProperties");
                Method getMethod = spClass.getMethod("getInt", String.class, int.class);
                // SystemProperties.getInt is static, so the receiver given to invoke is ignored; 0
                // is the default when the key is unset.
                result = (int) getMethod.invoke(spClass, key, 0);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 判断华为手机是否刘海
     *
     * @return
     */
    public static boolean hasNotchAtHuawei(Activity activity) {
        // A missing class on non-Huawei devices, or any other failure, is logged and leaves ret
        // false.
        boolean ret = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl
                    .loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            LogUtil2.e("hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtil2.e("hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            LogUtil2.e("hasNotchAtHuawei Exception");
        }
        return ret;

    }

    /**
     * Vivo是否刘海
     *
     * @return
     */
    public static boolean hasNotchAtVivo(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            // Same reflective pattern as the Huawei check, with a fixed feature flag passed to the
            // static isFeatureSupport; failures are logged and leave ret false.
            Class HwNotchSizeUtil = cl.loadClass("android.util.FtFeature");
            Method get = HwNotchSizeUtil.getMethod("isFeatureSupport", int.class);
            ret = (Boolean) get.invoke(HwNotchSizeUtil, 0x00000020);
        } catch (ClassNotFoundException e) {
            LogUtil2.e("hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtil2.e("hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            LogUtil2.e("hasNotchAtVivo Exception");
        }
        return ret;
    }

    public static boolean isXiaomi() {
        // Exact, case-sensitive comparison with Build.MANUFACTURER.
        return "Xiaomi".equals(android.os.Build.MANUFACTURER);
    }

    /**
     * Oppo是否刘海
     *
     * @return
     */
    public static boolean hasNotchAtOPPO(Activity activity) {
        // Answered from the package manager's list of system features, without reflection.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }


    /**
     * 获取虚拟按键的高度
     *
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        // 0 when the bar is judged hidden or the framework has no navigation_bar_height dimen,
        // since getIdentifier then returns 0.
        int result = 0;
        if (isNavigationBarShown(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }


    private static boolean isNavigationBarShown(Context context) {
        //判断是否存在NavigationBar
        Resources res = context.getResources();
        // When the framework defines config_showNavigationBar, its value is used unless the
        // qemu.hw.mainkeys property overrides it: "1" means no bar, "0" means a bar, and any other
        // value, including null, keeps the resource value. Without that resource, the bar is
        // assumed present only when there is no permanent menu key.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean isExist = res.getBoolean(resourceId);
            //处理厂商自行定义去除虚拟导航键情况
            String mainKeys = getMainKeysProperty();
            if ("1".equals(mainKeys)) {
                isExist = false;
            } else if ("0".equals(mainKeys)) {
                isExist = true;
            }
            return isExist;
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    private static String getMainKeysProperty() {
        // Reads qemu.hw.mainkeys through the hidden SystemProperties.get by reflection; below
        // KitKat, or when any Throwable is caught, the result is null.
        final int SDK_INT = Build.VERSION.SDK_INT;
        String mainkeys = null;
        if (SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class classSystemProperties = Class.forName("android.os.SystemProperties");
                Method method = classSystemProperties.getDeclaredMethod("get", new Class[]{String.class});
                method.setAccessible(true);
                mainkeys = (String) method.invoke(null, new Object[]{"qemu.hw.mainkeys"});
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return mainkeys;
    }
}
