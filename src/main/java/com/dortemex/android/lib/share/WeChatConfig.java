package com.dortemex.android.lib.share;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The WeChat app id used for sharing (from ITuHuShareInterface), and whether WeChat is on the device.
 */
public class WeChatConfig {
    public static String wxAppId = "";

    public static boolean isWeChatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
