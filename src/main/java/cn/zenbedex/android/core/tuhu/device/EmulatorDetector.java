/*
 * Decides whether the app runs in an emulator by comparing a caller-supplied id, the build brand
 * and model, and the package names of running tasks against constant markers, returning true at
 * the first match. The markers are static strings that decodeString builds when the class loads,
 * so they are ready before isEmulator can run.
 */
package cn.zenbedex.android.core.tuhu.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class EmulatorDetector {


    /**
     * Checks the given id, the build brand and model, and the running tasks
     * for emulator markers.
     */
    public static boolean isEmulator(Context context, String imei) {

        // A null context gives false before any check, including the id check, which does not need
        // the context.
        if (context == null)
            return false;

        if (!TextUtils.isEmpty(imei) && (imei.contains(deviceNameMarkerA) || imei.contains(deviceNameMarkerB))) {
            return true;
        }


        String brand = android.os.Build.BRAND;
        // Brands longer than 30 characters are compared by their first 30 only. A null brand stays
        // null, and equals called on the constant then returns false.
        if (brand != null && brand.length() > 30) {
            brand = brand.substring(0, 30);
        }

        if (emulatorBrand.equals(brand)) {
            return true;
        }

        String model = android.os.Build.MODEL;
        if (emulatorModel.equals(model)) {
            return true;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService("");
        String threadName = null;
        // Without the permission, threadName stays null and the task check is skipped, so the
        // result rests on the earlier checks alone.
        if (PermissionUtil.hasPermission(context, "")) {
            StringBuilder sb = new StringBuilder();
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);
            for (ActivityManager.RunningTaskInfo task : runningTaskInfos) {
                String packageName = task.baseActivity.getPackageName();
                if (sb.length() > 0) {
                    sb.append(decodeString("", 74));
                }
                sb.append(packageName);
            }
            threadName = sb.toString();
        }
        if (!TextUtils.isEmpty(threadName)) {
            // This is a substring test on the joined string, so the marker can match inside any
            // package name.
            if (threadName.contains(emulatorProcessMarker)) {
                return true;
            }
        }


        return false;

    }

    private static final String emulatorProcessMarker = decodeString("", 44);
    private static final String emulatorModel = decodeString("", 121);
    private static final String emulatorBrand = decodeString("", 78);
    private static final String deviceNameMarkerA = decodeString("", 4);
    private static final String deviceNameMarkerB = decodeString("", 99);


    /**
     * Turns each pair of characters into one byte, taking the position of each character in a
     * lookup string as a 4-bit value, high nibble first. It then undoes a chain: the first byte is
     * XORed with 6, and each later byte with the previous encoded byte and the key, which here is
     * i itself since i ^ 0 is i. Any exception prints its stack trace and yields an empty string.
     */
    public static String decodeString(String src, int i) {
        try {
            byte[] bytes = new byte[src.length() / 2];
            char[] charArray = src.toCharArray();
            for (int j = 0; j < bytes.length; j++) {
                bytes[j] = (byte) ((("".indexOf(charArray[j * 2]) << 4)
                        | "".indexOf(charArray[(j * 2) + 1])));
            }
            byte key = (byte) (i ^ 0);
            int length = bytes.length;

            bytes[0] = (byte) (bytes[0] ^ 6);
            byte previous = bytes[0];
            for (int j = 1; j < length; j++) {
                byte current = bytes[j];
                bytes[j] = (byte) ((previous ^ bytes[j]) ^ key);
                // previous takes the encoded byte saved before the overwrite, because the chain
                // runs on encoded bytes and would give other output if it used decoded ones.
                previous = current;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
