/*
 * Holds the title-bar views found by id under a given root view: the back area, title, status-bar
 * view and a content text view. It also gives the back area a touch highlight.
 */
package com.dortemex.android.business.monitor.widget;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortemex.android.business.monitor.R;
import com.dortemex.android.platform.tool.ui.TouchHighlightListener;

public class TitleBarHolder {
    public View rootView;
    public RelativeLayout backView;
    public TextView titleTextView;
    public View statusBarView;
    public TextView contentTextView;


    public TitleBarHolder(View rootView) {
        this.rootView = rootView;
        backView = rootView.findViewById(R.id.ll_back);
        titleTextView = rootView.findViewById(R.id.title);
        statusBarView = rootView.findViewById(R.id.status_bar);
        contentTextView = rootView.findViewById(R.id.tv);

        setBackTouchListener();
    }

    private void setBackTouchListener() {
        // The listener is attached only when the layout has an ll_back view, because findViewById
        // returns null otherwise.
        TouchHighlightListener touchListener = new TouchHighlightListener("#30171a25");
        if (backView != null) {
            backView.setOnTouchListener(touchListener);
        }
    }
}
