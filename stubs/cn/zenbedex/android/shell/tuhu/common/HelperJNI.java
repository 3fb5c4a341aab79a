// Stand-in for the native helper of the zen fingerprint SDK (JNI; its library name was lost, no .so is in the tree):
// plain Java for what the JVM can do (MD5, directory listing, baseband version); native-only checks and exports
// report nothing found.
package cn.zenbedex.android.shell.tuhu.common;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.security.MessageDigest;

public class HelperJNI {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /** Native export of values into SdkConfig; there is no native side to export them. */
    public static void exprot(int what, int arg) {
    }

    public static String err0r(String code, String message) {
        return code + ":" + message;
    }

    /** Native hook scan: nothing found. */
    public static String shooted() {
        return null;
    }

    /** Native root check: nothing found. */
    public static boolean well() {
        return false;
    }

    public static String fpic5(Context ctx) {
        return null;
    }

    public static String bigtitanx(int what) {
        return null;
    }

    public static String simplemd5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBaseBand() {
        return Build.getRadioVersion();
    }

    /** Paths of the sub-directories of a directory, at most max of them. */
    public static String[] td_listfiles(String path, int max) {
        File[] files = new File(path).listFiles(File::isDirectory);
        if (files == null) {
            return null;
        }
        String[] paths = new String[Math.min(max, files.length)];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        return paths;
    }

    /** Native write of the device id to external storage; not reproduced. */
    public static void tdwrite(String path, int mode, int flags, String value) {
    }
}
