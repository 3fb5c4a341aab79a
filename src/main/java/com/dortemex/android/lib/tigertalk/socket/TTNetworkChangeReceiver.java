/*
 * Turns system connectivity broadcasts into one of three callbacks for every registered observer:
 * disconnected, connected over wifi, or connected another way, reported as mobile.
 * registerReceiver must run once so broadcasts arrive at all, and observers live in a static list
 * shared process-wide.
 */
package com.dortemex.android.lib.tigertalk.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络变化监听: tells the observers when the network goes away or comes back over mobile or wifi.
 */
public class TTNetworkChangeReceiver extends BroadcastReceiver {

    public interface NetworkChangeObserver {
        void onDisconnect();

        void onMobileConnect();

        void onWifiConnect();
    }

    /**
     * Copy-on-write, so onReceive can iterate while observers are added from another thread
     * without a ConcurrentModificationException.
     */
    private static final List<NetworkChangeObserver> OBSERVERS = new CopyOnWriteArrayList<>();
    private static TTNetworkChangeReceiver receiver;

    /** Registers once, on the application context. */
    public static synchronized void registerReceiver(Context context) {
        // The null check on receiver keeps a second call from registering twice, and a null
        // context is ignored.
        if (receiver == null && context != null) {
            receiver = new TTNetworkChangeReceiver();
            context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static void registerObserver(NetworkChangeObserver observer) {
        // Duplicates are skipped, so an observer is notified once per broadcast.
        if (observer != null && !OBSERVERS.contains(observer)) {
            OBSERVERS.add(observer);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        for (NetworkChangeObserver observer : OBSERVERS) {
            // No active network, or one not yet connected, counts as a disconnect, and any
            // connected type other than wifi is reported as mobile.
            if (info == null || !info.isConnected()) {
                observer.onDisconnect();
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                observer.onWifiConnect();
            } else {
                observer.onMobileConnect();
            }
        }
    }
}
