/*
 * Hashing helpers: sign keys HMAC-SHA256 with the SIGN_KEY constant, and getFileMD5 streams a file
 * through MD5, both rendered by hex. The zip and random calls pass straight through to logbest's
 * ZipUtils.
 */
package com.dortemex.android.lib.dt.core.util;

import com.dortemex.android.lib.logbest.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Report signatures (HMAC-SHA256, hex, with the key shared with the light-house server), zips and
 * file digests.
 */
public class SignUtils {
    public static final String SIGN_KEY = "YOUR_DT_SIGN_KEY";

    public static String sign(String value) {
        try {
            // A new Mac on each call keeps concurrent callers from sharing its state; any failure,
            // including a null value, gives "" rather than an exception.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(value.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    public static void zip(String zipPath, File file) {
        ZipUtils.zip(zipPath, Collections.singletonList(file));
    }

    public static String getRandom() {
        return ZipUtils.getRandom();
    }

    /** MD5 of the file's bytes, hex; "" when it cannot be read. */
    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads the file in 8 KB chunks so a large file never sits whole in memory; the result
            // is 32 hex characters.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) digest.update(buffer, 0, n);
            return hex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        // %02x prints a byte as its unsigned two-digit value, so (byte) -1 gives "ff" and 10 gives
        // "0a"; a 32-byte HMAC becomes 64 characters.
        for (byte b : bytes) builder.append(String.format("%02x", b));
        return builder.toString();
    }
}
