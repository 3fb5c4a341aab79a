/*
 * A SearchTrade with only its own log tag, so it queries by SearchTrade's date and old trace
 * number alone.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

/**
 * Query of a phone top-up (917).
 */
public class TelephoneRechargeSearchTrade extends SearchTrade {
	public TelephoneRechargeSearchTrade(String host, int port, String cert, String certPassword, int timeout, AIPDeviceInfo deviceInfo,
			Context context, Handler handler) {
		super(host, port, cert, certPassword, timeout, deviceInfo, context, handler);
		logTag = "TelephoneRechargeSearchTrade";
	}
}
