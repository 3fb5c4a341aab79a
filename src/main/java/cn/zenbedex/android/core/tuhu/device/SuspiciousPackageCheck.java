/*
 * Looks up packages from two decoded name sets through PackageLookup.findPackageInfo. One overload
 * reports true when at least three of five listed packages are found. The other reports true when
 * one listed package is found or when the given package name contains a decoded marker. Each set
 * is decoded by its own routine, decodeString or decodeString2, with different constants.
 */
package cn.zenbedex.android.core.tuhu.device;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class SuspiciousPackageCheck {
    /**
     * app侧 静态package检测
     */
    public static boolean hasSuspectPackages(PackageManager packageManager) {
        // All five lookups run even after three are found: two hits give false and three give
        // true.
        int length = suspectPackages.length;
        int count = 0;
        for (int i = 0; i < length; i++) {
            if (PackageLookup.findPackageInfo(packageManager, suspectPackages[i]) != null) {
                count++;
            }
        }
        // 满足三个
        return count >= 3;
    }

    /**
     * These five fields are declared above suspectPackages, so static initialization sets them
     * first. In the other order, the array would hold nulls.
     */
    private static final String firstSuspectPackage = decodeString("", 43);
    private static final String secondSuspectPackage = decodeString("", 0);
    private static final String thirdSuspectPackage = decodeString("", 60);
    private static final String fourthSuspectPackage = decodeString("", 93);
    private static final String fifthSuspectPackage = decodeString("", 79);

    private static final String[] suspectPackages = {firstSuspectPackage, secondSuspectPackage, thirdSuspectPackage, fourthSuspectPackage, fifthSuspectPackage};

    public static String decodeString(String src, int i) {
        try {
            byte[] bytes = new byte[src.length() / 2];
            char[] charArray = src.toCharArray();
            for (int j = 0; j < bytes.length; j++) {
                bytes[j] = (byte) ((("".indexOf(charArray[j * 2]) << 4)
                        | "".indexOf(charArray[(j * 2) + 1])));
            }
            // The key is i ^ 34, so for i = 43 the key is 9. The first byte is XORed with 86.
            byte key = (byte) (i ^ 34);
            int length = bytes.length;

            bytes[0] = (byte) (bytes[0] ^ 86);
            byte previous = bytes[0];
            for (int j = 1; j < length; j++) {
                byte current = bytes[j];
                bytes[j] = (byte) ((previous ^ bytes[j]) ^ key);
                previous = current;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static final String firstSuspectPackage2 = decodeString2("", 109);
    private static final String secondSuspectPackage2 = decodeString2("", 114);

    public static boolean hasSuspectPackages(final PackageManager packageManager, final String packageName) {

        // The lookup runs whether or not packageName is given, and either condition alone makes
        // the result true.
        final PackageInfo firstInfo = PackageLookup.findPackageInfo(packageManager, firstSuspectPackage2);
        // A null or empty packageName skips the contains test, so only the lookup can then give
        // true.
        boolean contains = TextUtils.isEmpty(packageName) == false;

        final boolean secondInfo = contains && packageName.contains(secondSuspectPackage2);

        return firstInfo != null || secondInfo;
    }

    /**
     * Uses the same pair-to-byte and chained XOR scheme, with key seed ^ 0x38 and the first byte
     * XORed with 88. Seed 109 gives key 0x55 (85), and seed 114 gives key 0x4A (74).
     */
    public static String decodeString2( final String encryptedStr, final int seed) {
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
            final byte x = (byte) (seed ^ 0x38);
            final int size = bs.length;
            bs[0] = (byte) (bs[0] ^ 88);
            byte key = bs[0];
            for (int i = 1; i < size; i++) {
                final byte b = bs[i];
                bs[i] = (byte) (key ^ bs[i] ^ x);
                // key holds the encoded byte saved before the overwrite, which the chain needs.
                key = b;
            }
            str = new String(bs, charset);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // str starts empty and is replaced only on success, so a failure returns an empty string.
        return str;
    }
}
