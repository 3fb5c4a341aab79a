/*
 * Converts between dp, sp and pixels by multiplying or dividing by the display density and
 * rounding.
 */
package com.dortemex.android.lib.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp/sp/px conversions; the forms without a Context use the system display metrics.
 */
public class DimenUtils {

    public static int dip2px(float dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive values; for example 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
