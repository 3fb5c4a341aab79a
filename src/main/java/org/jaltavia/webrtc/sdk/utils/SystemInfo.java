/*
 * Reports device memory use from ActivityManager and device CPU use from /proc/stat; the CPU
 * figure compares counters with those kept from the previous call, so the first call only sets the
 * baseline.
 */
package org.jaltavia.webrtc.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device load figures for stats reports.
 */
public final class SystemInfo {

    private static long lastIdle = -1;
    private static long lastTotal;

    private SystemInfo() {
    }

    /** Device memory in use, in percent. */
    public static int getMemUsage(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Example: 4000 MB total and 1000 MB available gives 3000*100/4000 = 75.
        return info.totalMem <= 0 ? 0 : (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }

    /** Device CPU use since the previous call, in percent; -1 where /proc/stat cannot be read. */
    public static synchronized int getSystemCpuUsage() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            // The first line holds the counters summed over all CPUs, label first; parts[4] is the
            // fourth counter, idle time.
            String[] parts = reader.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < parts.length; i++) {
                total += Long.parseLong(parts[i]);
            }
            long idle = Long.parseLong(parts[4]);
            int usage = 0;
            // The first call, or counters that did not advance, yield 0; example: idle up 300 of
            // 1000 ticks gives 100 - 30 = 70.
            if (lastIdle >= 0 && total > lastTotal) {
                usage = (int) (100 - (idle - lastIdle) * 100 / (total - lastTotal));
            }
            lastIdle = idle;
            lastTotal = total;
            return usage;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }
}
