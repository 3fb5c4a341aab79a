/*
 * A text field whose end drawable shows only while it holds text; releasing a touch over that
 * drawable clears the text.
 */
package com.dortemex.mpos.charge.pos.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** A text field with a clear mark at its end while it holds text; touching the mark empties it. */
public class ClearEditText extends EditText {
    /**
     * The system clear icon; when it is null, no mark appears.
     */
    private final Drawable clear;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // Bounds are set here at half the intrinsic size, because setCompoundDrawables draws with
        // the drawable's existing bounds.
        if (clear != null) clear.setBounds(0, 0, clear.getIntrinsicWidth() / 2, clear.getIntrinsicHeight() / 2);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, so the mark hides again once the field is emptied.
                showClear(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showClear(boolean show) {
        Drawable[] d = getCompoundDrawables();
        // Keeps the start, top and bottom drawables and swaps only the end one.
        setCompoundDrawables(d[0], d[1], show ? clear : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Counts only on release, only while the end drawable shows, and only right of width minus
        // total right padding, an area that includes the drawable.
        if (e.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && e.getX() > getWidth() - getTotalPaddingRight()) {
            // Clearing fires the text watcher, which hides the mark.
            setText("");
            return true;
        }
        return super.onTouchEvent(e);
    }

    public void setText(String text) {
        super.setText(text);
    }
}
