/*
 * Calls the listener set through setOnKeyBoardHideListener when a back key is released before the
 * input method handles it, which is the moment a shown soft keyboard is closed by back.
 */
package com.dortemex.android.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text that tells its listener when the back key closes the soft keyboard.
 */
public class HideEditTextView extends AppCompatEditText {

    public interface KeyHideListener {
        void onKeyHide(int keyCode, KeyEvent event);
    }

    private KeyHideListener listener;

    public HideEditTextView(Context context) {
        super(context);
    }

    public HideEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyBoardHideListener(KeyHideListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
            listener.onKeyHide(keyCode, event);
        }
        // The event still goes to the superclass, so the keyboard closes as usual; the listener
        // only observes.
        return super.onKeyPreIme(keyCode, event);
    }
}
