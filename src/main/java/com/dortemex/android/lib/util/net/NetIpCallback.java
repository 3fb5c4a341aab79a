/*
 * Single-method callback that hands an IP string and an accompanying message to the implementer.
 */
package com.dortemex.android.lib.util.net;

public interface NetIpCallback {
    public void getNetIp(String ip, String msg);
}
