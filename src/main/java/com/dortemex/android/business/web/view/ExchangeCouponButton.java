/*
 * Floats a draggable button in its own application window above the activity and reports taps to
 * an ExchangeCouponClickListener. The constructor inflates the layout, and init adds the view to
 * the WindowManager at 10dp, 80dp and then hides it, so show must be called before it appears.
 * onTouchEvent records where the finger went down and moves the window through drag once the
 * finger passes a threshold. On release it either snaps the window to the nearer side through
 * snapToEdge and moveToPosition or calls the listener. All movement rewrites the shared
 * layoutParams and pushes them back with updateViewLayout.
 */
package com.dortemex.android.business.web.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.lib.util.DimenUtils;

public class ExchangeCouponButton extends RelativeLayout {

    private Activity activity;

    /**
     * Touch point inside the view at ACTION_DOWN. drag subtracts it so the button keeps the same
     * offset under the finger. Both are reset to 0 on release.
     */
    private float downX;
    private float downY;

    private int screenHeight;
    /**
     * Display width in pixels. It is the horizontal range used both for the snap midpoint and for
     * the right-edge position.
     */
    private int dragWindow;
    private int buttonSize;
    /**
     * Screen coordinates of the latest touch event. They are stored before the switch so drag can
     * read them.
     */
    private float rawX;
    private float rawY;

    /**
     * Set once a move passes the threshold. It decides on release whether the gesture was a drag
     * or a tap.
     */
    private boolean dragging;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private ExchangeCouponClickListener listener;

    public ExchangeCouponButton(Activity activity, ExchangeCouponClickListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        LayoutInflater.from(activity).inflate(R.layout.layout_exchange_gift, this);
        init();
    }

    private void init(){
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // An 80dp square, e.g. 160px at density 2. The same value also sets the drag threshold in
        // onTouchEvent.
        buttonSize = DimenUtils.dip2px(80);
        dragWindow = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // With LEFT | TOP gravity, x and y are offsets from the top-left corner, which drag and
        // moveToPosition rely on.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // FLAG_NOT_FOCUSABLE keeps key input going to the activity window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = buttonSize;
        layoutParams.height = buttonSize;
        layoutParams.x = DimenUtils.dip2px(10);
        layoutParams.y = DimenUtils.dip2px(80);
        // The window exists from construction onward and is added hidden, so show and hide only
        // switch visibility.
        windowManager.addView(this, layoutParams);
        hide();
    }

    public void show(){
        // isShown is true only when the view and its ancestors are visible and attached, so
        // repeated calls do nothing.
        if (isShown()){
            return;
        }
        setVisibility(View.VISIBLE);
    }

    public void hide(){
        setVisibility(View.GONE);
    }

    public void destory(){
        hide();
        // Removes the window synchronously. No method here adds it back, so the instance cannot be
        // shown again afterwards.
        windowManager.removeViewImmediate(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY();

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging){
                    drag();
                }else {
                    // start dragging only after moving a third of the button size
                    if (Math.abs(downX - event.getX()) > buttonSize / 3 || Math.abs(downY - event.getY()) > buttonSize / 3){
                        // The first move past the threshold both moves the window and falls
                        // through to set dragging. For example, buttonSize 160 gives an integer
                        // threshold of 53, so a 54px move on either axis starts a drag.
                        drag();
                    }else{
                        // Breaking here skips setting dragging, so small jitter still counts as a
                        // tap on release.
                        break;
                    }
                }
                dragging = true;
                break;
            case MotionEvent.ACTION_UP:
                if (dragging){
                    snapToEdge();
                }else {
                    // Reached only when no move in the gesture crossed the threshold.
                    listener.OnClickExchangeCoupons();
                }

                // Clears the gesture state so the next ACTION_DOWN starts fresh.
                dragging = false;
                downY = 0;
                downX = 0;
                break;
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    private void snapToEdge(){
        int[] screen = new int[2];
        getLocationOnScreen(screen);
        // Compares the left edge with the screen midpoint minus half the view width. With width
        // 1080 and a 160px view the limit is 460, so x 300 snaps left and x 500 snaps right.
        if(screen[0] < (dragWindow /2 - getWidth() / 2)){
            moveToPosition(0);
        }else{
            moveToPosition(1);
        }
    }

    private void moveToPosition(int position) {
        switch (position){
            case 0:
                layoutParams.x = DimenUtils.dip2px(10);
                break;

            case 1:
                // Right edge minus a 10dp margin, e.g. 1080 - 160 - 20 = 900 at density 2.
                layoutParams.x = dragWindow - buttonSize - DimenUtils.dip2px(10);
                break;

            // Cases 3 and 4 set a vertical position 80dp from the top or from the bottom instead.
            // Any other value leaves x and y unchanged but still re-applies the layout.
            case 3:
                layoutParams.y = DimenUtils.dip2px(80);
                break;

            case 4:
                layoutParams.y = screenHeight - buttonSize - DimenUtils.dip2px(80);
                break;
        }
        windowManager.updateViewLayout(this, layoutParams);
    }

    private void drag(){
        layoutParams.x = (int) (rawX - downX);
        // Also shifts up by a 25th of the screen height, e.g. 1920 / 25 = 76px.
        layoutParams.y = (int) (rawY - downY - screenHeight / 25);
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Called from onTouchEvent once for each gesture that ends without dragging.
     */
    public interface ExchangeCouponClickListener{

        void OnClickExchangeCoupons();
    }

}
