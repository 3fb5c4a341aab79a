// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), not served: a frame around a list and its footer; pulling
// to refresh or load more is not offered here.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SmartRefreshLayout extends LinearLayout {
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
