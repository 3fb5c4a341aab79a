/*
 * Base class for one framed request and reply over SSL, run as a chain of callbacks. connect leads
 * to onConnected; when needMac is true, calcClientMac asks the reader for a MAC, and onCalcMac at
 * stage 0 calls sendData. onDataSent then calls receiveData, and onDataReceived parses the reply
 * and calls verifyServerMac, whose onCalcMac at stage 1 ends in onTradeComplete or onTradeError.
 * macStage tells onCalcMac which request it is answering, so only one MAC calculation may be in
 * flight. The decoded reserved field goes into a static string shared by all instances, and
 * getFreeV reads tagged values from it.
 */
package com.norvedex.trade;

import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.utils.ByteUtil;
import com.norvedex.utils.MacParamFactory;
import com.alibaba.fastjson.JSON;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.network.ISocketOperatorListener;
import com.landicorp.mpos.network.SSLSocketOperator;
import com.landicorp.mpos.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public abstract class ReaderSocketBase implements ISocketOperatorListener{
	
	protected SSLSocketOperator socketOperator;
	protected JsonTradeData responseData;
	protected JsonTradeData sendData;
	/**
	 * Static: each reply with a reserved field overwrites it for every instance.
	 */
	protected static String reservedData = null;
	/**
	 * Set at MAC stage 0; when non-null, sendData appends it after the JSON.
	 */
	protected byte[] mac;
	/**
	 * Default reader, replaced when the two-argument constructor is used.
	 */
	private AIPReaderInterface reader = AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();
	/**
	 * 0 means the result is the request MAC; 1 means it is compared with serverMac.
	 */
	protected int macStage;
	public enum FreeVisaType {
		CONTACTLESS_SWITCH, // 免费金额非接开关
		BRUSH_TIME, // 刷卡次数
		RECORDING_TIME, // 记账时间
		FREE_QUOTA, // 免费额度
		FAST_IDENTITY, // 快速标识
		A_TABLE,
		B_TABLE,
		CDCVM_ID,
		VISA_QUOTA, // VISA 免密免签的金额
		VISA_LOGO
	}
	/**
	 * 交易进度监听器
	 */
	protected TradeCallbacks.TradeProgressListener progressListener;
	/**
	 * 交易码
	 */
	protected String transCode;
	
	/**
	 * 服务器Mac值
	 */
	protected byte[] serverMac;
	protected String logTag = "ReaderSocketBase";
	
	/**
	 * Leaves socketOperator, sendData and responseData null.
	 */
	public ReaderSocketBase(){
	}
	/**
	 * Creates empty request and response holders and registers this object for socket callbacks.
	 */
	public ReaderSocketBase(AIPReaderInterface reader,SSLSocketOperator socketOperator){
		this.reader = reader;
		this.socketOperator = socketOperator;
		responseData = new JsonTradeData();
		sendData = new JsonTradeData();
		socketOperator.setSocketOperatorListener(this);
	}
	public ReaderSocketBase(SSLSocketOperator socketOperator){
		this.socketOperator = socketOperator;
		responseData = new JsonTradeData();
		sendData = new JsonTradeData();
		socketOperator.setSocketOperatorListener(this);
	}
	
	public void setOnTradeProgressListener(
			TradeCallbacks.TradeProgressListener progressListener) {
		this.progressListener = progressListener;
	}
	
	/**
	 * 连接服务器
	 */
	protected void connect() {
		if(this.progressListener != null){
			progressListener.onTradeProgress("连接服务器");
		}
		socketOperator.connect();
	}
	
	/**
	 * 计算客户端Mac值
	 */
	protected void calcClientMac() {
		logDebug("calculateMac");
		try {
			// The global trace number is increased before each request and used as both invoice
			// and trace, so each MAC'd request gets the next number.
			AipGlobalParams.TRACE ++;
			sendData.setInvoice(AipGlobalParams.TRACE);
			sendData.setTrace(AipGlobalParams.TRACE);
			sendData.setLBatchNo(AipGlobalParams.BATCHNO);

			// The MAC covers this serialization, so sendData must not change before sendData()
			// serializes it again.
			String jsonString = JSON.toJSONString(sendData);
			MessageDigest md = MessageDigest.getInstance("md5");
			byte[] digest = md.digest(jsonString.getBytes("GBK"));
			byte[] macOrignalBytes = new byte[8];

			// Folds the 16-byte MD5 into 8 bytes by XOR of byte i with byte i+8; for example 0x12
			// ^ 0x34 gives 0x26.
			for (int i = 0; i < 8; ++i) {

				byte each = digest[i];
				byte other = digest[i + 8];

				macOrignalBytes[i] = (byte) (each ^ other);
			}

			// Set before the reader call so the callback routes to sending the request.
			macStage = 0;

			reader.calculateMac(MacParamFactory
					.createCalculateMacParam((byte) 0x01, (byte) 0x00,
							macOrignalBytes), new AIPReaderListeners.CalcMacListener() {

				@Override
				public void onError(int code, String message) {
					onTradeError(ErrorMessages.getErrorDesc("FF000002"));
				}

				@Override
				public void onCalcMacSucc(byte[] macResult) {
					onCalcMac(macResult);
				}
			});
		} catch (NoSuchAlgorithmException e) {
			Log.e(logTag, "生成MAC异常", e);
			onTradeError(ErrorMessages.getErrorDesc("FF000002"));
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "getBytes(\"GBK\")异常", e);
			onTradeError(ErrorMessages.getErrorDesc("FF000001"));
		}
	}
	
	/**
	 * 发送数据
	 */
	protected void sendData() {
		if(progressListener!=null){
			progressListener.onTradeProgress("发送数据");
		}
		String  jsonString=JSON.toJSONString(sendData);
		if(AipGlobalParams.isLog){
			logDebug("send json: "+jsonString);
		}
		byte[] data = null;
		try {
			if (this.mac != null) {
				String macInHex = StringUtil.bytesToHexString(mac, mac.length); // 转字符串
				
				// The first eight hex characters (four MAC bytes) become transCode.
				transCode = macInHex.substring(0, 8);
				if (AipGlobalParams.isLog) {
					logDebug("MAC:" + macInHex);
					logDebug("transCode:" + transCode);
				}
				byte[] mac = this.mac;
				byte[] jsonBytes = jsonString.getBytes("GBK");
				data = new byte[jsonBytes.length + mac.length];
				
				
				System.arraycopy(jsonBytes, 0, data, 0, jsonBytes.length);
				System.arraycopy(mac, 0, data, jsonBytes.length, mac.length);
			} else {
				logDebug("MAC is NULL");
				data = jsonString.getBytes("GBK");
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "待发送的数据格式错误", e);
			onTradeError(ErrorMessages.getErrorDesc("FF000001"));
			return;
		}
		// Two-byte big-endian length of JSON plus MAC, so 300 bytes gives 0x01 0x2C; only the low
		// 16 bits of the length are kept.
		byte[] len = new byte[2];

		len[0] = (byte) ((data.length >> 8) & 0xFF);
		len[1] = (byte) (data.length & 0xFF);
		byte[] dataToServer = new byte[len.length + data.length];

		System.arraycopy(len, 0, dataToServer, 0, len.length);
		System.arraycopy(data, 0, dataToServer, len.length, data.length);

		socketOperator.send(dataToServer);
	}

	/**
	 * 接收数据
	 */
	protected void receiveData() {
		if (progressListener != null) {
			progressListener.onTradeProgress("接收数据");
		}
		socketOperator.recv();
	}
	
	/**
	 * 验证服务器端Mac值
	 */
	protected void verifyServerMac(byte[] b) {
		logDebug("calculateServerMac");
		try {
			MessageDigest md = MessageDigest.getInstance("md5");
			byte[] digest = md.digest(b);
			byte[] macOrignalBytes = new byte[8];

			for (int i = 0; i < 8; ++i) {

				byte each = digest[i];
				byte other = digest[i + 8];

				macOrignalBytes[i] = (byte) (each ^ other);
			}
			String digestEncode = ByteUtil.byteArray2HexString(digest);
			if (AipGlobalParams.isLog) {
				logDebug("mac:" + digestEncode);
				logDebug("明文:" + ByteUtil.byteArray2HexString(macOrignalBytes));
			}
			if (progressListener != null) {
				progressListener.onTradeProgress("验证数据");
			}
			macStage = 1;

			reader.calculateMac(MacParamFactory
					.createCalculateMacParam((byte) 0x01, (byte) 0x00,
							macOrignalBytes), new AIPReaderListeners.CalcMacListener() {

				@Override
				public void onError(int code, String message) {
					onTradeError(ErrorMessages.getErrorDesc("FF000009"));
				}

				@Override
				public void onCalcMacSucc(byte[] macResult) {
					onCalcMac(macResult);
				}
			});
		} catch (NoSuchAlgorithmException e) {
			onTradeError(ErrorMessages.getErrorDesc("FF000006"));
			Log.e(logTag, "计算服务器MAC数据出错", e);
		}
	}
	
	/**
	 * 断开连接
	 */
	protected void disconnect() {
		socketOperator.disconnect();
	}

	public void onCalcMac(byte[] macResult) {
		// Other stage values are ignored.
		switch (macStage) {
			case 0:
				this.mac = macResult;
				sendData();
				break;
			case 1:
				// Compares the reader's MAC over the received JSON with the last eight bytes of
				// the reply.
				if (Arrays.equals(macResult, serverMac)) {
					onTradeComplete();
				} else {
					onTradeError(ErrorMessages.getErrorDesc("FF000009"));
				}
				break;
			}
	}

	/**
	 * 此方法通常由sdk触发
	 */
	@Override
	public void onConnected() {
		// With a MAC, sending waits for onCalcMac; without one it starts at once.
		if(this.needMac()){
			calcClientMac();	
		}else{
			sendData();
		}
	}

	/**
	 * 数据发送完成时触发
	 */
	@Override
	public void onDataSent(byte[] sendData) {
		if(progressListener != null){
			progressListener.onTradeProgress("发送数据成功");
		}
		receiveData();
	}

	@Override
	public void onDataReceived(byte[] receivedData) {
		Log.i(logTag, "接收数据成功");
		/**
		 * 接收到的数据:
		 * [2byte长度][json字符串][mac值]
		 */
		try {
			// Layout is a 2-byte length, the JSON, and an 8-byte MAC; the length bytes are not
			// read. A reply under ten bytes throws, and the catch below reports it as a receive
			// error.
			byte[] jsonData = new byte[receivedData.length - 8 - 2];
			serverMac = new byte[8];

			System.arraycopy(receivedData, receivedData.length - 8, serverMac,
					0, serverMac.length);
			System.arraycopy(receivedData, 2, jsonData, 0, jsonData.length);
			// ISO8859-1 maps each byte to one char, so later getBytes("ISO8859-1") gets the raw
			// bytes back and each field is decoded with its own charset: UTF-8 for merchant name,
			// holder name and reserved, GBK for the rest.
			String jsonString = new String(jsonData, "ISO8859-1");
			if(AipGlobalParams.isLog){
				logDebug("receive json: "+jsonString);
			}
			byte[] jsonBytes = jsonString.getBytes("ISO8859-1");
			if(AipGlobalParams.isLog){
				logDebug("recovery bytes:"+ByteUtil.byte2hex(jsonBytes));
			}
			responseData = JSON.parseObject(jsonString, JsonTradeData.class);
			if (responseData.getMerchant_name() != null) {
				byte[] merchantNameBytes = responseData.getMerchant_name()
						.getBytes("ISO8859-1");
				if(AipGlobalParams.isLog){
					logDebug("merchantNameBytes:"+ByteUtil.byte2hex(merchantNameBytes));
				}
				String merchantName = new String(merchantNameBytes, "UTF-8");
				logDebug("merchantName:"+merchantName);
				responseData.setMerchant_name(merchantName);
			}
			if (responseData.getTrans_name() != null) {
				byte[] transNameBytes = responseData.getTrans_name()
						.getBytes("ISO8859-1");
				if(AipGlobalParams.isLog){
					logDebug("transNameBytes:"+ByteUtil.byte2hex(transNameBytes));
				}
				String transName = new String(transNameBytes, "GBK");
				logDebug("transName:"+transName);
				responseData.setTrans_name(transName);
			}
			if(responseData.getBank_name() != null){
				byte[] bankNameBytes = responseData.getBank_name().getBytes("ISO8859-1");
				String bankName = new String(bankNameBytes,"GBK");
				if(AipGlobalParams.isLog){
					logDebug("bankNameBytes:"+ByteUtil.byte2hex(bankNameBytes));
					logDebug("bankName:"+bankName);
				}
				responseData.setBank_name(bankName);
			}
			if(responseData.getReturn_describe() != null){
				byte[] returnDescribeBytes = responseData.getReturn_describe().getBytes("ISO8859-1");
				logDebug("returnDescribeBytes:"+ByteUtil.byte2hex(returnDescribeBytes));
				String returnDescribe = new String(returnDescribeBytes,"GBK");
				logDebug("returnDescribe:"+returnDescribe);
				responseData.setReturn_describe(returnDescribe);
			}
			
			if(responseData.getHolder_name() != null){
				byte[] returnDescribeBytes = responseData.getHolder_name().getBytes("ISO8859-1");
				String returnDescribe = new String(returnDescribeBytes,"UTF-8");
				if(AipGlobalParams.isLog){
					logDebug("returnDescribeBytes:"+ByteUtil.byte2hex(returnDescribeBytes));
					logDebug("returnDescribe:"+returnDescribe);
				}
				responseData.setHolder_name(returnDescribe);
			}
			
			if(responseData.getFIELD57Data()!=null){
				byte[] field57dataBytes = responseData.getFIELD57Data().getBytes("ISO8859-1");
				logDebug("FIELD57Data:"+ByteUtil.byte2hex(field57dataBytes));
				String field57data = new String(field57dataBytes,"GBK");
				logDebug("FIELD57Data:"+field57data);
				responseData.setFIELD57Data(field57data);
			}
			if (responseData.getReserved() != null) {
				byte[] reservedBytes = responseData.getReserved().getBytes(
						"ISO8859-1");
				logDebug("reservedBytes:"+ByteUtil.byte2hex(reservedBytes));
				// Kept in the static field for getReservedField.
				reservedData = new String(reservedBytes, "UTF-8");
				logDebug("reserved:"+reservedData);
				responseData.setReserved(reservedData);
			}

			if(progressListener != null){
				progressListener.onTradeProgress("接收成功");
			}
			// The server MAC is checked over the JSON bytes only, without the length prefix.
			if(needMac())
				verifyServerMac(jsonData);
			else
				onTradeComplete();
		} catch (Exception e) {
			Log.e(logTag, "接收数据出错", e);
			onTradeError(ErrorMessages.getErrorDesc("FF000008"));
		}
	}
	/**
	 * 交易主逻辑是否需要mac校验
	 */
	protected abstract boolean needMac();
	
	protected abstract void onTradeComplete();
	
	protected abstract void onTradeError(String errorDesc);

	@Override
	public void onDisconnected() {
		
	}

	@Override
	public void onError(SocketOperatorError error) {
		// Any socket error clears the global send-order flag before the error is mapped: connect
		// failure, send failure, or any other.
		AipGlobalParams.isSendOrderInfo = false;
		if(error == SocketOperatorError.CONNECTED_FIAILED){
			onTradeError(ErrorMessages.getErrorDesc("FF000000"));
		}else if(error == SocketOperatorError.SEND_FAILED){
			onTradeError(ErrorMessages.getErrorDesc("FF000003"));
		}else{
			onTradeError(ErrorMessages.getErrorDesc("FF000007"));
		}
	}
	
	protected void logDebug(String msg){
		Log.d(logTag, msg);
	}
	
	/**
	 * 从reserved数据中读取字段：6位标签，3位长度，其后为值
	 */
	private String getReservedField(String fieldTag) {
		String reserved = reservedData;
		if(reserved == null) {
			return "";
		}
		if(reserved.length() == 0) {
			logDebug("reserved 实际长度与应下发长度不符:"+reserved);
		}
		int i = reserved.indexOf(fieldTag);
		if(i < 0) {
			return "";
		}
		int len = 0;
		String lenStr = reserved.substring(i+6, i+9);

		try {
			len = Integer.parseInt(lenStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return reserved.substring(i+9, i+9+len);
	}
	
	/**
	 * Maps each type to a fixed tag and reads it from the static reserved data, so the result
	 * reflects the last reply received by any instance.
	 */
	public String getFreeV(FreeVisaType type) {
		String result = "";
		switch (type) {
		case CONTACTLESS_SWITCH:
			result = getReservedField("FF805D");
			break;
		case BRUSH_TIME:
			result = getReservedField("FF803A");
			break;
		case RECORDING_TIME:
			result = getReservedField("FF803C");
			break;
		case FREE_QUOTA:
			result = getReservedField("FF8058");
			break;
		case FAST_IDENTITY:
			result = getReservedField("FF8054");
			break;
		case A_TABLE:
			result = getReservedField("FF8055");
			break;
		case B_TABLE:
			result = getReservedField("FF8056");
			break;
		case CDCVM_ID:
			result = getReservedField("FF8057");
			break;
		case VISA_QUOTA:
			result = getReservedField("FF8059");
			break;
		case VISA_LOGO:
			result = getReservedField("FF805A");
			break;
		}
		
		return result;
	}
}
