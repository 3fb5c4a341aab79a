/*
 * Builds an MD5 request signature from a parameter map and a secret as upper-case hex.
 */
package com.dortemex.mpos.charge.pos.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class EncryptUtil {
    /**
     * Request token: MD5 (upper-case hex) of the parameters sorted by name as "k=v&..." followed by the app secret.
     */
    public static String getSignature(Map<String, String> params, String secret) throws IOException {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in natural string order, so equal maps give equal strings; {b=2, a=1}
        // with secret s hashes "a=1&b=2s". A null key throws, and a null value is appended as
        // "null".
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        // A null secret appends nothing.
        sb.append(secret == null ? "" : secret);
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // Two hex digits per byte, so the result is always 32 characters.
            for (byte b : d) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
