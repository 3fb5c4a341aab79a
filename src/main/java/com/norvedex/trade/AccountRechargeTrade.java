package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

/**
 * Top-up of an account paid by card (941); the receipt goes to the phone number given.
 */
public class AccountRechargeTrade extends ConsumeTrade {
	public AccountRechargeTrade(String host, int port, String cert, String certPassword, int timeout, AIPDeviceInfo deviceInfo,
			Context context, Handler handler) {
		super(host, port, cert, certPassword, timeout, deviceInfo, context, handler);
		logTag = "AccountRechargeTrade";
	}

	public void setAccount2(String value) {
		sendData.setAccount2(value);
	}

	public void setTelephone(String value) {
		sendData.setTelephone(value);
	}
}
