/*
 * Text-only button that draws bold, centered gray text with an optional left or right arrow beside
 * it. The size value, from XML or from setSize, sets the text size and also a matching arrow
 * width, height and gap, all kept in dp. onMeasure turns the width and height into pixel bounds on
 * the arrow drawable, and onDraw attaches the drawables and the gap to the TextView.
 * setArrowOrientation changes which arrow is loaded. The plain setTextSize(float) is blocked so
 * that text size and arrow size always change together.
 */
package com.dortemex.android.lib.uikit.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.ColorPalette;

/**
 * 文字按钮
 *
 */
public class THTextButton extends AppCompatTextView {

    private final String TAG = "THTextButton";

    /**
     * 右箭头
     */
    private Drawable rightArrowDrawable;

    /**
     * 左箭头
     */
    private Drawable leftArrowDrawable;

    /**
     * 箭头宽度
     */
    private int arrowWidth;

    /**
     * 箭头高度
     */
    private int arrowHeight;

    /**
     * 内边距
     */
    private int arrowPadding;

    public THTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);

    }

    public THTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THTextButton(Context context) {
        this(context, null);
    }

    /**
     * Runs once, from the three-argument constructor, which the other two constructors reach
     * through this(...). When attrs is null, as for a view built in code, no arrow is loaded and
     * SIZE_18 is used.
     */
    protected void init(Context context, AttributeSet attrs) {
        int size = THTextButtonSizeEnum.SIZE_18.getValue();
        if (context != null && attrs != null) {
            TypedArray personTypedArray = context.obtainStyledAttributes(attrs, R.styleable.THTextButton);
            // An XML view with no arrowOrientation attribute falls back to 0 and so gets a left
            // arrow. Any value other than 0 or 1 loads no arrow.
            int orientation = 0;
            if (personTypedArray != null) {
                size = personTypedArray.getInt(R.styleable.THTextButton_uikitButtonSize, THTextButtonSizeEnum.SIZE_18.getValue());
                orientation = personTypedArray.getInt(R.styleable.THTextButton_arrowOrientation, 0);
                personTypedArray.recycle();
            }
            if (orientation == 0) {
                setArrowOrientation(THTextButtonOrientation.LEFT);
            } else if (orientation == 1) {
                setArrowOrientation(THTextButtonOrientation.RIGHT);
            }
        }

        setTextColor(ColorPalette.getInstance().getGray700());
        getPaint().setFakeBoldText(true);
        // Passes false because the view is still being constructed. The enum value becomes the
        // text size and also picks the arrow dimensions.
        applyTextSize(size, false);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (rightArrowDrawable != null) {
            // setCompoundDrawables, called in onDraw, uses whatever bounds a drawable already has,
            // so the dp sizes are turned into pixel bounds here on every measure. For example,
            // size 16 gives 9 x 15 dp, which at density 2.0 becomes bounds of 18 x 30 px.
            int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, arrowWidth, getResources().getDisplayMetrics());
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, arrowHeight, getResources().getDisplayMetrics());
            rightArrowDrawable.setBounds(0, 0, w, h);
        }
        if (leftArrowDrawable != null) {
            int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, arrowWidth, getResources().getDisplayMetrics());
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, arrowHeight, getResources().getDisplayMetrics());
            leftArrowDrawable.setBounds(0, 0, w, h);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This runs after super.onDraw, so the gap and drawables set here apply to later layout
        // and draw passes, not to the frame just drawn. The gap is arrowPadding converted to
        // pixels, so 9 dp at density 2.0 gives 18 px.
        setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, arrowPadding, getResources().getDisplayMetrics()));
        // Passing both fields every time also clears a side whose drawable applyOrientation has
        // set to null.
        setCompoundDrawables(leftArrowDrawable, null, rightArrowDrawable, null);
    }

    /**
     * 禁止调用父类接口
     */
    @Override
    public void setTextSize(float size) {
        // Only logs a message. Text size must go through setSize so the arrow follows it, and
        // applyTextSize reaches the real TextView method through super.
        Log.i(TAG, "please use setTextSize(THTextButtonSizeEnum size)");
    }

    private void applyTextSize(float size, boolean reLayout) {
        // TextView.setTextSize(float) reads the value as sp.
        super.setTextSize(size);
        // Uses exact float comparison against the supported sizes. Any other value still sets the
        // text size but leaves arrow width, height and gap unchanged, and right after construction
        // those are 0.
        if (size == 18.0F) {
            arrowPadding = 10;
            arrowWidth = 10;
            arrowHeight = 17;
        } else if (size == 16.0F) {
            arrowPadding = 9;
            arrowWidth = 9;
            arrowHeight = 15;
        } else if (size == 14.0F) {
            arrowPadding = 8;
            arrowWidth = 8;
            arrowHeight = 14;
        } else if (size == 13.0F) {
            arrowPadding = 7;
            arrowWidth = 7;
            arrowHeight = 12;
        } else if (size == 12.0F) {
            arrowPadding = 6;
            arrowWidth = 6;
            arrowHeight = 10;
        } else if (size == 10.0F) {
            arrowPadding = 6;
            arrowWidth = 5;
            arrowHeight = 9;
        }

        // Calls made after construction pass true, so the new arrow bounds are measured again and
        // redrawn.
        if (reLayout) {
            requestLayout();
            invalidate();
        }
    }

    private void applyOrientation(THTextButtonOrientation orientation, boolean reLayout) {
        if (orientation == null) {
            Log.w(TAG, "orientation is null");
            return;
        }
        // Both arrows are cleared first, so switching sides never leaves the old arrow showing.
        leftArrowDrawable = null;
        rightArrowDrawable = null;

        // Compares the int values, so an orientation carrying 0 selects the left arrow and 1 the
        // right.
        if (orientation.getValue() == THTextButtonOrientation.LEFT.getValue()) {
            leftArrowDrawable = getResources().getDrawable(R.drawable.uikit_arrow_left);
        } else if (orientation.getValue() == THTextButtonOrientation.RIGHT.getValue()) {
            rightArrowDrawable = getResources().getDrawable(R.drawable.uikit_arrow_right);
        }

        if (reLayout) {
            requestLayout();
            invalidate();
        }
    }


    /**
     * 设置文字按钮大小
     *
     * @param size {@link com.dortemex.android.lib.uikit.button.THTextButtonSizeEnum}
     */
    public void setSize(THTextButtonSizeEnum size) {
        // size must not be null. The change triggers a new layout and a redraw.
        applyTextSize(size.getValue(), true);
    }

    /**
     * 设置文字按钮箭头方向
     *
     * @param orientation {@link THTextButtonOrientation}
     */
    public void setArrowOrientation(THTextButtonOrientation orientation) {
        // A null orientation only logs a warning and keeps the current arrow.
        applyOrientation(orientation, true);
    }
}
