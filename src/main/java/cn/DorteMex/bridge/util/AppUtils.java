/*
 * Small static helpers over Android system services: one maps a process id to its process name
 * through ActivityManager, the other asks PackageManager whether a package is installed.
 */
package cn.DorteMex.bridge.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

public class AppUtils {

    /**
     * Scans the running app processes for the matching pid, and returns null when the list is
     * null, empty or has no match.
     */
    public static String getProcessName(Context context, int pid) {

        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();

        if (runningAppProcesses != null && !runningAppProcesses.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    /**
     * 判断是否安装目标应用
     *
     * @param pm 包管理器
     * @return true 已安装该应用；false 未安装该应用
     */
    public static boolean isPkgInstalled(PackageManager pm, String pkg) {
        if (TextUtils.isEmpty(pkg)) return false;
        PackageInfo packageInfo;
        // getPackageInfo throws NameNotFoundException for an absent package, which becomes null
        // and so false. A null or empty name returns false without asking PackageManager.
        try {
            packageInfo = pm.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) return false;
        return true;
    }
}
