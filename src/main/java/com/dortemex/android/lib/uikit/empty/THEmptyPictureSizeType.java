package com.dortemex.android.lib.uikit.empty;

/**
 * 空状态图片尺寸; codes of the pictureSizeType attribute.
 */
public enum THEmptyPictureSizeType {
    FULL(0),
    HALF(1);

    private int value;

    THEmptyPictureSizeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
