/*
 * Non-cancelable dialog, tied to an Activity, that shows a new version's name, title and notes
 * with an update button and a close icon. The caller fills it with setUpdateInfo and attaches one
 * click listener for both controls. It then shows and dismisses the dialog through methods that
 * skip the call once the activity is finishing.
 */
package com.dortemex.android.platform.tool.checkupdate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.dortemex.android.lib.util.DimenUtils;
import com.dortemex.android.lib.widget.textview.ButtonBgUi;
import com.dortemex.android.platform.tool.R;

public class UpdateInfoDialog extends Dialog {
    private ImageView closeButton;
    private ButtonBgUi updateButton;
    private TextView versionText;
    private TextView infoText;
    private TextView titleText;
    private Activity activity;

    public UpdateInfoDialog(Activity context) {
        super(context, R.style.platform_tool_AlertDialogStyle);
        activity = context;
        setContentView(R.layout.platform_tool_dialog_update_info);
        ConstraintLayout cl = findViewById(R.id.cl);
        versionText = findViewById(R.id.tvVersion);
        titleText = findViewById(R.id.tvUpdateTitle);
        infoText = findViewById(R.id.tvUpdateInfo);
        updateButton = findViewById(R.id.btUpdate);
        closeButton = findViewById(R.id.ivClose);
        NestedScrollView scrollView = findViewById(R.id.svInfo);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is the screen width less 60 dp converted to pixels, so if 60 dp comes to 180
        // px, a 1080 px screen gives 900 px, and the height wraps the content.
        cl.setLayoutParams(new FrameLayout.LayoutParams(dm.widthPixels - DimenUtils.dip2px(60.0F), FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setClickListener(View.OnClickListener clickListener) {
        // One listener serves both controls, so it must tell them apart by the clicked view, and
        // null leaves any earlier listeners in place.
        if (clickListener != null) {
            closeButton.setOnClickListener(clickListener);
            updateButton.setOnClickListener(clickListener);
        }
    }

    public void dismissUpdateDialog() {
        // Also checks isShowing, so calling this on a hidden dialog or a finishing activity does
        // nothing.
        if (!activity.isFinishing() && isShowing()) {
            dismiss();
        }
    }

    public void setUpdateInfo(String versionName, String title, String info, boolean isForceUpdate) {
        // The text is 版本 joined directly to the version name, so 2.1.0 gives 版本2.1.0.
        versionText.setText("版本" + versionName);
        titleText.setText(title);
        infoText.setText(info);
        // A forced update hides the close icon, and because the dialog ignores the back key and
        // outside taps, the update button is the only control left to the user.
        if (isForceUpdate) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    public void showUpdateDialog() {
        // Showing a dialog on a finishing activity can fail with a bad window token, so the call
        // is skipped then.
        if (!activity.isFinishing()) {
            show();
        }
    }
}
