/*
 * Holds the on/off flag and sample rate for network monitoring.
 */
package com.dortemex.android.lib.dt.network;

public class NetworkConfig {
    public boolean enabled = false;

    public double sampleRate = 0.2f;
}
