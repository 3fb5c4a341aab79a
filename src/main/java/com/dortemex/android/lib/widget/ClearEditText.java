/*
 * Shows a clear button by putting a close icon in the end compound-drawable slot while the field
 * has focus and holds text. A text watcher and a focus listener both call showClear, which leaves
 * the other three compound drawables as they are. onTouchEvent treats a finger lifted over the end
 * drawable's width, measured in from the end padding edge, as a tap on the button and empties the
 * text.
 */
package com.dortemex.android.lib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * An edit text with a clear button at its end while it has focus and text; a tap on the button empties it.
 */
public class ClearEditText extends AppCompatEditText {
    private final Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The icon is the platform's clear/cancel menu drawable, sized to 18dp square (36x36 px at
        // density 2); setCompoundDrawablesRelative draws with these bounds.
        clearIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        if (clearIcon != null) {
            int size = (int) (18 * getResources().getDisplayMetrics().density);
            clearIcon.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showClear(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setOnFocusChangeListener((v, focused) -> showClear(focused && length() > 0));
    }

    private void showClear(boolean show) {
        // Index order is start, top, end, bottom, so only slot 2, the end, is changed.
        Drawable[] d = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(d[0], d[1], show ? clearIcon : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // In RTL the end slot sits on the left, so the hit zone is the icon width after the left
        // padding; in LTR it is that width before the right padding. Returning true keeps this up
        // event from super.onTouchEvent.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && (rtl ? event.getX() < getPaddingLeft() + end.getBounds().width()
                        : event.getX() > getWidth() - getPaddingRight() - end.getBounds().width())) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
