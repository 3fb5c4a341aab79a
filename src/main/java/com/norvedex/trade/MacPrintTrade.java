/*
 * Runs a MAC-protected trade and prints a sales slip when the server approves it. start() first
 * uploads the device position, and its result callback starts the base flow. onGetDateTime stamps
 * the POS date and time and connects; calcClientMac advances the global trace number and has the
 * reader compute a MAC from an MD5 of the JSON request; sendData frames the JSON plus MAC behind a
 * two-byte length. An approved reply ("00") fills the TradeResult and goes to releaseLocation,
 * which prints through the reader when the device can and then finishes through onPrint. Other
 * codes and network failures finish with an error result, and proError asks for paper or, while
 * printing, still completes the trade.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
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
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * 带MAC并打印签购单的交易
 */
public class MacPrintTrade extends BaseTrade {

	// 当前是否正在打印中
	private Boolean printing = false;

	// 读卡器接口
	private AIPReaderInterface reader;

	public MacPrintTrade(String tcpHost, int tcpPort, String businessCode,
			String tradeType, int stageCount, AIPDeviceInfo deviceInfo,
			Context context, Handler handler) {
		super(tcpHost, tcpPort, businessCode, tradeType, stageCount,
				deviceInfo, context, handler);
		this.reader = AIPReaderFactoryManager.getFactory(
				deviceInfo.getName()).getAIPReaderInstance();
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
		this.sendData.setBusiness_code(businessCode);
	}

	public void setPan(String pan) {
		this.sendData.setPan(pan);
	}

	/**
	 * 设置原参考号
	 * 
	 * @param oldRetriRefNum
	 */
	public void setOldRetriRefNum(String oldRetriRefNum) {
		this.sendData.setOldRetriRefNum(oldRetriRefNum);
	}
	public void setOldTraceNum(int oldTraceNum) {
		this.sendData.setOld_trace(oldTraceNum);
	}
	/**
	 * 开始交易，先上送POS机具坐标
	 */
	@Override
	public void start() {
		// The trade only continues in onSendPositionResult once the position upload answers.
		this.startLocation("02");
		if (this.progressListener != null)
			this.progressListener.onTradeProgress("设备认证中");
	}


	/**
	 * 发送经纬度成功后获取POS TIME
	 */
	@Override
	public void onSendPositionResult(MemberShip.RequestResult requestResult) {
		// requestResult is not inspected, so the base flow starts whether or not the position
		// upload succeeded.
		super.start();

	}

	/**
	 * 获取到POS时间后继续交易
	 */
	@Override
	public void onGetDateTime(String dateTime) {
		if (this.progressListener != null) {
			this.progressListener.onTradeProgress("获取POS时间成功");
		}
		// dateTime needs at least 8 characters: the first 8 become pos_date and the rest pos_time;
		// a shorter string makes substring throw.
		sendData.setPos_date(dateTime.substring(0, 8));
		sendData.setPos_time(dateTime.substring(8));
		this.connect();
	}

	/**
	 * 计算MAC
	 */
	@Override
	protected void calcClientMac() {
		super.logDebug("calculateMac");
		try {
			// The global TRACE is incremented before serializing, so invoice and trace in the MAC
			// input carry the new value; each call uses up one trace number even if the MAC then
			// fails.
			AipGlobalParams.TRACE++;
			sendData.setInvoice(AipGlobalParams.TRACE);
			sendData.setTrace(AipGlobalParams.TRACE);
			sendData.setLBatchNo(AipGlobalParams.BATCHNO);

			// 准备明文数据
			String stemp = JSON.toJSONString(sendData);

			/* 计算mac */
			byte[] md5KeyByte = null;
			MessageDigest md5 = MessageDigest.getInstance("md5");
			md5KeyByte = md5.digest(stemp.getBytes("UTF-8"));
			// The 16-byte MD5 is folded to 8 bytes by XOR of its halves: byte i is md5[i] ^
			// md5[8+i], so 0x3A and 0x0F give 0x35.
			byte[] byClear = new byte[8];
			for (int i = 0; i < 8; i++) {
				byClear[i] = (byte) (md5KeyByte[i] ^ md5KeyByte[8 + i]);
			}
			super.logDebug("md5:" + ByteUtil.byteArray2HexString(md5KeyByte));
			super.logDebug("明文:" + ByteUtil.byteArray2HexString(byClear));

			// macStage is reset before the request; the MAC arrives asynchronously in onCalcMac,
			// and a reader error is reported with the FF000002 description.
			this.macStage = 0;
			this.reader.calculateMac(MacParamFactory.createCalculateMacParam(
					(byte) 0x01, (byte) 0x00, byClear),
					new AIPReaderListeners.CalcMacListener() {

						@Override
						public void onError(int errorCode, String message) {
							// 取pos机上的mac失败
							onTradeError(ErrorMessages.getErrorDesc("FF000002"));
						}

						@Override
						public void onCalcMacSucc(byte[] mac) {
							onCalcMac(mac);
						}
					});
		} catch (NoSuchAlgorithmException e) {
			Log.e(logTag, "生成MAC异常",
					e);
			onTradeError(ErrorMessages.getErrorDesc("FF000002"));
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag,
					"getBytes(\"GBK\")异常", e);

			// 错误提示：
			onTradeError(ErrorMessages.getErrorDesc("FF000001"));
		}
	}

	/**
	 * 有Mac的交易发送数据
	 */
	@Override
	protected void sendData() {
		if (this.progressListener != null)
			this.progressListener.onTradeProgress("发送数据");
		byte[] msg = null;

		byte[] apacket = null;

		// The request is serialized again here, so it equals the MAC input only if sendData has
		// not changed since calcClientMac.
		String jsonRequest = JSON.toJSONString(sendData);
		logDebug("send json: " + jsonRequest);

		try
		{
			// With a MAC, transCode takes its first 8 hex characters for the slip and the raw MAC
			// bytes follow the UTF-8 JSON directly; without one the JSON is sent alone and
			// transCode keeps its previous value.
			if (this.mac != null) {
				String macHex = StringUtil.bytesToHexString(this.mac, this.mac.length);
				this.transCode = macHex.substring(0, 8);
				super.logDebug("MAC:" + macHex);
				super.logDebug("transCode:" + transCode);

				// 同时透传DATA与MAC

				byte[] targetMac = this.mac;

				byte[] jsonBytes = jsonRequest.getBytes("UTF-8");

				msg = new byte[jsonBytes.length + targetMac.length];
				System.arraycopy(jsonBytes, 0, msg, 0, jsonBytes.length);
				System.arraycopy(targetMac, 0, msg, jsonBytes.length,
						targetMac.length);

			} else {
				super.logDebug("MAC is NULL");
				msg = jsonRequest.getBytes("UTF-8");
			}

		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "待发送的数据格式错误",
					e);

			// 交易失败提示：
			this.onTradeError(ErrorMessages.getErrorDesc("FF000001"));
			return;
		}

		// 两字节长度头
		int msg_len = msg.length;
		// The big-endian length header counts only the JSON-plus-MAC body, not itself: a 300-byte
		// body gives 0x01 0x2C; only the low 16 bits are kept, so a body over 65535 bytes gets a
		// wrapped length.
		byte[] lenByte = new byte[2];
		lenByte[0] = (byte) ((msg_len >> 8) & 0x00FF);
		lenByte[1] = (byte) (msg_len & 0x00FF);

		apacket = new byte[lenByte.length + msg.length];
		System.arraycopy(lenByte, 0, apacket, 0, lenByte.length);
		System.arraycopy(msg, 0, apacket, 2, msg.length);

		this.socketOperator.send(apacket);
	}

	@Override
	protected void getReservedField(String code) {
		// Fields for both outcomes come first: the trace sent, the reply amount and the reply card
		// number formatted by AmountFormatter.formatCard.
		this.tradeResult = new TradeResult();
		this.tradeResult.setTransactionType(this.tradeType);
		this.tradeResult
				.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		this.tradeResult.setServerReturnCode(code);
		this.tradeResult.setTraceNumber(this.sendData.getTrace());

		this.serverCode = new ServerCode();
		String codeDesc = serverCode.getCodeDesc(code);
		// 属性信息填充

		this.tradeResult.setAmount(this.responseData.getAmount());
		this.tradeResult.setPayPan(AmountFormatter
				.formatCard(this.responseData.getPan()));

		// An approved trade does not finish here: releaseLocation prints the slip, and the base
		// getReservedField is reached later through onPrint or proError.
		if (code.equalsIgnoreCase("00")) {
			// 成功
			this.tradeResult.setInvoice(this.sendData.getTrace());
			this.tradeResult.setTradedate(this.responseData.getHost_date());
			this.tradeResult.setTradetime(this.responseData.getHost_time());
			this.tradeResult.setTerminal_id(this.responseData.getTerminal_id());
			this.tradeResult.setMerchant_id(this.responseData.getMerchant_id());
			this.tradeResult.setRetriRefNumber(this.responseData.getRetriRefNum());
			this.tradeResult.setPosSN(AipGlobalParams.POSSN);
			this.tradeResult.setBank_id(this.responseData.getBank_id());
			this.tradeResult.setBank_name(this.responseData.getBank_name());
			this.tradeResult.setExpire_date(this.responseData.getExpire_date());
			this.tradeResult.setlBathch_no(this.responseData.getlBatchNo() + "");

			this.tradeResult.setOld_trace(this.responseData.getOld_trace() + "");
			this.tradeResult.setMerchant_name(responseData.getMerchant_name());
			this.tradeResult.setTrace(responseData.getTrace() + "");
			this.tradeResult.setAuthNumber("");
			this.tradeResult.setNeedVoid(false);

			this.tradeResult.setResultDescription(codeDesc);
			this.tradeResult.setFailedDescription(null);

			this.releaseLocation();

		} else {
			// 非成功情况
			if (code != null && code.trim().length() == 0) {
				// 交易没有明确的成功或失败时，还需要结果查询
				this.tradeResult.setNeedLastQuery(true);
			}

			// 设置失败信息码
			if (codeDesc != null && codeDesc.trim().length() != 0) {
				// The ServerCode text is preferred; when it is null or blank, the raw code is used
				// for both descriptions.
				this.tradeResult.setFailedDescription(codeDesc);
				this.tradeResult.setResultDescription(codeDesc);
			} else {
				this.tradeResult.setFailedDescription(code);
				this.tradeResult.setResultDescription(code);
			}
			// 签字图片存入，提供打印使用
			this.tradeResult.setSignPage(super.getSignJbgImage());
			// Non-approved replies finish through the base class at once, without printing; a
			// blank code has already set needLastQuery so the outcome can be queried later.
			super.getReservedField(code);
		}

	}

	/**
	 * 根据不同的网络错误信息进行提示
	 * 
	 * @param msg
	 *            错误内容
	 */
	@Override
	protected void finishTradeFailed(String msg) {
		// No usable reply exists here, so the error result is built from the request side: card
		// number from sendData and no server code.
		this.tradeResult = new TradeResult();
		this.tradeResult.setTransactionType(this.tradeType);
		this.tradeResult
				.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
		this.tradeResult.setServerReturnCode(null);
		this.tradeResult.setPayPan(this.sendData.getPan());
		this.tradeResult.setResultDescription("交易失败");
		this.tradeResult.setFailedDescription(msg);
		
		// Only messages containing the send-failure or receive-failure text request a later result
		// query and carry the signature image; any other message sets needLastQuery to false.
		if (msg.indexOf("发送数据失败") != -1
				|| msg.indexOf("接收数据失败") != -1) {
			this.tradeResult.setSignPage(this.getSignJbgImage());
			this.tradeResult.setNeedLastQuery(true);
		} else {
			this.tradeResult.setNeedLastQuery(false);
		}
		this.tradeResult.setTraceNumber((this.sendData.getTrace()));

		// The global isTradeProcess flag is cleared and the socket closed before the listener gets
		// the result, and listeners are cleared only after it has been notified.
		AipGlobalParams.isTradeProcess = false; // 交易处理结束
		this.disconnect();
		this.logFinishTrade();
		if (this.tradeFinishListener != null)
			this.tradeFinishListener.onTradeFailed(this.tradeResult);

		clearListeners();

	}

	// 交易成功后打印签购单
	private void releaseLocation()
	{
		// Printing is tried only when the stored device capability allows it; otherwise onPrint is
		// called directly, so both paths end in super.getReservedField("00").
		if (AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo()
				.getCapability().isSupportPrint()) {
			// printing is set before the print request so that proError treats reader errors as
			// print errors rather than trade errors.
			this.printing = true;
			this.requestPaperListener.requestPrint();
			ArrayList<MPosAIPPrintLine> lines = new ArrayList<MPosAIPPrintLine>();
			// no is 0 here, passed for every line except the two stub headers, which use 1 and 2.
			buildPrintLines(lines, 0);
			// The page count comes from saved preferences; success goes to onPrint and any reader
			// error to proError.
			reader.print(AipSharedPreferences.getInstance(this.context)
					.getPageCount(), lines, 60000, new AIPReaderListeners.PrintListener() {

				@Override
				public void onError(int code, String message) {
					proError(code, message);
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
		// Completes the approved trade through the base class with code "00", after printing or
		// when the device cannot print.
		super.getReservedField("00");
	}

	/**
	 * 构建打印报文，包含签名图片
	 * 
	 * @param lines
	 * @param no
	 */
	private void buildPrintLines(ArrayList<MPosAIPPrintLine> lines, int no) {
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
				(byte) 1, "商户存根"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
				(byte) 2, "持卡人存根"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL,
				(byte) no, "logo1"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
				(byte) no, "商户名称(MERCHANT NAME):"));

		String mname = null;
		if (responseData.getMerchant_name() != null) {
			int msize = responseData.getMerchant_name().length();
			// Names longer than 12 characters are split over two enlarged lines, so a 20-character
			// name prints as 12 then 8 characters; a null name prints no name line.
			if (msize > 12) {
				mname = responseData.getMerchant_name().substring(0, 12);
				String mname2 = responseData.getMerchant_name().substring(12,
						msize);
				lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
						Font.ZOME2X2, (byte) no, mname));
				lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
						Font.ZOME2X2, (byte) no, mname2));
			} else {
				mname = responseData.getMerchant_name();
				lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
						Font.ZOME2X2, (byte) no, mname));
			}
		}
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
				(byte) no, "商户编码(MERCHANT NO):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,
				(byte) no, responseData.getMerchant_id()));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
				(byte) no, "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,
				(byte) no, responseData.getTerminal_id() + "     0001"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
				(byte) no, "交易类别(TRANS TYPE):"));
		
		// Defaults are used when reserved is null or blank: the plain transaction label and a
		// discount of 0.00.
		String tranType = "扫码支付撤销";
		String discountAmt = "0.00";
		String refundInfo = responseData.getReserved();// 优惠信息
		if(refundInfo != null && refundInfo.trim().length() != 0){
			String[] arr = null;
			// String.split drops trailing empty strings, so a trailing "|" gets "0" appended to
			// keep that field: "a|b|c|" becomes [a, b, c, 0]; this branch reads no discount.
			if(refundInfo.endsWith("|")){
				refundInfo += "0";//将最后空的部分也算到数组上
				arr = refundInfo.split("\\|");
			}else{
				arr = refundInfo.split("\\|");
				// Otherwise the last field is read as a discount only when its trimmed length is
				// 26: characters 2-13 and 14-25 are two 12-character amounts, each converted by
				// AmountFormatter.recoverAmount and summed exactly with BigDecimal.
				refundInfo = arr[arr.length - 1];
				if(refundInfo != null && refundInfo.trim().length() == 26){
					// 两段金额相加
					String weixinDrawAmt = refundInfo.substring(2, 14);
					String zhifubaoDrawAmt = refundInfo.substring(14, 26);
					
					weixinDrawAmt = AmountFormatter.recoverAmount(weixinDrawAmt);
					zhifubaoDrawAmt = AmountFormatter.recoverAmount(zhifubaoDrawAmt);
					
					BigDecimal weixinDrawAmtBigDecimal = new BigDecimal(weixinDrawAmt);
					BigDecimal zhifubaoDrawAmtBigDecimal = new BigDecimal(zhifubaoDrawAmt);
					
					BigDecimal addValue = weixinDrawAmtBigDecimal.add(zhifubaoDrawAmtBigDecimal);
					
					discountAmt = addValue.toString();
				}
			}
			
			// The label appends the third field from the end, so reserved must split into at least
			// three fields or the index is out of range; for [a, b, c, 0] it appends b.
			tranType = "扫码支付撤销—" + arr[arr.length - 3];
		}
		
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,
				(byte) no, tranType));
		
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
				(byte) no, "日期/时间(DATE/TIME):"));
		try
		 {
			// host_date (yyyyMMdd) and host_time (HHmmss) are printed as yyyy/MM/dd HH:mm:ss; if
			// either fails to parse, the date line is left out and the slip goes on.
			lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,
					(byte) no,
					DateUtil.formatDate(
							DateUtil.convertStringToDate(responseData.getHost_date(),
									"yyyyMMdd"), "yyyy/MM/dd")
							+ " "
							+ DateUtil.formatDate(
									DateUtil.convertStringToDate(
											responseData.getHost_time(), "HHmmss"),
									"HH:mm:ss")));
		} catch (ParseException e) {
			logDebug("日期转换错误");
			e.printStackTrace();
		}
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
				(byte) no, "批次号(BATCH NO):        凭证号(VOUCHER NO):"));
		// Batch and voucher numbers come from sendData, that is, the batch and trace set in
		// calcClientMac.
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,
				(byte) no , NumberUtil.intForString(this.sendData.getlBatchNo(),
						6)
						+ "       "
						+ NumberUtil.intForString(this.sendData.getTrace(),6)));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
				(byte) no, "参考号(REFER NO):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,
				(byte) no, responseData.getRetriRefNum()));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
				(byte) no, "金额(AMOUNT):"));
		// The reply amount is converted with AmountFormatter.recoverAmount, the same conversion
		// used for the discount parts.
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.ZOME2X2,
				(byte) no,"RMB "+AmountFormatter.recoverAmount(responseData.getAmount())));
		
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
				(byte) no, "优惠金额(DISCOUNT AMOUNT):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.ZOME2X2,
				(byte) no,"RMB "+discountAmt));

		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL,
				(byte) no, "持卡人签名(CARDHOLDER SIGNATURE)"));

		// The signature image is printed only when signFree is set and the image is non-empty;
		// otherwise extInfo and a blank line take its place.
		if (signFree && getSignJbgImage() != null && getSignJbgImage().length != 0) {
			lines.add(new MPosAIPPrintElecSignCache(MPosAIPPrintLine.AlignPosition.MID, (byte) no, this.getSignJbgImage()));
		} else {
			MPosAIPPrintTextLine textLine = new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
					(byte) no, extInfo);
			MPosAIPPrintTextLine blankLine = new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
					(byte) no, "                   ");
			lines.add(textLine);
			lines.add(blankLine);
		}
		// transCode here is the MAC prefix stored by sendData(), printed in upper case.
		lines.add(new MPosAIPPrintTextLine(AlignPosition.RIGHT, Font.NORMAL,
				(byte) no, transCode.toUpperCase()));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL,
				(byte) no, "本人确认以上交易，同意将其记入本卡账户"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL,
				(byte) no, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL,
				(byte) no, "GOODS SERVICES"));

	}

	/**
	 * 向打印机放纸完成的回调
	 */
	@Override
	public void onPutPaperComplete() {
		// Called once paper has been put in; it runs the whole print step again from the start,
		// including the requestPrint notice.
		this.releaseLocation();

	}

	/**
	 * 交易中的异常流转
	 * 
	 * @param errorCode
	 *            错误码
	 * @param errDesc
	 *            错误对应的文本描述
	 */
	@Override
	public void proError(int errorCode, String errDesc) {
		// Integer.toHexString gives lowercase digits, so the compare ignores case: errorCode
		// 0x8E31 (36401) gives "8e31". This check comes before the printing one, so a paper error
		// mid-print requests paper and does not finish the trade.
		String hexCode = Integer.toHexString(errorCode);
		if ("8E31".equalsIgnoreCase(hexCode)) {
			this.requestPaperListener.requestPaper(this);
		} else if (this.printing == true) {

			// While printing, each branch ends in super.getReservedField("00"), since onPrint
			// makes the same call; so a print error with code 3 or any other code still completes
			// the trade.
			if (errorCode == 3) {

				this.onPrint();

			} else {

				if (this.tradeResult != null) {
					if (this.tradeResult.getServerReturnCode().equals("00")) {
						// The server accepted the trade, so a printer error still completes it.
						this.onPrint();
					} else {
						super.getReservedField("00");
					}
				} else {
					super.getReservedField("00");
				}
			}
		} else {
			// Errors that arrive outside printing go to the base class unchanged.
			super.proError(errorCode, errDesc);
		}
	}
}
