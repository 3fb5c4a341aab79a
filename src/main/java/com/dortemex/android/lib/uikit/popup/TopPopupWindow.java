package com.dortemex.android.lib.uikit.popup;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.util.ScreenUtils2;

/**
 * @name 顶部弹窗
 */
public class TopPopupWindow extends PopupWindow {

    /**
     * The log tag is the runtime class name, so subclasses log under their own name.
     */
    private String              tag = getClass().getName();
    private int slideOffset;
    /**
     * Enter and exit animations both last 400ms.
     */
    private final int duration = 400;
    protected FrameLayout baseLayout;
    protected LinearLayout contentLayout;
    protected FrameLayout maskLayout;
    private AnimatorSet enterAnimator;
    private AnimatorSet exitAnimator;

    private OnDismissListener dismissListener;
    /**
     * The focusable flag is applied right after construction.
     */
    public TopPopupWindow(int width,int height,boolean focusable) {
        super(width,height);
        setFocusable(focusable);
    }

    public TopPopupWindow(int width,int height) {
       this(width, height, false);
    }


    private void attachContent(View contentView) {
        if (null != contentView) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }

            LayoutInflater inflater = LayoutInflater.from(contentView.getContext());
            View view = inflater.inflate(R.layout.uikit_tuhu_layout_popup_top, null);
            baseLayout = view.findViewById(R.id.fl_popup_top_base);
            contentLayout = view.findViewById(R.id.ll_popup_top_context_view);
            maskLayout = view.findViewById(R.id.fl_popup_top_mask);
            // The caller's view goes inside the content layout, above the full-height mask.
            contentLayout.addView(contentView);

            // Tapping the mask runs the animated dismiss, not an immediate one.
            maskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });


            setContentView(baseLayout);
        }
    }


    private void showAtTop(View anchor) {
        if (enterAnimator != null && enterAnimator.isRunning()) {
            Log.d(tag, "showTopPopup: mEnterAnimatorSet.isRunning");
            return;
        }

        if (isShowing()) {
            Log.d(tag, "showTopPopup: isShowing");
            return;
        }

        Context context = anchor.getContext();
        // Only an Activity context gives the decor view used below. Any other context makes the
        // call return without showing.
        if (!(context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) context;
        // Stays null when show was given a null content view, and then nothing is shown.
        if(contentLayout != null){

            // 动态计算视图高度
            int[] loc = new int[2]; // x, y
            // 获取view信息
            anchor.getLocationOnScreen(loc);
            int windowHeight = activity.getWindow().getDecorView().getHeight() - ScreenUtils2.getNavigationBarHeight(activity);
            // The popup covers everything from the anchor's bottom edge down to the navigation
            // bar.
            setHeight(windowHeight - loc[1] - anchor.getHeight());

            int w =View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h =View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            contentLayout.measure(w, h);
            // childHeight是子view的高
            int childHeight = contentLayout.getMeasuredHeight();

            // The cap is 80% of the window height measured from the top of the window, not of the
            // popup. Example: window 2000, anchor bottom 400, content 1500 → total 1900 over cap
            // 1600, so the content is cut to 1500-300 = 1200.
            int maxHeight = (int) (windowHeight*0.8);
            int totalHeight = loc[1] + anchor.getHeight() + childHeight;
            if(totalHeight > maxHeight){
                slideOffset = childHeight - (totalHeight - maxHeight);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,slideOffset);
                contentLayout.setLayoutParams(params);
            } else {
                slideOffset = childHeight;
            }


            // Rebuilt on every show, so it targets the current views and slide distance.
            // 初始化动画
            createEnterAnimator();
            enterAnimator.start();
            // x is 0 and y is the anchor's bottom, matching the height set above.
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0,
                    loc[1] + anchor.getHeight());

        }

    }

    // 创建进入动画
    private void createEnterAnimator() {
        enterAnimator = new AnimatorSet();
        enterAnimator.setDuration(duration);
        ObjectAnimator animator1 = ObjectAnimator
                .ofFloat(contentLayout, "translationY", -slideOffset, 0f);
        ObjectAnimator animator2 = ObjectAnimator
                .ofFloat(maskLayout, "alpha", 0f, 1f);
        enterAnimator.playTogether(animator1,animator2);
    }




    /**
     * Sets the listener to be called when the window is dismissed.
     *
     * @param onDismissListener The dismiss listener.
     */
    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        // Stored here instead of passed to PopupWindow, so it is called only from dismiss below.
        dismissListener = onDismissListener;
    }

    @Override
    public void dismiss() {
        if (exitAnimator != null && exitAnimator.isRunning()) {
            return;
        }
        // 初始化退出动画
        exitAnimator = new AnimatorSet();
        exitAnimator.setDuration(duration);
        ObjectAnimator animator1 = ObjectAnimator
                .ofFloat(contentLayout, "translationY",  0f, -slideOffset);
        ObjectAnimator animator2 = ObjectAnimator
                .ofFloat(maskLayout, "alpha", 1f, 0f);
        exitAnimator.playTogether(animator1,animator2);

        exitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The window is removed only after the exit animation finishes, so the slide-out
                // stays visible.
                TopPopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Ignored if the popup was never shown or while the enter animation is still running.
        if (enterAnimator != null && !enterAnimator.isRunning()) {
            if (exitAnimator != null && !exitAnimator.isRunning()) {
                // The listener is notified as the exit animation starts, before the window is
                // removed.
                if(dismissListener != null){
                    dismissListener.onDismiss();
                }
                exitAnimator.start();
            }
        }

    }


    /**
     * show an popupWindow with contentview below the anchorview
     */
    public void show(View anchorView, View contentView) {
        // Attach first: showAtTop measures contentLayout, which is set only by attaching.
        attachContent(contentView);
        showAtTop(anchorView);
    }

}
