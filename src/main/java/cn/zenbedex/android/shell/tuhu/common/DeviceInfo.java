/*
 * Finds the name of the running process and reverses a keyed, chained XOR over hex-pair strings.
 */
package cn.zenbedex.android.shell.tuhu.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Process facts for the shell, and its string decoder.
 */
public class DeviceInfo {

    /**
     * On API 28 and above, Application.getProcessName answers directly. Below that, the method
     * scans the running processes for this pid and falls back to the package name when none
     * matches or the list is unavailable.
     */
    public static String getCurrentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static String decodeString(String src, int seed) {
        try {
            byte[] bytes = new byte[src.length() / 2];
            char[] chars = src.toCharArray();
            for (int j = 0; j < bytes.length; j++) {
                bytes[j] = (byte) (("".indexOf(chars[j * 2]) << 4) | "".indexOf(chars[j * 2 + 1]));
            }
            // Byte 0 is XORed only with 93. Each later byte is XORed with the encoded byte before
            // it, held in previous before it is overwritten, and with key; for seed 0, key is 27.
            // Decoding must run front to back.
            byte key = (byte) (seed ^ 27);
            bytes[0] = (byte) (bytes[0] ^ 93);
            byte previous = bytes[0];
            for (int j = 1; j < bytes.length; j++) {
                byte current = bytes[j];
                bytes[j] = (byte) (previous ^ bytes[j] ^ key);
                previous = current;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
