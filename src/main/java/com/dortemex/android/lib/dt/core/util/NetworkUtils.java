/*
 * Classifies the active network by its connection type alone.
 */
package com.dortemex.android.lib.dt.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /** "wifi", "mobile" or "none". */
    public static String networkType(Context context) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A null context, a missing manager or no connected active network all give "none"; any
        // connected type other than Wi-Fi, ethernet included, is reported as "mobile".
        if (info == null || !info.isConnected()) return "none";
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
