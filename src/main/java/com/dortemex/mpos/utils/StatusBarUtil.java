/*
 * Paints the window's status bar with a colour darkened by an alpha amount.
 */
package com.dortemex.mpos.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

public class StatusBarUtil {
    /** Colours the status bar; alpha 0..255 darkens the colour (0 keeps it). */
    public static void setColor(Activity activity, int color, int alpha) {
        // Each channel is scaled by 1 - alpha/255. With alpha 128 the factor is about 0.498, so
        // red 200 becomes 99, and alpha 255 gives black. The result is opaque because Color.rgb
        // ignores any alpha in color.
        float a = 1 - alpha / 255f;
        int c = Color.rgb((int) (Color.red(color) * a), (int) (Color.green(color) * a), (int) (Color.blue(color) * a));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(c);
    }
}
