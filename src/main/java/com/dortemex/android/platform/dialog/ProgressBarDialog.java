/*
 * Centred, undimmed progress dialog with a QMUI progress bar and a text line that callers update
 * as work proceeds. Touches outside do not close it.
 */
package com.dortemex.android.platform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUIProgressBar;

public class ProgressBarDialog extends Dialog {
    QMUIProgressBar progressBar;

    private final TextView progressText;

    public ProgressBarDialog(Activity activity) {
        super(activity, R.style.platform_dialog_ProgressHUD);
        this.setContentView(R.layout.platform_dialog_qmui_progress);
        progressBar = findViewById(R.id.progress_bar);
        progressText = (TextView) findViewById(R.id.progress_text);
        // Gravity is written straight into the window's attributes object; dimAmount 0 is added
        // next, and both take effect through setAttributes.
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.dimAmount = 0;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    public void setProgress(int progress){
        if(progressBar!=null){
            progressBar.setProgress(progress);
        }
    }

    public void setText(String text){
        if(null!=progressText){

            progressText.setText(text);
        }
    }
}
