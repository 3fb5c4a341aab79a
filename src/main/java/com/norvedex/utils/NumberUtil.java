package com.norvedex.utils;

public class NumberUtil {
	/** The leading digits of the text as a number, 0 if there are none ("0003" gives 3). */
	public static int toInt(String text) {
		String digits = text == null ? "" : text.trim().replaceAll("^(\\d*).*$", "$1");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	/** The number with leading zeros to the given width: (12, 6) gives "000012". */
	public static String intForString(int number, int width) {
		return String.format("%0" + width + "d", number);
	}
}
