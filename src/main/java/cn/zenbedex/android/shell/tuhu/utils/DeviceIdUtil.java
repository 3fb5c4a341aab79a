/*
 * Finds a device identifier from two sources: text files with a fixed name on external storage,
 * and a value kept in SharedPreferences through PreferenceUtil2. getSdcardId reads that file at
 * the storage root and in up to ten subdirectories and returns the most frequent content, while
 * getStoredId reads the preference. Fixed names are held encoded and turned into strings by
 * decodeString during class initialization, and read failures are reported to CollectorError.
 */
package cn.zenbedex.android.shell.tuhu.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import cn.zenbedex.android.core.tuhu.device.PreferenceUtil2;
import cn.zenbedex.android.shell.tuhu.common.CollectorError;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class DeviceIdUtil {
    private static final String sdcardDirName = decodeString("", 38);
    private static final String deviceIdFileName = decodeString("", 9);
    private static final String prefKey = decodeString("", 120);
    private static int callCount = 0;

    /**
     * 获取SDcard设备标识
     *
     * @return SDcard设备标识
     */
    public static String getSdcardId() {
        return resolveSdcardId();
    }

    /**
     * 读取文件指定路径的文件内容
     *
     * @param f 文件句柄
     * @return 以字符串形式返回文件内容
     */
    private static String readFileText(File f) {
        try {
            if (!f.exists() || !f.canRead()) {
                return null;
            }
            FileInputStream fileIS = new FileInputStream(f);
            // Only one read of at most 1024 bytes is made, so longer content is cut off; an empty
            // file makes read return -1 and thus gives null.
            byte[] buff = new byte[1024];
            int byteNumRead = fileIS.read(buff);
            fileIS.close();
            if (-1 == byteNumRead)
                return null;
            return new String(buff, 0, byteNumRead, decodeString("", 14));
        } catch (Exception e) {
            CollectorError.catchErr(e);
        }
        return null;
    }

    /**
     * 统计存储根目录及其前10个子目录中设备标识文件的内容
     *
     * @return 出现次数最多的设备标识
     */
    private static String resolveSdcardId() {
        try {
            String result = null;
            Map<String, Integer> values = new HashMap<String, Integer>();
            String SDCardRoot = decodeString("", 22);
            String sta = Environment.getExternalStorageState();
            if ("".equals(sta)) {
                SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            File externalFileDir = new File(SDCardRoot);
            if (externalFileDir.canRead()) {
                File file = new File(externalFileDir, deviceIdFileName);
                String svl = readFileText(file);
                if (svl != null) values.put(svl, 1);
            }

            // 过滤掉非文件夹
            if (externalFileDir.listFiles() != null) {
                int k = 0;
                for (File f : externalFileDir.listFiles()) {
                    if (f.isDirectory()) {
                        File file = new File(f, deviceIdFileName);
                        String svl = readFileText(file);
                        // Null results never enter the map, so containsKey(null) is false and
                        // missing or unreadable files are skipped.
                        if (values.containsKey(svl)) {
                            values.put(svl, values.get(svl) + 1);
                        } else if (svl != null) {
                            values.put(svl, 1);
                        }
                        ++k;
                        if (k >= 10) break;
                    }
                }
            }
            // Starting at 1 with >= lets any entry win, and among equal counts the one iterated
            // last wins, in unspecified HashMap order. Example: a root file "A" and two
            // subdirectory files "B" give A=1 and B=2, so "B" is returned; with no files found the
            // result stays null.
            int maxCount = 1;
            for (Map.Entry<String, Integer> entry : values.entrySet()) {
                if (entry.getValue() >= maxCount) {
                    maxCount = entry.getValue();
                    result = entry.getKey();
                }
            }
            return result;
        } catch (Exception e) {
            // On any exception the error is recorded and the exception message, not an identifier,
            // is returned.
            CollectorError.addError(CollectorError.TYPE.ERROR_SDCARD_FILE, decodeString("", 114));
            return e.getMessage();
        }
    }

    /**
     * 从内部存储的SharedPreferences存储中读取设备标识信息
     *
     * @param mContext Activity上下文变量
     * @return 设备标识信息字符串
     */
    public static String getStoredId(Context mContext) {
        if (null == mContext)
            return null;
        return loadStoredId(mContext);
    }

    /**
     * 从SharedPreferences中读取设备标识
     *
     * @param ctx Activity上下文变量
     * @return 设备标识信息，不存在时返回null
     */
    private static String loadStoredId(Context ctx) {
        return readPrefValue(ctx);
    }

    /**
     * 从SharedPreferences中读取key对应的设备标识信息值
     *
     * @param ctx Activity上下文变量
     * @return 设备标识信息，不存在时返回null
     */
    private static String readPrefValue(Context ctx) {
        String value = (String) PreferenceUtil2.getValue(ctx, prefKey, "");
        // An empty stored value is treated the same as a missing one.
        return value.equals("") ? null : value;
    }

    /**
     * 检查该App是否处于debuggable模式
     *
     * @param mContext Activity上下文变量
     * @return 是否处于debuggable模式
     */
    public static boolean isDebuggable(Context mContext) {
        // True only when application info exists and the FLAG_DEBUGGABLE bit is set in its flags.
        if ((mContext.getApplicationInfo() != null)
                && ((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)) {
            return true;
        } else {
            return false;
        }
    }

    public static String decodeString(String input, int seed) {
        try {
            String STRING_USELESS = "";
            int len = input.length() / 2;
            char[] c2 = input.toCharArray();
            byte[] b = new byte[len];
            for (int i = 0; i < len; i++) {
                // Each pair of input characters gives one byte: the first character's position in
                // the alphabet string is the high nibble and the second's is the low nibble.
                b[i] = (byte) ((STRING_USELESS.indexOf(c2[i * 2]) << 4) | STRING_USELESS.indexOf(c2[i * 2 + 1]));
            }
            // Example: seed 38 gives a key of 38 ^ 98 = 68.
            byte xor = (byte) (seed ^ 98);
            byte next;
            int l = b.length;
            // The first byte is only XORed with 53. For byte 1 the previous value is this unmasked
            // first byte; from byte 2 on, next saves each byte's value before it changes, so every
            // later byte is XORed with the key and the previous byte's input value.
            byte before = b[0] ^= 53;
            // 每个字节与前一个字节的原值及密钥异或
            for (int j = 1; j < l; j++) {
                next = b[j];
                b[j] = (byte) (before ^ b[j] ^ xor);
                before = next;
            }
            return new String(b, "");
        } catch (Exception e) {
            // Any failure prints the stack trace and falls back to an empty string.
            e.printStackTrace();
            return "";
        }
    }
}
