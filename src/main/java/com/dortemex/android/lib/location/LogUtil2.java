/*
 * Wraps android.util.Log, tags every message "ThLocation" and drops all output unless the static
 * debug flag is true. debug starts false, so logging stays silent until a caller turns it on.
 */
package com.dortemex.android.lib.location;

import android.util.Log;

public class LogUtil2 {

	private static String tag = "ThLocation";
	
	/**
	 * Read on every call, so changing it takes effect at once.
	 */
	public static boolean debug;

	public static void v(String msg) {
		if (debug) {
			Log.v(tag, msg);
		}
	}

	public static void v(String msg, Throwable tr) {
		if (debug) {
			Log.v(tag, msg, tr);
		}
	}

	public static void d(String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}

	public static void d(String msg, Throwable tr) {
		if (debug) {
			Log.d(tag, msg, tr);
		}
	}

	public static void i(String msg) {
		if (debug) {
			Log.i(tag, msg);
		}
	}

	public static void i(String msg, Throwable tr) {
		if (debug) {
			Log.i(tag, msg, tr);
		}
	}

	public static void w(String msg) {
		if (debug) {
			Log.w(tag, msg);
		}
	}

	public static void w(String msg, Throwable tr) {
		if (debug) {
			Log.w(tag, msg, tr);
		}
	}

	public static void e(String msg) {
		if (debug) {
			Log.e(tag, msg);
		}
	}

	public static void e(String msg, Throwable tr) {
		if (debug) {
			Log.e(tag, msg, tr);
		}
	}

}
