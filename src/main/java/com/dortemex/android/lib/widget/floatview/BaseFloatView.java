/*
 * Keeps one content view, built by the subclass in the constructor, and adds it to the activity's
 * window manager as an application window anchored at the top-start corner. create and destroy
 * toggle the added flag, so repeated calls do nothing, and the drag listener moves the window only
 * while added because params exists only after create. The listener tells taps from drags with the
 * system touch slop: a release without movement calls the click listener, and a drag release with
 * keepSide puts the view flush against the left or right screen edge. Subclasses size the window
 * through getViewSize and fill it through applyData.
 */
package com.dortemex.android.lib.widget.floatview;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * A view floating over one activity (in its window manager): create() shows it, destroy() removes it. When
 * draggable it follows the finger; with keepSide it then snaps to the nearer screen edge. A tap counts as a click.
 */
public abstract class BaseFloatView<T> {
    private final Activity activity;
    private final WindowManager windowManager;
    private final View contentView;
    private WindowManager.LayoutParams params;
    private boolean draggable = true;
    private boolean keepSide;
    private boolean added;
    private View.OnClickListener clickListener;

    public BaseFloatView(Activity activity) {
        this.activity = activity;
        this.windowManager = activity.getWindowManager();
        // createContentView runs inside the base constructor, before the subclass constructor
        // body, so it cannot rely on subclass fields set there.
        this.contentView = createContentView();
        contentView.setOnTouchListener(new DragListener());
    }

    protected abstract View createContentView();

    public abstract void applyData(T data);

    /** {width, height} in px of the floating view. */
    protected int[] getViewSize() {
        return new int[]{WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT};
    }

    /**
     * Width and height come from getViewSize, so a subclass can override that alone;
     * FLAG_NOT_FOCUSABLE leaves key input to the activity and FLAG_LAYOUT_NO_LIMITS lets the
     * window extend past the screen.
     */
    protected WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        lp.format = PixelFormat.RGBA_8888;
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.width = getWidth();
        lp.height = getHeight();
        return lp;
    }

    public void create() {
        // Nothing is added again while added, or once the activity is finishing; params is rebuilt
        // on each create, so a re-created view starts again at x 0, y 0.
        if (added || activity.isFinishing()) {
            return;
        }
        params = createLayoutParams();
        windowManager.addView(contentView, params);
        added = true;
    }

    public void destroy() {
        if (added) {
            windowManager.removeViewImmediate(contentView);
            added = false;
        }
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setKeepSide(boolean keepSide) {
        this.keepSide = keepSide;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        return (V) contentView.findViewById(id);
    }

    public Activity getActivity() {
        return activity;
    }

    public int getWidth() {
        return getViewSize()[0];
    }

    public int getHeight() {
        return getViewSize()[1];
    }

    public int getScreenWidth() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public int dp2px(float dp) {
        // Rounds to the nearest pixel: 10dp at density 2.75 is 27.5, plus 0.5 gives 28 px.
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    private class DragListener implements View.OnTouchListener {
        private float downX;
        private float downY;
        private int startX;
        private int startY;
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw screen coordinates are used because the window moves during the drag, which
            // would shift view-relative ones.
            int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // Before create, params is null, so the start counts as 0,0; the added check
                    // then stops any move.
                    startX = params == null ? 0 : params.x;
                    startY = params == null ? 0 : params.y;
                    moved = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // Once the finger leaves the slop box the gesture stays a drag even if it
                    // returns; with slop 16, dx 20 sets moved.
                    if (Math.abs(dx) > slop || Math.abs(dy) > slop) {
                        moved = true;
                    }
                    if (draggable && moved && added) {
                        params.x = startX + (int) dx;
                        params.y = startY + (int) dy;
                        windowManager.updateViewLayout(contentView, params);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!moved) {
                        if (clickListener != null) {
                            clickListener.onClick(contentView);
                        }
                    } else if (draggable && keepSide && added) {
                        int width = v.getWidth();
                        // Snaps by the view's centre: on a 1080 px screen a 200 px view at x 400
                        // has centre 500 < 540 and goes to 0, while at x 450 its centre 550 sends
                        // it to 880. Only x changes; y stays where the drag left it.
                        params.x = params.x + width / 2 < getScreenWidth() / 2 ? 0 : getScreenWidth() - width;
                        windowManager.updateViewLayout(contentView, params);
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
