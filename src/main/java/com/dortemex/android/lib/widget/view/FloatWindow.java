/*
 * Is itself the floating view: a frame layout holding the inflated layout, added to the activity's
 * window manager from the constructor at the default side and two thirds down the screen.
 * onTouchEvent drives the gesture: down calls onExpanded, movement past the touch slop drags the
 * window, and up or cancel calls onCollapsed, then either onFloatClick for a still release or a
 * snap to the nearer edge with that side reported. Subclass methods are called during construction
 * too, through getLayoutId, getDefaultLocation and the first attach.
 */
package com.dortemex.android.lib.widget.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A floating ball over one activity: the layout of getLayoutId shown at the side getDefaultLocation names; the
 * user drags it, and on release it snaps to the nearer edge (onAttachLeft/onAttachRight with its position); a tap
 * is onFloatClick.
 */
public abstract class FloatWindow extends FrameLayout {

    public enum Location {
        LEFT, RIGHT
    }

    protected WindowManager mWindowManager;
    protected WindowManager.LayoutParams mLayoutParams;
    private final View contentView;
    private float downRawX;
    private float downRawY;
    private int startX;
    private int startY;
    private boolean moved;

    public FloatWindow(Activity activity) {
        super(activity);
        mWindowManager = activity.getWindowManager();
        // getLayoutId and the later abstract calls run before the subclass constructor body, so
        // they cannot rely on subclass fields set there. With attachToRoot true, inflate returns
        // this frame, so contentView is the FloatWindow itself.
        contentView = LayoutInflater.from(activity).inflate(getLayoutId(), this, true);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayoutParams.gravity = Gravity.TOP | Gravity.START;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Measures with no limits to learn the natural width before any layout; a 150 px ball on a
        // 1080 px screen starts at x 930 for RIGHT.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        mLayoutParams.x = getDefaultLocation() == Location.LEFT ? 0 : screenWidth - getMeasuredWidth();
        mLayoutParams.y = getResources().getDisplayMetrics().heightPixels * 2 / 3;
        // For a finishing activity the window is not added, yet attach still reports the starting
        // side.
        if (!activity.isFinishing()) {
            mWindowManager.addView(this, mLayoutParams);
        }
        // The side is chosen by the centre, as on release: 930 plus 75 is past 540, so
        // onAttachRight is called.
        attach(mLayoutParams.x + getMeasuredWidth() / 2 < screenWidth / 2);
    }

    protected abstract int getLayoutId();

    protected abstract void onAttachLeft(View view, int x, int y);

    protected abstract void onAttachRight(View view, int x, int y);

    protected abstract void onExpanded(View view);

    protected abstract void onCollapsed(View view);

    protected abstract void onFloatClick(View view);

    protected abstract Location getDefaultLocation();

    private void attach(boolean left) {
        if (left) {
            onAttachLeft(contentView, mLayoutParams.x, mLayoutParams.y);
        } else {
            onAttachRight(contentView, mLayoutParams.x, mLayoutParams.y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = mLayoutParams.x;
                startY = mLayoutParams.y;
                moved = false;
                onExpanded(contentView);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    moved = true;
                }
                // Moves only once past the slop and while attached, to the window position at
                // touch down plus the raw finger delta.
                if (moved && isAttachedToWindow()) {
                    mLayoutParams.x = startX + (int) dx;
                    mLayoutParams.y = startY + (int) dy;
                    mWindowManager.updateViewLayout(this, mLayoutParams);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onCollapsed(contentView);
                // A cancel never counts as a click, but a cancelled drag still snaps to an edge.
                if (!moved && event.getAction() == MotionEvent.ACTION_UP) {
                    onFloatClick(contentView);
                } else if (moved) {
                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    // Uses the laid-out width: on a 1080 px screen a 150 px ball dropped at x 300
                    // has centre 375 and goes to x 0.
                    boolean left = mLayoutParams.x + getWidth() / 2 < screenWidth / 2;
                    mLayoutParams.x = left ? 0 : screenWidth - getWidth();
                    if (isAttachedToWindow()) {
                        mWindowManager.updateViewLayout(this, mLayoutParams);
                    }
                    attach(left);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
