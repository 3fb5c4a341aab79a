/*
 * Sends one locally stored order notification to the trade server and deletes the stored record
 * once the server accepts it. startSend loads the order from the OrderDao and fills the shared
 * sendData with the trade type and phone details. It then walks the card reader through open,
 * device-info and date-time callbacks before connecting the SSL socket. calcClientMac hashes the
 * request JSON and has the reader compute a MAC, and onCalcMac stage 0 hands that MAC to sendData,
 * which frames and sends the request. onDataReceived splits the reply and passes it to
 * verifyServerMac, and onTradeComplete and onTradeError both clear the global trade flags.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.AnalysisDomain;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.core.model.OrderDao;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.utils.AmountFormatter;
import com.norvedex.utils.ByteUtil;
import com.norvedex.utils.MacParamFactory;
import com.norvedex.utils.Md5Utils;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.network.SSLSocketOperator;
import com.landicorp.mpos.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送本地保存的订单通知，采用网络链接模式，成功后删除该订单记录
 */
public class OrderDaoTrade extends ReaderSocketBase {

	/**
	 * The order being notified; calcClientMac re-reads it from orderDao before hashing, so the MAC
	 * and the request body come from the same data.
	 */
	private OrderInfo orderInfo = null;
	/**
	 * Reader taken from the "M35" factory in the constructor; opening, device info, date-time and
	 * MAC calculation all go through it.
	 */
	private AIPReaderInterface reader;
	/**
	 * Storage the order comes from; onTradeComplete deletes the record through it, keyed by
	 * retrieval reference number.
	 */
	private OrderDao orderDao = null;


	/**
	 * 构造一个订单通知交易对象
	 * 
	 * @param context
	 *            上下文
	 */
	public OrderDaoTrade(Context context) {
		super();
		// The SSL connection uses port 29100 and the client certificate in AipGlobalParams.cert;
		// SOCKETTIMEOUT is in seconds and is multiplied by 1000 to give milliseconds.
		socketOperator = new SSLSocketOperator(AnalysisDomain.analysisDomain("trade-server.example")
				, 29100
				, AipGlobalParams.cert, "CERT_PASSWORD_PLACEHOLDER"
				, AipGlobalParams.SOCKETTIMEOUT * 1000);

		// Registering this object as the listener routes socket events, including onDataReceived,
		// back into this class.
		socketOperator.setSocketOperatorListener(this);
		sendData = new JsonTradeData();

		this.context = context;
        // The reader factory is always "M35", whatever device info is later passed to openDevice.
        reader = AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();
	}



    private Context context = null;
	/**
	 * Entry point: it keeps the DAO so that onTradeComplete can delete the record, takes the order
	 * from it, and starts the reader chain.
	 */
	public void startSend(OrderDao orderdao,int position){
		this.orderDao = orderdao;
		this.orderInfo = orderdao.getData();
		prepareTrade();
	}
	
	
	/**
	 * 打开读卡器前准备交易
	 */
	private void prepareTrade() {
		Log.d("Memory", "start trade " + logTag+" "+this);
		// This global flag stays set until onTradeComplete or onTradeError clears it, together
		// with isSendOrderInfo.
		AipGlobalParams.isTradeProcess = true;
		// 设置交易类型
        sendData.setTrans_type(926);
		// 如果是接口调用
		if(AipGlobalParams.callInParameter != null){
			// When the app was started through the call-in interface, its origin and key are
			// copied so that buildRequestJson can echo them as tradeOrin and tradeOrinKey.
			sendData.setTradeOrin(AipGlobalParams.callInParameter.getTradeOrin());
			sendData.setTradeOrinKey(AipGlobalParams.callInParameter.getTradeOrinKey());
		}
		sendData.setOs_category("and");
		sendData.setApp_ver(AipGlobalParams.appVersionName);
		sendData.setPhone_model(Build.MODEL);
		sendData.setOs_ver(Build.VERSION.RELEASE);
		// The remaining steps run asynchronously in reader callbacks, so this method returns
		// before the socket connects.
		openReader();
	}

	
	/**
	 * Opens the reader with the device info saved in AipSharedPreferences; success continues in
	 * onOpenSucc.
	 */
	protected void openReader() {
        reader.openDevice(context, AipSharedPreferences.getInstance(context).getDeviceInfo(), new AIPReaderListeners.OpenDeviceListener() {

            @Override
            public void openSucc() {
                OrderDaoTrade.this.onOpenSucc();

            }


            @Override
            public void openFail() {
                OrderDaoTrade.this.onOpenFail();

            }
        });

	}

	public void onOpenSucc() {
		requestSerialNumber();

	}

	
	/**
	 * 请求设备序列号
	 */
	protected void requestSerialNumber() {
            // progressListener is optional, so every progress message is null-guarded.
            if(progressListener != null)
				progressListener.onTradeProgress("获取序列号");
            reader.getDeviceInfo(new AIPReaderListeners.GetDeviceInfoListener() {

                @Override
                public void onError(int errorCode, String message) {
                    // A reader error ends the run through onTradeError, which only resets the
                    // flags and leaves the stored order in place.
                    onTradeError(message);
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
	public void onGetDeviceInfo(MPosAIPDeviceInfo deviceInfo) {
		// The serial is published globally as POSSN, and the device info is saved so that the next
		// openDevice call uses this reader.
		AipGlobalParams.POSSN = deviceInfo.getDeviceSN();
		applyDeviceInfo(deviceInfo);
        AipSharedPreferences.getInstance(context).setMPosDeviceInfo(deviceInfo);
		requestDateTime();
	}
	
	

	protected void applyDeviceInfo(MPosAIPDeviceInfo deviceInfo) {

		sendData.setPsam_no(deviceInfo.getHardwareSN());

		sendData.setPid(deviceInfo.getProductType());
		
		String softVersion = deviceInfo.getDeviceSoftVer();
		sendData.setFw_ver(softVersion);


		// The vendor id is set only for M35 and M36 products, compared case-insensitively; for
		// other products vid keeps whatever sendData already holds.
		if ("M35".equalsIgnoreCase(deviceInfo.getProductType())
				|| "M36".equalsIgnoreCase(deviceInfo.getProductType())) {
			sendData.setVid("landi");
		}
	}

	   /**
     * 请求日期时间
     */
    protected void requestDateTime() {
        reader.getDateTime(new AIPReaderListeners.GetDateTimeListener() {

            @Override
            public void onError(int errorCode, String message) {
                onTradeError(message);
            }

            @Override
            public void onGetDateTimeSucc(String datetime) {
                // The reader's date-time value is ignored, and a successful reply only triggers
                // the connection; from here on, work is driven by socket events.
                socketOperator.connect();

            }
        });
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
			// The signature covers a respaced copy of the order JSON, e.g. {"a":1,"b":2} becomes {
			// "a": 1, "b": 2 }; the replacement also hits braces, colons and commas inside string
			// values, and any change to it changes sign_code.
			String str = orderinfo800
					.getJsonString()
					.toString()
					.replace("{", "{ ")
					.replace(":", ": ").replace(",", ", ")
					.replace("}", " }");
			byte[] ubytes = ByteUtil.getUTF8BytesFromGBKString(str);
			String sign_code = Md5Utils.toMd5(ubytes);
			// member_no is set from the logged-in user name after json_data and the signed text
			// were taken, and is then sent as the outer member_no field.
			orderinfo800.setMember_no(AipSharedPreferences.getInstance(context)
							.getUserName());

			Log.i(logTag, sign_code);
			signMallOrderJson.put("sign_code", sign_code);

			tosend.put("mall_order_json", signMallOrderJson);

			// 添加系统信息
			tosend.put("pos_date", sendData.getPos_date());
			tosend.put("pos_time", sendData.getPos_time());
			tosend.put("psam_no", sendData.getPsam_no());
			tosend.put("business_code", (orderinfo800.getBusiness_code()));
			tosend.put("os_category", (sendData.getOs_category()));
			tosend.put("tradeOrinKey", (sendData.getTradeOrinKey()));
			// The trade type is hard-coded as 926, the same value that prepareTrade stores in
			// sendData.
			tosend.put("trans_type", 926);
			tosend.put("tradeOrin", (sendData.getTradeOrin()));
			// getJSONString overwrites this trace with the current AipGlobalParams.TRACE, while
			// old_trace below keeps sendData's trace.
			tosend.put("trace", (sendData.getTrace()));

			// 添加交易数据
			tosend.put("amount",
					AmountFormatter.formatAmount(orderinfo800.getAmount()));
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

		// TRACE has just been incremented, so both the JSON hashed here and the one sent later in
		// sendData carry the new trace value.
		orderInfo = orderDao.getData();



		// The 16-byte MD5 is folded to 8 bytes by XOR-ing byte i with byte i+8 (e.g. 0x12 ^ 0x34 =
		// 0x26), and the reader computes the MAC over those 8 bytes.
		try {
			// 摘要用字节队列
			byte[] mdByteArray = new byte[8];
			// 摘要
			MessageDigest md = MessageDigest.getInstance("md5");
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
                reader.calculateMac(MacParamFactory
                                .createCalculateMacParam((byte) 0x01, (byte) 0x00,
                                        mdByteArray), new AIPReaderListeners.CalcMacListener() {

                            @Override
                            public void onError(int errorCode, String message) {
                                onTradeError(message);
                            }

                            @Override
                            public void onCalcMacSucc(byte[] clientMac) {
                                onCalcMac(clientMac);
                            }
                        });



		} catch (NoSuchAlgorithmException e) {
			// Both failures end the run through onTradeError with a fixed error code, and no
			// request is sent.
			Log.e(logTag, "生成MD5异常", e);
			onTradeError(ErrorMessages.getErrorDesc("FF000002"));
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "getBytes(\"GBK\")异常", e);
			onTradeError(ErrorMessages.getErrorDesc("FF000001"));
		}
	}

	/**
	 * Rebuilds the whole request on every call, so calcClientMac and sendData produce identical
	 * text only while the order, sendData and TRACE stay unchanged between them.
	 */
	public String getJSONString() {
		// 构造JSON报文
		JSONObject jDataObj = null;
		try {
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
			// Without a MAC the JSON is sent on its own; with one, the MAC bytes are appended
			// directly after the JSON bytes.
			if (mac == null) {
				logDebug("MAC is NULL");
				txSocketDataFetion = getJSONString().getBytes("UTF-8");
			} else {
				logDebug("MAC:"
						+ StringUtil.bytesToHexString(mac, mac.length));
				byte[] jsonMessageBytes = mac;
				byte[] srcJsonMessageBytes = getJSONString()
						.getBytes("UTF-8");

				txSocketDataFetion = new byte[srcJsonMessageBytes.length
						+ jsonMessageBytes.length];
				System.arraycopy(srcJsonMessageBytes, 0, txSocketDataFetion,
						0, srcJsonMessageBytes.length);
				System.arraycopy(jsonMessageBytes, 0, txSocketDataFetion,
						srcJsonMessageBytes.length, jsonMessageBytes.length);
			}

			logDebug("send json: " + getJSONString());
			// The frame is a 2-byte big-endian length followed by the payload; e.g. 292 JSON bytes
			// plus an 8-byte MAC give 300 = 0x012C, so the header is 0x01 0x2C. Lengths above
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
		// The reply has 2 header bytes, then the JSON, then an 8-byte server MAC; a 60-byte reply
		// gives JSON at indices 2–51 and MAC at 52–59. Replies shorter than 10 bytes produce a
		// negative array size and end in the catch.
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
			// getString throws when either code is missing, which also lands in the catch and
			// reports FF000008.
			String return_code = jDataObj.getString("return_code");
			String host_ret_code = jDataObj.getString("host_ret_code");

			responseData = new JsonTradeData();
			responseData.setReturn_code(return_code);
			responseData.setHost_ret_code(host_ret_code);

			if (progressListener != null){
				progressListener.onTradeProgress("接收成功");
			}
			// needMac always returns true here, so the reply always goes to verifyServerMac with
			// the JSON bytes.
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
		// calcClientMac sets stage 0 before asking for the client MAC; stage 1 compares the
		// reader's result with serverMac, and only an exact byte match completes. Any other stage
		// value does nothing.
		switch (macStage) {
		case 0:
			// 得到MAC并发送
			this.mac = mac;
			sendData();
			break;
		case 1:
			if (Arrays.equals(mac, serverMac))
				onTradeComplete();
			else {
				onTradeError(ErrorMessages.getErrorDesc("FF000009"));
			}
			break;
		}
	}

	
	@Override
	protected void onTradeError(String result) {
		AipGlobalParams.isSendOrderInfo = false;
		AipGlobalParams.isTradeProcess = false;
	}

	@Override
	protected void onTradeComplete() {
		AipGlobalParams.isSendOrderInfo = false;
		AipGlobalParams.isTradeProcess = false;

		// The record is deleted only when return_code is "00" and host_ret_code is "0000" or
		// "3036"; any other reply leaves it stored.
		if (responseData.getReturn_code().equals("00")
				&& (responseData.getHost_ret_code().equals("0000") || responseData
						.getHost_ret_code().equals("3036"))) {
			orderDao.deleteData(orderInfo.getRetriRefNum());
		}

	}


    @Override
    protected boolean needMac() {

        return  true;
    }

    public void onOpenFail() {

    }
}
