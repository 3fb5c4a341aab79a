/*
 * A SearchTrade that adds the card number to the query's date and trace number; setPan writes it
 * into the inherited sendData alongside them.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

/**
 * Query of a phone top-up, current service (919).
 */
public class TelephoneRechargeNewSearchTrade extends SearchTrade {
	public TelephoneRechargeNewSearchTrade(String host, int port, String cert, String certPassword, int timeout, AIPDeviceInfo deviceInfo,
			Context context, Handler handler) {
		super(host, port, cert, certPassword, timeout, deviceInfo, context, handler);
		logTag = "TelephoneRechargeNewSearchTrade";
	}

	public void setPan(String pan) {
		sendData.setPan(pan);
	}
}
