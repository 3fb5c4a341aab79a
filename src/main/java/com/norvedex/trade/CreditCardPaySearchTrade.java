/*
 * A SearchTrade that changes only its log tag, so the date and trace setters and the connect on
 * the reader's clock are all SearchTrade's.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

/**
 * Query of a credit-card repayment (912).
 */
public class CreditCardPaySearchTrade extends SearchTrade {
	public CreditCardPaySearchTrade(String host, int port, String cert, String certPassword, int timeout, AIPDeviceInfo deviceInfo,
			Context context, Handler handler) {
		super(host, port, cert, certPassword, timeout, deviceInfo, context, handler);
		logTag = "CreditCardPaySearchTrade";
	}
}
