package cn.zenbedex.android.core.tuhu;

/**
 * Values the native helper exports (HelperJNI.exprot) for the Java probes and the payload signature.
 */
public class SdkConfig {
    public static String primaryValue;
    public static String secondaryValue;
    public static String tertiaryValue;
    public static String nativeStatus;
    public static String nativeDetail;
    public static String riskFlags;
    public static String salt;
    public static String seed;
}
