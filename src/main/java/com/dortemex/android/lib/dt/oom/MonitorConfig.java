/*
 * Tuning values for OOM monitoring, read once by OomReporter.startMonitor; nothing is applied
 * unless enabled is true.
 */
package com.dortemex.android.lib.dt.oom;

public class MonitorConfig {

    /**
     * 是否允许 oom 检测
     */
    public boolean enabled;
    /**
     * 轮询时间
     */
    public long loopInterval = 15000;

    /**
     * 线程数量阈值
     */
    public int threadThreshold = -1;

    /**
     * 获取fd数量的阈值
     */
    public int fdThreshold = 1000;

    /**
     * vss的阈值
     */
    public int vssSizeThreshold = 3650000;
    /**
     * 堆阈值
     */
    public double heapThreshold = 0.9;
}
