/*
 * Shows a floating feedback button on the home page that jumps straight to the suggestion page
 * when tapped, with no popup. The host feeds touch events into setDispatchTouchEvent. A vertical
 * move of more than 10 swaps the main icon for a side icon, chosen by isExpanded, which onExpanded
 * and onCollapsed keep current. When the finger lifts, the main icon returns after 1500 ms unless
 * a new touch cancels it first.
 */
package com.dortemex.android.business.base.toolkit.feedview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.toolkit.JumpHelper;
import com.dortemex.android.business.base.toolkit.feedview.model.OperationModel;
import com.dortemex.android.lib.widget.view.FloatWindow;
import com.dortemex.android.platform.sensor.bury.SensorBury;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 首页 意见反馈 悬浮窗
 * 上下滑动时切换左右图标
 */
public class HomeFeedBackFloatView extends FloatWindow {

    private final WeakReference<Activity> activityRef;

    private List<OperationModel> operations;

    /**
     * Set on ACTION_DOWN and compared with each ACTION_MOVE to measure vertical travel.
     */
    private float downY;
    private boolean isExpanded;
    /**
     * Starts true. The first qualifying move sets it false, so later moves in the same gesture do
     * not switch icons again.
     */
    private boolean isMainVisible = true;
    private ImageView mainIcon;
    private ImageView leftIcon;
    private ImageView rightIcon;

    /**
     * Bound to the main looper so the delayed restore changes views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable showMainRunnable = () -> HomeFeedBackFloatView.this.showflb();

    public HomeFeedBackFloatView(Activity activity, List<OperationModel> operations) {
        super(activity);
        this.activityRef = new WeakReference<>(activity);
        this.operations = operations;
        mainIcon = findViewById(R.id.ivFeedback);
        leftIcon = findViewById(R.id.ivFeedbackLeft);
        rightIcon = findViewById(R.id.ivFeedbackRight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touching the button itself restores the main icon before the superclass handles the
        // event.
        showAllView();
        return super.onTouchEvent(event);
    }

    public void setDispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Example: down at y=300, move to y=312 gives |−12| > 10, so the right icon shows
                // if collapsed and the left icon if expanded.
                if (Math.abs(downY - event.getY()) > 10 && isMainVisible) {//滑动中
                    if (!isExpanded) {// 当前处于收缩状态
                        showRightIcon();
                    } else {// 当前处于展开状态
                        showLeftIcon();
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                if (!isMainVisible) {
                    // A new touch cancels a pending restore, so the side icon stays while the user
                    // keeps scrolling.
                    handler.removeCallbacks(showMainRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isMainVisible) {
                    // Restores only after a gesture that switched icons; a plain tap posts
                    // nothing.
                    handler.postDelayed(showMainRunnable, 1500);
                }
                break;
        }
    }

    private void showRightIcon() {
        mainIcon.setVisibility(View.INVISIBLE);
        leftIcon.setVisibility(View.INVISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
        isMainVisible = false;
    }

    private void showLeftIcon() {
        mainIcon.setVisibility(View.INVISIBLE);
        rightIcon.setVisibility(View.INVISIBLE);
        leftIcon.setVisibility(View.VISIBLE);
        isMainVisible = false;
    }

    public void showflb() {
        rightIcon.setVisibility(View.INVISIBLE);
        leftIcon.setVisibility(View.INVISIBLE);
        mainIcon.setVisibility(View.VISIBLE);
        isMainVisible = true;
    }

    /**
     * 隐藏所有按钮
     */
    public void hideAllView() {
        // isMainVisible is left unchanged, so a later swipe can still show a side icon.
        mainIcon.setVisibility(View.INVISIBLE);
        leftIcon.setVisibility(View.INVISIBLE);
        rightIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示主按钮，隐藏左右按钮
     */
    public void showAllView() {
        mainIcon.setVisibility(View.VISIBLE);
        leftIcon.setVisibility(View.INVISIBLE);
        rightIcon.setVisibility(View.INVISIBLE);
        isMainVisible = true;
    }

    public void showView() {
        setVisibility(View.VISIBLE);
    }

    public void hideView() {
        setVisibility(View.GONE);
    }

    public void destroyFloatView() {
        // Uses the superclass's window manager field.
        if (mWindowManager != null)
            mWindowManager.removeViewImmediate(this);
    }

    /**
     * 是否有需要技术支持的功能
     *
     * @return true：有
     */
    public boolean needSupport() {
        return FeedBackUtils.isContainsTechSupport(operations);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_feed_back_float_view_home;
    }

    @Override
    protected void onAttachLeft(View view, int x, int y) {
    }

    @Override
    protected void onExpanded(View view) {
        // Read by setDispatchTouchEvent to pick the side icon.
        isExpanded = true;
    }

    @Override
    protected void onAttachRight(View view, int x, int y) {
    }

    @Override
    protected void onCollapsed(View view) {
        isExpanded = false;
    }

    @Override
    protected void onFloatClick(View view) {
        //sensor埋点
        try {
            SensorBury.trackClickElement("click_tools_pop", "/app/toolsPop", activityRef.get().getClass().getSimpleName(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The button stays gone until showView is called.
        setVisibility(View.GONE);
        // 跳转反馈建议
        JumpHelper.jumpSuggestV2(activityRef.get(), "", true, "");
    }

    @Override
    protected Location getDefaultLocation() {
        // Starts on the right edge.
        return Location.RIGHT;
    }

}
