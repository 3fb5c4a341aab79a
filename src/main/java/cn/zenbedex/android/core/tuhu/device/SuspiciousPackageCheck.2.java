package cn.zenbedex.android.core.tuhu.device;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class SuspiciousPackageCheck {

    private static final String firstSuspectPackage = decodeString("", 109);
    private static final String secondSuspectPackage = decodeString("", 114);

    public static boolean hasSuspectPackages(final PackageManager packageManager, final String packageName) {

        final PackageInfo firstInfo = PackageLookup.findPackageInfo(packageManager, firstSuspectPackage);
        boolean contains = TextUtils.isEmpty(packageName) == false;

        final boolean secondInfo = contains && packageName.contains(secondSuspectPackage);

        return firstInfo != null || secondInfo;
    }

    public static String decodeString( final String encryptedStr, final int seed) {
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
                key = b;
            }
            str = new String(bs, charset);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return str;
    }
}
