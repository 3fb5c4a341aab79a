/*
 * Gives today's date as yyyyMMdd in the default time zone, using a fresh formatter each call.
 */
package com.norvedex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	/** Today as yyyyMMdd. */
	public static String getData() {
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
	}
}
