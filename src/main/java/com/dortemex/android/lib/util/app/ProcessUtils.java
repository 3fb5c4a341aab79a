/*
 * Reads this app's versionName from the package manager, giving "" when the name is null or the
 * package lookup fails.
 */
package com.dortemex.android.lib.util.app;

import android.content.Context;
import android.content.pm.PackageManager;

public class ProcessUtils {

    /** versionName of this app; "" when unknown. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
