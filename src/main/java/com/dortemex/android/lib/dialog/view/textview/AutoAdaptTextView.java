/*
 * Measures as usual, then, for a single line, steps the text size down one pixel at a time from
 * the base size until the text fits the inner width or the size reaches half the base, and
 * measures again if the size changed.
 */
package com.dortemex.android.lib.dialog.view.textview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text view that shrinks its text size (down to half) until the text fits its width.
 */
public class AutoAdaptTextView extends AppCompatTextView {
    private float baseTextSize;

    public AutoAdaptTextView(Context context) {
        this(context, null);
    }

    public AutoAdaptTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size from the constructor's attributes becomes the base that every later shrink
        // starts from.
        baseTextSize = getTextSize();
        setMaxLines(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int available = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0 || getText() == null) {
            return;
        }
        // Measuring with a copy keeps the trial sizes off the paint the view draws with.
        Paint paint = new Paint(getPaint());
        float size = baseTextSize;
        paint.setTextSize(size);
        String text = getText().toString();
        // Example: with a base of 40px the loop tries 39, 38 and so on and stops at 20 even if the
        // text is still too wide.
        while (size > baseTextSize / 2 && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        if (size != getTextSize()) {
            // Calling super.setTextSize skips the override below, so shrinking leaves baseTextSize
            // untouched.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Any outside size change becomes the new base, stored in pixels.
        baseTextSize = getTextSize();
    }
}
