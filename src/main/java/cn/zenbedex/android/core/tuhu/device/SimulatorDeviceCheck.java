/*
 * Reports whether the build's product name or device name equals one decoded constant.
 */
package cn.zenbedex.android.core.tuhu.device;

import android.os.Build;

public class SimulatorDeviceCheck {


    public static boolean isSimulatorBuild() {
        // Calling equals on the constant keeps a null Build field from throwing. A match on either
        // field is enough.
        return simulatorBuildName.equals(Build.PRODUCT) || simulatorBuildName.equals(Build.DEVICE);
    }

    private static final String simulatorBuildName = decodeString("", 12);

    public static String decodeString(String src, int i) {
        try {
            byte[] bytes = new byte[src.length() / 2];
            char[] charArray = src.toCharArray();
            for (int j = 0; j < bytes.length; j++) {
                bytes[j] = (byte) ((("".indexOf(charArray[j * 2]) << 4)
                        | "".indexOf(charArray[(j * 2) + 1])));
            }
            // The key is i ^ 10, so the field's i of 12 gives a key of 6. The first byte is XORed
            // with 113, and each later byte with the previous encoded byte and the key.
            byte key = (byte) (i ^ 10);
            int length = bytes.length;

            bytes[0] = (byte) (bytes[0] ^ 113);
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
