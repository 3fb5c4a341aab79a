/*
 * Centred, undimmed progress dialog showing an animated spinner image and an optional message.
 * Either constructor sets the layout and window attributes, and the spinner's frame animation
 * starts from onWindowFocusChanged. The static show() factory only builds and configures a dialog,
 * so the caller must still call show() on the result.
 */
package com.dortemex.android.platform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

@Deprecated
public class ProgressHudDialog extends Dialog {

    private TextView messageView;

    public ProgressHudDialog(Activity context, int theme) {
        super(context, theme);
        this.setContentView(R.layout.platform_dialog_progress_hud_dialog);
        messageView = (TextView) findViewById(R.id.message);

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    public ProgressHudDialog(Activity context, String msg) {
        super(context, R.style.platform_dialog_ProgressHUD);
        this.setContentView(R.layout.platform_dialog_progress_hud_dialog);
        messageView = (TextView) findViewById(R.id.message);
        setMessage(msg);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Runs on every focus change, whether focus is gained or lost. By then the view is
        // attached to a window, so the frame animation can run. The image background must be an
        // AnimationDrawable for the cast to succeed.
        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        spinner.start();

    }


    public void setMessage(CharSequence message) {
        // Null or empty text hides the message view; otherwise the text is shown and the view is
        // redrawn.
        if (message != null && message.length() > 0) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
            messageView.invalidate();
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    public static ProgressHudDialog show(Activity context, CharSequence message, boolean indeterminate,
                                         DialogInterface.OnCancelListener cancelable) {
        // The boolean argument becomes the cancelable flag and the listener becomes the cancel
        // listener; the title is cleared.
        ProgressHudDialog dialog = new ProgressHudDialog(context, R.style.platform_dialog_ProgressHUD);
        dialog.setTitle("");
        dialog.setMessage(message);
        dialog.setCancelable(indeterminate);
        dialog.setOnCancelListener(cancelable);
        return dialog;
    }
}
