package com.dortemex.android.lib.tigertalk.config;

/**
 * Key of the request signatures (AES, 16 bytes), shared with the TigerTalk server.
 */
public class SignConfig {
    private static String SIGN_KEY = "YOUR_TT_SIGN_KEY";

    public static String getSIGN_KEY() {
        return SIGN_KEY;
    }
}
