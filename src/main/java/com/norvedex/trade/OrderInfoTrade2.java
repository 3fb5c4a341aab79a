/*
 * Sends an order notification over the network and turns the server's answer into a TradeResult.
 * startSend takes the given order, or OnlineTrade2.currentOrder when it is null, fills sendData,
 * and runs the reader through open, device-info and date-time callbacks before connecting the
 * socket. calcClientMac hashes the request JSON and has the reader compute a MAC, and onCalcMac
 * stage 0 hands it to sendData for framing and sending. onDataReceived splits the reply and checks
 * it through verifyServerMac. onTradeComplete builds the result in getReservedField, while
 * onTradeError builds a failure result in finishTradeFailed.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.AmountFormatter;
import com.norvedex.utils.ByteUtil;
import com.norvedex.utils.MacParamFactory;
import com.norvedex.utils.Md5Utils;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单通知交易，采用网络链接模式
 */
public class OrderInfoTrade2 extends BaseTrade {

	/**
	 * Reader chosen from the factory named by mainDeviceInfo; all device calls and MAC
	 * calculations go through it.
	 */
	private AIPReaderInterface reader;
	/**
	 * Set once in startSend and read by buildRequestJson, getReservedField and finishTradeFailed.
	 */
	private OrderInfo orderInfo = null;
	/**
	 * Context used for the preferences look-ups and for opening the reader.
	 */
	private Context context2 = null;

	/**
	 * 构造一个订单通知通用交易对象
	 */
	public OrderInfoTrade2(String hostname, int port, String certPath,
                           String certPwd, int timeout, AIPDeviceInfo mainDeviceInfo, Context context,
                           Handler readerHandler) {
		// Host, port, certificate and timeout are handed to BaseTrade; socketOperator and sendData
		// used below are inherited fields.
		super(hostname, port, certPath, certPwd, timeout, mainDeviceInfo,
				context, readerHandler);

		reader = AIPReaderFactoryManager.getFactory(mainDeviceInfo.getName())
				.getAIPReaderInstance();
		context2 = context;
	}

	/**
	 * 开始订单通知交易
	 * 
	 * @param orderInfo
	 *            订单信息,为空时使用当前订单
	 */
	public void startSend(OrderInfo orderInfo) {

		// A null argument falls back to OnlineTrade2.currentOrder.
		if (orderInfo != null) {
			this.orderInfo = orderInfo;
		} else {
			this.orderInfo = OnlineTrade2.currentOrder;
		}
		releaseLocation();
	}

	/**
	 * 打开读卡器前准备交易
	 */
	private void releaseLocation() {
		Log.d("Memory", "start trade " + logTag + " " + this);
		// The flag stays set until onTradeComplete or onTradeError clears it, together with
		// isSendOrderInfo.
		AipGlobalParams.isTradeProcess = true;
		// 设置交易类型
		sendData.setTrans_type(926);
		// 如果是接口调用
		if (AipGlobalParams.callInParameter != null) {
			// The call-in origin and key are copied so that buildRequestJson can echo them as
			// tradeOrin and tradeOrinKey.
			sendData.setTradeOrin(AipGlobalParams.callInParameter
					.getTradeOrin());
			sendData.setTradeOrinKey(AipGlobalParams.callInParameter
					.getTradeOrinKey());
		}
		sendData.setOs_category("and");
		sendData.setApp_ver(AipGlobalParams.appVersionName);
		sendData.setPhone_model(Build.MODEL);
		sendData.setOs_ver(Build.VERSION.RELEASE);
		// Returns at once; every later step runs in reader or socket callbacks.
		openDevice();
	}

	/**
	 * 打开设备
	 */
	@Override
	protected void openDevice() {

			// The open result is forwarded to onOpenSucc or onOpenFail; the reader is opened with
			// the device info saved in preferences.
			reader.openDevice(context2,
					AipSharedPreferences.getInstance(context2).getDeviceInfo(),
					new AIPReaderListeners.OpenDeviceListener() {

						@Override
						public void openSucc() {
							onOpenSucc();

						}

						@Override
						public void openFail() {
							onOpenFail();

						}
					});

	}

	/**
	 * 请求设备信息
	 */
	@Override
	protected void requestDeviceInfo() {

			if (progressListener != null)
				progressListener.onTradeProgress("获取序列号");
			reader.getDeviceInfo(new AIPReaderListeners.GetDeviceInfoListener() {

				@Override
				public void onError(int errorCode, String message) {
					// Reader errors at this step go to the inherited proError with the reader's
					// code and message, not to onTradeError.
					proError(errorCode, message);
				}

				@Override
				public void onGetDeviceInfoSucc(MPosAIPDeviceInfo devInfo) {
					onGetDeviceInfo(devInfo);
				}
			});
	}

	/**
	 * 获取设备信息
	 */
	@Override
	public void onGetDeviceInfo(MPosAIPDeviceInfo deviceInfo) {
		// The serial is published as POSSN, which getReservedField later copies into a successful
		// TradeResult.
		AipGlobalParams.POSSN = deviceInfo.getDeviceSN();
		applyDeviceInfo(deviceInfo);
		AipSharedPreferences.getInstance(context2).setMPosDeviceInfo(
				deviceInfo);
		requestDateTime();
	}

	@Override
	protected void applyDeviceInfo(MPosAIPDeviceInfo deviceInfo) {
		sendData.setPsam_no(deviceInfo.getHardwareSN());

		sendData.setPid(deviceInfo.getProductType());

		String softVersion = deviceInfo.getDeviceSoftVer();
		sendData.setFw_ver(softVersion);


		// The vendor id is set only for M35 or M36 product types, compared case-insensitively;
		// otherwise vid is left unchanged.
		if ("M35".equalsIgnoreCase(deviceInfo.getProductType())
				|| "M36".equalsIgnoreCase(deviceInfo.getProductType())) {
			sendData.setVid("landi");
		}
	}

	@Override
	protected void requestDateTime() {
		reader.getDateTime(new AIPReaderListeners.GetDateTimeListener() {

			@Override
			public void onError(int errorCode, String message) {
				proError(errorCode, message);

			}

			@Override
			public void onGetDateTimeSucc(String datatime) {
				// The date-time value is ignored, and success only triggers the socket connection.
				socketOperator.connect();

			}
		});
	}

	@Override
	protected void getReservedField(String returnCode) {
		// A fresh TradeResult for type 926 is built on every call, and returnCode picks the
		// success or refusal branch before BaseTrade's version runs.
		tradeResult = new TradeResult();

		tradeResult.setTransactionType(926);
		tradeResult
				.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(returnCode);
		tradeResult.setTraceNumber(sendData.getTrace());

		serverCode = new ServerCode();
		String retMsg = serverCode.getCodeDesc(returnCode);

		tradeResult.setAmount(responseData.getAmount());
		tradeResult
				.setPayPan(AmountFormatter.formatCard(orderInfo.getPan()));
		// Only "00" copies the host-side details from responseData plus the device serial, and
		// switches the follow-up query off.
		if (returnCode.equalsIgnoreCase("00")) {
			tradeResult.setInvoice(sendData.getTrace());
			tradeResult.setTradedate(responseData.getHost_date());
			tradeResult.setTradetime(responseData.getHost_time());
			tradeResult.setTerminal_id(responseData.getTerminal_id());
			tradeResult.setMerchant_id(responseData.getMerchant_id());
			tradeResult.setRetriRefNumber(responseData.getRetriRefNum());
			tradeResult.setPosSN(AipGlobalParams.POSSN);

			tradeResult.setBank_id(responseData.getBank_id());
			tradeResult.setBank_name(responseData.getBank_name());
			tradeResult.setExpire_date(responseData.getExpire_date());
			tradeResult.setlBathch_no(responseData.getlBatchNo() + "");
			tradeResult.setOld_trace(responseData.getOld_trace() + "");

			tradeResult.setMerchant_name(responseData.getMerchant_name());
			tradeResult.setTrace(responseData.getTrace() + "");

			tradeResult.setAuthNumber("");

			tradeResult.setNeedLastQuery(false);
			tradeResult.setResultDescription(retMsg);
			tradeResult.setFailedDescription(null);
		} else {
			// A non-null but blank code such as "  " counts as no usable answer, so a follow-up
			// query is requested.
			if(returnCode != null && returnCode.trim().length() == 0)
			{
				tradeResult.setNeedLastQuery(true);
			}
	
			// When ServerCode has no text for the code, the raw code becomes both descriptions;
			// e.g. an unknown "A7" is shown as "A7".
			if (retMsg == null || retMsg.trim().length() == 0) {
				tradeResult.setFailedDescription(returnCode);
				tradeResult.setResultDescription(returnCode);
			} else {
				tradeResult.setFailedDescription(retMsg);
				tradeResult.setResultDescription(retMsg);
			}		

			// Refusals carry the signature image from getSignJbgImage.
			tradeResult.setSignPage(getSignJbgImage());
	
		}

		super.getReservedField(returnCode);
	}

	@Override
	protected void finishTradeFailed(String result) {
		// The failure result has a null server code, an unformatted pan and texts saying that the
		// order trade succeeded but its notification failed, with the error appended.
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(926);
		tradeResult
				.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(null);

		tradeResult.setPayPan(orderInfo.getPan());
		tradeResult.setFailedDescription("订单交易已成功,订单通知失败," + result);
		tradeResult.setResultDescription("订单交易已成功,订单通知失败");

		// Only messages containing the send-failure or receive-failure text request a follow-up
		// query and attach the signature image; e.g. "接收数据失败:timeout" sets needLastQuery true, and
		// any other message sets it false.
		if (result.indexOf("发送数据失败") != -1
				|| result.indexOf("接收数据失败") != -1) {
            tradeResult.setSignPage(getSignJbgImage());
            tradeResult.setNeedLastQuery(true);
        } else {
            tradeResult.setNeedLastQuery(false);
        }

		tradeResult.setTraceNumber(sendData.getTrace());

		super.finishTradeFailed(result);
	}

	/**
	 * 构造订单通知JSON报文
	 * 
	 * @param orderinfo800
	 *            订单信息对象
	 * @return String JSON报文
	 */
	private String buildRequestJson(OrderInfo orderinfo800) {
		// If any put fails, the stack trace is printed and an empty string is returned.
		String requestJson = new String();
		JSONObject tosend = new JSONObject();
		JSONObject signMallOrderJson = new JSONObject();
		try {
			// 订单数据及其签名
			signMallOrderJson.put("json_data", new JSONObject(orderinfo800
					.getJsonString()));
			// The signature is taken over a respaced copy of the order JSON, e.g. {"a":1} becomes
			// { "a": 1 }; colons and commas inside string values are respaced too, and any change
			// here alters sign_code.
			String str = orderinfo800
					.getJsonString()
					.toString()
					.replace("{", "{ ")
					.replace(":", ": ")
					.replace(",", ", ")
					.replace("}", " }");
			byte[] ubytes = ByteUtil.getUTF8BytesFromGBKString(str);
			String sign_code = Md5Utils.toMd5(ubytes);
			// member_no comes from the logged-in user name, is set after the signed text was
			// taken, and is sent as the outer member_no field.
			orderinfo800.setMember_no(AipSharedPreferences.getInstance(
					context2).getUserName());

			Log.i(logTag, sign_code);
			signMallOrderJson.put("sign_code", sign_code);

			tosend.put("mall_order_json", signMallOrderJson);

			// 添加系统信息
			tosend.put("pos_date", sendData.getPos_date());
			tosend.put("pos_time", sendData.getPos_time());
			tosend.put("psam_no", sendData.getPsam_no());
			tosend.put("business_code",
					(orderinfo800.getBusiness_code()));
			tosend.put("os_category", (sendData.getOs_category()));
			tosend.put("tradeOrinKey", (sendData.getTradeOrinKey()));
			// The trade type is hard-coded as 926, the same value that releaseLocation stores in
			// sendData.
			tosend.put("trans_type", 926);
			tosend.put("tradeOrin", (sendData.getTradeOrin()));
			// getJSONString replaces this trace with the global TRACE, while old_trace keeps
			// sendData's trace.
			tosend.put("trace", (sendData.getTrace()));

			// 添加交易数据
			tosend.put("amount", AmountFormatter
					.formatAmount(orderinfo800.getAmount()));
			tosend.put("pan", orderinfo800.getPan());
			tosend.put("old_trace", sendData.getTrace());
			tosend.put("member_no", orderinfo800.getMember_no());

			requestJson = tosend.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return requestJson;
	}

	/**
	 * 计算客户端Mac
	 */
	@Override
	protected void calcClientMac() {
		// 交易流水号自增
		AipGlobalParams.TRACE++;
		// TRACE has just been incremented; orderInfo is used as startSend left it, without being
		// reloaded.
		try {
			// 摘要用字节队列
			byte[] mdByteArray = new byte[8];
			// 摘要
			MessageDigest md = MessageDigest.getInstance("md5");
			// The MD5 of the UTF-8 JSON is folded from 16 to 8 bytes by XOR of byte i with byte
			// i+8, e.g. 0x0F ^ 0xF0 = 0xFF.
			byte[] md5 = md.digest(getJSONString().getBytes("UTF-8"));
			// 摘要前8位与后8位异或至新队列
			for (int i = 0; i < 8; i++) {
				mdByteArray[i] = (byte) (md5[i] ^ md5[8 + i]);
			}
			logDebug("md5:" + ByteUtil.byteArray2HexString(md5));
			logDebug("明文:" + ByteUtil.byteArray2HexString(mdByteArray));

			// 设置一个子阶段在计算MAC，接收到onCalcMac之后会用到
			macStage = 0;
			// 计算MAC发送
				reader.calculateMac(MacParamFactory.createCalculateMacParam(
						(byte) 0x01, (byte) 0x00, mdByteArray),
						new AIPReaderListeners.CalcMacListener() {

							@Override
							public void onError(int errorCode, String message) {
								onTradeError(message);

							}

							@Override
							public void onCalcMacSucc(byte[] clientMac) {
								// The reader's MAC enters onCalcMac, where stage 0 stores it and
								// calls sendData.
								onCalcMac(clientMac);

							}
						});
		} catch (NoSuchAlgorithmException e) {
			// Either failure ends in onTradeError, which builds a failure TradeResult, and no
			// request is sent.
			Log.e(logTag, "生成MD5异常", e);
			onTradeError(ErrorMessages.getErrorDesc("FF000002"));
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "getBytes(\"GBK\")异常", e);
			onTradeError(ErrorMessages.getErrorDesc("FF000001"));
		}
	}

	/**
	 * 构造订单通知报文
	 * 
	 * @return JSON报文
	 */
	public String getJSONString() {
		// 构造JSON报文
		JSONObject jDataObj = null;
		try {
			// The request is rebuilt on every call, so the hashed text and the sent text match
			// only while the order, sendData and TRACE stay unchanged.
			jDataObj = new JSONObject(buildRequestJson(orderInfo));
			jDataObj.put("trace", AipGlobalParams.TRACE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jDataObj.toString();

	}

	/**
	 * 发送订单通知
	 */
	@Override
	protected void sendData() {
		// 添加MAC
		// 发送数据
		byte[] txSocketDataFetion;
		try {
			// The MAC, when present, is appended directly after the JSON bytes.
			if (mac == null) {
				logDebug("MAC is NULL");
				txSocketDataFetion = getJSONString().getBytes("UTF-8");
			} else {
				logDebug("MAC:"
						+ StringUtil.bytesToHexString(mac, mac.length));
				byte[] jsonMessageBytes = mac;
				byte[] srcJsonMessageBytes = getJSONString().getBytes("UTF-8");

				txSocketDataFetion = new byte[srcJsonMessageBytes.length
						+ jsonMessageBytes.length];
				System.arraycopy(srcJsonMessageBytes, 0, txSocketDataFetion, 0,
						srcJsonMessageBytes.length);
				System.arraycopy(jsonMessageBytes, 0, txSocketDataFetion,
						srcJsonMessageBytes.length, jsonMessageBytes.length);
			}

			logDebug("send json: " + getJSONString());
			// Big-endian 2-byte length prefix: a 300-byte payload gives 0x01 0x2C. Lengths above
			// 65535 keep only their low 16 bits.
			byte[] sendlength = new byte[2];
			sendlength[0] = (byte) ((txSocketDataFetion.length >> 8) & 0xff);
			sendlength[1] = (byte) (txSocketDataFetion.length & 0xff);
			byte[] sendData = new byte[txSocketDataFetion.length
					+ sendlength.length];
			System.arraycopy(sendlength, 0, sendData, 0, sendlength.length);
			System.arraycopy(txSocketDataFetion, 0, sendData, 2,
					txSocketDataFetion.length);
			socketOperator.send(sendData);
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "待发送的数据格式错误", e);
			onTradeError(ErrorMessages.getErrorDesc("FF000001"));
		}

	}

	/**
	 * socket接收
	 * 
	 * @param serverData
	 *            服务器数据
	 */
	@Override
	public void onDataReceived(byte[] serverData) {
		Log.i(logTag, "接收数据成功");

		// The reply is split into 2 header bytes, the JSON, and the last 8 bytes as server MAC;
		// replies under 10 bytes throw and are reported as FF000008.
		try {
			// 拆出服务器的json数据（去掉2字节长度头与8字节MAC）
			byte[] socketRevMsgJson = new byte[serverData.length
					- 8 - 2];
			// 拆出服务器的mac数据，服务器MAC固定8BYTE
			serverMac = new byte[8];
			System.arraycopy(serverData, serverData.length - 8, serverMac, 0,
					serverMac.length);
			System.arraycopy(serverData, 2,
					socketRevMsgJson, 0, socketRevMsgJson.length);
			String socketRevMsgJsonStr = new String(socketRevMsgJson, "UTF-8");

					
			logDebug("receive json: " + socketRevMsgJsonStr);

			JSONObject jDataObj = new JSONObject(socketRevMsgJsonStr);
			// A missing code makes getString throw, which the catch below reports.
			String return_code = jDataObj.getString("return_code");
			String host_ret_code = jDataObj.getString("host_ret_code");

			responseData = new JsonTradeData();
			responseData.setReturn_code(return_code);
			responseData.setHost_ret_code(host_ret_code);

			if (progressListener != null) {
				progressListener.onTradeProgress("接收成功");
			}
			// needMac returns true here, so every reply is checked by verifyServerMac.
			if (needMac()) {
				verifyServerMac(socketRevMsgJson);
			} else {
				onTradeComplete();
			}

		} catch (Exception e) {
			Log.e(logTag, "接收数据出错", e);
			onTradeError(ErrorMessages.getErrorDesc("FF000008"));
		}
	}

	/**
	 * 当计算完MAC。两个子阶段
	 */
	@Override
	public void onCalcMac(byte[] mac) {
		// Stage 0 stores the client MAC and sends; stage 1 completes only on an exact byte match
		// with serverMac, otherwise reports FF000009.
		switch (macStage) {
		case 0:
			// 得到MAC并发送
			this.mac = mac;
			sendData();
			break;
		case 1:
			if (Arrays.equals(mac, serverMac)) {
				onTradeComplete();
			} else {
				onTradeError(ErrorMessages.getErrorDesc("FF000009"));
			}
			break;
		}
	}

	@Override
	protected void onTradeError(String result) {
		AipGlobalParams.isSendOrderInfo = false;
		AipGlobalParams.isTradeProcess = false;
		// After the flags are cleared, finishTradeFailed turns the message into a failure
		// TradeResult.
		finishTradeFailed(result);
	}

	@Override
	protected void onTradeComplete() {
		AipGlobalParams.isSendOrderInfo = false;
		AipGlobalParams.isTradeProcess = false;
		// Only return_code is passed on; host_ret_code does not affect the result here.
		getReservedField(responseData.getReturn_code());

	}

	@Override
	public void onOpenFail() {
		
	}

    @Override
    protected boolean needMac() {

        return  true;
    }
}
