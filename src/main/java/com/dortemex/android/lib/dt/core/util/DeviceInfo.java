/*
 * Gathers device facts from android.os.Build, the settings provider, the data partition and
 * ActivityManager, reading fresh values on each call. A missing context gives "" or 0 instead of
 * an exception.
 */
package com.dortemex.android.lib.dt.core.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import com.dortemex.android.lib.dt.core.ContextHolder;

import java.io.File;

/**
 * Device facts for the reports; sizes in MB.
 */
public class DeviceInfo {

    /** A su binary in one of the usual places. */
    public static boolean isRoot() {
        // Checks a fixed list of system directories and stops at the first one that holds a file
        // named su.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) return true;
        }
        return false;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static String getAbi() {
        // The first entry is the ABI the device prefers; an empty array gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static long getTotalDiskSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Integer division truncates to whole megabytes, so 5,000,000 bytes gives 4.
        return stat.getTotalBytes() / (1024 * 1024);
    }

    public static long getAvailableDiskSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    public static long getMemUnused() {
        ActivityManager.MemoryInfo info = memoryInfo();
        return info == null ? 0 : info.availMem / (1024 * 1024);
    }

    public static long getTotalMemory() {
        ActivityManager.MemoryInfo info = memoryInfo();
        return info == null ? 0 : info.totalMem / (1024 * 1024);
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        // The memory figures use the context held by ContextHolder, not a caller's context, so
        // both read 0 when it holds none.
        Context context = ContextHolder.getContext();
        ActivityManager manager = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return null;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info;
    }
}
