/*
 * Configurable alert-style dialog for permission prompts, with a title, a message and up to two
 * buttons. The setters only store values and return this for chaining. bindData, overriding
 * BaseDialog, receives the ViewHolder of the inflated layout and copies the stored values into the
 * views, so every setter must be called before the dialog is shown. Each button calls its listener
 * if one is set, otherwise the dialog dismisses itself.
 */
package com.dortemex.android.lib.permission.dialog.hint;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.ViewHolder;
import com.dortemex.android.lib.dialog.view.textview.AutoAdaptTextView;
import com.dortemex.android.lib.permission.R;
import com.dortemex.android.lib.util.ContextHolder;
import com.dortemex.android.lib.util.FormatUtils;
import com.dortemex.android.lib.util.ScreenUtils2;

/**
 * 类描述： 权限提示弹窗
 */

public class PermissionRationaleDialog extends BaseDialog {
    private TextView titleView;
    private TextView messageView;
    private Space gapView;
    private View lineView;
    private AutoAdaptTextView negativeButton;
    private AutoAdaptTextView positiveButton;
    private String title;
    private CharSequence message;
    private DialogClickListener positiveListener;
    private DialogClickListener negativeListener;
    private String positiveText;
    private String negativeText;
    /**
     * Passed to setCancelable in bindData and left at false unless setCancel(true) is called.
     */
    private boolean cancelable2;

    public static PermissionRationaleDialog newInstance() {
        final PermissionRationaleDialog dialog = new PermissionRationaleDialog();
        Context context = ContextHolder.getApplicationContext();
        // The width is 70% of the screen width, for example 756 px on a 1080 px screen; the height
        // wraps the content.
        final int width = (int) (ScreenUtils2.getScreenWidth(context) * 0.7);
        final int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.configs(-1, R.layout.lib_permission_dialog, width, height, LayoutIndexs.Center, null);
        return dialog;
    }

    public PermissionRationaleDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public PermissionRationaleDialog setMsg(CharSequence message) {
        this.message = message;
        return this;
    }

    public PermissionRationaleDialog setPositiveButton(String text, DialogClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public PermissionRationaleDialog setNegativeButton(String text, DialogClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public PermissionRationaleDialog setCancel(boolean cancel) {
        this.cancelable2 = cancel;
        return this;
    }


    @Override
    protected void bindData(ViewHolder holder) {
        titleView = holder.getTextView(R.id.tvTitle);
        messageView = holder.getTextView(R.id.tvMsg);
        gapView = (Space) holder.getView(R.id.gap);
        lineView = holder.getView(R.id.lineV);
        negativeButton = (AutoAdaptTextView) holder.getView(R.id.btNeg);
        positiveButton = (AutoAdaptTextView) holder.getView(R.id.btPos);

        // Without a title, the Space view is shown in its place.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            gapView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            gapView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
            //无标题且内容为纯数字时使用大号字体
            if (titleView.getVisibility() == View.GONE && FormatUtils.isDigit(message.toString())) {
                messageView.setTextSize(18);
            } else {
                messageView.setTextSize(14);
            }
        }

        // The positive button's visibility is never changed here; only its text and click handler
        // are set.
        positiveButton.setText(positiveText);
        positiveButton.setOnClickListener(this::onPositiveClicked);

        // An empty negative text hides both the button and its divider line, leaving a
        // single-button dialog.
        if (TextUtils.isEmpty(negativeText)) {
            lineView.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
        }

        negativeButton.setText(negativeText);
        negativeButton.setOnClickListener(this::onNegativeClicked);

        setCancelable(cancelable2);
    }

    private void onPositiveClicked(View v) {
        // A set listener takes over fully, so it must dismiss the dialog itself if the dialog
        // should close.
        if (positiveListener != null) {
            positiveListener.onClick(this);
        } else {
            dismissAllowingStateLoss();
        }
    }

    private void onNegativeClicked(View v) {
        if (negativeListener != null) {
            negativeListener.onClick(this);
        } else {
            dismissAllowingStateLoss();
        }
    }

    public interface DialogClickListener {
        void onClick(BaseDialog dialog);
    }
}
