/*
 * Process-wide static settings written by EwSdk and read when it requests the online config.
 */
package cn.DorteMex.ew;

public class EwSettings {
    public static String configUrl = "";
    public static String configGateway = "";
    public static String ua;
    public static String uaSuffix;
    public static boolean ewSwitch;
    public static boolean jsBridgeAndroidSwitch;
}
