/*
 * Shows an image, inflated from a layout into a FrameLayout, spinning without end. The constructor
 * builds and starts one rotation animator; detaching cancels it and attaching starts it again if
 * it is not already running.
 */
package com.dortemex.android.lib.uikit.loading;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dortemex.android.lib.uikit.R;

/**
 * @Description : loading
 */
public class THLoadingView extends FrameLayout {

    private ObjectAnimator animator;

    public THLoadingView(Context context) {
        this(context, null);
    }

    public THLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // 引入布局
        View view = LayoutInflater.from(context).inflate(R.layout.uikit_tuhu_layout_loading_view, this);
        // 初始化控件
        ImageView imageView = view.findViewById(R.id.imv_lutlv_loading);
        // 进行图片翻转
        animator = ObjectAnimator.ofFloat(imageView, "rotation", 0, 359);
        // 800 ms per turn with a linear interpolator gives a constant speed of about 0.45 degrees
        // per millisecond.
        animator.setDuration(800);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        // With INFINITE repeats the animation never ends on its own; only the cancel on detach
        // stops it.
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        // Spins from construction until detached, resuming on reattach, one linear turn per 800ms.
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts only when not running, so the first attach after construction leaves the running
        // animation alone.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
