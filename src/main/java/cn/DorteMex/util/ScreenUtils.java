/*
 * Converts between dp, sp and px with the context's DisplayMetrics, and reads the screen width and
 * the status-bar height.
 */
package cn.DorteMex.util;

import android.content.Context;

/**
 * Unit conversions and screen sizes for the THDesign widgets.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5, which
        // gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2sp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** Screen width in px. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the system dimen by name; when it is absent the id is 0, and 0 is returned.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
