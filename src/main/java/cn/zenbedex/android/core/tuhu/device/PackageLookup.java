/*
 * Static helpers that run a command and join its non-blank output lines, fetch PackageInfo without
 * throwing, read the hardware address of one network interface chosen by a decoded name and test
 * the app's debuggable flag. The charset name, separators, interface name and format come from
 * this class's own decodeString.
 */
package cn.zenbedex.android.core.tuhu.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class PackageLookup {

    /**
     * A blank cmd returns "" without starting a process. Runtime.exec(String) splits cmd on
     * whitespace and runs it without a shell. Non-blank lines are joined with a decoded separator
     * placed only between lines, so output lines "a", "" and "b" become "a", separator, "b".
     */
    public static String runCommand(final String cmd) {
        final StringBuilder sb = new StringBuilder();
        if (!ByteUtils.isBlank(cmd)) {
            java.lang.Process pro = null;
            BufferedReader in = null;
            try {
                pro = Runtime.getRuntime().exec(cmd);
                in = new BufferedReader(
                        new InputStreamReader(pro.getInputStream(), decodeString("", 58)));
                for (String temp = in.readLine(); temp != null; temp = in.readLine()) {
                    if (!ByteUtils.isBlank(temp)) {
                        if (sb.length() > 0) {
                            sb.append(decodeString("", 80));
                        }
                        sb.append(temp);
                    }
                }
            } catch (final IOException ex) {
                // keep the lines read so far
            } finally {
                if (pro != null) {
                    try {
                        pro.waitFor();
                    } catch (final InterruptedException e) {
                        pro.destroy();
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * Flags 0 request no optional sections; any exception, such as NameNotFoundException for a
     * package that is not installed, gives null.
     */
    public static PackageInfo findPackageInfo(final PackageManager pm, final String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (final Exception e) {
            packageInfo = null;
        }
        return packageInfo;
    }

    /**
     * Only runs above API 23 (M); older levels, no interface with the decoded name, or any
     * exception give "". The first interface whose name matches case-insensitively decides the
     * result, and a null hardware address returns "".
     */
    public static String getMacAddress() {
        final String MARSHMALLOW_MAC_ADDRESS = "";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            try {
                final List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (final NetworkInterface nif : all) {
                    if (!nif.getName().equalsIgnoreCase(decodeString("", 43))) {
                        continue;
                    }

                    final byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    final StringBuilder res1 = new StringBuilder();
                    for (final byte b : macBytes) {
                        // Each byte is formatted with a decoded format; the last appended
                        // character is then removed and the text lowercased.
                        res1.append(String.format(decodeString("", 84), b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString().toLowerCase();
                }
            } catch (final Exception ex) {
                return MARSHMALLOW_MAC_ADDRESS;
            }
        }
        return MARSHMALLOW_MAC_ADDRESS;
    }

    /**
     * True only when the app's ApplicationInfo exists and has FLAG_DEBUGGABLE set.
     */
    public static boolean isDebuggable(final Context context) {
        return context.getApplicationInfo() != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Uses the same scheme and seed mask 0x3C as DeviceInfoCollector, but XORs byte 0 with 29, so
     * the same arguments decode differently from both other classes.
     */
    public static String decodeString(final String encryptedStr, final int seed) {
        String str = "";
        try {
            final String charset = "";
            final int sz = encryptedStr.length() / 2;
            final char[] cs = encryptedStr.toCharArray();
            final byte[] bs = new byte[sz];
            for (int i = 0; i < sz; i++) {
                // 每2位一组，十六进制字符转换成十进制
                final int pos = i * 2;
                bs[i] = (byte) ((charset.indexOf(cs[pos]) << 4) | charset.indexOf(cs[pos + 1]));
            }
            final byte x = (byte) (seed ^ 0x3C);
            final int size = bs.length;
            bs[0] = (byte) (bs[0] ^ 29);
            byte key = bs[0];
            for (int i = 1; i < size; i++) {
                final byte b = bs[i];
                bs[i] = (byte) (key ^ bs[i] ^ x);
                key = b;
            }
            str = new String(bs, charset);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return str;
    }
}
