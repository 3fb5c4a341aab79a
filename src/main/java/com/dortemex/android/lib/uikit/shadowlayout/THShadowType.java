package com.dortemex.android.lib.uikit.shadowlayout;

/**
 * 阴影类型; codes of the shadowType attribute.
 */
public enum THShadowType {
    SHADOW_GRAY_400(0),
    SHADOW_GRAY_700(1);

    private int value;

    THShadowType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Reverse lookup from the attribute code; an unknown code returns null.
     */
    public static THShadowType getType(int value) {
        for (THShadowType type : values()) {
            if (type.value == value) return type;
        }
        return null;
    }
}
