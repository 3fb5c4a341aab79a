package cn.zenbedex.android.core.tuhu.device;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Checks which packages of a fixed list are installed on the device and
 * reports the indices of the installed ones as a JSON array.
 */
public class PackageChecker {
    private static final String suspiciousPackageName01 = decodeString("", 54);
    private static final String suspiciousPackageName02 = decodeString("", 42);
    private static final String suspiciousPackageName03 = decodeString("", 116);
    private static final String suspiciousPackageName04 = decodeString("", 12);
    private static final String suspiciousPackageName05 = decodeString("", 39);
    private static final String suspiciousPackageName06 = decodeString("", 46);
    private static final String suspiciousPackageName07 = decodeString("", 64);
    private static final String suspiciousPackageName08 = decodeString("", 32);
    private static final String suspiciousPackageName09 = decodeString("", 120);
    private static final String suspiciousPackageName10 = decodeString("", 80);
    private static final String suspiciousPackageName11 = decodeString("", 85);
    private static final String suspiciousPackageName12 = decodeString("", 103);

    private List suspiciousPackages = null;

    private static final PackageChecker instance = new PackageChecker();

    static public PackageChecker getInstance() {
        return instance;
    }

    private PackageChecker() {
        super();
        suspiciousPackages = new ArrayList();

        suspiciousPackages.add(suspiciousPackageName01);
        suspiciousPackages.add(suspiciousPackageName02);
        suspiciousPackages.add(suspiciousPackageName03);
        suspiciousPackages.add(suspiciousPackageName04);
        suspiciousPackages.add(suspiciousPackageName05);
        suspiciousPackages.add(suspiciousPackageName06);
        suspiciousPackages.add(suspiciousPackageName07);
        suspiciousPackages.add(suspiciousPackageName08);
        suspiciousPackages.add(suspiciousPackageName09);
        suspiciousPackages.add(suspiciousPackageName10);
        suspiciousPackages.add(suspiciousPackageName11);
        suspiciousPackages.add(suspiciousPackageName12);
    }

    public String collectInstalledFlags(PackageManager pm) {
        JSONArray jsonArray = new JSONArray();

        if (suspiciousPackages != null) {
            for (int pkgIndex = 0, count = suspiciousPackages.size(); pkgIndex < count; ++pkgIndex) {
                if (PackageLookup.findPackageInfo(pm, (String) suspiciousPackages.get(pkgIndex)) != null) {
                    jsonArray.put(pkgIndex);
                }
            }
        }
        return jsonArray.toString();
    }

    public static String decodeString(String encodedString, int keyEncodedChar) {
        try {
            int length = encodedString.length() / 2;
            char[] charArray = encodedString.toCharArray();
            byte[] dataBytes = new byte[length];
            for (int i = 0; i < length; i++) {
                dataBytes[i] = (byte) (("".indexOf(charArray[i * 2]) << 4) | "".indexOf(charArray[(i * 2) + 1]));
            }
            byte key = (byte) (keyEncodedChar ^ 49);
            int dataLength = dataBytes.length;
            byte firstByte = dataBytes[0];
            dataBytes[0] = (byte) (firstByte ^ 1);
            byte prevByte = dataBytes[0];
            for (int i2 = 1; i2 < dataLength; i2++) {
                byte oriByte = dataBytes[i2];
                dataBytes[i2] = (byte) ((prevByte ^ dataBytes[i2]) ^ key);
                prevByte = oriByte;
            }
            return new String(dataBytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
