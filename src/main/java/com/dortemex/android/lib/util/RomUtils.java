/*
 * True when either the manufacturer or the brand is "meizu", in any letter case.
 */
package com.dortemex.android.lib.util;

import android.os.Build;

public class RomUtils {

    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER) || "meizu".equalsIgnoreCase(Build.BRAND);
    }
}
