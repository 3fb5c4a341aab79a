package com.dortemex.android.lib.util;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Navigation-bar helpers for full-screen camera and preview screens.
 */
public class BatteryUtils {

    /** Hides the navigation bar; it comes back on a swipe (immersive sticky). */
    public static void hideBottomUIMenu(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    /** Paints the navigation bar with a colour resource. */
    public static void fitNavigationBarColor(Activity activity, int colorRes) {
        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
