/*
 * A ConsumeTrade with its own log tag and nothing else, so its fields, flow and server exchange
 * are all ConsumeTrade's.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

/**
 * Card payment of a platform order (910).
 */
public class OrderPayTrade extends ConsumeTrade {
	public OrderPayTrade(String host, int port, String cert, String certPassword, int timeout, AIPDeviceInfo deviceInfo,
			Context context, Handler handler) {
		super(host, port, cert, certPassword, timeout, deviceInfo, context, handler);
		logTag = "OrderPayTrade";
	}
}
