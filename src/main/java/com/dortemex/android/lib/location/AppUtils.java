/*
 * Static helpers for the location library. They check whether the current process is the app's
 * main process by finding this pid in the running-process list and comparing its name with the
 * package name. They also scan running processes for names containing given fragments, format
 * times and coordinates as strings, and load the app's label and launcher icon as a Bitmap for the
 * resident notification. The lookup and conversion methods catch exceptions, print them and return
 * null or false instead of throwing. getBitmap passes its Drawable through drawableToBitmap, and
 * formatLatLng shapes the coordinate strings LocationHelper hands to its callback.
 */
package com.dortemex.android.lib.location;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class AppUtils {


    /**
     * Returns true only when the name found by getProcessName equals the package name; a null
     * context or an unresolved name gives false.
     */
    public static boolean isMain(Context context) {
        if (context == null) {
            return false;
        }

        String processName = getProcessName(context);
        return processName != null && isMain(context, processName);

    }

    /**
     * TextUtils.equals also tolerates a null processName, which then simply compares unequal to
     * the package name.
     */
    public static boolean isMain(Context context, final String processName) {
        if (context == null) {
            return false;
        }
        String progressMain = context.getPackageName();
        return TextUtils.equals(progressMain, processName);
    }

    /**
     * Returns the name of the running-process entry whose pid equals this process's pid; gives
     * null when the context is null, the list is null or no entry matches.
     */
    public static String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager.getRunningAppProcesses() == null) return null;
        try {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == android.os.Process.myPid()) {
                    return process.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns true as soon as any running process name contains one of the four listed fragments.
     * Three of them start with a colon and one does not, so that one can match anywhere in a name.
     */
    public static boolean containSubProcess(Context context){
        if (context == null) return false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager.getRunningAppProcesses() == null) return false;
        try {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.processName != null && (process.processName.contains(":xklw")
                        || process.processName.contains(":sked")
                        || process.processName.contains(":cxkjr")
                        || process.processName.contains("xkej"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Formats the epoch-millisecond timestamp as 24-hour HH:mm:ss in the default time zone; for
     * example, 3661000 gives 01:01:01 when the zone is UTC. A new SimpleDateFormat is built on
     * each call because that class keeps mutable state.
     */
    public static String getHMS(long timestamp){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(calendar.getTime());
    }


    /**
     * Reads the label resource id from ApplicationInfo and resolves it as a string. If the label
     * is a literal rather than a resource, labelRes is 0, getString throws and null is returned.
     */
    public static String getAppName(Context context){
        try{
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads the application icon through the application context's PackageManager and rasterizes
     * it; any failure along the way ends in null.
     */
    public static Bitmap getBitmap(Context context){
        try{
            ApplicationInfo applicationInfo1 = null;
            PackageManager packageManager = null;
            try {
                packageManager = context.getApplicationContext().getPackageManager();
                applicationInfo1 = packageManager.getApplicationInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // fall through with no application info
                applicationInfo1 = null;
            }
            Drawable applicationIcon = packageManager.getApplicationIcon(applicationInfo1);
            return drawableToBitmap(applicationIcon);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Draws the drawable at its intrinsic size onto a new bitmap. It uses RGB_565 only for fully
     * opaque drawables and ARGB_8888 otherwise, so transparency is kept.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        try{
            // 取drawable的长宽
            int w = drawable.getIntrinsicWidth();
            // A drawable with no intrinsic size reports -1, so createBitmap throws
            // IllegalArgumentException and the catch returns null.
            int h = drawable.getIntrinsicHeight();
            // 取drawable的颜色格式
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565;
            // 建立对应bitmap
            Bitmap bitmap = Bitmap.createBitmap(w, h, config);
            // 建立对应bitmap的画布
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set before draw, or the drawable paints into whatever bounds it had
            // before.
            drawable.setBounds(0, 0, w, h);
            // 把drawable内容画到画布中
            drawable.draw(canvas);
            return bitmap;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Keeps up to eight fraction digits, drops trailing zeros and uses no grouping: 39.9042 gives
     * "39.9042", and 116.123456789 rounds to "116.12345679". The decimal separator follows the
     * default locale.
     */
    public static String formatLatLng(double latLng){
        DecimalFormat df = new DecimalFormat("0.########");
        return df.format(latLng);
    }
}
