package com.dortemex.android.lib.dt.core.restart;

/**
 * 重启策略 ("appRestart" of the remote config).
 */
public class RestartConfig {
    public boolean enabled;
    /** Restart on return after this many minutes in the background (0: never). */
    public int restartIntervalMinutes;
    /** Restart on return after this many minutes in the background when memory ran low meanwhile (0: never). */
    public int backgroundTimeoutMinutes;
}
