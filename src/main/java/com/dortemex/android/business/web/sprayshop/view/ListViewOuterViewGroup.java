/*
 * A LinearLayout that slides itself left on a horizontal left swipe until only hiddenOffset (40dp)
 * stays on screen, and slides back to x = 0 on a right swipe, each time with a 500 ms animation.
 * onInterceptTouchEvent lets children keep vertical or small gestures and takes over a gesture
 * only once the horizontal movement is larger than the vertical one and at least the touch slop.
 * onTouchEvent then picks hide or show from the swipe direction and the current x. The shared
 * animating flag stops a second slide from starting while one is running, and showImgTypeName
 * records which state was last asked for.
 */
package com.dortemex.android.business.web.sprayshop.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.dortemex.android.lib.util.DimenUtils;
import com.dortemex.android.lib.util.log.LogUtil2;

public class ListViewOuterViewGroup extends LinearLayout {
    private boolean showImgTypeName=true;
    public ListViewOuterViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The system touch slop is the smallest distance that counts as a drag; it is used as the
        // threshold in both touch methods.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        hiddenOffset= DimenUtils.dip2px(40f);

    }

    int touchSlop;
    float downX;
    float downY;
    float moveX;
    float moveY;

    int hiddenOffset;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) { //事件拦截
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //正常情况下，事件总是先传给外部容器 获取 按下的点x,y值，复制给downX,downY
                downX = ev.getX();
                downY = ev.getY();
                // The down is not intercepted, so the child list still receives it; only the start
                // point is recorded here for the later move checks.
                return false;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getX();
                moveY = ev.getY();
                //如果 在x轴方向上X移动的距离 大于y轴上Y移动的距离  且 X轴方向上X移动的距离大于系统判定的滑动最小值，
                // 就拦截此事件
                if (Math.abs(downX - moveX) > Math.abs(downY - moveY) && Math.abs(downX - moveX) >= touchSlop) {
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On up or cancel, the anchor moves to the last move point, so the next gesture is
                // not measured from a stale down position.
                downX = moveX;
                downY = moveY;
                return false;
        }

        return super.onInterceptTouchEvent(ev);
    }
    /**
     * Shared by showDotView and hideDotView, so only one slide runs at a time in either direction.
     */
    boolean animating=false;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                downX = event.getX();
                downY = event.getY();
                // Returning true on down keeps the later moves of this gesture coming here when no
                // child took the down.
                return true;
            case MotionEvent.ACTION_MOVE:

                moveX = event.getX();
                moveY = event.getY();
                //如果 在x轴方向上X移动的距离 大于y轴上Y移动的距离  且 X轴方向上X移动的距离大于系统判定的滑动最小值，就拦截此事件，
                // 本来不拦截，都是ListView处理的，现在你给拦下来先让外部容器处理下，
                //如果是手指左滑 X轴距离大于系统判定的最小值，执行hideDotView()
                if (Math.abs(downX - moveX) > Math.abs(downY - moveY) && Math.abs(downX - moveX) >= touchSlop) {
                    // Left swipe. Example: width 600 and offset 120 give a hidden x of -480; if x
                    // is already at or beyond -480, or is right of 0, the anchor just moves,
                    // otherwise the hide animation starts.
                    if (downX - moveX >= touchSlop) {
                        LogUtil2.i("Group  onTouchEvent MOVE  \u5de6\u6ed1 \u5904\u7406");
                        if (getX() <= -getWidth()+hiddenOffset ||getX()>0){
                            downX = moveX;
                            downY = moveY;
                        }else {
                            hideDotView();
                        }

                        return true;
                    }

                    if (moveX - downX >= touchSlop) {
                        LogUtil2.i("Group  onTouchEvent MOVE  \u53f3\u6ed1 \u5904\u7406");
                        // Right swipe: the show animation starts only while x is between the
                        // hidden position and 0, with 0 itself excluded; otherwise the anchor
                        // moves so the drag is measured from here.
                        if (getX() >= -getWidth()+hiddenOffset &&getX()<0){
                            showDotView();
                        }else {
                            downX = moveX;
                            downY = moveY;
                        }
                        return true;
                    }

                    return super.onTouchEvent(event);
                }
                // Moves that are mostly vertical or shorter than the slop are not consumed.
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downX = moveX;
                downY = moveY;
                return true;
        }

        //本ViewGroup处理不了的事件交给父类处理
        return super.onTouchEvent(event);
    }

    public boolean isShowImgTypeName() {
        return showImgTypeName;
    }

    public void setShowImgTypeName(boolean showImgTypeName) {
        this.showImgTypeName = showImgTypeName;
    }

    ObjectAnimator showAnimator;
    //利用属性动画将容器从隐藏位置向右移回原位，使其完全显示
    public void showDotView() {
        showImgTypeName = true;
        // The animator is created once, with start and end x fixed from getWidth() at the first
        // call, and is reused by every later call.
        if (showAnimator == null){
            showAnimator = ObjectAnimator.ofFloat(this,"x",-getWidth()+hiddenOffset,0);
        }
        // While another slide is running, the call only updates showImgTypeName and starts
        // nothing.
        if (!animating) {
            animating = true;
            AnimatorSet animatorSet = new AnimatorSet(); //组合动画
            animatorSet.play(showAnimator); //动画1
            animatorSet.setDuration(500); //动画时间
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing the flag when the slide ends is what allows the next show or hide
                    // call to animate.
                    if (animating) {
                        animating = false; //停止执行动画效果
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animatorSet.start(); //播放动画
        }
    }

    ObjectAnimator hideAnimator;
    //利用属性动画将容器向左移出，只留出hiddenOffset宽度
    public void hideDotView() {
        showImgTypeName = false;
        if (hideAnimator == null){
            // The hidden end point is -getWidth() + hiddenOffset, so exactly hiddenOffset pixels
            // of the container stay visible at the left edge.
            hideAnimator = ObjectAnimator.ofFloat(this,"x",0,-getWidth()+hiddenOffset);
        }
        // As in showDotView, a call made while a slide is running only records the new state.
        if (!animating) {
            animating = true;
            AnimatorSet animatorSet = new AnimatorSet(); //组合动画
            animatorSet.play(hideAnimator); //动画1
            animatorSet.setDuration(500); //动画时间
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animating) {
                        animating = false; //停止执行动画效果
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animatorSet.start(); //播放动画
        }
    }


}
