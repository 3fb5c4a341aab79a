/*
 * Subclasses the de.hdodenhof CircleImageView without changes; each constructor passes its
 * arguments straight to the matching superclass constructor, so layouts can use this package's
 * class name.
 */
package com.dortemex.android.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The served de.hdodenhof CircleImageView under the name the callers use.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
