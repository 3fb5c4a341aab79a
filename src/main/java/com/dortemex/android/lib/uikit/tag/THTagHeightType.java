/*
 * Two tag height presets with codes 0 and 1; getType turns an XML code back into a constant, or
 * null for any other value, and THTagView applies the matching sizes.
 */
package com.dortemex.android.lib.uikit.tag;

public enum THTagHeightType {
    HEIGHT_18(0),
    HEIGHT_16(1);

    private int value;

    private THTagHeightType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static THTagHeightType getType(int type) {
        if (type == 0) return HEIGHT_18;
        else if (type == 1) return HEIGHT_16;
        else return null;
    }
}
