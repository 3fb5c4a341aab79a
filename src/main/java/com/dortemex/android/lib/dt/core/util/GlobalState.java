package com.dortemex.android.lib.dt.core.util;

/**
 * Crash filters: a substring (primary) and a regular expression (secondary); enabled keeps a
 * filtered crash (tagged FilterException) instead of dropping it.
 */
public class GlobalState {
    public static boolean enabled;
    public static String primary;
    public static String secondary;
}
