/*
 * Values that DynamicConfigImpl feeds to Matrix for the slow-method and FPS keys.
 */
package com.dortemex.android.lib.dt.trace;

public class TraceSettings {
    /**
     * 是否允许 trace 检测
     */
    public boolean enabled;

    public int evilMethodThreshold = 300;
    public double fpsSampleRate = 0.2f;
}
