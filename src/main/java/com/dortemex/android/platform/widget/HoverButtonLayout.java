package com.dortemex.android.platform.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortemex.android.lib.util.DimenUtils;

public class HoverButtonLayout extends RelativeLayout {


    private Context context;

    private boolean visible = true;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable autoShowRunnable = () -> showFromEdge();


    private ImageView iconView;
    private TextView unreadView;


    private float touchDownY;
    private float hiddenOffset;
    private long lastTouchTime;

    public HoverButtonLayout(Context context) {
        super(context);
    }

    public HoverButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public HoverButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.platform_widget_layout_hover_button, this, true);
        iconView = findViewById(R.id.iv_icon);
        unreadView = findViewById(R.id.tv_unread_count);
    }

    public void initButtonListener(View.OnClickListener listener) {
        iconView.setOnClickListener(listener);
    }


    public HoverButtonLayout initIcon(int id, int bg_id) {
        iconView.setImageResource(id);
        iconView.setBackgroundResource(bg_id);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        return this;
    }

    public HoverButtonLayout initIcon(int id) {
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            iconView.setElevation(0);
        iconView.setImageResource(id);
        return this;
    }

    public HoverButtonLayout setVisibility(boolean isVisibility) {
        setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        return this;
    }


    public void setQplUnRead(int number) {
        if (number > 0) {
            unreadView.setVisibility(VISIBLE);
            unreadView.setText(number > 99 ? "99+" : String.valueOf(number));
        } else {
            unreadView.setVisibility(GONE);
        }
    }

    public void setDispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if ((System.currentTimeMillis() - lastTouchTime) < 1500) {
                    handler.removeCallbacks(autoShowRunnable);
                }
                touchDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(touchDownY - ev.getY()) > 10) {
                    if (visible) {
                        hideToEdge();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!visible) {
                    lastTouchTime = System.currentTimeMillis();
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
            int realMarginRight = DimenUtils.dip2px(12);
            if (getLayoutParams() instanceof LayoutParams) {
                LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                realMarginRight = layoutParams.rightMargin;
            }
            hiddenOffset = (getMeasuredWidth() >> 1) + realMarginRight;
        }
        visible = false;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, hiddenOffset, 0, 0);
        translateAnimation.setDuration(300);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
        alphaAnimation.setDuration(300);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        startAnimation(animationSet);
    }

    private void showFromEdge() {
        visible = true;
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
