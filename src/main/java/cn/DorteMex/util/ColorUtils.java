package cn.DorteMex.util;

import android.graphics.Color;
import android.text.TextUtils;

public final class ColorUtils {

    private ColorUtils() {
    }

    /** The colour of a "#RRGGBB" / "#AARRGGBB" string, or defaultColor when it is empty or not a colour. */
    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
