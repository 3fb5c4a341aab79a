/*
 * A View whose background is the divider color and whose measured thickness is forced to 0.5dp or
 * 2dp. Layout attributes are read once in the constructor. onMeasure lets View measure normally,
 * then keeps the measured length along the orientation and replaces the cross dimension with the
 * thickness. The size and orientation setters reapply the measurement and request a layout, while
 * the color setter only changes the background.
 */
package com.dortemex.android.lib.uikit.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dortemex.android.lib.uikit.R;

/**
 * describe THDividerView 分割线View
 *
 */
public class THDividerView extends View {
    /**
     * 分割线的颜色
     */
    private THDividerColor dividerColor = THDividerColor.GRAY_200;
    /**
     * 分割线的粗细
     */
    private THDividerSize dividerSize = THDividerSize.THIN;
    /**
     * 分割线的方向
     */
    private THDividerOrientation dividerOrientation = THDividerOrientation.HORIZONTAL;

    public THDividerView(Context context) {
        this(context, null);
    }

    public THDividerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.THDivider);
            if (array != null) {
                // Missing attributes fall back to 0, and what 0 becomes depends on each enum's
                // getType.
                dividerColor = THDividerColor.getType(array.getInt(R.styleable.THDivider_dividerColor, 0));
                dividerOrientation = THDividerOrientation.getType(array.getInt(R.styleable.THDivider_dividerOrientation, 0));
                dividerSize = THDividerSize.getType(array.getInt(R.styleable.THDivider_dividerSize, 0));
                array.recycle();
            }
        }
        // This runs with or without attributes, so a divider built in code still gets the default
        // GRAY_200 background.
        setDividerColor(dividerColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        applyMeasuredSize();
    }

    /**
     * @description
     * 设定size
     */
    private void applyMeasuredSize() {
        // Both values are truncated to whole pixels: at density 2.0, 2dp gives 4px and 0.5dp gives
        // 1px.
        int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics());
        int thinWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
        int width;
        int height;
        // Only VERTICAL is treated as vertical; any other orientation, null included, gives a
        // horizontal line.
        if (dividerOrientation == THDividerOrientation.VERTICAL) {
            height = getMeasuredHeight();
            width = thinWidthPx;
            // Any size other than THICK, null included, keeps the thin value.
            if (dividerSize == THDividerSize.THICK) {
                width = widthPx;
            }
        } else {
            width = getMeasuredWidth();
            height = thinWidthPx;
            if (dividerSize == THDividerSize.THICK) {
                height = widthPx;
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * @description
     * 设置color
     * @param color
     */
    public THDividerView setDividerColor(THDividerColor color) {
        //注意，color的值不是自己算的，而是直接获取的
        int bgColor = (color == THDividerColor.GRAY_200) ? getResources().getColor(R.color.gray200) : getResources().getColor(R.color.gray100);
        // Any color other than GRAY_200, including null, gets gray100.
        setBackgroundColor(bgColor);
        return this;
    }

    /**
     * @description
     * 设置size
     * @param size
     */
    public THDividerView setDividerSize(THDividerSize size) {
        dividerSize = size;
        applyMeasuredSize();
        // applyMeasuredSize uses the last measured length; requestLayout makes onMeasure run again
        // with fresh specs and reapply the thickness.
        requestLayout();
        return this;
    }

    /**
     * @description
     * 设定方向
     * @param orientation
     */
    public THDividerView setDividerOrientation(THDividerOrientation orientation) {
        dividerOrientation = orientation;
        applyMeasuredSize();
        requestLayout();
        return this;
    }
}
