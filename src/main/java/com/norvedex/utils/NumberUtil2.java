package com.norvedex.utils;

public class NumberUtil2 {
	/** The number with leading zeros to the given width: (12, 6) gives "000012". */
	public static String intForString(int number, int width) {
		return String.format("%0" + width + "d", number);
	}
}
