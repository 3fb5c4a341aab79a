/*
 * Click listener that passes a click on to onNoDoubleClick only when more than one second has
 * passed since the last click it accepted.
 */
package com.dortemex.android.platform.tool.ui;

import android.view.View;

import java.util.Calendar;

public abstract class SingleClickListener implements View.OnClickListener {
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Time is measured from the last accepted click: with clicks at 5000, 5500 and 6200 ms,
        // the first and third run and the second is dropped.
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
