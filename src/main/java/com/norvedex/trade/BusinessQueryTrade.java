/*
 * Sends a business query to the server and turns the reply or a failure into a TradeResult. When
 * the base class delivers the POS date-time, onGetDateTime fills the date, time and transaction
 * type into sendData and calls connect. sendData then stamps a freshly incremented global trace
 * number and the global batch number, serializes sendData to JSON in GBK, appends the MAC bytes
 * when present, adds a two-byte length header and writes the frame to the socket.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.alibaba.fastjson.JSON;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.util.StringUtil;

import java.io.UnsupportedEncodingException;

/**
 * 业务查询交易
 * 
 */
public class BusinessQueryTrade extends BaseTrade {

	private int tradeType2;
	private AIPReaderInterface reader;


	/**
	 * Sets both the field and the outgoing request so the two never disagree.
	 */
	public void setBusiness_code(String business_code) {
		this.businessCode = business_code;
		this.sendData.setBusiness_code(business_code);
	}

	public BusinessQueryTrade(String host, int port, String keyStorePath,
			String keyStorePassword, int timeout, AIPDeviceInfo deviceInfo,
			Context context, Handler handler) {
		super(host, port, keyStorePath, keyStorePassword, timeout, deviceInfo, context, handler);
		reader = AIPReaderFactoryManager.getFactory(deviceInfo.getName())
				.getAIPReaderInstance();
	}

	@Override
	public void setTradeType(int type) {
		// Stored here instead of in tradeType; onGetDateTime copies it into the request's
		// trans_type.
		tradeType2 = type;
	}

	@Override
	public void onGetDateTime(String dateTime) {
		if (progressListener != null) {
			progressListener.onTradeProgress("获取POS时间成功");
		}

		// The first eight characters are the date and the rest are the time, so a 14-character
		// value gives 8 + 6; fewer than 8 characters makes substring throw.
		sendData.setPos_date(dateTime.substring(0, 8));
		sendData.setPos_time(dateTime.substring(8));
		sendData.setTrans_type(tradeType2);

		// Connects only after sendData holds the date, time and type that the send step
		// serializes.
		connect();
	}

	@Override
	protected void sendData() {
		if (progressListener != null) {
			progressListener.onTradeProgress("发送数据");
		}
		// TRACE is a shared static, so each send uses up one number, and the invoice and trace
		// both carry the same new value.
		AipGlobalParams.TRACE++;
		sendData.setInvoice(AipGlobalParams.TRACE);
		sendData.setTrace(AipGlobalParams.TRACE);
		sendData.setLBatchNo(AipGlobalParams.BATCHNO);
		String data = JSON.toJSONString(sendData);
		logDebug("send json: " + data);
		byte[] msg;
		try {
			if (mac != null) {
				String macHex = StringUtil.bytesToHexString(mac, mac.length);
				// Eight hex characters are the first four MAC bytes.
				transCode = macHex.substring(0, 8);
				logDebug("MAC:" + macHex);
				logDebug("transCode:" + transCode);
				byte[] macByte = mac;
				byte[] jsonStrByte = data.getBytes("GBK");
				msg = new byte[macByte.length + jsonStrByte.length];
				System.arraycopy(jsonStrByte, 0, msg, 0, jsonStrByte.length);
				System.arraycopy(macByte, 0, msg, jsonStrByte.length,
						macByte.length);
			} else {
				logDebug("MAC is NULL");
				msg = data.getBytes("GBK");
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "待发送的数据格式错误", e);
			onTradeError(ErrorMessages.getErrorDesc("FF000001"));
			return;
		}
		// 两字节长度头（大端）+ 报文
		byte[] lenByte = { (byte) (msg.length >> 8 & 0xff),
				(byte) (msg.length & 0xff) };
		// Frame layout is length header, JSON bytes, then MAC; a 300-byte message starts 0x01
		// 0x2C, and two bytes can express at most 65535.
		byte[] sendMsg = new byte[lenByte.length + msg.length];
		System.arraycopy(lenByte, 0, sendMsg, 0, lenByte.length);
		System.arraycopy(msg, 0, sendMsg, lenByte.length, msg.length);

		socketOperator.send(sendMsg);
	}

	@Override
	protected void getReservedField(String code) {
		// Builds the success result from the server code, its description from ServerCode, the
		// request's trace and the reply's merchant and terminal ids.
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult
				.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(code);
		serverCode = new ServerCode();
		String result = serverCode.getCodeDesc(code);
		tradeResult.setNeedVoid(false);
		tradeResult.setTraceNumber(sendData.getTrace());
		tradeResult.setResultDescription(result);
		tradeResult.setFailedDescription(null);
		tradeResult.setMerchant_id(responseData.getMerchant_id());
		tradeResult.setTerminal_id(responseData.getTerminal_id());
		super.getReservedField(code);
	}

	@Override
	protected void finishTradeFailed(String message) {
		// The failure result has no server code and keeps the caller's message as the failure
		// detail.
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult
				.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(null);
		tradeResult.setResultDescription("交易失败");
		tradeResult.setFailedDescription(message);
		tradeResult.setNeedVoid(false);
		tradeResult.setTraceNumber(sendData.getTrace());
		super.finishTradeFailed(message);
	}

	@Override
	protected boolean needMac() {
		return false;
	}

}
