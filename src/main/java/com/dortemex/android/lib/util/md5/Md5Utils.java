/*
 * Computes MD5 digests as 32-character lowercase hexadecimal strings, from a byte array, a UTF-8
 * encoded string or a file's contents. Each method creates its own MessageDigest, so calls share
 * no state. Failures are handled differently: getMessageDigest and fileToMd5 return null, while
 * Md5forString throws.
 */
package com.dortemex.android.lib.util.md5;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * Returns null instead of throwing when any exception occurs while hashing.
     */
    public static String getMessageDigest(byte[] buffer) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(buffer);
            byte[] md = mdTemp.digest();
            char str[] = new char[md.length * 2];
            int k = 0;
            for (byte digestByte : md) {
                // The high nibble comes first, and the mask removes the sign extension. Byte 0xA3
                // (-93) becomes int 0xFFFFFFA3, then 0x0FFFFFFA after >>> 4, then 0xA after the
                // mask, so it yields 'a' and then '3'.
                str[k++] = hexDigits[digestByte >>> 4 & 0xf];
                str[k++] = hexDigits[digestByte & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    public static final String Md5forString(String content) {
        byte[] bytes;
        try {
            // A null content throws NullPointerException from getBytes; it is not caught.
            bytes = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // MD5 should be available
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        }
        // The 16 digest bytes as 32 lowercase hex characters, leading zeros kept.
        return String.format("%032x", new BigInteger(1, bytes));
    }

    public static String fileToMd5(String path) {
        try {

            // The file is read in 8 KB chunks, so memory use does not grow with file size.
            byte[] buffer = new byte[8192];
            int len = 0;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            File f = new File(path);
            FileInputStream in = new FileInputStream(f);
            try {
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                // Closed in finally so the stream is released even when a read fails.
                in.close();
            }
            BigInteger bigInt = new BigInteger(1, digest.digest());
            String md5 = bigInt.toString(16);
            // BigInteger.toString drops leading zeros, so they are added back to reach 32
            // characters; a digest starting with byte 0x00 would otherwise give 30.
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
            return md5;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when the file cannot be opened or read, or MD5 is unavailable; other runtime
        // exceptions, such as from a null path, propagate.
        return null;
    }

}
