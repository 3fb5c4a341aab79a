/*
 * Paints a view's background with a highlight color while a touch is down, and makes it
 * transparent again on release or cancel.
 */
package com.dortemex.android.platform.dialog.touch;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * 点击设置点击高亮色， 松开设置背景透明
 */
public class HighlightTouchListener implements View.OnTouchListener {
    private String highlightColor = "#DFDFDF";

    public HighlightTouchListener(String highlightColor) {
        // Parsing the color once here makes a malformed string fail at construction with
        // IllegalArgumentException, not on the first touch.
        Color.parseColor(highlightColor);
        this.highlightColor = highlightColor;
    }

    public HighlightTouchListener() {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundColor(Color.parseColor(highlightColor));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setBackgroundColor(Color.parseColor("#00000000"));
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundColor(Color.parseColor("#00000000"));
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
    }
}
