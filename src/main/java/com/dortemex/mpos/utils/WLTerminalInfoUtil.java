package com.dortemex.mpos.utils;

import com.google.gson.Gson;

public class WLTerminalInfoUtil {
    /** The terminal info as the JSON the cashier page reads. */
    public static String createTerminalInfo(String os, String support, String appVersion, String sdkVersion, String systemVersion) {
        return new Gson().toJson(new TerminalInfo(os, support, appVersion, sdkVersion, systemVersion));
    }
}
