// Stand-in for the Landi mPOS SDK utilities (not served): byte-array joining.
package com.landicorp.android.util;

public class MisposUtils {
    public static byte[] mergeByte(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
