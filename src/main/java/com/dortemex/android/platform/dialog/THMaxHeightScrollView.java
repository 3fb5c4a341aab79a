/*
 * ScrollView that caps its own height at a maxHeight read from XML, so content taller than the cap
 * scrolls inside it.
 */
package com.dortemex.android.platform.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class THMaxHeightScrollView extends ScrollView {

    /**
     * Stays 0 when the view is built from code or the attribute is absent, which means no cap.
     */
    private int maxHeight;

    public THMaxHeightScrollView(Context context) {
        super(context);
    }

    public THMaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public THMaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        maxHeight = typedArray.getLayoutDimension(R.styleable.MaxHeightScrollView_maxHeight, maxHeight);
        typedArray.recycle();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive cap replaces the parent's height spec with AT_MOST maxHeight, without
        // consulting the parent's own limit. For example, with a 300 px cap, 500 px of content
        // measures as 300 px and scrolls. Zero leaves the spec unchanged, and so do the negative
        // values getLayoutDimension returns for match_parent or wrap_content.
        if(maxHeight > 0){
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
