/*
 * A FrameLayout subclass that adds no behavior; it offers the code and XML-inflation constructors,
 * so children lay out as in any FrameLayout.
 */
package com.baijiayun.blive.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Where a mixed stream is shown.
 */
public class BLiveView extends FrameLayout {

    public BLiveView(Context context) {
        super(context);
    }

    public BLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
