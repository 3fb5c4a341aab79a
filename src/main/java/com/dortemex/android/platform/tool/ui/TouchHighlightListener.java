/*
 * Touch listener that paints the view's background with a highlight color while a finger is down
 * and makes it transparent on release or cancel, replacing any background it had.
 */
package com.dortemex.android.platform.tool.ui;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

public class TouchHighlightListener implements View.OnTouchListener {

    /**
     * Default highlight, used by the no-argument constructor.
     */
    private String highlightColor = "#DFDFDF";

    public TouchHighlightListener(String color) {
        // fails early on an invalid color string
        Color.parseColor(color);
        this.highlightColor = color;
    }

    public TouchHighlightListener() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundColor(Color.parseColor(highlightColor));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Release and cancel both make the background transparent, so an aborted gesture does
            // not leave the highlight behind.
            v.setBackgroundColor(Color.parseColor("#00000000"));
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundColor(Color.parseColor("#00000000"));
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
