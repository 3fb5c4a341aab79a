/*
 * Returns one of two IM SDK keys, chosen by the static useTestEnv flag.
 */
package com.dortemex.android.business.live.config;

public class LiveSdkConfig {
    public static boolean useTestEnv;

    public static int getIMSdkKey() {
        if (useTestEnv) {
            return 1400000001;
        } else {
            return 1400000000;
        }
    }
}
