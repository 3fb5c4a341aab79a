package com.dortemex.android.lib.logbest;

/**
 * Status codes of the log file protocol (open, write, flush results).
 */
public interface ProtocolStatusListener {
    void ziyaProtocolStatus(String cmd, int code);
}
