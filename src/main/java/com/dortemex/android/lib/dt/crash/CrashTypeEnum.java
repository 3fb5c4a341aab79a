package com.dortemex.android.lib.dt.crash;

/**
 * Crash types of the tombstones ("Crash type"); custom reports may not use them.
 */
public enum CrashTypeEnum {
    JAVA("java"),
    NATIVE("native"),
    ANR("anr"),
    FLUTTER("flutter");

    private final String value;

    CrashTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean isIncluded(String type) {
        for (CrashTypeEnum t : values()) {
            if (t.value.equals(type)) return true;
        }
        return false;
    }
}
