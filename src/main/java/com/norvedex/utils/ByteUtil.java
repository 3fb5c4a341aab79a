package com.norvedex.utils;

import java.nio.charset.Charset;

/**
 * Hex and text conversions of the trade messages.
 */
public class ByteUtil {
	public static String byte2hex(byte[] b) {
		return byteArray2HexString(b);
	}

	public static String byteArray2HexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) sb.append(String.format("%02X", x));
		return sb.toString();
	}

	public static byte[] hex2byte(String hex) {
		return hexString2ByteArray(hex);
	}

	/** An odd-length text gets a leading zero: "1200" gives 12 00, "123" gives 01 23. */
	public static byte[] hexString2ByteArray(String hex) {
		if (hex.length() % 2 != 0) hex = "0" + hex;
		byte[] r = new byte[hex.length() / 2];
		for (int i = 0; i < r.length; i++) r[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return r;
	}

	/** The text as UTF-8 bytes (the JSON is built as a Java string, whatever its source encoding). */
	public static byte[] getUTF8BytesFromGBKString(String text) {
		return text.getBytes(Charset.forName("UTF-8"));
	}
}
