/*
 * Font styles with integer codes read from an XML attribute; getType maps a code back to its
 * constant.
 */
package com.dortemex.android.lib.uikit.textview;

public enum THFontStyle {
    TYPEFACE_DEFAULT(0),
    TUHU_REGULAR(1),
    TUHU_MEDIUN(2),
    TUHU_ICONFONT(3);

    private int value;

    THFontStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes outside 0 to 3 give null.
     */
    public static THFontStyle getType(int value) {
        if (value == 0) return TYPEFACE_DEFAULT;
        else if (value == 1) return TUHU_REGULAR;
        else if (value == 2) return TUHU_MEDIUN;
        else if (value == 3) return TUHU_ICONFONT;
        else return null;
    }

}
