package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

/**
 * Void (902) of a sale of today: the card is read again and the original trade is named by its reference and trace numbers.
 */
public class VoidTrade extends ConsumeTrade {
	public VoidTrade(String host, int port, String cert, String certPassword, int timeout, AIPDeviceInfo deviceInfo,
			Context context, Handler handler) {
		super(host, port, cert, certPassword, timeout, deviceInfo, context, handler);
		logTag = "VoidTrade";
	}

	public void setOldRetriRefNum(String value) {
		sendData.setOldRetriRefNum(value);
	}

	public void setOldTraceNum(int value) {
		sendData.setOld_trace(value);
	}
}
