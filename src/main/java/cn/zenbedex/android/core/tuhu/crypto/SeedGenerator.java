/*
 * Converts cipher bytes to and from single-line Base64 text, and makes random seeds from letters
 * and digits.
 */
package cn.zenbedex.android.core.tuhu.crypto;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * Text form of cipher bytes (Base64) and random seeds.
 */
public class SeedGenerator {
    private static final String SEED_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * One SecureRandom is shared by all calls, and it may be used from several threads at once.
     */
    private static final SecureRandom random = new SecureRandom();

    /**
     * NO_WRAP keeps the text on one line, so decode must use the same flag to read it back.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    /**
     * Each of the length characters is drawn evenly from the 62 letters and digits. Length 0 gives
     * an empty string, and a negative length makes the StringBuilder constructor throw.
     */
    public static String generateSeed(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(SEED_CHARS.charAt(random.nextInt(SEED_CHARS.length())));
        }
        return sb.toString();
    }
}
