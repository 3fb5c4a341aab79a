/*
 * Hashes a string with MD5 and returns the digest as hex text.
 */
package com.dortemex.mpos.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text (its UTF-8 bytes) as 32 lower-case hex digits.
 */
public class WLMD5andKL {
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            // "%02x" treats each byte as unsigned and pads it to two digits, so -1 gives ff and 10
            // gives 0a.
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen. A null text
            // throws NullPointerException earlier, at getBytes.
            throw new IllegalStateException(e);
        }
    }
}
