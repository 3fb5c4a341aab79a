/*
 * Turns the status bar transparent and lets window content extend under it. A caller-supplied
 * placeholder view is then sized to the status bar height and coloured to fill that strip. The
 * four-argument setStatusBarColor runs these steps in order and also picks the status bar mode
 * through QMUIStatusBarHelper.
 */
package cn.dortemex.easygo.platform.tools;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.dortemex.android.lib.util.ScreenUtils2;

public class StatusBarUtils {
    /**
     * 设置状态栏透明
     */
    public static void setStatusBarTransparent(@NonNull Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // LAYOUT_FULLSCREEN lets content start at the top of the screen behind the status bar, and
        // LAYOUT_STABLE keeps that layout from shifting when system bars change. This is why a
        // placeholder view is needed to cover the bar area.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 修改颜色依赖高度设置或者 View的visbality
     */
    public static void setStatusBarColor(@NonNull Activity activity, View view, @ColorRes int color) {
        // Defaults isDarkMode to true, so QMUIStatusBarHelper.setStatusBarDarkMode is applied.
        setStatusBarColor(activity, view, color, true);
    }

    /**
     * 修改颜色依赖高度设置或者 View的visbality
     */
    public static void setStatusBarColor(@NonNull Activity activity, View view, @ColorRes int color, boolean isDarkMode) {
        setStatusBarTransparent(activity);
        view.setVisibility(View.VISIBLE);
        // Height comes from ScreenUtils2.getStatusHeight. LinearLayout.LayoutParams assumes the
        // view sits in a LinearLayout.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.getStatusHeight(activity)));
        if (isDarkMode) {
            QMUIStatusBarHelper.setStatusBarDarkMode(activity);
        } else {
            QMUIStatusBarHelper.setStatusBarLightMode(activity);
        }
        try {
            view.setBackgroundColor(ContextCompat.getColor(activity, color));
        } catch (Exception e) {
            // 传入的不是颜色资源时按颜色值使用
            view.setBackgroundColor(color);
        }
    }
}
