package com.dortemex.android.lib.tigertalk.mesage;

/**
 * 会话类型; the value is the message's "targetType".
 */
public enum TTSessionTypeEnum {
    USERS("users");

    private final String value;

    TTSessionTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
