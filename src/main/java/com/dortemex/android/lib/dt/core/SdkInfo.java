package com.dortemex.android.lib.dt.core;

public class SdkInfo {
    /** Set by DtSdk.init. */
    public static String VERSION;
}
