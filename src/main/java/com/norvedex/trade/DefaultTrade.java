/*
 * Subclass of ConsumeTrade that adds no behaviour of its own: the constructor passes every
 * argument unchanged to ConsumeTrade, so the trade runs entirely on inherited logic.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

public class DefaultTrade extends ConsumeTrade {
	public DefaultTrade(String serverHost, int serverPort,
			String vendorKey, String terminalKey, int merchant_id,
			AIPDeviceInfo devInfo, Context context, Handler mHandler) {
		super(serverHost, serverPort, vendorKey, terminalKey,
				merchant_id, devInfo, context, mHandler);
	}
}
