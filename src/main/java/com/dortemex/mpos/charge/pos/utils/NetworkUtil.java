/*
 * Tells whether the active network is connected and of what kind, read from ConnectivityManager's
 * active network info.
 */
package com.dortemex.mpos.charge.pos.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static boolean checkNet(Context context) {
        NetworkInfo info = info(context);
        return info != null && info.isConnected();
    }

    /** "WIFI", "MOBILE" or "NONE". */
    public static String getNetInfo(Context context) {
        NetworkInfo info = info(context);
        if (info == null || !info.isConnected()) return "NONE";
        // Any connected type other than Wi-Fi, such as ethernet, is reported as "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    private static NetworkInfo info(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network yields null, which both public methods treat as
        // offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
