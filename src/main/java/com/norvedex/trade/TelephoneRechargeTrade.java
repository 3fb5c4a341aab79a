/*
 * A ConsumeTrade that adds its own log tag and the phone number, which setTelephone writes
 * unchecked into the inherited sendData.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

/**
 * Mobile phone top-up paid by card (916).
 */
public class TelephoneRechargeTrade extends ConsumeTrade {
	public TelephoneRechargeTrade(String host, int port, String cert, String certPassword, int timeout, AIPDeviceInfo deviceInfo,
			Context context, Handler handler) {
		super(host, port, cert, certPassword, timeout, deviceInfo, context, handler);
		logTag = "TelephoneRechargeTrade";
	}

	public void setTelephone(String value) {
		sendData.setTelephone(value);
	}
}
