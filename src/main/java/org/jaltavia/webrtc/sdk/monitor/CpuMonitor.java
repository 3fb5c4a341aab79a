/*
 * Measures this process's CPU share between two calls of queryCpuUsage: each call samples process
 * CPU time and wall time, and from the second call on stores a percentage clamped to 0..100 that
 * getAppCpuUsage reads without locking.
 */
package org.jaltavia.webrtc.sdk.monitor;

import android.os.Process;
import android.os.SystemClock;

/**
 * The app's CPU use, in percent of all cores, sampled by queryCpuUsage.
 */
public final class CpuMonitor {

    private static long lastCpuMs = -1;
    private static long lastWallMs;
    private static volatile int appCpuUsage;

    private CpuMonitor() {
    }

    public static synchronized void queryCpuUsage() {
        long cpu = Process.getElapsedCpuTime();
        long wall = SystemClock.elapsedRealtime();
        if (lastCpuMs >= 0 && wall > lastWallMs) {
            int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
            // Example: 500 ms of CPU over 1000 ms of wall time on 4 cores gives 500*100/4000 = 12.
            long usage = (cpu - lastCpuMs) * 100 / ((wall - lastWallMs) * cores);
            appCpuUsage = (int) Math.max(0, Math.min(100, usage));
        }
        lastCpuMs = cpu;
        lastWallMs = wall;
    }

    public static int getAppCpuUsage() {
        return appCpuUsage;
    }
}
