package com.norvedex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.math.BigDecimal;

/**
 * Amounts travel as twelve digits of cents ("000000001250" is 12.50 yuan); card numbers are shown masked.
 */
public class AmountFormatter {
	/** "12.5" or "12.50" to "000000001250". */
	public static String formatAmount(String yuan) {
		long cents = new BigDecimal(yuan.trim()).movePointRight(2).longValueExact();
		return String.format("%012d", cents);
	}

	/** "000000001250" to "12.50"; a text that is not twelve digits is returned as it is. */
	public static String recoverAmount(String cents) {
		if (cents == null || !cents.matches("\\d{1,12}")) return cents;
		return new BigDecimal(Long.parseLong(cents)).movePointLeft(2).setScale(2).toPlainString();
	}

	/** Keeps the first six and the last four digits: 6222021234567890 to 622202******7890. */
	public static String formatCard(String pan) {
		if (pan == null || pan.length() <= 10) return pan;
		StringBuilder sb = new StringBuilder(pan.substring(0, 6));
		for (int i = 10; i < pan.length(); i++) sb.append('*');
		return sb.append(pan.substring(pan.length() - 4)).toString();
	}

	/** A trace or batch number as six digits. */
	public static String formatSixData(String number) {
		if (number == null) return "000000";
		String s = number.trim();
		return s.length() >= 6 ? s : "000000".substring(s.length()) + s;
	}

	/** "YYMMDD" or "MMDD" of the reader to "MM/DD". */
	public static String formatYear(String date) {
		if (date == null || date.length() < 4) return date;
		String md = date.substring(date.length() - 4);
		return md.substring(0, 2) + "/" + md.substring(2);
	}

	public static boolean isNumber(String amount) {
		return amount != null && amount.matches("\\d+(\\.\\d{1,2})?");
	}

	public static boolean isConnectionState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
