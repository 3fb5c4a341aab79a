package com.norvedex.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;

import javax.crypto.Cipher;

public class SignUtil {
	/**
	 * The text encrypted with the app's RSA public key (PKCS#1 v1.5, in blocks when it is longer than one), as Base64
	 * without line breaks; only the server's private key reads it. Null when the key is missing.
	 */
	public static String Sign(String text, PublicKey key) {
		if (key == null || text == null) return null;
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] data = text.getBytes(StandardCharsets.UTF_8);
			int block = cipher.getOutputSize(1) - 11;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < data.length || i == 0; i += block) {
				byte[] part = cipher.doFinal(data, i, Math.min(block, data.length - i));
				out.write(part, 0, part.length);
			}
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}
}
