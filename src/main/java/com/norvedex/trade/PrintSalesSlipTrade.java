/*
 * Prints a sales slip for a recorded transaction on a card reader and reports the outcome through
 * listeners. Control runs openDevice, then queryDeviceInfo, then printSlip, then reader.print, and
 * every path ends in finishWithResult, which notifies the listeners, closes the device and clears
 * them. A paper error (8E31) hands this object to requestPaperListener, and its onPutPaperComplete
 * callback restarts printSlip with the stored traceData. The printing flag and
 * AipGlobalParams.isTradeProcess are shared between the print callbacks and error handling. The
 * progress and paper listeners are called without null checks, so they must be set before
 * openDevice.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.TraceData;
import com.norvedex.core.model.TradeResult;
import com.norvedex.trade.TradeCallbacks.PaperPutListener;
import com.norvedex.trade.TradeCallbacks.PrintRequestListener;
import com.norvedex.trade.TradeCallbacks.TradeCloseListener;
import com.norvedex.trade.TradeCallbacks.TradeProgressListener;
import com.norvedex.trade.TradeCallbacks.TradeFinishListener;
import com.norvedex.trade.TradeCallbacks.TradeStartListener;
import com.norvedex.utils.AmountFormatter;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.AlignPosition;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.Font;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PrintSalesSlipTrade implements PaperPutListener {

	protected Context context;

	/**
	 * Transaction being printed; kept so onPutPaperComplete can reprint it without the open and
	 * query steps.
	 */
	private TraceData traceData;

	protected TradeFinishListener tradeFinishListener;
	private AIPReaderInterface reader;
	protected TradeProgressListener tradeProgressListener;
	private TradeCloseListener closeTradeProcessListener;
	protected TradeStartListener tradeStartListener;
	/**
	 * Loaded from preferences in the constructor, passed to openDevice, and written back to
	 * preferences once the open succeeds.
	 */
	protected AIPDeviceInfo deviceInfo;
	/**
	 * Gets requestPrint before each print job and requestPaper(this) when the reader reports 8E31.
	 */
	protected PrintRequestListener requestPaperListener;

	private Message message = null;
	/**
	 * True while a print job is outstanding; proError reports generic errors only when this is
	 * false.
	 */
	private Boolean printing = false;


	private int tradeState = 0;

	private AipSharedPreferences prefs = null;

	/**
	 * The reader instance comes from the factory keyed by "M35"; deviceInfo must be read here
	 * because openDevice uses it directly.
	 */
	public PrintSalesSlipTrade(Context context, TraceData traceData) {
		this.context = context;
		this.traceData = traceData;
		deviceInfo = AipSharedPreferences.getInstance(context).getDeviceInfo();
		prefs = AipSharedPreferences.getInstance(context);
		reader = AIPReaderFactoryManager.getFactory("M35")
				.getAIPReaderInstance();
	}
	
	public void setOnCloseTradeProcessActivityListener(
			TradeCloseListener listener) {
		closeTradeProcessListener = listener;
	}
	
	public void setRequestPaperListener(PrintRequestListener listener) {
		this.requestPaperListener = listener;
	}
	
	public void setTradeStartListener(TradeStartListener listener) {
		tradeStartListener = listener;
	}


	public void setTradeProgressListener(
			TradeProgressListener tradeProgressListener) {
		this.tradeProgressListener = tradeProgressListener;
	}

	public void setTradeFinishListener(TradeFinishListener tradeFinishListener) {
		this.tradeFinishListener = tradeFinishListener;
	}

	/**
	 * Entry point of the print flow; on success the device info is saved before querying, and a
	 * failed open ends the trade with code "02" and a Bluetooth-failure message.
	 */
	public void openDevice() {
		reader.openDevice(this.context, deviceInfo,
				new AIPReaderListeners.OpenDeviceListener() {

					@Override
					public void openSucc() {
						AipSharedPreferences.getInstance(context).setDeviceInfo(deviceInfo);
						queryDeviceInfo(traceData);
					}

					@Override
					public void openFail() {
						finishWithResult("打开蓝牙失败", "02");

					}
				});
	}

	/**
	 * Called by finishWithResult; the close callback does nothing, so nothing waits for the device
	 * to close.
	 */
	public void finishTrade() {
		reader.closeDevice(new AIPReaderListeners.CloseDeviceListener() {
			
			@Override
			public void closeSucc() {
			}
		});
	}

	/**
	 * Checks print capability on the live device info; printSlip checks again against the stored
	 * MPos device info, which also covers the paper-reload path that skips this query.
	 */
	private void queryDeviceInfo(final TraceData data) {
		tradeProgressListener.onTradeProgress("获取设备信息中...");
		reader.getDeviceInfo(new AIPReaderListeners.GetDeviceInfoListener() {

			@Override
			public void onGetDeviceInfoSucc(MPosAIPDeviceInfo info) {
				boolean isSupportPrint = info.getCapability().isSupportPrint();
				if (isSupportPrint) {
					tradeProgressListener.onTradeProgress("正在打印中.....");
					printSlip(data);
				} else {
					finishWithResult(ErrorMessages.getErrorDesc("8E13"),
							"8E13");
				}
			}

			// Whatever the reader code is, the return code reported is "8E13"; only the
			// description depends on errorCode.
			public void onError(int errorCode, String message) {
				// Here the code is passed as hex text, as proError looks it up.
				finishWithResult(
						ErrorMessages.getErrorDesc(Integer.toHexString(errorCode)),
						"8E13");
				
			}
		});
	}


	/**
	 * Invoked by the paper listener after requestPaper(this); the whole slip is rebuilt and
	 * printed again.
	 */
	@Override
	public void onPutPaperComplete() {		
		printSlip(traceData);
	}

	/**
	 * 处理读卡器错误码，缺纸时请求放纸
	 */
	public void proError(int errorCode, final String errorMessage) {
		// Integer.toHexString yields lowercase hex, e.g. 36401 becomes "8e31", which is why the
		// comparisons below ignore case.
		String errorStr = Integer.toHexString(errorCode);
		if ("8E31".equalsIgnoreCase(errorStr)) {
			// The trade is not finished here; it stays open until the listener calls
			// onPutPaperComplete, and printing is already false on the print-callback path.
			this.requestPaperListener.requestPaper(this);
		} else if("8E30".equalsIgnoreCase(errorStr)){
			// 电压错误
			this.finishWithResult("电压不足", errorStr);
		} else if(!printing){
			// Errors arriving while printing is still true fall through every branch and are
			// silently ignored.
			Log.e("PrintSalesSlipTrade", "读卡器错误 code: " + errorStr
					+ " message: " + errorMessage);

			String msg = ErrorMessages.getErrorDesc(errorStr);
			// Codes with no mapped description fall back to the description stored under "FFF".
			if (msg == null) {
				msg = ErrorMessages.getErrorDesc("FFF");
			}
			Log.e("PrintSalesSlipTrade", "TradeErrorCode.desc msg: " + msg);
			finishWithResult(msg, "02");
		}
	}

	/**
	 * 打印签购单
	 */
	private void printSlip (final TraceData traceData) {
		// Uses the MPos device info stored in preferences, not the reader's live answer, so this
		// also guards reprints after a paper reload.
		boolean isSupportPrint = AipSharedPreferences.getInstance(context)
				.getMPosDeviceInfo().getCapability().isSupportPrint();
		if (!isSupportPrint) {
			// Cleared here and again in finishWithResult via clearListeners.
			AipGlobalParams.isTradeProcess = false;
			Log.i("PrintSalesSlipTrade", "不支持打印");
			finishWithResult(
					ErrorMessages.getErrorDesc("8E13"),
					"8E13");
			return;
		}

		// Set before the job starts so that proError suppresses generic errors until the print
		// callback clears it.
		printing = true;
		requestPaperListener.requestPrint();


		ArrayList<MPosAIPPrintLine> list = new ArrayList<MPosAIPPrintLine>();

		String transType = traceData.getTransType();
		// A null transaction type takes the card slip path; only types starting with "扫码支付" (scan
		// payment) get the scan-pay layout.
		if(transType != null && transType.startsWith("扫码支付")) {
			buildScanPaySlipLines(list, traceData, 0);
		} else {
			buildSlipLines(list, traceData, 0);
		}

		// Page count comes from preferences; 60000 is passed as the print timeout argument.
		reader.print(AipSharedPreferences.getInstance(context).getPageCount(), list, 60000,
				new AIPReaderListeners.PrintListener() {

					@Override
					public void onError(int errorCode, String errorMessage) {
						// Reset before proError so the generic-error branch there is reachable for
						// this job's errors.
						printing = false;
						AipGlobalParams.isTradeProcess = false;
						proError(errorCode, errorMessage);

					}

					@Override
					public void onPrintSucc() {
						// "00" is the only return code that finishWithResult maps to a success
						// result type.
						finishWithResult("打印签购单成功", "00");

					}

				});
	}


	/**
	 * 结束交易，交易返回值
	 */
	private void finishWithResult(String msg, String returnCode) {
		// The same message fills both the result and failure descriptions, and the transaction
		// type is fixed at 935.
		TradeResult result = new TradeResult();
		result.setResultDescription(msg);
		result.setFailedDescription(msg);
		result.setTransactionType(935);

		// Any code other than "00", including "02", "8E13" or a hex reader code, produces the
		// error result type.
		if(returnCode.equals("00")) {
			result.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		}else {
			result.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
		}
		result.setServerReturnCode(returnCode);
		if (tradeFinishListener != null) {
			tradeFinishListener.onTradeResult(result);
		}
		if (closeTradeProcessListener != null) {
			closeTradeProcessListener.onCloseTradeProcessActivity(result);
		}
		// Unlike the two listeners above, the progress listener is not null-checked, so it must
		// still be set at this point.
		tradeProgressListener.onTradeProgress(msg);

		// Listeners are notified before they are cleared; clearListeners leaves
		// closeTradeProcessListener and requestPaperListener in place.
		finishTrade();
		clearListeners();
	}

	protected void clearListeners() {
		AipGlobalParams.isTradeProcess = false;
		tradeFinishListener = null;
		tradeProgressListener = null;
		tradeStartListener = null;

	}



	/**
	 * Each line gets the byte from size, which callers pass as 0, except the first two header
	 * lines, which use 1 and 2.
	 */
	private void buildSlipLines(ArrayList<MPosAIPPrintLine> list, TraceData traceData, int size) {
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)1,  "商户存根"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,(byte)2,  "持卡人存根"));

		list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL,  (byte)size, "logo1"));
		String merchantName=  AipSharedPreferences.getInstance(context).getMerchantName();
		String merchantId= AipSharedPreferences.getInstance(context).getMerchantId();

		// The merchant name is printed only when the stored merchant ID equals the transaction's
		// merchant code.
		if(merchantId.equals(traceData.getMchtCd())) {
			list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)size, "商户名称(MERCHANT NAME):"));
			int nameLength = merchantName.length();

			// Names longer than 12 characters are split after the twelfth, e.g. a 20-character
			// name prints as 12 plus 8 characters and a 30-character one as 12 plus 18.
			if(nameLength > 12) {
				String name1 = merchantName.substring(0, 12);
				String name2 = merchantName.substring(12, nameLength);
				list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,  (byte)size, name1));
				list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,  (byte)size, name2));
			}else {
				list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte)size, merchantName));
			}
		}
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,  (byte)size, "商户编码(MERCHANT NO):"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,  (byte)size, traceData.getMchtCd()));
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)size, "终端编码(TERMINAL NO):" + "   操作号(OPERATOR NO):"));
		// The operator number is always printed as the fixed text "0001".
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,  (byte)size, traceData.getTermCd() + "     0001"));

		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,  (byte)size, "卡号(CARD NO):"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,  (byte)size, traceData.getPan()));
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,  (byte)size, "发卡机构(ISSUER):" + "        收单机构(ACQUIRE):"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,  (byte)size, traceData.getBankName() + "     " + traceData.getAcqInsIdCd()));
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,  (byte)size, "交易类别(TRANS TYPE):"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte)size, traceData.getTransType() == null ? "" : traceData.getTransType()));
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)size, "日期/时间(DATE/TIME):"));
		// Dashes in the date's text become slashes before the time is appended.
		String dataExpr = traceData.getDate().toString().replace("-", "/");
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,  (byte)size, dataExpr + " " + traceData.getTime()));
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,  (byte)size, "有效期(EXP DATE):"));

		String date = traceData.getDateExpr();
		// Null or empty expiry prints only the label; otherwise the first four characters are
		// split in pairs, e.g. "1234" prints "12/34".
		if(date != null && !date.equals("")) {
			list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte)size, date.substring(0, 2) + "/" + date.substring(2, 4)));
		}
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)size, "批次号(BATCH NO):" + "        凭证号(VOUCHER NO):"));

		String batchNo = "";
		if(traceData.getPartno() != null) {
			batchNo = AmountFormatter.formatSixData(traceData.getPartno().toString());
		}
		String order = "";
		if(traceData.getTransNo() != null) {
			order = traceData.getTransNo();
		}
		// Missing batch number or voucher number prints as empty text next to the other field.
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte)size, batchNo + "      " + order));
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)size, "参考号(REFER NO):"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte)size, traceData.getRetriRefNum().toString()));
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,  (byte)size, "金额(AMOUNT):"));
		// The amount is printed exactly as TraceData returns it, with no formatting.
		list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.ZOME2X2,  (byte)size, "RMB " + traceData.getAmount()));

		list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte)size, "重打印凭证(DUPLICATED)"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte)size, "持卡人签名(CARDHOLDER SIGNATURE)"));
		// The same blank line object is added twice to leave room for the signature.
		MPosAIPPrintTextLine enterLine=new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)size, "                   ");
		list.add(enterLine);
		list.add(enterLine);
		list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte)size, "本人确认以上交易，同意将其记入本卡账户"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte)size, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte)size, "GOODS SERVICES"));
	}


	/**
	 * Uses the same header and trailer as buildSlipLines but omits card, issuer and expiry lines,
	 * builds the type text from smData, and adds a discount amount line.
	 */
	private void buildScanPaySlipLines(ArrayList<MPosAIPPrintLine> list, TraceData traceData, int size) {
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)1,  "商户存根"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,(byte)2,  "持卡人存根"));

		list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL,  (byte)size, "logo1"));
		String merchantName=  AipSharedPreferences.getInstance(context).getMerchantName();
		String merchantId= AipSharedPreferences.getInstance(context).getMerchantId();

		if(merchantId.equals(traceData.getMchtCd())) {
			list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)size, "商户名称(MERCHANT NAME):"));
			int nameLength = merchantName.length();

			if(nameLength > 12) {
				String name1 = merchantName.substring(0, 12);
				String name2 = merchantName.substring(12, nameLength);
				list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,  (byte)size, name1));
				list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,  (byte)size, name2));
			}else {
				list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte)size, merchantName));
			}
		}
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,  (byte)size, "商户编码(MERCHANT NO):"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,  (byte)size, traceData.getMchtCd()));
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)size, "终端编码(TERMINAL NO):" + "   操作号(OPERATOR NO):"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,  (byte)size, traceData.getTermCd() + "     0001"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,  (byte)size, "交易类别(TRANS TYPE):"));

		String smData = traceData.getSmData();
		// Cannot be null here because printSlip routes only types starting with the scan-pay
		// prefix to this method.
		String transType = traceData.getTransType().toString();
		String discoutAmount = "0.00";
		if(smData != null && smData.trim().length() != 0) {
			String[] fields = null;
			// String.split drops trailing empty fields, so a trailing "|" gets a "0" appended,
			// e.g. "a|b|c|" becomes [a, b, c, 0]; then the discount stays 0.00 and "b" is appended
			// to the type.
			if(smData.endsWith("|")) {
				fields = (smData + "0").split("\\|");
			}else {
				fields = smData.split("\\|");
			}
			String discountField = fields[fields.length - 1];

			// Only a last field of exactly 26 characters after trimming yields a discount:
			// characters 2 to 13 and 14 to 25 are two 12-character amounts, converted by
			// recoverAmount and summed with BigDecimal.
			if(discountField != null && discountField.trim().length() == 26) {
				// 优惠金额由两段金额相加得到
				String firstAmount = AmountFormatter.recoverAmount(discountField.substring(2, 14));
				String secondAmount = AmountFormatter.recoverAmount(discountField.substring(14, 26));
				discoutAmount = new BigDecimal(firstAmount).add(new BigDecimal(secondAmount)).toString();
			}
			// The field third from the end is appended to the type after a dash separator.
			transType = transType + "—" + fields[fields.length - 3];
		}
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte)size, transType));
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)size, "日期/时间(DATE/TIME):"));
		String dataExpr = traceData.getDate().toString().replace("-", "/");
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,  (byte)size, dataExpr + " " + traceData.getTime()));

		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)size, "批次号(BATCH NO):" + "        凭证号(VOUCHER NO):"));

		String batchNo = "";
		if(traceData.getPartno() != null) {
			batchNo = AmountFormatter.formatSixData(traceData.getPartno().toString());
		}
		String order = "";
		if(traceData.getTransNo() != null) {
			order = traceData.getTransNo();
		}
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte)size, batchNo + "      " + order));
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)size, "参考号(REFER NO):"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte)size, traceData.getRetriRefNum().toString()));
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,  (byte)size, "金额(AMOUNT):"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.ZOME2X2,  (byte)size, "RMB " + traceData.getAmount()));

		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,  (byte)size, "优惠金额(DISCOUNT AMOUNT):"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.ZOME2X2,  (byte)size, "RMB " + discoutAmount));

		list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte)size, "重打印凭证(DUPLICATED)"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte)size, "持卡人签名(CARDHOLDER SIGNATURE)"));
		// Only one blank signature line here, against two on the card slip.
		list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)size, "                   "));

		list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte)size, "本人确认以上交易，同意将其记入本卡账户"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte)size, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
		list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte)size, "GOODS SERVICES"));
	}
}
