/*
 * Runs one card trade on a card reader device against a server and turns the reply into a stored
 * order and a printed receipt. The chain is asynchronous: start asks for location, the location
 * callback starts the base flow, the device time callback asks for a signature, and the MAC step
 * hashes the request before the device returns a MAC. sendData then frames the JSON plus the MAC
 * for the socket, and getReservedField builds the TradeResult and saves the order on success.
 * Printing runs after paper callbacks; the printing flag routes reader errors in proError.
 * currentOrder is static and shared by every instance.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.OrderDao;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.PayInfo;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.membership.dao.MemberShip;
import com.norvedex.utils.AmountFormatter;
import com.norvedex.utils.ByteUtil;
import com.norvedex.utils.DateUtil;
import com.norvedex.utils.MacParamFactory;
import com.norvedex.utils.NumberUtil;
import com.alibaba.fastjson.JSON;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintElecSignCache;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.AlignPosition;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.Font;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;
import com.landicorp.mpos.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineTrade2 extends BaseTrade {
	private PayInfo payInfo = null;
	/**
	 * Static, so each new instance replaces the order seen by all others; it is filled and saved
	 * only when the server answers "00".
	 */
	public static OrderInfo currentOrder;// 交易成功数据，存数据库
	private String orderType = null;
	private String orderId = null;
	private String addtnlData = null;
	public OrderDao orderDao = null;
	/**
	 * Set to true once a receipt print is started, so proError treats later reader errors as print
	 * errors rather than trade errors.
	 */
	private Boolean printing = false;
	private AIPReaderInterface reader;

	public OnlineTrade2(String IP, int port, String userName, String passWord, int timeOutSeconds,
			AIPDeviceInfo deviceInfo, Context context, Handler handler) {
		super(IP, port, userName, passWord, timeOutSeconds, deviceInfo, context, handler);
		currentOrder = new OrderInfo();
		// The reader is chosen by the device name, so deviceInfo must name a device the factory
		// manager knows.
		reader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
	}

	/**
	 * 设置交易码
	 */
	public void setBusinessCode(String business_code) {
		this.businessCode = business_code;
		// The code is kept both on this object and in the request body that gets serialised and
		// signed.
		this.sendData.setBusiness_code(business_code);
	}

	/**
	 * 设置卡号
	 */
	public void setPan(String pan) {
		this.sendData.setPan(pan);
	}

	/**
	 * 设置账号名(持卡人姓名)
	 */
	public void setHolder_name(String holder_name) {
		this.sendData.setHolder_name(holder_name);
	}

	/**
	 * 设置用户手机号
	 */
	public void setTelephone(String telephone) {
		this.sendData.setTelephone(telephone);
	}

	/**
	 * 设置目标内部账号名
	 */
	public void setHolder_name2(String holder_name2) {
		this.sendData.setHolder_name2(holder_name2);
	}

	/**
	 * 设置目标内部账号
	 */
	public void setAccount2(String account2) {
		this.sendData.setAccount2(account2);
	}

	/**
	 * 设置订单号
	 * 
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
		// The same value goes into the request and is kept as a fallback for order_no in
		// buildOrderJson and for the receipt's order line.
		this.sendData.setOrder_number(orderId);
	}

	/**
	 * 设置扩展域的字符串，该字符串为Json格式，最终会拼接进addtnl_data节点
	 */
	public void setAddJsonString(String addtnlData) {
		// Only kept here; buildOrderJson parses it into a JSON object, so it must be valid JSON
		// text.
		this.addtnlData = addtnlData;
	}

	/**
	 * 设置交易订单类型
	 * 
	 */
	public void setOrder_type(String order_type) {
		this.orderType = order_type;
	}

	// 向Mpos设备请求定位信息
	@Override
	public void start() {// 重写该方法，引入定位信息
		// The base start is deferred until onSendPositionResult fires, so no trade step runs
		// before the location request completes.
		this.startLocation("02");
		if (progressListener != null) {
			progressListener.onTradeProgress("设备认证中");
		}
	}

	@Override
	public void onSendPositionResult(MemberShip.RequestResult result) {
		// Whatever the location result, the base trade flow is started; the result itself is not
		// checked.
		super.start();
	}

	@Override
	/**
	 * AIP交易流程执行到此处，要求签名验证
	 */
	public void onGetDateTime(String nowTime) {
		if (progressListener != null) {
			progressListener.onTradeProgress("获取POS时间成功");
		}
		// nowTime is taken as eight date characters (yyyyMMdd) followed by the time, so a shorter
		// string throws here.
		sendData.setPos_date(nowTime.substring(0, 8));
		sendData.setPos_time(nowTime.substring(8));
		this.requestSignature2();
	}

	@Override
	protected void calcClientMac() {
		logDebug("calculateMac");
		try {
			// The global trace counter is bumped before each MAC, and invoice and trace get the
			// same new value, so both increase by one per MAC attempt.
			AipGlobalParams.TRACE++;
			sendData.setInvoice(AipGlobalParams.TRACE);
			sendData.setTrace(AipGlobalParams.TRACE);
			sendData.setLBatchNo(AipGlobalParams.BATCHNO);

			MessageDigest md = java.security.MessageDigest.getInstance("md5");// md5摘要计算
			byte[] bbb = new byte[8];
			// The MD5 runs over the GBK bytes of the serialised request, so any field changed
			// after this point is not covered by the MAC.
			byte[] aaa = md.digest(this.buildMacSourceJson().getBytes("GBK"));
			for (int i = 0; i < 8; i++) {
				// Folds the 16 byte digest into 8: byte 0 with byte 8, byte 1 with byte 9, and so
				// on; for example 0x3A XOR 0x0F gives 0x35.
				bbb[i] = (byte) (aaa[i] ^ aaa[i + 8]);// 前后8字节异或折叠成8字节
			}

			logDebug("md5:" + ByteUtil.byteArray2HexString(aaa));
			logDebug("明文:" + ByteUtil.byteArray2HexString(bbb));
			this.macStage = 0;

			// The reader computes the real MAC over the 8 folded bytes; its success callback hands
			// the bytes to the base onCalcMac, which continues the flow.
			reader.calculateMac(MacParamFactory.createCalculateMacParam((byte) 1, (byte) 0x00, bbb),
					new AIPReaderListeners.CalcMacListener() {
						@Override
						public void onError(int errorCode, String message) {
							onTradeError(ErrorMessages.getErrorDesc("FF000002"));
						}

						@Override
						public void onCalcMacSucc(byte[] macBytes) {
							onCalcMac(macBytes);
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

	@Override
	protected void sendData() {
		if (progressListener != null) {
			progressListener.onTradeProgress("发送数据");
		}
		// Uses the request object field, not the local byte array of the same name declared below.
		String sendJson = JSON.toJSONString(this.sendData);
		logDebug("send json: " + sendJson);

		byte[] sendData;
		try {
			if (this.mac != null) {
				String mac_t = StringUtil.bytesToHexString(mac, mac.length);
				// The first 8 hex characters are the first 4 MAC bytes; this value is later
				// printed on the receipt in upper case.
				this.transCode = mac_t.substring(0, 8);// 把mac的前4位的16进制当做交易码
				logDebug("MAC:" + mac_t);
				logDebug("transCode:" + transCode);

				byte[] macByte = mac;
				byte[] jsonByte = sendJson.getBytes("GBK");
				sendData = new byte[jsonByte.length + macByte.length];
				System.arraycopy(jsonByte, 0, sendData, 0, jsonByte.length);
				// Wire body is the GBK JSON followed directly by the raw MAC bytes, with no
				// separator.
				System.arraycopy(macByte, 0, sendData, jsonByte.length, macByte.length);
			} else {
				logDebug("MAC is NULL");
				sendData = sendJson.getBytes("GBK");
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "待发送的数据格式错误", e);
			onTradeError(ErrorMessages.getErrorDesc("FF000001"));
			return;
		}

		// Two byte big-endian length prefix: a 300 byte body gives 0x01 0x2C. Only the low 16 bits
		// are kept, so a body over 65535 bytes gets a wrapped length.
		byte[] packageTotalLength = new byte[] { (byte) (sendData.length >> 8 & 0xff),
				(byte) (sendData.length & 0xff) };
		byte[] sendDataWithLengthHead = new byte[sendData.length + 2];
		System.arraycopy(packageTotalLength, 0, sendDataWithLengthHead, 0, packageTotalLength.length);
		System.arraycopy(sendData, 0, sendDataWithLengthHead, 2, sendData.length);

		// The prefix counts only the body, not its own two bytes.
		socketOperator.send(sendDataWithLengthHead);
	}

	@Override
	protected void getReservedField(String returnCode) {
		// Unknown codes give a null or blank description, which is handled below by falling back
		// to the raw code.
		serverCode = new ServerCode();
		String errorMessage = serverCode.getCodeDesc(returnCode);
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(944);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(returnCode);
		tradeResult.setPayPan(AmountFormatter.formatCard(responseData.getPan()));
		tradeResult.setAmount(responseData.getAmount());
		tradeResult.setMerchant_id(responseData.getMerchant_id());
		tradeResult.setTerminal_id(responseData.getTerminal_id());
		// The trace number comes from the request, while the trace field below comes from the
		// reply.
		tradeResult.setTraceNumber(sendData.getTrace());
		// 设置必要的值
		tradeResult.setRetriRefNumber(responseData.getRetriRefNum());
		tradeResult.setInvoice(responseData.getInvoice());
		tradeResult.setTrace(responseData.getTrace() + "");

		if (returnCode.equals("00")) {
			if (currentOrder != null) {
				// Order JSON is built from the reply and the request, then the reply's fields are
				// copied onto the shared order before saving.
				currentOrder.setJsonString(buildOrderJson().toString());
				currentOrder.setRetriRefNum(responseData.getRetriRefNum());
				String amount = AmountFormatter.recoverAmount(responseData.getAmount());
				currentOrder.setAmount(amount);
				String date_temp = "";
				try {
					// Joins host date and time as "yyyy/MM/dd HH:mm:ss"; host date 20231105 and
					// time 093012 become "2023/11/05 09:30:12". If either fails to parse, the
					// trade time stays an empty string.
					date_temp = DateUtil.formatDate(DateUtil.convertStringToDate(responseData.getHost_date(),
							"yyyyMMdd"), "yyyy/MM/dd")
							+ " "
							+ DateUtil.formatDate(
									DateUtil.convertStringToDate(responseData.getHost_time(), "HHmmss"), "HH:mm:ss");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				currentOrder.setTrade_time(date_temp);
				currentOrder.setMember_no(responseData.getMember_no());
				currentOrder.setPos_sn(AipGlobalParams.POSSN);
				currentOrder.setBusiness_code(responseData.getBusiness_code());
				currentOrder.setPan(responseData.getPan());
				currentOrder.setTrade_date(responseData.getHost_date());
				orderDao = new OrderDao(context);
				// A new DAO is opened for each successful reply and the order is written once per
				// call of this override.
				orderDao.addData(currentOrder);// 交易成功，数据保存
			}
		} else {
			if (returnCode != null) {
				if (returnCode.trim().length() == 0) {
					// A blank return code means the outcome is not known, so the result asks the
					// caller to query the last trade.
					tradeResult.setNeedLastQuery(true);// 请发起交易查询
				}
			}

			if (errorMessage == null || errorMessage.trim().length() == 0) {
				tradeResult.setFailedDescription(returnCode);
				tradeResult.setResultDescription(returnCode);
			} else {
				tradeResult.setFailedDescription(errorMessage);
				tradeResult.setResultDescription(errorMessage);
			}
			tradeResult.setSignPage(getSignJbgImage());
		}
		// The base class finishes the reply after this class has filled tradeResult.
		super.getReservedField(returnCode);
	}

	@Override
	protected void finishTradeFailed(String error) {
		this.tradeResult = new TradeResult();
		// Builds a fresh result from the request only, since no usable reply exists on this path.
		tradeResult.setPayPan(this.sendData.getPan());
		tradeResult.setTransactionType(944);
		tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(null);

		tradeResult.setResultDescription("交易失败");
		tradeResult.setFailedDescription("交易失败," + error);

		// Only failures whose text contains the send or receive failure phrases may have reached
		// the server, so only they attach the signature and ask for a last trade query.
		if ((error.indexOf("发送数据失败") != -1) || (error.indexOf("接收数据失败") != -1)) {
			tradeResult.setSignPage(this.getSignJbgImage());
			// 此刻需飘发起交易查询 提示
			tradeResult.setNeedLastQuery(true);
		} else {
			this.tradeResult.setNeedLastQuery(false);
		}
		tradeResult.setTraceNumber(sendData.getTrace());
		super.finishTradeFailed(error);
	}

	private void releaseLocation() {
		// Prints only when the saved device capability says printing is supported; otherwise the
		// trade finishes at once through onPrint.
		if (AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo().getCapability().isSupportPrint()) {
			// Set before the print call so any reader error raised during printing takes the
			// printing branch in proError.
			printing = true;
			requestPaperListener.requestPrint();
			ArrayList<MPosAIPPrintLine> printLines = new ArrayList<MPosAIPPrintLine>();
			setPrintContent(printLines, 0, this.orderId);
			// The page count comes from shared preferences; success finishes through onPrint and
			// any reader error goes to proError.
			reader.print(AipSharedPreferences.getInstance(context).getPageCount(), printLines, 60000,
					new AIPReaderListeners.PrintListener() {
						@Override
						public void onError(int errorCode, String message) {
							proError(errorCode, message);
						}

						@Override
						public void onPrintSucc() {
							onPrint();
						}
					});
		} else {
			logDebug("不支持打印");
			onPrint();
		}
	}

	public void onPrint() {
		// Calls the base version directly, skipping this class's override, so finishing after
		// print neither rebuilds the result nor saves the order a second time.
		super.getReservedField("00");
	}

	/**
	 * 设置 打印内容
	 */
	public void setPrintContent(ArrayList<MPosAIPPrintLine> printLines, int alignPosition, String order_no) {
		// These two lines carry the byte values 1 and 2 instead of alignPosition; all later lines
		// use the alignPosition argument as their byte value.
		printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) 0x01, "商户存根"));
		printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) 0x02, "持卡人存根"));

		printLines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) alignPosition, "logo1"));
		// 商户信息
		printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) alignPosition, "商户名称(MERCHANT NAME):"));
		if (responseData.getMerchant_name() != null) {
			int fontLength = responseData.getMerchant_name().length();
			// Names longer than 12 characters are split into two double-size lines; a 15 character
			// name prints characters 0 to 11, then 12 to 14. A null name prints only the label.
			if (fontLength > 12) {
				String mechant1 = responseData.getMerchant_name().substring(0, 12);
				String mechant2 = responseData.getMerchant_name().substring(12, fontLength);
				printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) alignPosition,
						mechant1));
				printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) alignPosition,
						mechant2));
			} else {
				String mechant = responseData.getMerchant_name();
				printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) alignPosition,
						mechant));
			}
		}

		printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) alignPosition, "商户编码(MERCHANT NO):"));
		printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) alignPosition, responseData
				.getMerchant_id()));

		printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) alignPosition,
				"终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
		printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) alignPosition, responseData
				.getTerminal_id() + "     0001"));
		printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) alignPosition, "卡号(CARD NO):"));
		printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) alignPosition,
				AmountFormatter.formatCard(responseData.getPan())));

		printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) alignPosition,
				"发卡机构(ISSUER):        收单机构(ACQUIRE):"));
		printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) alignPosition, responseData
				.getBank_name()
				+ "     "
				+ responseData.getAcq_bank_id()));

		printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) alignPosition, "交易类别(TRANS TYPE):"));
		printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) alignPosition, responseData
				.getTrans_name()));
		printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) alignPosition,
				"日期/时间(DATE/TIME):"));
		// If the host date or time cannot be parsed, the date line is left out and the rest of the
		// receipt still prints.
		try {
			printLines
					.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) alignPosition, DateUtil
							.formatDate(
									DateUtil.convertStringToDate(responseData.getHost_date(), "yyyyMMdd"),
									"yyyy/MM/dd")
							+ " "
							+ DateUtil.formatDate(
									DateUtil.convertStringToDate(responseData.getHost_time(), "HHmmss"), "HH:mm:ss")));
		} catch (ParseException e) {
			logDebug("日期转换错误");
			e.printStackTrace();
		}
		printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) alignPosition, "有效期(EXP DATE):"));
		// Printed as the first two, a slash, then the next two, for example "2512" becomes "25/12";
		// a shorter or missing value prints an empty line.
		String date_temp = responseData.getExpire_date(); // 有效期
		printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) alignPosition, (date_temp != null && date_temp.length() >= 4) ? date_temp
				.substring(0, 2) + "/" + date_temp.substring(2, 4) : ""));
		// The order line is printed only when the number is not null or blank.
		if (order_no != null && !order_no.trim().equals("")) {
			printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) alignPosition, "订单号(ORDER NUMBER):"));
			printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) alignPosition, order_no));
		}
		printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) alignPosition,
				"批次号(BATCH NO):        凭证号(VOUCHER NO):"));
		// Batch and voucher numbers come from the request as sent, not from the reply.
		printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) alignPosition, NumberUtil
				.intForString(sendData.getlBatchNo(), 6)
				+ "       " + NumberUtil.intForString(sendData.getTrace(), 6)));
		printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) alignPosition, "参考号(REFER NO):"));
		printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) alignPosition, responseData
				.getRetriRefNum()));
		printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) alignPosition, "金额(AMOUNT):"));
		printLines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.ZOME2X2, (byte) alignPosition, "RMB "
				+ AmountFormatter.recoverAmount(responseData.getAmount())));
		printLines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) alignPosition,
				"持卡人签名(CARDHOLDER SIGNATURE)"));
		// With no signature image, the same blank line object is added twice to leave space for
		// signing by hand.
		if (this.getSignJbgImage().length == 0) {
			MPosAIPPrintLine printLine = new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
					(byte) alignPosition, "                ");
			printLines.add(printLine);
			printLines.add(printLine);
		} else {
			printLines.add(new MPosAIPPrintElecSignCache(AlignPosition.MID, (byte) alignPosition, this
					.getSignJbgImage()));
		}
		// Prints the transCode taken from the MAC in sendData, in upper case.
		printLines.add(new MPosAIPPrintTextLine(AlignPosition.RIGHT, Font.NORMAL, (byte) alignPosition, this.transCode
				.toUpperCase()));

		printLines
				.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) alignPosition, "本人确认以上交易，同意将其记入本卡账户"));
		printLines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) alignPosition,
				"I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE GOODS SERVICES"));
	}

	@Override
	public void onPutPaperComplete() {
		// Called once the user has loaded paper; it starts the whole print again with a freshly
		// built line list.
		this.releaseLocation();
	}

	@Override
	public void proError(int errorCode, String message) {
		// Integer.toHexString gives lower-case digits, so the comparison below ignores case.
		String error = Integer.toHexString(errorCode);
		if ("8E31".equalsIgnoreCase(error)) {
			// Passes this trade as the callback, so onPutPaperComplete later restarts printing.
			this.requestPaperListener.requestPaper(this);
		} else {
			if (printing) {
				if (errorCode ==3) {
					// Error code 3 during printing finishes the trade as if the print had
					// succeeded.
					this.onPrint();
				} else {
					if (tradeResult != null) {
						if (tradeResult.getServerReturnCode().equals("00")) {
							// For a trade the server accepted, the hex print error is passed as
							// the return code, which goes through this class's failure branch
							// before the base finish.
							this.getReservedField(error);
						} else { // 交易不成功，但是仍然完成交易
							super.getReservedField("00");
						}
					} else {
						super.getReservedField("00");
					}
				}
			} else {
				// Errors outside printing are left to the base class.
				super.proError(errorCode, message);
			}
		}

	}

	/**
	 * OnlineTrade2 用的订单信息
	 */
	private JSONObject buildOrderJson() {
		JSONObject order = new JSONObject();
		try {
			order.put("merchant_id", responseData.getMerchant_id());
			order.put("terminal_id", responseData.getTerminal_id());
			order.put("order_type", "2502"); // 交易订单类型
			// The request's order number wins; the stored orderId is used only when the request
			// has none.
			if (sendData.getOrder_number() == null) {
				order.put("order_no", orderId);// 用户传入的订单号
			} else {
				order.put("order_no", sendData.getOrder_number());// 用户传入的订单号
			}
			if (addtnlData != null) {
				if (addtnlData.trim().length() != 0) {
					// Blank extra data is skipped; invalid JSON throws JSONException, which is
					// caught below and leaves pay_info out of the returned object.
					order.put("addtnl_data", new JSONObject(addtnlData));
				}
			}
			// pay_info is serialised with fastjson and parsed back, so it is nested as an object
			// rather than a string.
			order.put("pay_info", new JSONObject(this.buildPayInfoJson()));
			if (AipGlobalParams.isLog) {
				Log.i(logTag, order.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return order;
	}

	/**
	 * order 中的 pay_info 信息
	 */
	private String buildPayInfoJson() {
		// Replaces the payInfo field on every call, so it always reflects the latest reply.
		payInfo = new PayInfo();
		payInfo.setTrans_amt(sendData.getAmount());// 交易金额
		payInfo.setCurrcy_code(AipGlobalParams.MONEYTYPE);// 货币代码
		payInfo.setCard_no("0000000000000000000");
		payInfo.setExp_date(sendData.getExpire_date());// 卡有效期
		payInfo.setReference(responseData.getRetriRefNum());// 交易参考号
		payInfo.setBank_code(responseData.getBank_id());// 发卡行标识号
		payInfo.setIns_id_cd(responseData.getAcq_bank_id());// 收单行标识
		payInfo.setTrans_code("1011");// 写死1011
		payInfo.setMerchant_id(responseData.getMerchant_id());// 商户号
		payInfo.setTerminal_id(responseData.getTerminal_id());// 终端号
		payInfo.setBatch_no(responseData.getlBatchNo() + "");// 批次号
		payInfo.setTerm_ssn(responseData.getInvoice() + "");// 流水号
		payInfo.setMcht_name(responseData.getMerchant_name());// 商户名
		// Concatenates the reply's POS date and time into one string; a null part becomes the text
		// "null".
		payInfo.setTrans_datetime(responseData.getPos_date() + responseData.getPos_time());// 交易时间yyyyMMddhhmmss
		return JSON.toJSONString(payInfo);
	}

	/**
	 * 计算MAC时需要的交易字符串
	 */
	private String buildMacSourceJson() {
		// Sets the batch number again right before serialising, so the MAC source always holds the
		// current global batch.
		sendData.setLBatchNo(AipGlobalParams.BATCHNO);
		return JSON.toJSONString(sendData);
	}
}
