package com.dortemex.android.lib.util.ui.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.dortemex.android.lib.util.ScreenUtils2;

/**
 * Status bar over the content: transparent bar, a status-bar-high view under it as backdrop, icon colour.
 */
public class StatusBarUtils {

    public static void setStatusBarTransparent(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /** Transparent bar; the view takes the bar's height so content starts below it. */
    public static void setImmersiveTitleBar(Activity activity, View statusBarView) {
        setStatusBarTransparent(activity);
        fitHeight(activity, statusBarView);
    }

    /**
     * Transparent bar with statusBarView (status-bar high) painted in colorRes (or, when it is no colour
     * resource, that colour value); darkIcons gives dark icons and text for a light backdrop.
     */
    public static void setTitleBarColor(Activity activity, View statusBarView, int colorRes, boolean darkIcons) {
        if (activity == null) {
            return;
        }
        setImmersiveTitleBar(activity, statusBarView);
        if (statusBarView != null) {
            int color;
            try {
                color = ContextCompat.getColor(activity, colorRes);
            } catch (RuntimeException e) {
                color = colorRes;
            }
            statusBarView.setBackgroundColor(color);
        }
        setStatusBarTextColor(activity, darkIcons);
    }

    /** true: dark icons and text (light bar); false: white ones. */
    public static void setStatusBarTextColor(Activity activity, boolean darkIcons) {
        if (darkIcons) {
            QMUIStatusBarHelper.setStatusBarLightMode(activity);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(activity);
        }
    }

    private static void fitHeight(Activity activity, View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = ScreenUtils2.getStatusHeight(activity);
        if (params == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
