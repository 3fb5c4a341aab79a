/*
 * A dialog that the user cannot cancel, asking them to accept the app's terms. Its content is
 * sized to 80% of the screen width. Agree and disagree both call the listener supplied by the
 * caller, and the privacy link opens an H5 page. `showUseDialog` and `dismissUseDialog` wrap
 * `show` and `dismiss` with state checks.
 */
package cn.dortemex.easygo.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.easygo.basicinfo.AppConfig;
import cn.dortemex.easygo.platform.R;
import cn.dortemex.easygo.platform.tools.ContextHolder;

import com.dortemex.android.lib.widget.textview.ButtonBgUi;

public class UseAppNoticeDialog extends Dialog {

    public UseAppNoticeDialog(Activity context, View.OnClickListener onClickListener) {
        super(context, R.style.AlertDialogStyle);
        setContentView(R.layout.dialog_use_app_notice_layout);
        LinearLayout llDialog = findViewById(R.id.llDialog);
        // Neither an outside tap nor the back key closes the dialog, so it only goes away through
        // the caller's listener or `dismissUseDialog`.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        //拿到屏幕的宽度
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        //设置宽度是屏幕宽度的8/10
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth * 8 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        llDialog.setLayoutParams(lp);
        TextView tvPrivateAgreement = findViewById(R.id.tvPrivateAgreement);
        tvPrivateAgreement.setOnClickListener(v -> {
            openPrivacyAgreement(v);
        });
        ButtonBgUi btAgree = findViewById(R.id.btAgree);
        TextView tvDisAgree = findViewById(R.id.tvDisAgree);
        // Both buttons share one listener, which has to tell them apart by view id. The dialog
        // does not dismiss itself on either tap.
        btAgree.setOnClickListener(onClickListener);
        tvDisAgree.setOnClickListener(onClickListener);
    }

    private static void openPrivacyAgreement(View v) {
        // The page is opened on the host returned by `AppConfig.getH5Host`.
        ContextHolder.getApp().openH5(AppConfig.getH5Host() + "/lanhuBase/business-platform/#/privacyAgreement/index");
    }

    public void showUseDialog(Activity context) {
        // Skips showing on a finishing or null activity and avoids showing twice; dismissUseDialog
        // dismisses whenever the dialog is showing.
        if (context != null && !context.isFinishing() && !isShowing()) {
            show();
        }
    }

    public void dismissUseDialog(Activity context) {
        if (isShowing()) {
            dismiss();
        }
    }
}
