/*
 * Computes an HMAC-SHA256 with the JCE Mac and renders the 32-byte result as 64 hex chars.
 */
package com.dortemex.android.lib.util.sign;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtil {

    /** HMAC-SHA256 of data under key, as lower-case hex; "" when the key is empty. */
    public static String HMACSHA256(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // An empty key makes SecretKeySpec throw IllegalArgumentException, which the catch
            // turns into "". A null key or null data throws NullPointerException, which is not
            // caught.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The 0xFF mask stops sign extension, so byte -1 prints "ff". %02x pads small
                // values, so 0x0a prints "0a".
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }
}
