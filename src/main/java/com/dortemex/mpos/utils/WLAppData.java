package com.dortemex.mpos.utils;

public class WLAppData {
    /** Debug logging of the pay SDK (PayInit.Builder.setDebug). */
    public static boolean DEBUG = false;
}
