package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

/**
 * Refund (903) of an earlier sale: the card is read again and the original trade is named by its reference and trace numbers.
 */
public class RevokeTrade extends ConsumeTrade {
	public RevokeTrade(String host, int port, String cert, String certPassword, int timeout, AIPDeviceInfo deviceInfo,
			Context context, Handler handler) {
		super(host, port, cert, certPassword, timeout, deviceInfo, context, handler);
		logTag = "RevokeTrade";
	}

	public void setOldRetriRefNum(String value) {
		sendData.setOldRetriRefNum(value);
	}

	public void setOldTraceNumber(int value) {
		sendData.setOld_trace(value);
	}
}
