package cn.zenbedex.android.core.tuhu.device;

import android.text.TextUtils;

/**
 * Checks whether a string contains a fixed keyword.
 */
public class KeywordFilter {
	private static final String keyword = decodeString("", 102);

	public static boolean containsKeyword(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		if (str.contains(keyword)) {
			return true;
		}
		return false;
	}

	public static String decodeString(String encodedString, int keyEncodedChar) {
		try {
			int length = encodedString.length() / 2;
			char[] charArray = encodedString.toCharArray();
			byte[] dataBytes = new byte[length];
			for (int i = 0; i < length; i++) {
				dataBytes[i] = (byte) (("".indexOf(charArray[i * 2]) << 4) | "".indexOf(charArray[(i * 2) + 1]));
			}
			byte key = (byte) (keyEncodedChar ^ 71);
			int dataLength = dataBytes.length;
			dataBytes[0] = (byte) (dataBytes[0] ^ 120);
			byte prevByte = dataBytes[0];
			for (int i2 = 1; i2 < dataLength; i2++) {
				byte oriByte = dataBytes[i2];
				dataBytes[i2] = (byte) ((prevByte ^ dataBytes[i2]) ^ key);
				prevByte = oriByte;
			}
			return new String(dataBytes, "");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
