/*
 * A `RecyclerView` that takes every touch away from both its parent and its children. It detects
 * short, nearly still taps by duration and vertical travel and calls `performClick` on itself.
 * Every event is still passed on to the normal `RecyclerView` handling, so scrolling keeps
 * working.
 */
package cn.dortemex.easygo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class InterceptTouchRecyclerView extends RecyclerView {

    public InterceptTouchRecyclerView(Context context) {
        super(context);
    }

    public InterceptTouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Gesture state shared between the down, move and up branches of `onTouchEvent`.
     */
    float touchDownY = 0;
    float touchMoveDistance = 0;
    long touchDuration = 0;
    long touchDownTime;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event, not only the down event, asks the ancestors not to intercept, so an
        // enclosing scroll container cannot take over the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        //拦截所有触摸事件，子view收不到点击，由onTouchEvent中模拟点击
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = e.getY();
                touchDownTime = System.currentTimeMillis();
                // On a down event this is always 0, because the Y value was just stored.
                touchMoveDistance = Math.abs(e.getY() - touchDownY);

                break;
            case MotionEvent.ACTION_MOVE:
                // Only the most recent move counts, and only vertical distance; horizontal
                // movement is ignored.
                touchMoveDistance = Math.abs(e.getY() - touchDownY);
                break;
            case MotionEvent.ACTION_UP:

                touchDuration = System.currentTimeMillis() - touchDownTime;
                // A tap counts as a click when it is shorter than 300 ms and has moved less than
                // 20 px. For example, a 250 ms touch that ends 15 px from its start clicks, while
                // one that takes 320 ms does not.
                if (touchDuration < 300 && touchMoveDistance < 20) {
                    performClick();
                }
                Log.d("onTouchEvent", "onTouchEvent: " + touchDownY + "---" + touchMoveDistance + "---" + touchDuration);
                break;
        }

        return super.onTouchEvent(e);
    }


}
