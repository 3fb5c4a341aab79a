/*
 * Image view that slides partly out toward the right while the user drags and slides back after
 * touching stops. It does not watch its own touches: the owner must pass each gesture event to
 * setDispatchTouchEvent. That method drives a visible flag, a main-thread handler and the hide and
 * show animations.
 */
package com.dortemex.android.platform.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import com.dortemex.android.lib.util.DimenUtils;

public class FloatImageView extends AppCompatImageView {

    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable autoShowRunnable = () -> showFromEdge();
    private boolean visible = true;
    private float touchDownY;
    private float hiddenOffset;

    public FloatImageView(Context context) {
        super(context);
    }

    public FloatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // A new touch cancels a pending reappearance, so the view stays hidden while the
                // gesture continues.
                touchDownY = ev.getY();
                if (!visible) {
                    handler.removeCallbacks(autoShowRunnable);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Hides once the finger moves more than 10 px vertically from where it went down.
                // Later moves do nothing, because visible is already false.
                if (Math.abs(touchDownY - ev.getY()) > 10) {
                    if (visible) {
                        hideToEdge();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!visible) {
                    // Schedules showFromEdge 1500 ms after release; a touch down before then
                    // cancels it.
                    handler.postDelayed(autoShowRunnable, 1500);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
    }


    private void hideToEdge() {
        if (hiddenOffset == 0) {
            // Computed lazily and kept once nonzero. For a measured width of 100 px, it is 50 px
            // plus DimenUtils.dip2px(6).
            hiddenOffset = (getMeasuredWidth() >> 1) + DimenUtils.dip2px(6);
        }
        visible = false;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, hiddenOffset, 0, 0);
        translateAnimation.setDuration(300);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
        alphaAnimation.setDuration(300);
        AnimationSet animationSet = new AnimationSet(true);
        // FillAfter keeps the view drawn at the shifted, half-transparent end state. View
        // animations move only the drawing, not the laid-out bounds.
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        startAnimation(animationSet);
    }

    private void showFromEdge() {
        visible = true;
        // Reverses hideToEdge using the stored offset, ending at full opacity in the original
        // position.
        TranslateAnimation translateAnimation = new TranslateAnimation(hiddenOffset, 0, 0, 0);
        translateAnimation.setDuration(300);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setDuration(300);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        startAnimation(animationSet);
    }
}
