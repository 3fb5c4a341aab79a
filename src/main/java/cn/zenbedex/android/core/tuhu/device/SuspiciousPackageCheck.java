package cn.zenbedex.android.core.tuhu.device;

import android.content.pm.PackageManager;

public class SuspiciousPackageCheck {
    /**
     * app侧 静态package检测
     */
    public static boolean hasSuspectPackages(PackageManager packageManager) {
        int length = suspectPackages.length;
        int count = 0;
        for (int i = 0; i < length; i++) {
            if (PackageLookup.findPackage(packageManager, suspectPackages[i]) != null) {
                count++;
            }
        }
        // 满足三个
        return count >= 3;
    }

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
}
