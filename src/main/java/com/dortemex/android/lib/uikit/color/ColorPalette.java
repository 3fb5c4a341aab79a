package com.dortemex.android.lib.uikit.color;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * describe 调色板: the palette of ColorPalette2 as colour ints, plus the shades and gradients the views use.
 */
public class ColorPalette extends ColorPalette2 {

    public String gray700 = "#FF1F2533";
    public String shadowGray400 = grayAlpha8;
    public String shadowGray700 = blackAlpha8Gray;
    public String white100 = white;

    public static ColorPalette getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ColorPalette INSTANCE = new ColorPalette();
    }

    public int getBlue50() { return Color.parseColor(blue50); }
    public int getBlue100() { return Color.parseColor(blue100); }
    public int getBlue200() { return Color.parseColor(blue200); }
    public int getBlue300() { return Color.parseColor(blue300); }
    public int getBlue400() { return Color.parseColor(blue400); }
    public int getBlue500() { return Color.parseColor(blue500); }
    public int getBlue600() { return Color.parseColor(blue600); }
    public int getBlue700() { return Color.parseColor(blue700); }
    public int getOrange50() { return Color.parseColor(orange50); }
    public int getOrange100() { return Color.parseColor(orange100); }
    public int getOrange200() { return Color.parseColor(orange200); }
    public int getOrange300() { return Color.parseColor(orange300); }
    public int getOrange400() { return Color.parseColor(orange400); }
    public int getOrange500() { return Color.parseColor(orange500); }
    public int getOrange600() { return Color.parseColor(orange600); }
    public int getOrange700() { return Color.parseColor(orange700); }
    public int getRed50() { return Color.parseColor(red50); }
    public int getRed100() { return Color.parseColor(red100); }
    public int getRed200() { return Color.parseColor(red200); }
    public int getRed300() { return Color.parseColor(red300); }
    public int getRed400() { return Color.parseColor(red400); }
    public int getRed500() { return Color.parseColor(red500); }
    public int getRed600() { return Color.parseColor(red600); }
    public int getRed700() { return Color.parseColor(red700); }
    public int getGray50() { return Color.parseColor(gray50); }
    public int getGray100() { return Color.parseColor(gray100); }
    public int getGray200() { return Color.parseColor(gray200); }
    public int getGray300() { return Color.parseColor(gray300); }
    public int getGray400() { return Color.parseColor(gray400); }
    public int getGray700() { return Color.parseColor(gray700); }
    public int getWhite100() { return Color.parseColor(white100); }
    public int getTransparent() { return Color.parseColor(transparent); }
    public int getShadowGray400() { return Color.parseColor(shadowGray400); }
    public int getShadowGray700() { return Color.parseColor(shadowGray700); }

    /**
     * A new left-to-right gradient each call (callers change the drawable they get in place).
     */
    public GradientDrawable getGradientBlue() { return gradient(blue400, blue500); }
    public GradientDrawable getGradientOrange() { return gradient(orange400, orange500); }
    public GradientDrawable getGradientRed() { return gradient(red400, red500); }

    private static GradientDrawable gradient(String start, String end) {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor(start), Color.parseColor(end)});
    }
}
