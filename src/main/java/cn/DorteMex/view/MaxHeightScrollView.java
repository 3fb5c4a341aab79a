/*
 * ScrollView that caps its own height at the maxHeight attribute. onMeasure swaps the height spec
 * for an AT_MOST spec of that size whenever the value is positive, and otherwise measures
 * normally.
 */
package cn.DorteMex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cn.DorteMex.designlibrary.R;

/**
 * 自定义最大高度ScrollView
 */
public class MaxHeightScrollView extends ScrollView {

    /**
     * Stays 0, meaning no cap, unless set from attributes.
     */
    private int maxHeight;

    /**
     * Reads no attributes, so a view built in code this way is never capped.
     */
    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        // Falls back to the current value, 0, when the attribute is absent.
        maxHeight = array.getLayoutDimension(R.styleable.MaxHeightScrollView_maxHeight, maxHeight);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced, not combined: with maxHeight 300 the view is
        // measured AT_MOST 300 even if the parent offered exactly 500.
        heightMeasureSpec = maxHeight > 0 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
