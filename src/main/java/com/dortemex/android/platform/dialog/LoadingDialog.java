/*
 * Loading dialogs that show a spinning or Lottie animation, optionally with a text line, in a
 * centred, undimmed window that ignores outside touches. Each constructor inflates the same
 * loading layout. The two icon constructors set an image resource on the animation view and rotate
 * it with createRotateAnimation(). The single-argument one uses a progress style and plays a
 * Lottie JSON file from assets. If building the layout throws, each falls back to a padded layout
 * holding a QMUILoadingView, and the stored activity lets the show and dismiss helpers skip work
 * once it is finishing or destroyed.
 */
package com.dortemex.android.platform.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.qmuiteam.qmui.widget.QMUILoadingView;

public class LoadingDialog extends Dialog {

    private TextView loadingTextView;

    /**
     * Owning activity; its finishing and destroyed state gate showThBaseLoadingDialog and
     * dismissThBaseLoadingDialog.
     */
    private Activity activity;

    /**
     * 带有等待动画的dialog
     */

    public LoadingDialog(Activity context, int iconId, String showText, Integer textColor) {
        // A null textColor is turned into -1 below, which setLoadingText treats as keeping the
        // layout's own colour.
        super(context);
        this.activity = context;
        try {
            //解析出Dialog的界面
            @SuppressLint("InflateParams")
            final View mItemView = LayoutInflater.from(context).inflate(R.layout.platform_dialog_thbase_dialog_loading, null);
            final LottieAnimationView lottieAnimationView =  mItemView.findViewById(R.id.lottie_animation_view);
            lottieAnimationView.setImageResource(iconId);
            // The argument is a plain view Animation, so this spins the static image set above
            // rather than playing a Lottie composition.
            lottieAnimationView.setAnimation(createRotateAnimation());

            //为Dialog设置布局View
            setContentView(mItemView);
            // The text view is looked up on the dialog itself, so it is set once the layout is in.
            setLoadingText(showText, textColor == null ? -1 : textColor);
        } catch (Exception e) {
            // Any exception in the try block lands here, including one from setLoadingText. The
            // content is then replaced with a plain padded spinner that has no text line.
            e.printStackTrace();
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setPadding(30, 30, 30, 30);
            QMUILoadingView loadingView = new QMUILoadingView(context);
            linearLayout.addView(loadingView);
            setContentView(linearLayout);
        }
        // This window setup runs for both the inflated and the fallback layout. It centres the
        // window, removes the background drawable and sets dimAmount 0 so the screen behind stays
        // undarkened. Touches outside do not cancel.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        getWindow().setBackgroundDrawable(null);
        lp.dimAmount = 0;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    public LoadingDialog(Activity context, int iconId) {
        super(context);
        this.activity = context;
        try {
            //解析出Dialog的界面
            @SuppressLint("InflateParams")
            final View mItemView = LayoutInflater.from(context).inflate(R.layout.platform_dialog_thbase_dialog_loading, null);
            final LottieAnimationView lottieAnimationView =  mItemView.findViewById(R.id.lottie_animation_view);
            lottieAnimationView.setImageResource(iconId);
            lottieAnimationView.setAnimation(createRotateAnimation());

            //为Dialog设置布局View
            setContentView(mItemView);
        } catch (Exception e) {
            e.printStackTrace();
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setPadding(30, 30, 30, 30);
            QMUILoadingView loadingView = new QMUILoadingView(context);
            linearLayout.addView(loadingView);
            setContentView(linearLayout);
        }
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        getWindow().setBackgroundDrawable(null);
        lp.dimAmount = 0;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    public LoadingDialog(Activity context) {
        // Unlike the icon constructors, this one uses the progress style and keeps the window
        // background drawable.
        super(context, R.style.platform_dialog_ProgressHUD);
        this.activity = context;
        try {
            //解析出Dialog的界面
            @SuppressLint("InflateParams")
            final View mItemView = LayoutInflater.from(context).inflate(R.layout.platform_dialog_thbase_dialog_loading, null);
            final LottieAnimationView lottieAnimationView =  mItemView.findViewById(R.id.lottie_animation_view);

            // Lottie resolves image assets referenced by the JSON relative to this assets folder,
            // so it is set before the animation is loaded.
            lottieAnimationView.setImageAssetsFolder("images/");

            lottieAnimationView.setAnimation("lottie_loading_json.json");

            //为Dialog设置布局View
            setContentView(mItemView);
        } catch (Exception e) {
            e.printStackTrace();
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setPadding(30, 30, 30, 30);
            QMUILoadingView loadingView = new QMUILoadingView(context);
            linearLayout.addView(loadingView);
            setContentView(linearLayout);
        }
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    public void showThBaseLoadingDialog() {
        // Showing is skipped while the activity is finishing, and a dialog already on screen is
        // not shown again.
        if (!activity.isFinishing()) {
            if (!isShowing()) {
                show();
            }
        }
    }

    public void dismissThBaseLoadingDialog() {
        // Once the activity is destroyed, dismiss is skipped.
        if (!activity.isDestroyed()) {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    private RotateAnimation createRotateAnimation(){
        // One full turn around the view centre (0.5 of its own width and height) every 1000 ms,
        // linear and repeating indefinitely. fillAfter keeps the last frame if the animation
        // stops.
        RotateAnimation animation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(1000L);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    public void setLoadingText(String text, int textColor){
        // Looks the text view up on the dialog, so it needs the content view set first.
        loadingTextView = this.findViewById(R.id.tv_loading);
        // Null or empty text hides the line. A colour of -1 leaves the layout's own text colour in
        // place.
        if(!TextUtils.isEmpty(text)) {
            loadingTextView.setText(text);
            loadingTextView.setVisibility(View.VISIBLE);
            if(-1 != textColor){
                loadingTextView.setTextColor(textColor);
            }
        } else {
            loadingTextView.setVisibility(View.GONE);
        }
    }
}
