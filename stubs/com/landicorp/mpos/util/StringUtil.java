// Stand-in for the Landi mPOS SDK utilities (not served): hex conversion.
package com.landicorp.mpos.util;

public class StringUtil {
    public static String bytesToHexString(byte[] b, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append(String.format("%02X", b[i]));
        return sb.toString();
    }

    public static byte[] hexStringToBytes(String hex) {
        byte[] r = new byte[hex.length() / 2];
        for (int i = 0; i < r.length; i++) r[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return r;
    }
}
