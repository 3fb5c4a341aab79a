/*
 * Shows a vertically centered horizontal row, inflated from a layout, whose image spins without
 * end. One ObjectAnimator is created and started in the constructor; the window attach and detach
 * callbacks cancel it and start it again, so the spin runs only while the view is attached.
 */
package com.dortemex.android.lib.uikit.loading;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.R;

/**
 * @Description : 下拉刷新loading
 */
public class THLoadingPullView extends LinearLayout {
    /**
     * Created once in initView and reused across attach cycles, so it always targets the same
     * ImageView.
     */
    private ObjectAnimator animator;

    public THLoadingPullView(Context context) {
        this(context, null);
    }

    public THLoadingPullView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THLoadingPullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 引入布局
        View view = LayoutInflater.from(context).inflate(R.layout.uikit_tuhu_layout_loading_pull_view, this);
        // 初始化控件
        ImageView imageView = view.findViewById(R.id.imv_lutlpv_loading);
        // 进行图片翻转
        animator = ObjectAnimator.ofFloat(imageView, "rotation", 0, 359);
        animator.setDuration(800);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        // Starts in the constructor and repeats; it is cancelled on detach and restarted on attach.
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted check leaves alone the animator that the constructor already started when
        // the view is first attached.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Cancelling on detach stops the infinite repeat from running while the view is off
            // screen.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
