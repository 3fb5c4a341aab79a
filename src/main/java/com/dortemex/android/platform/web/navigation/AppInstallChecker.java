package com.dortemex.android.platform.web.navigation;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether an app (a map app for navigation) is installed.
 */
public class AppInstallChecker {
    public static boolean isAppAvailable(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
