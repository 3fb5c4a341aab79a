/*
 * Sends a mall order request as JSON, with the trans_type field always set to 926. The body wraps
 * an order header (merchant, terminal, order type and number, plus optional extra JSON) together
 * with an MD5 sign code and the trade fields. onGetDateTime stores the POS date and time and
 * connects. calcClientMac takes the next global trace number, digests the JSON, folds the digest
 * to 8 bytes and has the reader compute a MAC. sendData rebuilds the JSON, appends the MAC and
 * adds a 2-byte length prefix. onDataReceived takes the frame apart, re-decodes the GBK text
 * fields and keeps addtnl_data, which getReservedField puts into the TradeResult it sends to the
 * finish listener.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.ByteUtil;
import com.norvedex.utils.MacParamFactory;
import com.norvedex.utils.Md5Utils;
import com.alibaba.fastjson.JSON;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class MallOrderTrade extends BaseTrade {

	private String	merchantId;
	private String	terminalId;
	private String	orderNo;
	private String	orderType;
	/**
	 * Null or blank means the header gets no addtnl_data. Any other value must be JSON object
	 * text, or building the header fails.
	 */
	private String	addJsonString	= null;
	private String	addtnlData;
	private AIPReaderInterface reader;

	public MallOrderTrade(String ip, int port, String memberId, String operaterId, int timeout, AIPDeviceInfo deviceInfo, Context context, Handler handler) {
		super(ip, port, memberId, operaterId, timeout, deviceInfo, context, handler);
		reader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
	}

	public void setOrder_type(String orderType) {
		this.orderType = orderType;
	}

	@Override
	public void onGetDateTime(String datetimeStr) {
		if (progressListener != null) {
			progressListener.onTradeProgress("获取POS时间成功");
		}
		// The first 8 characters are the date and the rest is the time; a 14-character value
		// splits into 8 + 6. A value shorter than 8 characters throws.
		sendData.setPos_date(datetimeStr.substring(0, 8));
		sendData.setPos_time(datetimeStr.substring(8));
		connect();
	}

	public void setBusiness_code(String business_code) {
		this.businessCode = business_code;
		sendData.setBusiness_code(business_code);
	}

	public void setAddJsonString(String addJsonString) {
		Log.i(logTag, addJsonString);
		this.addJsonString = addJsonString;
	}

	@Override
	public void setTradeType(int tradeType) {
		// Only trans_type in the request is set, without calling the base version, and
		// releaseLocation writes 926 for trans_type regardless of this value.
		sendData.setTrans_type(tradeType);
	}

	public void setOrder_no(String order_no) {
		this.orderNo = order_no;
		sendData.setOrder_number(order_no);
	}

	public void setMerchant_id(String merchant_id) {
		this.merchantId = merchant_id;
	}

	public void setTerminal_id(String terminal_id) {
		this.terminalId = terminal_id;
	}

	/**
	 * Returns null only when the header cannot be built. A JSONException while filling the outer
	 * object returns an empty string.
	 */
	private String releaseLocation() {
		String result = new String();
		JSONObject orderJson = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			JSONObject order = buildOrderHeader();
			if (order == null) {
				return null;
			}
			orderJson.put("json_data", order);
			// The sign is the MD5 of the header text with spaces added around the braces and after
			// colons and commas, so {"a":1} is signed as { "a": 1 }. These characters are also
			// padded when they appear inside values.
			String md5 = Md5Utils.toMd5(ByteUtil.getUTF8BytesFromGBKString(order.toString().replace("{", "{ ")
									.replace(":", ": ").replace(",", ", ").replace("}", " }")));
			Log.i(logTag, md5);
			orderJson.put("sign_code", md5);

			json.put("mall_order_json", orderJson);
			json.put("pos_date", sendData.getPos_date());
			json.put("pos_time", sendData.getPos_time());
			json.put("psam_no", sendData.getPsam_no());
			json.put("business_code", sendData.getBusiness_code());
			json.put("os_category", sendData.getOs_category());
			json.put("tradeOrinKey", sendData.getTradeOrinKey());
			json.put("trans_type", 926);
			json.put("tradeOrin", sendData.getTradeOrin());
			json.put("trace", sendData.getTrace());
			json.put("amount", sendData.getAmount());
			json.put("pan", sendData.getPan());
			// old_trace carries the same trace number as trace.
			json.put("old_trace", sendData.getTrace());
			json.put("member_no", sendData.getMember_no());
			result = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private JSONObject buildOrderHeader() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("merchant_id", merchantId);
			jsonObject.put("terminal_id", terminalId);
			jsonObject.put("order_type", orderType);
			jsonObject.put("order_no", sendData.getOrder_number());

			if (addJsonString != null && addJsonString.trim().length() != 0) {
				// Invalid JSON makes this method return null, and calcClientMac then reports
				// FF000001.
				jsonObject.put("addtnl_data", new JSONObject(addJsonString));
			}
			Log.i(logTag, jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonObject;
	}

	@Override
	protected void calcClientMac() {
		// The global trace is incremented before anything can fail, so every MAC attempt uses up a
		// trace number, and invoice and trace get the same value.
		AipGlobalParams.TRACE++;
		byte[] md5 = null;
		try {
			sendData.setInvoice(AipGlobalParams.TRACE);
			sendData.setTrace(AipGlobalParams.TRACE);
			sendData.setLBatchNo(AipGlobalParams.BATCHNO);
			String location = releaseLocation();
			if (location == null) {
				onTradeError(ErrorMessages.getErrorDesc("FF000001"));
				return;
			}
			MessageDigest messagedigest = MessageDigest.getInstance("md5");
			md5 = messagedigest.digest(location.getBytes("UTF-8"));
			byte[] decMd5 = new byte[8];
			// Folds the 16-byte MD5 into 8 bytes by XOR-ing each byte of the first half with the
			// matching byte of the second half; for example 0x12 ^ 0x34 gives 0x26.
			for (int i = 0; i < 8; i++) {
				decMd5[i] = (byte) (md5[i] ^ md5[i + 8]);// 前后8字节异或
			}
			logDebug("md5:" + ByteUtil.byteArray2HexString(md5));
			logDebug("明文:" + ByteUtil.byteArray2HexString(decMd5));

			macStage = 0;
			reader.calculateMac(MacParamFactory.createCalculateMacParam((byte) 0x01,
														(byte) 0x00, decMd5), new AIPReaderListeners.CalcMacListener() {
						@Override
						public void onError(int errorCode, String message) {
							proError(errorCode, message);
						}

						@Override
						public void onCalcMacSucc(byte[] mac) {
							onCalcMac(mac);
						}
					});
		} catch (NoSuchAlgorithmException e) {
			Log.e(logTag, "生成MD5异常", e);
			onTradeError(ErrorMessages.getErrorDesc("FF000002"));
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "getBytes(\"UTF-8\")异常", e);
			onTradeError(ErrorMessages.getErrorDesc("FF000001"));
		}
	}

	@Override
	protected void sendData() {
		if (progressListener != null) {
			progressListener.onTradeProgress("发送数据");
		}
		// The JSON is rebuilt here, not reused, so the MAC from calcClientMac matches only if
		// every field in it is unchanged since then.
		String jsonStr = releaseLocation();
		byte[] json = null;
		try {
			if (mac != null) {
				logDebug("MAC:" + StringUtil.bytesToHexString(mac, mac.length));
				byte[] macs = mac;
				byte[] sendBytes = jsonStr.getBytes("UTF-8");
				byte[] ens = new byte[sendBytes.length + macs.length];
				System.arraycopy(sendBytes, 0, ens, 0, sendBytes.length);
				System.arraycopy(macs, 0, ens, sendBytes.length, macs.length);
				json = ens;
			} else {
				logDebug("MAC is NULL");
				json = jsonStr.getBytes("UTF-8");
			}
			logDebug("send json: " + jsonStr);
			// The frame is a 2-byte big-endian length covering JSON plus MAC, then the bytes
			// themselves; 300 bytes gives the prefix 0x01 0x2C. Only the low 16 bits of the length
			// are kept.
			int length = json.length;
			byte[] lenbytes = new byte[2];
			lenbytes[0] = (byte) ((length >> 8) & 0xff);
			lenbytes[1] = (byte) (length & 0xff);
			byte[] data = new byte[length + 2];
			System.arraycopy(lenbytes, 0, data, 0, lenbytes.length);
			System.arraycopy(json, 0, data, 2, json.length);
			json = data;
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "待发送的数据格式错误", e);
			onTradeError(ErrorMessages.getErrorDesc("FF000001"));
			return;
		}
		socketOperator.send(json);
	}

	@Override
	public void onDataReceived(byte[] serverData) {
		Log.i(logTag, "接收数据成功");
		try {
			// The expected frame is 2 length bytes, then the JSON, then an 8-byte server MAC; a
			// 110-byte frame gives 100 bytes of JSON starting at offset 2. A frame shorter than 10
			// bytes throws and is reported as FF000008.
			int jsonLen = serverData.length - 8 - 2;
			byte[] serverReturn = new byte[jsonLen];

			// 服务器传过来的8个字节校验
			serverMac = new byte[8];
			System.arraycopy(serverData, serverData.length - 8, serverMac, 0, serverMac.length);

			// 2个字节长度，不拷贝
			System.arraycopy(serverData, 2, serverReturn, 0, serverReturn.length);
			// Decoding as ISO8859-1 maps each byte to one character. This lets the GBK fields
			// below be turned back into their raw bytes and decoded properly.
			String json = new String(serverReturn, "ISO8859-1");
			logDebug("receive json: " + json);
			JSONObject jsonObject = new JSONObject(json);
			responseData = JSON.parseObject(json, JsonTradeData.class);

			// mall_order_json and its json_data are JSON held inside strings, so each one is
			// parsed again. A missing addtnl_data throws and fails the whole receive.
			String temp = jsonObject.getString("mall_order_json");
			byte[] temp1 = temp.getBytes("ISO8859-1");
			temp = new String(temp1, "GBK");
			JSONObject jsonObject2 = new JSONObject(temp);
			temp = jsonObject2.getString("json_data");
			jsonObject2 = new JSONObject(temp);
			addtnlData = jsonObject2.getString("addtnl_data");
			// The GBK re-decode is done only for fields that the fastjson parse actually filled.
			if(responseData.getTrans_name() != null){
				temp1 = jsonObject.getString("trans_name").getBytes("ISO8859-1");
				logDebug("transNameBytes:" + ByteUtil.byte2hex(temp1));
				String trans_name = new String(temp1,"GBK");
				logDebug("transName:" + trans_name);
				responseData.setTrans_name(trans_name);
			}
			if(responseData.getReturn_describe() != null){
				temp1 = jsonObject.getString("return_describe").getBytes("ISO8859-1");
				logDebug("returnDescribeBytes:" + ByteUtil.byte2hex(temp1));
				String return_describe = new String(temp1,"GBK");
				logDebug("returnDescribe:" + return_describe);
				responseData.setReturn_describe(return_describe);
			}
			if (progressListener != null) {
				progressListener.onTradeProgress("接收成功");
			}
			onTradeComplete();
		} catch (Exception e) {
			Log.e(logTag, "接收数据出错", e);
			onTradeError(ErrorMessages.getErrorDesc("FF000008"));
		}
	}

	@Override
	protected void getReservedField(String returnCode) {
		// The transaction type is set twice, and the final value is 926. On return code "00", a
		// host_ret_code other than "0000" replaces the server code and its description. After that
		// the trade flag is cleared, the connection closed, the listener told and the listeners
		// cleared.
		serverCode = new ServerCode();
		String returnDescription = serverCode.getCodeDesc(returnCode);
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(returnCode);
		tradeResult.setPayPan(responseData.getPan());
		tradeResult.setAmount(responseData.getAmount());
		tradeResult.setMerchant_id(responseData.getMerchant_id());
		tradeResult.setTerminal_id(responseData.getTerminal_id());
		tradeResult.setTraceNumber(sendData.getTrace());
		tradeResult.setRetriRefNumber(responseData.getRetriRefNum());
		tradeResult.setInvoice(responseData.getInvoice());
		tradeResult.setTrace(responseData.getTrace() + "");
		tradeResult.setTransactionType(926);
		tradeResult.setResultDescription(returnDescription);
		if (returnCode.equals("00")) {
			tradeResult.setTradedate(responseData.getHost_date());
			tradeResult.setTradetime(responseData.getHost_time());
			tradeResult.setAddtnl_data(addtnlData);
			if (!responseData.getHost_ret_code().equals("0000")) {// 后台返回的
				tradeResult.setServerReturnCode(responseData.getHost_ret_code());
				returnDescription = serverCode.getCodeDesc(responseData.getHost_ret_code());
				tradeResult.setResultDescription(returnDescription);
			}
		} else {
			tradeResult.setNeedVoid(false);
			tradeResult.setFailedDescription(null);
		}
		AipGlobalParams.isTradeProcess = false;
		disconnect();
		if (tradeFinishListener != null) {
			tradeFinishListener.onTradeResult(tradeResult);
		}
		clearListeners();
	}

	@Override
	protected void finishTradeFailed(String failedDescription) {
		// On the first failure of an IC-card trade, the description is saved and emvStop() is
		// called instead of finishing the trade. Any later failure, or any failure on another card
		// type, builds the failed result.
		if (!communicationFailed && cardType == AIPReaderListeners.CardType.IC_CARD) {
			communicationFailed = true;
			this.failedDescription = failedDescription;
			emvStop();
		} else {
			tradeResult = new TradeResult();
			tradeResult.setTransactionType(926);
			tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(null);
			// The order number is cleared on a final failure, but the request already holds the
			// number set by setOrder_no.
			orderNo = "";
			tradeResult.setFailedDescription("" + failedDescription);
			tradeResult.setResultDescription("后台接受数据失败");
			if (failedDescription.indexOf("发送数据失败") != -1
						|| failedDescription.indexOf("接收数据失败") != -1) {
				tradeResult.setNeedVoid(false);
			} else {
				tradeResult.setNeedVoid(false);
			}
			tradeResult.setTraceNumber(sendData.getTrace());
			AipGlobalParams.isTradeProcess = false;
			disconnect();
			if (tradeFinishListener != null) {
				tradeFinishListener.onTradeFailed(tradeResult);
			}
			clearListeners();
		}
	}

	@Override
	protected boolean needMac() {
		// Returning true makes this trade one that requires a MAC, which calcClientMac supplies.
		return true;
	}

}
