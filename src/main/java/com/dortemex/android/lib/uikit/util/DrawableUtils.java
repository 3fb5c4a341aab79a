/*
 * Static factories for GradientDrawable shapes and a StateListDrawable used by the badge and
 * button views. Two overloads create a new drawable with a fill, a stroke and either one radius or
 * per-corner radii, two others modify a drawable passed in and return it, and one makes a circle
 * of a given size.
 */
package com.dortemex.android.lib.uikit.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {

    /**
     * Entries are matched in insertion order, so pressed wins over enabled and the empty set
     * catches every other state; a view that is neither pressed nor enabled therefore gets
     * normalDrawable.
     */
    public static StateListDrawable getSelector(Drawable enabledDrawable, Drawable pressedDrawable, Drawable normalDrawable) {
        StateListDrawable mStateListDrawable = new StateListDrawable();
        mStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        mStateListDrawable.addState(new int[]{android.R.attr.state_enabled}, enabledDrawable);
        mStateListDrawable.addState(new int[]{}, normalDrawable);
        return mStateListDrawable;
    }

    /**
     * Radius and stroke width are whole pixels, and a stroke width of 0 draws no border.
     */
    public static GradientDrawable getDrawable(int cornerRadius, int solidColor, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(solidColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * radii must hold eight values, as x/y pairs for top-left, top-right, bottom-right and
     * bottom-left.
     */
    public static GradientDrawable getDrawable(float[] radii, int solidColor, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        drawable.setColor(solidColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * only change radius and stroke
     */
    public static GradientDrawable getDrawable(GradientDrawable drawable, float[] radii, int strokeWidth, int strokeColor) {
        // Mutates and returns the caller's drawable: its fill stays as it was, and every holder of
        // the same instance sees the new corners and stroke.
        drawable.setCornerRadii(radii);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * only change radius and stroke
     */
    public static GradientDrawable getDrawable(GradientDrawable drawable, int cornerRadius, int strokeWidth, int strokeColor) {
        // Same as the radii overload but with one radius for all four corners, again changing the
        // drawable passed in.
        drawable.setCornerRadius(cornerRadius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * 获取圆形 GradientDrawable
     */
    public static GradientDrawable getDrawableCircle(int size, int solidColor, int strokeWidth, int strokeColor) {
        // OVAL with equal width and height gives a circle; setSize only sets the intrinsic size,
        // and the view can still stretch it to its own bounds.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize(size, size);
        drawable.setColor(solidColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
}
