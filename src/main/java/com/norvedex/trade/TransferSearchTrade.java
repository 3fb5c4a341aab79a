/*
 * A SearchTrade with only its own log tag; the transfer is named by SearchTrade's date and old
 * trace number.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

/**
 * Query of a card-to-card transfer (915).
 */
public class TransferSearchTrade extends SearchTrade {
	public TransferSearchTrade(String host, int port, String cert, String certPassword, int timeout, AIPDeviceInfo deviceInfo,
			Context context, Handler handler) {
		super(host, port, cert, certPassword, timeout, deviceInfo, context, handler);
		logTag = "TransferSearchTrade";
	}
}
