package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

/**
 * Void of an order card payment: the order consume flow (order notice and receipt) under the void's dispatch type.
 */
public class OrderConsumeVoidTrade extends TradeTask {
	public OrderConsumeVoidTrade(String host, int port, String cert, String certPassword, int timeout, AIPDeviceInfo deviceInfo,
			Context context, Handler handler) {
		super(host, port, cert, certPassword, timeout, deviceInfo, context, handler);
		logTag = "OrderConsumeVoidTrade";
	}
}
