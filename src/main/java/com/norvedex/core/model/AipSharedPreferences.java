/*
 * A lazily created singleton over the preference file "aip_sdk". The two reader records are stored
 * as Gson JSON strings, and the merchant, terminal and user values are stored as plain strings.
 * Every write uses apply, which returns before the value reaches the disk.
 */
package com.norvedex.core.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;

/**
 * What the SDK keeps on the phone: the chosen reader, what it reported at the last sign-in, and the merchant and
 * terminal the trade server assigned.
 */
public class AipSharedPreferences {
	private static AipSharedPreferences instance;
	private final SharedPreferences prefs;
	private final Gson gson = new Gson();

	private AipSharedPreferences(Context context) {
		// The application context is used so that the singleton never keeps an Activity alive.
		prefs = context.getApplicationContext().getSharedPreferences("aip_sdk", Context.MODE_PRIVATE);
	}

	/**
	 * The lock stops two threads from creating two instances. Only the first caller's context is
	 * used, and later contexts are ignored.
	 */
	public static synchronized AipSharedPreferences getInstance(Context context) {
		if (instance == null) instance = new AipSharedPreferences(context);
		return instance;
	}

	public AIPDeviceInfo getDeviceInfo() {
		// If the key was never written, Gson gets null and returns null, so callers must handle a
		// missing reader.
		return gson.fromJson(prefs.getString("deviceInfo", null), AIPDeviceInfo.class);
	}

	public void setDeviceInfo(AIPDeviceInfo info) {
		// Storing null writes the text "null", which reads back as null.
		prefs.edit().putString("deviceInfo", gson.toJson(info)).apply();
	}

	public MPosAIPDeviceInfo getMPosDeviceInfo() {
		return gson.fromJson(prefs.getString("mposDeviceInfo", null), MPosAIPDeviceInfo.class);
	}

	public void setMPosDeviceInfo(MPosAIPDeviceInfo info) {
		prefs.edit().putString("mposDeviceInfo", gson.toJson(info)).apply();
	}

	public String getMerchantId() {
		// This returns null until a merchant id has been stored; the same holds for the other
		// string getters below.
		return prefs.getString("merchantId", null);
	}

	public void setMerchantId(String merchantId) {
		prefs.edit().putString("merchantId", merchantId).apply();
	}

	public String getMerchantName() {
		return prefs.getString("merchantName", null);
	}

	public void setMerchantName(String merchantName) {
		prefs.edit().putString("merchantName", merchantName).apply();
	}

	public String getTerminalId() {
		return prefs.getString("terminalId", null);
	}

	public void setTerminalId(String terminalId) {
		prefs.edit().putString("terminalId", terminalId).apply();
	}

	public String getUserName() {
		return prefs.getString("userName", null);
	}

	public void setUserName(String userName) {
		prefs.edit().putString("userName", userName).apply();
	}

	/** Copies of a sales slip the reader prints. */
	public int getPageCount() {
		// This falls back to 2 when nothing is stored, and the class has no setter for it.
		return prefs.getInt("pageCount", 2);
	}
}
