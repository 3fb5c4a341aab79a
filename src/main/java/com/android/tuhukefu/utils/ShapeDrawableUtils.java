package com.android.tuhukefu.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

/**
 * Colours given by the server ("#RRGGBB") applied to the shapes of form buttons.
 */
public class ShapeDrawableUtils {

    /** A colour that is missing or does not parse is black. */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color))
            return Color.BLACK;
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    /** A copy of the shape with the border and fill colours; a missing colour leaves that part as it was. */
    public static GradientDrawable getDrawable(GradientDrawable drawable, String borderColor, String backgroundColor) {
        GradientDrawable shape = (GradientDrawable) drawable.mutate();
        if (!TextUtils.isEmpty(borderColor))
            shape.setStroke(1, parseColor(borderColor));
        if (!TextUtils.isEmpty(backgroundColor))
            shape.setColor(parseColor(backgroundColor));
        return shape;
    }
}
