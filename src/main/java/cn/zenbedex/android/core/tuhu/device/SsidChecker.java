package cn.zenbedex.android.core.tuhu.device;

/**
 * Whether a Wi-Fi SSID is the one the Android emulator's virtual network reports.
 */
public class SsidChecker {
    private static final String EMULATOR_SSID = "AndroidWifi";

    public static boolean check(String ssid) {
        return ssid != null && ssid.replace("\"", "").equals(EMULATOR_SSID);
    }
}
