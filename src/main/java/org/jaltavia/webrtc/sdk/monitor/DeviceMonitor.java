/*
 * Keeps the battery charge in percent from battery broadcasts through one process-wide instance
 * bound to the application context; register starts listening, destory stops it, and the
 * registered flag makes a repeated call of either do nothing.
 */
package org.jaltavia.webrtc.sdk.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Follows the battery while an engine runs (register on start, destory on release).
 */
public final class DeviceMonitor {

    private static DeviceMonitor instance;

    private final Context context;
    private boolean registered;
    /**
     * Stays -1 until a broadcast arrives, and goes back to -1 when one lacks a level or has a
     * non-positive scale.
     */
    private volatile int batteryLevel = -1;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Example: level 45 on a scale of 50 gives 45*100/50 = 90.
            batteryLevel = level < 0 || scale <= 0 ? -1 : level * 100 / scale;
        }
    };

    private DeviceMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceMonitor(context);
        }
        return instance;
    }

    public synchronized void register() {
        if (!registered) {
            // The battery-changed broadcast is sticky, so registering also delivers the current
            // state at once.
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            registered = true;
        }
    }

    public synchronized void destory() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
