/*
 * Hashes bytes with the platform MD5 digest, turns the digest into hex through ByteUtil and
 * lower-cases it; a missing MD5 provider becomes an IllegalStateException.
 */
package com.norvedex.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	/** Lower-case hex MD5 of the bytes. */
	public static String toMd5(byte[] data) {
		try {
			return ByteUtil.byteArray2HexString(MessageDigest.getInstance("MD5").digest(data)).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
