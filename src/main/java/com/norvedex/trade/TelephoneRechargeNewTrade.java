/*
 * A ConsumeTrade that adds only its log tag and the phone number, which setTelephone writes into
 * the inherited sendData as given, with no format check.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

/**
 * Mobile phone top-up paid by card, current service (918).
 */
public class TelephoneRechargeNewTrade extends ConsumeTrade {
	public TelephoneRechargeNewTrade(String host, int port, String cert, String certPassword, int timeout, AIPDeviceInfo deviceInfo,
			Context context, Handler handler) {
		super(host, port, cert, certPassword, timeout, deviceInfo, context, handler);
		logTag = "TelephoneRechargeNewTrade";
	}

	public void setTelephone(String value) {
		sendData.setTelephone(value);
	}
}
