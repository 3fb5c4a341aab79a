package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

/**
 * A query of an earlier trade by its date and trace number: the reader is opened for its serial number and clock,
 * no card is read, and the server's answer is the result.
 */
public abstract class SearchTrade extends ConsumeTrade {
	public SearchTrade(String host, int port, String cert, String certPassword, int timeout, AIPDeviceInfo deviceInfo,
			Context context, Handler handler) {
		super(host, port, cert, certPassword, timeout, deviceInfo, context, handler);
	}

	public void setDate(String date) {
		sendData.setOld_date(date);
	}

	public void setOldTrace(int trace) {
		sendData.setOld_trace(trace);
	}

	@Override
	public void onGetDateTime(String datetime) {
		sendData.setPos_date(datetime.substring(0, 8));
		sendData.setPos_time(datetime.substring(8));
		connect();
	}
}
