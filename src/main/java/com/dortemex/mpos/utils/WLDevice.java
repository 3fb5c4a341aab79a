package com.dortemex.mpos.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.UUID;

/**
 * The phone as the cashier reports it: a pseudo-unique id built from the build fields, a UUID kept for the install,
 * the Android version and whether a network is up.
 */
public class WLDevice {
    public static String getUniquePsuedoID() {
        String dev = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.DEVICE.length() % 10
                + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        return new UUID(dev.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }

    public static void init(Context context) {
        if (WLSharedPreferencesMgr.getString("wl_uuid", null) == null) {
            WLSharedPreferencesMgr.setString("wl_uuid", UUID.randomUUID().toString());
        }
    }

    public static String getUUID() {
        return WLSharedPreferencesMgr.getString("wl_uuid", "");
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
