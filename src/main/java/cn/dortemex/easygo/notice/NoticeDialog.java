/*
 * Shows a notice as a modal dialog with a title, a description and two buttons, sized to 80% of
 * the screen width. The constructor inflates the layout, sizes the root, turns off cancelling by
 * back press or outside touch, and looks up the views, so the setters work at any time after
 * construction. Empty text and null listeners are ignored, which leaves the layout's text or
 * earlier values in place. showDialog and dismissNoticeDialog check isShowing, so repeated calls
 * do nothing.
 */
package cn.dortemex.easygo.notice;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.easygo.R;

import com.dortemex.android.lib.widget.textview.ButtonBgUi;

public class NoticeDialog extends Dialog {
    private final TextView themeView;
    private final TextView descView;
    private final ButtonBgUi knowButton;
    private final ButtonBgUi detailButton;

    public NoticeDialog(Activity context) {
        super(context, R.style.AlertDialogStyle);
        setContentView(R.layout.dialog_notice_info);
        LinearLayout mDialogView = findViewById(R.id.ll_dialog);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Example: a display 1080 px wide gives 1080*8/10 = 864 px, with integer math truncating
        // any remainder. The height wraps the content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(displayMetrics.widthPixels * 8 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialogView.setLayoutParams(layoutParams);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        themeView = findViewById(R.id.tv_notice_theme);
        descView = findViewById(R.id.tv_notice_desc);
        knowButton = findViewById(R.id.bt_notice_know);
        detailButton = findViewById(R.id.bt_notice_detail);
    }

    public void setTheme(String theme) {
        if (!TextUtils.isEmpty(theme)) {
            themeView.setText(theme);
        }
    }

    public void setDesc(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }
    }

    /**
     * Because cancelling is off, the dialog closes only through code such as dismissNoticeDialog,
     * for example from one of these listeners.
     */
    public void setKnowBtn(View.OnClickListener l) {
        if (l != null) {
            knowButton.setOnClickListener(l);
        }
    }

    public void setDetailBtn(View.OnClickListener l) {
        if (l != null) {
            detailButton.setOnClickListener(l);
        }
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void dismissNoticeDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

}
