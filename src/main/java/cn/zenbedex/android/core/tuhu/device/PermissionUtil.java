/*
 * Static helpers that ask the Context whether permissions are granted and compare the running API
 * level with a given one.
 */
package cn.zenbedex.android.core.tuhu.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        // Checks the calling process during an IPC call, and this app otherwise.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasAnyPermission(Context context, String... permissions) {
        if (permissions.length == 0) {
            return false;
        }

        boolean result = false;
        // The loop runs to the end, and any one granted permission makes the result true.
        for (String str : permissions) {
            if (context.checkCallingOrSelfPermission(str) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }

    public static boolean isSdkBelow(int apiSdk) {
        // isSdkBelow and isSdkAtLeast are opposites: on API 23 with 23 passed, the first gives
        // false and the second true.
        return android.os.Build.VERSION.SDK_INT < apiSdk;
    }

    public static boolean isSdkAtLeast(int apiSdk) {
        return android.os.Build.VERSION.SDK_INT >= apiSdk;
    }
}
