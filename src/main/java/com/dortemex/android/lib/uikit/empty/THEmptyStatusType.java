/*
 * Lists the empty-page states, each carrying the int used by the statusType layout attribute and
 * stored by THEmptyView.
 */
package com.dortemex.android.lib.uikit.empty;

/**
 * describe 页面空状态枚举
 *
 */
public enum THEmptyStatusType {
    /**
     * 网络问题
     */
    NETWORK(0),
    /**
     * 内容缺失
     */
    CONTENT(1),
    /**
     * 权限不足
     */
    PERMISSION(2),
    /**
     * 系统故障
     */
    MALFUNCTION(3),
    /**
     * 其他问题
     */
    OTHER(4);

    public int getValue() {
        return value;
    }

    private int value = 0;

    THEmptyStatusType(int value) {
        this.value = value;
    }

    /**
     * Maps 0 through 4 back to a constant by value; any other int returns null, so callers must
     * check the result before using it.
     */
    public static THEmptyStatusType getType(int value) {
        if (value == 0) {
            return THEmptyStatusType.NETWORK;
        } else if (value == 1) {
            return THEmptyStatusType.CONTENT;
        } else if (value == 2) {
            return THEmptyStatusType.PERMISSION;
        } else if (value == 3) {
            return THEmptyStatusType.MALFUNCTION;
        } else if (value == 4) {
            return THEmptyStatusType.OTHER;
        }
        return null;
    }
}
