/*
 * Builds a centered loading dialog with no background dimming that cannot be closed by touching
 * outside it. ProgressHandler uses it for its Loading type.
 */
package cn.dortemex.easygo.platform.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.dortemex.easygo.platform.R;

import com.qmuiteam.qmui.widget.QMUILoadingView;

public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Activity activity) {
        super(activity, R.style.ProgressHUD);
        try {
            setContentView(R.layout.dialog_loading);
        } catch (Exception e) {
            e.printStackTrace();

            // If inflating the layout throws, a padded LinearLayout holding one spinner view is
            // built in code instead, so the dialog still has content.
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setPadding(30, 30, 30, 30);
            linearLayout.addView(new QMUILoadingView(activity));
            setContentView(linearLayout);
        }
        getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0f;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

}
