/*
 * Dialog with a progress bar and a text label, centered with no background dimming and not closed
 * by outside touches. ProgressHandler creates it for the Progress type and updates it through
 * setProgress and setText.
 */
package cn.dortemex.easygo.platform.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.dortemex.easygo.platform.R;

import com.qmuiteam.qmui.widget.QMUIProgressBar;

public class ProgressDialog2 extends Dialog {

    QMUIProgressBar progressBar;
    private final TextView textView;

    public ProgressDialog2(@NonNull Activity activity) {
        super(activity, R.style.ProgressHUD);
        setContentView(R.layout.dialog_qmui_progress);
        // Both views come from the layout, and findViewById returns null for an id it does not
        // find. The setters below check for null and then do nothing.
        progressBar = findViewById(R.id.progress_bar);
        textView = findViewById(R.id.progress_text);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0f;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    public void setProgress(int progress){
        if (progressBar != null){
            progressBar.setProgress(progress);
        }
    }

    public void setText(String text){
        if (textView != null){
            textView.setText(text);
        }
    }

}
