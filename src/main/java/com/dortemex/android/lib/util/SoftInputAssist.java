/*
 * Keeps an activity's bottom inputs above the soft keyboard by shrinking the content view whenever
 * the visible window frame gets smaller. A global layout listener compares the visible height with
 * the content frame's height. When the gap looks like a keyboard it sets an explicit content
 * height, and otherwise it restores -1, which is MATCH_PARENT.
 */
package com.dortemex.android.lib.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

/**
 * activity 需要整体上移的页面软键盘弹出的时候，防止软键盘遮住底部的input
 */
public class SoftInputAssist {

    // 状态栏的高度，与软键盘无关
    private int statusBarHeight = 0;

    // 最后记录的可视化页面的高度，与软键盘相关
    private int lastVisibleHeight = 0;

    private int savedHeight = 0;
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;

    /**
     * The instance is kept alive only by the layout listener it registers, so nothing needs to
     * hold a reference.
     */
    public static void assistActivity(final Activity activity) {
        new SoftInputAssist(activity);
    }

    private SoftInputAssist(final Activity activity) {
        statusBarHeight = ScreenUtils2.getStatusHeight(activity);

        // Reads child 0 of the content frame, so this must run after setContentView has added the
        // layout.
        final FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> SoftInputAssist.this.onLayoutChanged(content, activity));


    }

    private void onLayoutChanged(FrameLayout content, Activity activity) {
        int rootHeight = content.getRootView().getHeight();
        int screenHeight = content.getHeight();//内容区域高度
        int contentHeight = getVisibleHeight();//可见高度
        // Skips recalculation when the visible height has not changed since the last pass.
        if (contentHeight == lastVisibleHeight) return;// 避免重复刷新

        // 最后记录的可视化页面的高度, 与软键盘相关
        lastVisibleHeight = contentHeight;
        // 通过计算得到键盘高度
        int peekHeight = screenHeight - contentHeight;

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N || !activity.isInMultiWindowMode()) {
            // 启发式的估计，键盘是否高度可见，通过比例的方式
            if (peekHeight > screenHeight / 4) {
                // 计算出键盘上方可见区的高度
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    setContentHeight(screenHeight - peekHeight + statusBarHeight);
                } else {
                    setContentHeight(screenHeight - peekHeight);
                }
            } else {
                // 键盘高度消失了
                setContentHeight(-1);
            }
        } else {
            // In multi-window mode any positive gap is treated as the keyboard.
            if (peekHeight > 0) {
                setContentHeight(screenHeight - peekHeight);
            } else {
                setContentHeight(-1);
            }
        }
    }

    private void setContentHeight(int value) {
        // Layout is requested only on an actual change, so the global layout listener does not
        // trigger itself repeatedly.
        if (contentLayoutParams.height != value) {
            contentLayoutParams.height = value;
            contentView.requestLayout();
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
