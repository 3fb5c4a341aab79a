/*
 * Hands out one shared instance holding the application context and turns the current Wi-Fi
 * connection's RSSI into a coarse level for stats.
 */
package org.jaltavia.webrtc.sdk.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The Wi-Fi signal for stats reports.
 */
public final class WifiMonitor {

    private static WifiMonitor instance;

    private final Context context;

    private WifiMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WifiMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new WifiMonitor(context);
        }
        return instance;
    }

    /** Signal level 0 (none) to 4 (full); 0 without Wi-Fi. */
    public int getWifiStrength() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // calculateSignalLevel with 5 levels buckets the RSSI into 0..4.
        return info == null ? 0 : WifiManager.calculateSignalLevel(info.getRssi(), 5);
    }
}
