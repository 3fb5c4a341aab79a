/*
 * Reads the active network type and the SIM operator name through the application context that
 * ContextUtils holds. It falls back to fixed strings when the context, the system service or the
 * network info is missing.
 */
package org.jaltavia.sdk.adapter.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.baijiayun.ContextUtils;

/**
 * Network facts for reports, read through the application context.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /** "wifi", "mobile", "ethernet", "none", or "unknown" when no context is known. */
    public static String getNetworkType() {
        Context context = ContextUtils.getApplicationContext();
        if (context == null) {
            return "unknown";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected also counts as none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            default:
                // Other types, such as Bluetooth or VPN, are also reported as unknown, the same as
                // the missing-context case.
                return "unknown";
        }
    }

    /**
     * The SIM's operator name, or an empty string when there is no context, no telephony service
     * or no name.
     */
    public static String getSimOperatorName() {
        Context context = ContextUtils.getApplicationContext();
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }
}
