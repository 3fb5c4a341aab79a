package com.norvedex.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class RsaKeyUtils {
	/** The RSA public key in X.509 (DER) form, or null when the bytes are not one. */
	public static PublicKey getAPPPublicKey(byte[] encoded) {
		try {
			return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
		} catch (Exception e) {
			return null;
		}
	}
}
