/*
 * Keeps the UI kit's colours as one shared instance whose public fields hold #AARRGGBB strings.
 * The int getters run a field through Color.parseColor on each call, so a field reassigned on the
 * instance shows up in every later call. A few alias fields take another field's string once, when
 * the instance is built. The gradient getters build a new two-stop, left-to-right GradientDrawable
 * from a pair of shades.
 */
package com.dortemex.android.lib.uikit.color;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * describe 调色板: the palette as colour strings and colour ints, plus the shades and gradients the views use.
 */
public class ColorPalette {

    /**
     * blue50
     */
    public String blue50 = "#FFF0F6FF";

    /**
     * blue100
     */
    public String blue100 = "#FFD6E4FF";
    /**
     * blue200
     */
    public String blue200 = "#FFACC9FE";

    /**
     * blue300
     */
    public String blue300 = "#FF598BFF";
    /**
     * blue400
     */
    public String blue400 = "#FF3D6FF5";
    /**
     * blue500
     */
    public String blue500 = "#FF305DF0";
    /**
     * blue600
     */
    public String blue600 = "#FF1F4DCC";
    /**
     * blue700
     */
    public String blue700 = "#FF0D40A6";

    /**
     * orange50
     */
    public String orange50 = "#FFFFF7F0";
    /**
     * orange100
     */
    public String orange100 = "#FFFFE6D0";
    /**
     * orange200
     */
    public String orange200 = "#FFFFCCA8";
    /**
     * orange300
     */
    public String orange300 = "#FFFE9859";
    /**
     * orange400
     */
    public String orange400 = "#FFFA803E";
    /**
     * orange500
     */
    public String orange500 = "#FFF96E2D";
    /**
     * orange600
     */
    public String orange600 = "#FFE05B21";
    /**
     * orange700
     */
    public String orange700 = "#FFC74714";

    /**
     * red50
     */
    public String red50 = "#FFFFF2EF";
    /**
     * red100
     */
    public String red100 = "#FFFFE0DA";
    /**
     * red200
     */
    public String red200 = "#FFFFC9BF";
    /**
     * red300
     */
    public String red300 = "#FFF87563";
    /**
     * red400
     */
    public String red400 = "#FFE54839";
    /**
     * red500
     */
    public String red500 = "#FFD93B30";
    /**
     * red600
     */
    public String red600 = "#FFCB3637";
    /**
     * red700
     */
    public String red700 = "#FFA62C2D";

    /**
     * green50
     */
    public String green50 = "#FFF0FFF5";
    /**
     * green100
     */
    public String green100 = "#FFCAF6DB";
    /**
     * green200
     */
    public String green200 = "#FF99EBBB";
    /**
     * green300
     */
    public String green300 = "#FF73DEA3";
    /**
     * green400
     */
    public String green400 = "#FF49D192";
    /**
     * green500
     */
    public String green500 = "#FF1DC274";
    /**
     * green600
     */
    public String green600 = "#FF12A661";
    /**
     * green700
     */
    public String green700 = "#FF07874E";

    /**
     * gray50
     */
    public String gray50 = "#FFF5F6F7";
    /**
     * gray100
     */
    public String gray100 = "#FFEDEFF2";
    /**
     * gray200
     */
    public String gray200 = "#FFDCDFE5";
    /**
     * gray300
     */
    public String gray300 = "#FFBAC1CF";
    /**
     * gray400
     */
    public String gray400 = "#FF8B93A3";
    /**
     * gray500
     */
    public String gray500 = "#FF666F80";
    /**
     * gray600
     */
    public String gray600 = "#FF363D4D";
    /**
     * gray900
     */
    public String gray900 = "#FF0A0F1A";


    /**
     * The red, green and blue parts match gray900, and the alpha byte 0x14 is 20 of 255, about 8%.
     * This field is declared before shadowGray700, which reads it.
     */
    public String blackAlpha8Gray = "#140A0F1A";
    /**
     * The red, green and blue parts match gray400, with the same 0x14 alpha, about 8%. This field
     * must stay above shadowGray400, because field initialisers run in the order they are written.
     */
    public String grayAlpha8 = "#148B93A3";

    /**
     * blackAlpha12
     */
    public String blackAlpha12 = "#1F000000";
    /**
     * blackAlpha24
     */
    public String blackAlpha24 = "#3D000000";
    /**
     * blackAlpha32
     */
    public String blackAlpha32 = "#52000000";
    /**
     * blackAlpha48
     */
    public String blackAlpha48 = "#7A000000";
    /**
     * blackAlpha60
     */
    public String blackAlpha60 = "#99000000";
    /**
     * blackAlpha70
     */
    public String blackAlpha70 = "#B3000000";
    /**
     * blackAlpha80
     */
    public String blackAlpha80 = "#CC000000";
    /**
     * blackAlpha90
     */
    public String blackAlpha90 = "#E6000000";
    /**
     * black
     */
    public String black = "#FF000000";

    /**
     * whiteAlpha12
     */
    public String whiteAlpha12 = "#1FFFFFFF";
    /**
     * whiteAlpha24
     */
    public String whiteAlpha24 = "#3DFFFFFF";
    /**
     * whiteAlpha32
     */
    public String whiteAlpha32 = "#52FFFFFF";
    /**
     * whiteAlpha48
     */
    public String whiteAlpha48 = "#7AFFFFFF";
    /**
     * whiteAlpha60
     */
    public String whiteAlpha60 = "#99FFFFFF";
    /**
     * whiteAlpha70
     */
    public String whiteAlpha70 = "#B3FFFFFF";
    /**
     * whiteAlpha80
     */
    public String whiteAlpha80 = "#CCFFFFFF";
    /**
     * whiteAlpha90
     */
    public String whiteAlpha90 = "#E6FFFFFF";
    /**
     * white
     */
    public String white = "#FFFFFFFF";

    /**
     * transparent
     */
    public String transparent = "#00000000";

    public String gray700 = "#FF1F2533";
    /**
     * This copies the reference grayAlpha8 holds when the instance is built. Assigning a new value
     * to grayAlpha8 later does not change this field, and getShadowGray400 keeps the old colour.
     */
    public String shadowGray400 = grayAlpha8;
    /**
     * This takes blackAlpha8Gray's value once, at construction. If the line is moved above that
     * field's declaration, the value read here is still null, and getShadowGray700 then fails in
     * parseColor.
     */
    public String shadowGray700 = blackAlpha8Gray;
    /**
     * This takes white's value once, at construction. Later changes to white do not reach it.
     */
    public String white100 = white;

    /**
     * This returns the one instance the holder creates. Because fields are public and mutable, a
     * change made through this instance is seen by every caller.
     */
    public static ColorPalette getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initialises the nested class only on first use, and only once. So the palette is
     * built lazily, without explicit locking.
     */
    private static class InstanceHolder {
        private static final ColorPalette INSTANCE = new ColorPalette();
    }

    /**
     * Each getter parses the current string. A field set to text parseColor cannot read, for
     * example "blue", makes this call throw IllegalArgumentException. For "#FF3D6FF5" the result
     * is the int 0xFF3D6FF5.
     */
    public int getBlue50() { return Color.parseColor(blue50); }
    public int getBlue100() { return Color.parseColor(blue100); }
    public int getBlue200() { return Color.parseColor(blue200); }
    public int getBlue300() { return Color.parseColor(blue300); }
    public int getBlue400() { return Color.parseColor(blue400); }
    public int getBlue500() { return Color.parseColor(blue500); }
    public int getBlue600() { return Color.parseColor(blue600); }
    public int getBlue700() { return Color.parseColor(blue700); }
    /**
     * Parsing happens on every call, so a hot drawing path may cache the result.
     */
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
    /**
     * gray700 is declared apart from the other grays, but it is parsed the same way.
     */
    public int getGray700() { return Color.parseColor(gray700); }
    /**
     * This reads white100, not white, so it returns the colour white had when the instance was
     * built.
     */
    public int getWhite100() { return Color.parseColor(white100); }
    /**
     * "#00000000" parses to 0, the same value as Color.TRANSPARENT.
     */
    public int getTransparent() { return Color.parseColor(transparent); }
    /**
     * This reads shadowGray400, which holds the value grayAlpha8 had at construction.
     */
    public int getShadowGray400() { return Color.parseColor(shadowGray400); }
    public int getShadowGray700() { return Color.parseColor(shadowGray700); }

    /**
     * A new left-to-right gradient each call (callers change the drawable they get in place).
     */
    public GradientDrawable getGradientBlue() { return gradient(blue400, blue500); }
    /**
     * The orange400 colour sits at the left edge and orange500 at the right.
     */
    public GradientDrawable getGradientOrange() { return gradient(orange400, orange500); }
    /**
     * The red400 colour sits at the left edge and red500 at the right.
     */
    public GradientDrawable getGradientRed() { return gradient(red400, red500); }

    /**
     * Both strings are parsed when the method is called. Start maps to the first colour of the
     * array, which LEFT_RIGHT places at the left edge. An invalid string throws before any
     * drawable is made.
     */
    private static GradientDrawable gradient(String start, String end) {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor(start), Color.parseColor(end)});
    }
}
