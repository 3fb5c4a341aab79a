/*
 * Small static helpers for date handling and for reading device, package and process facts from an
 * Android Context. The date helpers share one static yyyy-MM-dd formatter, so timestamps are
 * handled at day precision in the device's default time zone. The lookup helpers catch failures
 * and return fallback values such as "", "unknown" or 0 instead of throwing.
 */
package com.dortemex.android.lib.logbest;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AppUtils {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Truncates the current time to the start of the current local day by formatting it as a date
     * string and parsing that string back. For example, any moment on 2018-02-01 gives the millis
     * of 2018-02-01 00:00. Returns 0 if the round trip throws.
     */
    public static long getCurrentTime() {
        long timeDate = System.currentTimeMillis();
        long timeDateDay = 0;
        try {
            String dateStr = dateFormat.format(new Date(timeDate));
            timeDateDay = dateFormat.parse(dateStr).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeDateDay;
    }

    public static String getAndroidId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // A lookup that throws gives an empty string; whatever getString returns without
            // throwing is passed through unchanged.
            id = "";
        }
        return id;
    }

    public static String getAppVersionCode(Context context) {
        long versionCode = -1;
        try {
            PackageInfo mPackageInfo = null;
            mPackageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), ContextWrapper.MODE_PRIVATE);
            versionCode = mPackageInfo.versionCode;
        } catch (Exception e) {

        }
        // -1 marks a code that was never read, so a failed lookup yields "" rather than "-1".
        return versionCode == -1 ? "" : versionCode + "";
    }

    public static String getAppVersion(Context context) {
        String appVersion = null;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {

        }
        // A missing or empty versionName becomes "unknown".
        return TextUtils.isEmpty(appVersion) ? "unknown" : appVersion;
    }

    public static String getDateStr(long timestamp) {
        return dateFormat.format(new Date(timestamp));
    }

    public static boolean isCurrentAppProcess(Context context, String processName) {
        String packageName = context.getPackageName();
        // True only when the given name equals the package name, which Android uses as the default
        // process name; a name such as "pkg:remote" gives false.
        return packageName.equals(processName);
    }

    public static String getProcessName(Context context) {
        if (context == null)
            return "";
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am
                    .getRunningAppProcesses();
            if (runningApps == null || runningApps.size() <= 0)
                return "";
            for (int i = 0; i < runningApps.size(); i++) {
                ActivityManager.RunningAppProcessInfo proInfo = runningApps
                        .get(i);
                if (proInfo == null)
                    continue;
                // Finds this process in the running list by pid. Returns "" when no entry matches,
                // the list is null or empty, or the lookup throws.
                if (proInfo.pid == android.os.Process.myPid()) {
                    return proInfo.processName;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

}
