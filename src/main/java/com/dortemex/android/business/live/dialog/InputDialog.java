/*
 * Shows a full-screen, bottom-aligned text entry dialog whose send button hands the typed text to
 * an optional DanmuSendListener. show focuses the input and opens the keyboard after a delay.
 * Every exit path (root tap, send, keyboard hide) goes through dismiss, which also closes the
 * keyboard.
 */
package com.dortemex.android.business.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortemex.android.business.live.LiveAppManager;
import com.dortemex.android.business.live.R;
import com.dortemex.android.lib.util.app.KeyboardUtils;
import com.dortemex.android.lib.widget.HideEditTextView;

public class InputDialog extends Dialog implements View.OnClickListener, HideEditTextView.KeyHideListener {
    private final View rootView;
    private final TextView sendView;
    private final HideEditTextView inputView;
    private DanmuSendListener listener;

    public InputDialog(Context context) {
        super(context, R.style.business_live_inputDialog);
        setContentView(R.layout.business_live_input_dialog);
        rootView = findViewById(R.id.rl_root);
        sendView = findViewById(R.id.tv_send);
        inputView = findViewById(R.id.et_input);
        rootView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        inputView.setOnKeyBoardHideListener(this);
    }

    public void show() {
        super.show();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // The 500 ms delay lets the window finish showing before focus is requested and the soft
        // keyboard is opened; the Handler posts on the thread that called show.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                inputView.setFocusable(true);
                inputView.setFocusableInTouchMode(true);
                inputView.requestFocus();
                KeyboardUtils.openKeybord(inputView, getContext());
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        // A tap on the root view closes the dialog without sending anything.
        if (v.getId() == R.id.rl_root) {
            dismiss();
        } else if (v.getId() == R.id.tv_send) {
            // A null text becomes an empty string, so the listener always gets a non-null value,
            // which may be empty.
            String content = (inputView == null || inputView.getText() == null) ? "" : inputView.getText().toString();
            if (listener != null) {
                listener.onSendDanmu(content);
            }
            dismiss();
        }
    }

    @Override
    public void onKeyHide(int keyCode, KeyEvent event) {
        // Hiding the soft keyboard through the input's key listener also closes the dialog, so the
        // input bar never stays open without a keyboard.
        LiveAppManager.getInstance().printLog("InputDialog soft hide");
        dismiss();
    }

    public void dismiss() {
        super.dismiss();
        KeyboardUtils.closeKeybord(inputView, getContext());
    }

    public interface DanmuSendListener {
        void onSendDanmu(String content);
    }

    public void setInputListener(DanmuSendListener listener) {
        this.listener = listener;
    }
}
