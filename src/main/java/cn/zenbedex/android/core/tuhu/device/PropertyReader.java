package cn.zenbedex.android.core.tuhu.device;

import java.lang.reflect.Method;

/**
 * Reads an Android system property (android.os.SystemProperties is hidden API); "" when it can't.
 */
public class PropertyReader {

    public static String read(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
