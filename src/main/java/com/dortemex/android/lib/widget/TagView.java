/*
 * Builds a rounded tag background from five settable values. Each setter stores its value and
 * calls refresh, which replaces the whole background with a new StateListDrawable. Every state
 * drawable comes from shape, so corner radius and stroke apply to both the normal and the pressed
 * colour.
 */
package com.dortemex.android.lib.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A small text tag: rounded background with an optional stroke, own colours when pressed.
 */
public class TagView extends AppCompatTextView {
    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor;
    private int normalColor;
    private int pressedColor;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
        refresh();
    }

    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
        refresh();
    }

    public void setTagStrokeColor(int color) {
        this.strokeColor = color;
        refresh();
    }

    public void setBackgroundNormalColor(int color) {
        this.normalColor = color;
        refresh();
    }

    public void setBackgroundColorPressed(int color) {
        this.pressedColor = color;
        refresh();
    }

    public void setTagTextColor(int color) {
        setTextColor(color);
    }

    /**
     * A pressed state is added only when pressedColor is non-zero, so colour value 0 means no
     * pressed look. The empty state set matches every state and must come last, because the first
     * matching entry is used.
     */
    private void refresh() {
        StateListDrawable background = new StateListDrawable();
        if (pressedColor != 0) {
            background.addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor));
        }
        background.addState(new int[]{}, shape(normalColor));
        setBackground(background);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(cornerRadius);
        // The stroke is drawn only for a positive width; setting a stroke colour alone changes
        // nothing.
        if (strokeWidth > 0) {
            d.setStroke(strokeWidth, strokeColor);
        }
        return d;
    }
}
