package com.dortemex.android.lib.tigertalk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名加密: AES/ECB/PKCS5Padding with the sign key, Base64 without line breaks.
 */
public class CryptoUtils {

    /**
     * @return the Base64 cipher text, or null when the key is not 16, 24 or 32 bytes
     */
    public static String encryptToBase64String(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] bytes = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.i("TigerTalk", "encrypt failed: " + e);
            return null;
        }
    }
}
