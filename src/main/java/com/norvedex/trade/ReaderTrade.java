/*
 * Runs one payment trade through a card reader and a socket server, then prints a receipt. start()
 * reports the location first, and the base flow resumes in onSendPositionResult. onGetDateTime
 * stamps the request with the reader's clock before asking for a signature. calcClientMac then
 * uses the next global trace number and has the reader compute a MAC over a hash of the JSON
 * request, and sendData() frames the JSON with that MAC. The server's reply becomes a TradeResult;
 * on "00" a receipt is printed if the device can print, and the result is then handed to the base
 * class with "00". The instance shares sendData, responseData, mac, transCode and the printing
 * flag across these asynchronous callbacks.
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

public class ReaderTrade extends BaseTrade {

	/**
	 * Reader driver picked by device name in the constructor; it is used for MAC calculation and
	 * receipt printing.
	 */
	private AIPReaderInterface reader;
	/**
	 * Set to true only when a receipt print starts, so proError can tell print failures apart from
	 * trade failures.
	 */
	private Boolean printing = false;

	public ReaderTrade(String url, int port, String terminal_Code,
			String merchant_code, int timeOut, AIPDeviceInfo aipDeviceInfo,
			Context context, Handler handler) {
		super(url, port, terminal_Code, merchant_code, timeOut, aipDeviceInfo,
				context, handler);
		reader = AIPReaderFactoryManager.getFactory(aipDeviceInfo.getName())
				.getAIPReaderInstance();
	}

	/**
	 * Keeps the code in the inherited field and also copies it into the outgoing request.
	 */
	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
		sendData.setBusiness_code(businessCode);
	}

	public void setPan(String pan) {
		sendData.setPan(pan);
	}

	public void setHolder_name(String holder_name) {
		sendData.setHolder_name(holder_name);
	}

	public void setTelephone(String telephone) {
		sendData.setTelephone(telephone);
	}

	public void setHolder_name2(String holder_name2) {
		sendData.setHolder_name2(holder_name2);
	}

	public void setAccount2(String account2) {
		sendData.setAccount2(account2);
	}

	@Override
	public void start() {
		// Only the location report is started here; the base trade flow runs later, from
		// onSendPositionResult.
		startLocation("02");
		if (progressListener != null) {
			progressListener.onTradeProgress("设备认证中");
		}
	}

	@Override
	public void onSendPositionResult(MemberShip.RequestResult result) {
		// The result is ignored, so the base trade starts whether or not the position report
		// succeeded.
		super.start();
	}

	@Override
	public void onGetDateTime(String datetime) {

		if (progressListener != null) {
			progressListener.onTradeProgress("获取POS时间成功");
		}

		// The first eight characters become pos_date and the rest become pos_time; a string
		// shorter than eight characters throws here.
		sendData.setPos_date(datetime.substring(0, 8));
		sendData.setPos_time(datetime.substring(8));

		requestSignature2();
	}

	@Override
	protected void calcClientMac() {
		logDebug("calculateMac");

		try {
			// The shared trace number is raised before serializing, so the hashed JSON carries the
			// new trace, invoice and batch values, and each MAC attempt uses up one trace number.
			AipGlobalParams.TRACE++;
			sendData.setInvoice(AipGlobalParams.TRACE);
			sendData.setTrace(AipGlobalParams.TRACE);
			sendData.setLBatchNo(AipGlobalParams.BATCHNO);
			String content = JSON.toJSONString(sendData);

			// MD5 of the UTF-8 JSON request gives 16 bytes, which are folded to 8 bytes below.
			byte[] md5Bytes = MessageDigest.getInstance("md5").digest(
					content.getBytes("UTF-8"));
			byte[] xor_md5 = new byte[8];
			// Each output byte is byte i XOR byte i+8; for example, 0x12 and 0x34 give 0x26.
			for (int i = 0; i < 8; i++) {
				xor_md5[i] = (byte) (md5Bytes[i] ^ md5Bytes[i + 8]);
			}

			logDebug("md5:" + ByteUtil.byteArray2HexString(md5Bytes));
			logDebug("明文:" + ByteUtil.byteArray2HexString(xor_md5));

			// macStage is reset before the asynchronous reader call; onCalcMac in the base class
			// receives the result.
			macStage = 0;
			// The reader computes the MAC asynchronously; success passes the MAC bytes to
			// onCalcMac, and any reader error ends the trade with error FF000002.
			reader.calculateMac(MacParamFactory.createCalculateMacParam(
					(byte) 1, (byte) 0, xor_md5),
					new AIPReaderListeners.CalcMacListener() {

						@Override
						public void onError(int errorCode, String message) {
							onTradeError(ErrorMessages.getErrorDesc("FF000002"));

						}

						@Override
						public void onCalcMacSucc(byte[] macData) {
							onCalcMac(macData);
						}
					});
		} catch (NoSuchAlgorithmException e) {
			Log.e(logTag, "生成MAC异常", e);
			onTradeError(ErrorMessages.getErrorDesc("FF000002"));

		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "getBytes(\"GBK\")异常", e);
			// Failure to encode the request text maps to error FF000001, while a missing digest
			// algorithm maps to FF000002.
			onTradeError(ErrorMessages.getErrorDesc("FF000001"));
		}
	}

	@Override
	protected void sendData() {

		if (progressListener != null) {
			progressListener.onTradeProgress("发送数据");
		}

		// This serialization matches the one hashed in calcClientMac only if the request fields
		// have not changed between the two calls.
		String jsonRequest = JSON.toJSONString(sendData);
		logDebug("send json: " + jsonRequest);
		// This local array shadows the sendData field for the rest of the method; the field is
		// still used for the JSON above.
		byte[] sendData = null;
		try {
			if (mac != null) {
				// The first eight hex characters of the MAC become transCode, which is later
				// printed on the receipt.
				String macStr = StringUtil.bytesToHexString(mac, mac.length);
				transCode = macStr.substring(0, 8);
				logDebug("MAC:" + macStr);
				logDebug("transCode:" + transCode);
				byte[] macs = mac;

				byte[] send = jsonRequest.getBytes("UTF-8");
				// Body layout is the UTF-8 JSON followed directly by the raw MAC bytes.
				sendData = new byte[send.length + macs.length];
				System.arraycopy(send, 0, sendData, 0, send.length);
				System.arraycopy(macs, 0, sendData, send.length, macs.length);

			} else {
				logDebug("MAC is NULL");
				sendData = jsonRequest.getBytes("UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "待发送的数据格式错误", e);
			onTradeError(ErrorMessages.getErrorDesc("FF000001"));
			return;
		}

		// 发送数据的前两个字节表示数据的长度
		byte[] lens = new byte[2];
		// Big-endian two-byte length prefix: a 300-byte body gives 0x01 and 0x2C. Only the low 16
		// bits of the length are kept.
		lens[0] = (byte) ((sendData.length >> 8) & 0x0FF);
		lens[1] = (byte) (sendData.length & 0x0FF);
		byte[] data = new byte[sendData.length + lens.length];
		System.arraycopy(lens, 0, data, 0, lens.length);
		System.arraycopy(sendData, 0, data, lens.length, sendData.length);
		socketOperator.send(data);
	}

	@Override
	protected void getReservedField(String serverCode) {
		// A fresh result is built for every server reply, carrying the trace number that was sent.
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(serverCode);
		tradeResult.setTraceNumber(sendData.getTrace());

		// The field is replaced here and the parameter shadows it; the new instance only maps the
		// code to its description.
		this.serverCode = new ServerCode();
		String msg = this.serverCode.getCodeDesc(serverCode);
		tradeResult.setAmount(responseData.getAmount());
		tradeResult.setPayPan(AmountFormatter.formatCard(responseData.getPan()));

		// A success reply copies the host fields into the result, and releaseLocation then prints
		// before the trade is completed.
		if (serverCode.equalsIgnoreCase("00")) {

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

			// Auth number is cleared on success.
			tradeResult.setAuthNumber("");

			tradeResult.setNeedLastQuery(false);
			tradeResult.setResultDescription(msg);
			tradeResult.setFailedDescription(null);

			releaseLocation();

		} else {

			// A code that is empty or only whitespace is flagged for a follow-up query of the last
			// trade.
			if (serverCode != null && serverCode.trim().length() == 0) {
				tradeResult.setNeedLastQuery(true);
			}
			// When the code has no description, the raw server code is used as the message.
			if (msg != null && msg.trim().length() != 0) {
				tradeResult.setFailedDescription(msg);
				tradeResult.setResultDescription(msg);
			} else {
				tradeResult.setFailedDescription(serverCode);
				tradeResult.setResultDescription(serverCode);
			}

			// On failure, the signature image is still attached before the base class finishes the
			// trade.
			tradeResult.setSignPage(getSignJbgImage());
			super.getReservedField(serverCode);
		}
	}

	@Override
	protected void finishTradeFailed(String errorMsg) {
		// Builds a communication-error result with no server code, keeping the card number and
		// trace that were sent.
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult
				.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(null);
		tradeResult.setPayPan(sendData.getPan());
		tradeResult.setResultDescription("交易失败");
		tradeResult.setFailedDescription(errorMsg);

		// Messages about failed sending or receiving attach the signature and ask for a last-trade
		// query; all other messages set the query flag to false.
		if (errorMsg.indexOf("发送数据失败") != -1
				|| errorMsg.indexOf("接收数据失败") != -1) {
			tradeResult.setSignPage(getSignJbgImage());
			tradeResult.setNeedLastQuery(true);
		} else {
			tradeResult.setNeedLastQuery(false);
		}
		tradeResult.setTraceNumber(sendData.getTrace());
		super.finishTradeFailed(errorMsg);
	}

	/**
	 * 交易完成 打印小票
	 */
	private void releaseLocation() {
		// Printing depends on the stored device capability; without a printer, the trade completes
		// at once through onPrint.
		if (AipSharedPreferences.getInstance(getContext())
				.getMPosDeviceInfo().getCapability().isSupportPrint()) {
			// The flag is raised before requesting print and starting the reader, so any print
			// error reaches proError's printing branch.
			printing = true;
			requestPaperListener.requestPrint();

			ArrayList<MPosAIPPrintLine> linesReceipt = new ArrayList<MPosAIPPrintLine>();
			addReceiptLines(linesReceipt, 0);
			// Prints the stored page count of the receipt with a timeout of 60000. Success
			// completes the trade, and errors go to proError, which may request paper and retry.
			reader.print(AipSharedPreferences.getInstance(context)
					.getPageCount(), linesReceipt, 60000,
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

	/**
	 * Completes the trade by handing "00" to the base result handling.
	 */
	public void onPrint() {
		super.getReservedField("00");
	}

	/**
	 * Appends the receipt lines in print order. Most lines take density as their byte argument,
	 * but the first two stub labels use 1 and 2.
	 */
	private void addReceiptLines(
			ArrayList<MPosAIPPrintLine> lines, int density) {
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
				(byte) 1, "商户存根"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
				(byte) 2, "持卡人存根"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL,
				(byte) density, "logo1"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
				(byte) density, "商户名称(MERCHANT NAME):"));
		if (responseData.getMerchant_name() != null) {
			// Names longer than 12 characters are split at character 12 onto two large lines; a
			// 15-character name prints as 12 and then 3.
			int nameLength = responseData.getMerchant_name().length();
			if (nameLength > 12) {
				String name1 = responseData.getMerchant_name().substring(0, 12);
				String name2 = responseData.getMerchant_name().substring(12,
						nameLength);
				lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
						Font.ZOME2X2, (byte) density, name1));
				lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
						Font.ZOME2X2, (byte) density, name2));
			} else {
				String merchantName = responseData.getMerchant_name();
				// 加粗加大字
				lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
						Font.ZOME2X2, (byte) density, merchantName));
			}
		}

		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
				(byte) density, "商户编码(MERCHANT NO):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,
				(byte) density, responseData.getMerchant_id()));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
				(byte) density, "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
		// Operator number is printed as a fixed "0001" after the terminal id.
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,
				(byte) density, responseData.getTerminal_id() + "     0001"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
				(byte) density, "交易类别(TRANS TYPE):"));
		String transType = "扫码支付";
		String reserver = responseData.getReserved();
		String orderAmt = "0.00";
		if (reserver != null && reserver.trim().length() != 0) {
			String[] resArr;
			// String.split drops trailing empty fields, so a trailing "|" gets a "0" appended to
			// keep the field count; "a|b|" becomes [a, b, 0].
			if (reserver.endsWith("|")) {
				resArr = (reserver + "0").split("\\|");
			} else {
				resArr = reserver.split("\\|");
			}
			String channelVersion = resArr[resArr.length - 1];
			// When the last field is exactly 26 characters, characters 2 to 13 and 14 to 25 are
			// read as two amounts, and their sum is printed as the discount.
			if (channelVersion != null && channelVersion.trim().length() == 26) {
				String firstAmount = AmountFormatter.recoverAmount(channelVersion
						.substring(2, 14));
				String secondAmount = AmountFormatter.recoverAmount(channelVersion
						.substring(14, 26));
				orderAmt = (new BigDecimal(firstAmount)).add(new BigDecimal(secondAmount))
						.toString();
			}
			// The third field from the end is appended to the transaction type label.
			transType = "扫码支付—" + resArr[resArr.length - 3];
		}
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,
				(byte) density, transType));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
				(byte) density, "日期/时间(DATE/TIME):"));
		// If either host date or time fails to parse, only the date/time value line is left out.
		try {
			String date = DateUtil.formatDate(DateUtil.convertStringToDate(
					responseData.getHost_date(), "yyyyMMdd"), "yyyy/MM/dd");
			String time = DateUtil.formatDate(DateUtil.convertStringToDate(
					responseData.getHost_time(), "HHmmss"), "HH:mm:ss");
			lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,
					(byte) density, date + " " + time));
		} catch (ParseException e) {
			logDebug("日期转换错误");
			e.printStackTrace();
		}
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
				(byte) density, "批次号(BATCH NO):        凭证号(VOUCHER NO):"));

		// Batch and trace come from the sent request, each formatted through
		// NumberUtil.intForString with a width of 6.
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,
				(byte) density, NumberUtil.intForString(sendData.getlBatchNo(),
						6)
						+ "       "
						+ NumberUtil.intForString(sendData.getTrace(), 6)));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
				(byte) density, "参考号(REFER NO):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,
				(byte) density, responseData.getRetriRefNum()));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
				(byte) density, "金额(AMOUNT):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.ZOME2X2,
				(byte) density, "RMB "
						+ AmountFormatter.recoverAmount(responseData.getAmount())));

		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
				(byte) density, "优惠金额(DISCOUNT AMOUNT):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.ZOME2X2,
				(byte) density, "RMB " + orderAmt));

		// 签名栏
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL,
				(byte) density, "持卡人签名(CARDHOLDER SIGNATURE)"));

		// An electronic signature is printed only when signFree is set and an image exists;
		// otherwise the extInfo text and a blank spacer line fill the signature area.
		if (signFree && getSignJbgImage() != null
				&& getSignJbgImage().length != 0) {
			lines.add(new MPosAIPPrintElecSignCache(AlignPosition.MID,
					(byte) density, getSignJbgImage()));
		} else {
			MPosAIPPrintTextLine extLine = new MPosAIPPrintTextLine(
					AlignPosition.LEFT, Font.NORMAL, (byte) density, extInfo);
			MPosAIPPrintTextLine extLine2 = new MPosAIPPrintTextLine(
					AlignPosition.LEFT, Font.NORMAL, (byte) density,
					"                   ");
			lines.add(extLine);
			lines.add(extLine2);
		}
		// transCode is the MAC prefix set in sendData().
		lines.add(new MPosAIPPrintTextLine(AlignPosition.RIGHT, Font.NORMAL,
				(byte) density, transCode.toUpperCase()));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL,
				(byte) density, "本人确认以上交易，同意将其记入本卡账户"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL,
				(byte) density, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL,
				(byte) density, "GOODS SERVICES"));
	}

	@Override
	public void onPutPaperComplete() {
		// Called once paper has been loaded after a paper request, and restarts printing from the
		// start.
		releaseLocation();
	}

	@Override
	public void proError(int errorCode, String message) {
		// The error code is compared in hex form, case-insensitively, so errorCode 0x8E31 (36401)
		// asks the listener for paper with this object as the callback.
		String suberrorCode = Integer.toHexString(errorCode);
		if ("8E31".equalsIgnoreCase(suberrorCode)) {
			requestPaperListener.requestPaper(this);
		} else {
			// While printing, reader errors never fail the trade: every branch completes with
			// "00", through onPrint or directly. Errors outside printing go to the base handler.
			if (printing) {
				if (errorCode == 3) {
					onPrint();
				} else {
					if (tradeResult != null) {
						if (tradeResult.getServerReturnCode().equals("00")) {
							onPrint();
						} else {
							super.getReservedField("00");
						}
					} else {
						super.getReservedField("00");
					}
				}
			} else {
				super.proError(errorCode, message);
			}

		}
	}
}
