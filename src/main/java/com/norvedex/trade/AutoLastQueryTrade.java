/*
 * Sends a follow-up query about an earlier trade over the base class's SSL connection, reports the
 * outcome as a TradeResult and, when the code is "00", also starts a receipt print on the card
 * reader. onGetDateTime stamps the request and connects. The getReservedField override takes the
 * return code: it reconnects on a blank code, and otherwise fills the result, clears
 * AipGlobalParams.isTradeProcess, disconnects and notifies the finish listener. finishTradeFailed
 * handles communication failures and shares retryCount and the AipGlobalParams.LAST_QUERY_NUMBER
 * limit with the blank-code retries. Print outcomes come back through onPrint, proError and
 * onPutPaperComplete.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.AmountFormatter;
import com.norvedex.utils.DateUtil;
import com.norvedex.utils.NumberUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintElecSignCache;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;
import com.landicorp.mpos.network.SSLSocketOperator;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class AutoLastQueryTrade extends BaseTrade {
/**
 * Reader obtained from the factory registered under the device info's name; this class uses it
 * only to print the receipt.
 */
private AIPReaderInterface reader;
private Map<String, Object> tradeParams;
/**
 * One counter for both blank-return-code retries and communication-failure retries, so together
 * they draw on a single LAST_QUERY_NUMBER budget.
 */
protected int retryCount;
/**
 * Set to true once a print has been started, so that proError treats later reader errors as print
 * errors and not as trade errors.
 */
private Boolean printing = false;
public AutoLastQueryTrade(String url, int port, String keyStorePath,String keyStorePassword,
						  int timeout, AIPDeviceInfo info,
                          Context context, Handler handler,
						  Map<String, Object> tradeParams) {
	super(url, port,keyStorePath,keyStorePassword,timeout,info,  context, handler);
	logTag = "AutoLastQueryTrade";
	retryCount = 0;
	this.tradeParams = tradeParams;
	// The reader implementation depends on info.getName(), so the device info passed in decides
	// which reader prints.
	reader = AIPReaderFactoryManager.getFactory(info.getName()).getAIPReaderInstance();

}

public void setBusinessCode(String businessCode) {
	this.businessCode = businessCode;
	this.sendData.setBusiness_code(businessCode);
}

public void setOldTransactionType(int oldTransactionType) {
	sendData.setOld_trans_type(oldTransactionType);
}

public void setOldTrace(int oldTrace) {
	sendData.setOld_trace(oldTrace);
}

@Override
public void onGetDateTime(String dateTime) {

	if (progressListener != null) {
		progressListener.onTradeProgress("获取POS时间成功");
	}
	// The first eight characters of dateTime become the POS date and the rest becomes the POS
	// time; dateTime needs at least eight characters or substring throws.
	sendData.setPos_date(dateTime.substring(0, 8));
	sendData.setPos_time(dateTime.substring(8));
	// Connect only after the date and time are stamped, so the request carries them.
	super.connect();
}

@Override
protected void getReservedField(String returnCode) {
	//返回码为空时重新查询
	if (returnCode != null && returnCode.trim().length() == 0) {
		// Post-increment compares the old count: with a limit of 3, counts 0, 1 and 2 reconnect,
		// giving three retries, and the fourth blank code falls through to build a result.
		if(retryCount++ < AipGlobalParams.LAST_QUERY_NUMBER) {
			super.connect();
		}else{
			tradeResult = new TradeResult();
			// The transaction type set here is replaced below by the integer parsed from
			// tradeParams "transactionType", which must be a String holding an integer or the cast
			// or parse throws.
			tradeResult.setTransactionType(sendData.getOld_trans_type());
			tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(responseData.getReturn_code());
			serverCode = new ServerCode();
			String codeDesc = serverCode.getCodeDesc(returnCode);
			tradeResult.setNeedLastQuery(false);
			tradeResult.setTraceNumber(sendData.getTrace());
			tradeResult.setResultDescription(responseData.getReturn_describe());
			tradeResult.setTransactionType(Integer.parseInt((String) tradeParams.get("transactionType")));//交易类别
			tradeResult.setRetriRefNumber(responseData.getRetriRefNum());
			tradeResult.setTerminal_id(responseData.getTerminal_id());
			tradeResult.setMerchant_id(responseData.getMerchant_id());
			tradeResult.setMerchant_name(responseData.getMerchant_name());
			tradeResult.setOld_trans_type(responseData.getOld_trans_type());
			tradeResult.setPayPan(AmountFormatter.formatCard((String) tradeParams.get("pan")));
			tradeResult.setAmount(responseData.getAmount());
			tradeResult.setBank_id(responseData.getBank_id());
			tradeResult.setTrace(responseData.getTrace() + "");


			// Prefer the ServerCode description for the code; if it has none, the raw code itself
			// becomes both the failure and result text.
			if (codeDesc != null && codeDesc.trim().length() != 0) {
				tradeResult.setFailedDescription(codeDesc);
				tradeResult.setResultDescription(codeDesc);
			} else {
				tradeResult.setFailedDescription(returnCode);
				tradeResult.setResultDescription(returnCode);
			}
			// Only a "00" code starts the receipt print; the print runs through reader callbacks
			// while this method goes on to finish and notify.
			if(returnCode.equalsIgnoreCase("00")){
				releaseLocation();
			}
			// Clear the global in-progress flag before disconnecting and notifying, so the
			// listener already sees no trade running.
			AipGlobalParams.isTradeProcess = false;
			disconnect();
			logFinishTrade();
			//通知回调
			if (tradeFinishListener != null) {
				tradeFinishListener.onTradeResult(tradeResult);
			}
			// Listeners are cleared only after the callback, since clearing first would drop
			// tradeFinishListener before it is told.
			this.clearListeners();
		}
	}else {
		// A non-blank code is final on its first arrival; the result is filled exactly as in the
		// exhausted-retry branch above.
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(sendData.getOld_trans_type());
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(responseData.getReturn_code());
		serverCode = new ServerCode();
		String codeDesc = serverCode.getCodeDesc(returnCode);
		tradeResult.setNeedLastQuery(false);
		tradeResult.setTraceNumber(sendData.getTrace());
		tradeResult.setResultDescription(responseData.getReturn_describe());
		tradeResult.setTransactionType(Integer.parseInt((String) tradeParams.get("transactionType")));//交易类别
		tradeResult.setRetriRefNumber(responseData.getRetriRefNum());
		tradeResult.setTerminal_id(responseData.getTerminal_id());
		tradeResult.setMerchant_id(responseData.getMerchant_id());
		tradeResult.setMerchant_name(responseData.getMerchant_name());
		tradeResult.setOld_trans_type(responseData.getOld_trans_type());
		tradeResult.setPayPan(AmountFormatter.formatCard((String) tradeParams.get("pan")));
		tradeResult.setAmount(responseData.getAmount());
		tradeResult.setBank_id(responseData.getBank_id());
		tradeResult.setTrace(responseData.getTrace() + "");


		if (codeDesc != null && codeDesc.trim().length() != 0) {
			tradeResult.setFailedDescription(codeDesc);
			tradeResult.setResultDescription(codeDesc);
		} else {
			tradeResult.setFailedDescription(returnCode);
			tradeResult.setResultDescription(returnCode);
		}
		if(returnCode.equalsIgnoreCase("00")){
			releaseLocation();
		}
		AipGlobalParams.isTradeProcess = false;
		disconnect();
		logFinishTrade();
		//通知回调
		if (tradeFinishListener != null) {
			tradeFinishListener.onTradeResult(tradeResult);
		}
		this.clearListeners();
}
}

@Override
protected void finishTradeFailed(String msg) {
	// Same post-increment rule and counter as the blank-code retry, so earlier blank-code retries
	// reduce the retries left for failures.
	if (retryCount++ < AipGlobalParams.LAST_QUERY_NUMBER) {
		logDebug("Try Times:"+retryCount+" Timeout:"+timeout);
		// Each retry builds a fresh SSLSocketOperator and registers this object as its listener
		// again; without that the new socket would report to no one.
		socketOperator = new SSLSocketOperator(host, port,
				keyStorePath,keyStorePassword,timeout);
		//设置通信接口
		socketOperator.setSocketOperatorListener(this);
		super.connect();
	} else {
		// Retries are used up: report a communication error through onTradeFailed, with no server
		// return code and the failure message as its description.
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(null);
		tradeResult.setResultDescription("交易失败");
		tradeResult.setFailedDescription(msg);
		tradeResult.setNeedLastQuery(false);

		AipGlobalParams.isTradeProcess = false;
		disconnect();
		logFinishTrade();
		//通知回调
		if (tradeFinishListener != null) {
			tradeFinishListener.onTradeFailed(tradeResult);
		}
		this.clearListeners();
	}
}

@Override
protected boolean needMac() {
	// Tells the base class that this trade's messages need a MAC.
	return true;
}

/**
 * Starts the receipt print when the stored device capability supports printing; otherwise goes
 * straight to onPrint as if printing had succeeded.
 */
private void releaseLocation() {
	//打印前先判断是否支持打印
	if(AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo().getCapability().isSupportPrint()) {
		// Mark printing before the print call so that any error the reader reports is routed to
		// the print branch of proError.
		printing = true;
		requestPaperListener.requestPrint();
		ArrayList<MPosAIPPrintLine> receiptLines = new ArrayList<>();
		// The receipt is rebuilt on every call, so a reprint after loading paper uses the current
		// responseData and tradeParams.
		buildReceipt(receiptLines, 0);
		// The page count comes from shared preferences and 60000 is passed as the print timeout;
		// success goes to onPrint and errors to proError.
		reader.print(AipSharedPreferences.getInstance(context).getPageCount(), receiptLines, 60000, new AIPReaderListeners.PrintListener() {
			@Override
			public void onError(int i, String s) {
				proError(i, s);
			}
			@Override
			public void onPrintSucc() {
				onPrint();
			}
		});
	}else{
		logDebug("不支持打印");
		onPrint();
	}

}

public void onPrint() {
	// Calls the base class's getReservedField with "00" rather than this override, which would
	// start printing again and loop.
	super.getReservedField("00");
}

//组装打印数据结构
private void buildReceipt(ArrayList<MPosAIPPrintLine> receiptLines,int lineSpacing) {
	//页
	receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte)1, "商户存根"));
	// These two lines pass fixed values 1 and 2 where every later line passes lineSpacing.
	receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte)2, "持卡人存根"));
	//基本信息
	receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte)lineSpacing, "logo1"));
	receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte)lineSpacing, "商户名称(MERCHANT NAME):"));
	// A null merchant name prints only the label with no value line.
	if (this.responseData.getMerchant_name() != null)
	{
		int len = this.responseData.getMerchant_name().length();
		// Names longer than 12 characters print on two lines: a 16-character name gives 12
		// characters, then the remaining 4.
		if (len > 12)
		{
			String name1 = this.responseData.getMerchant_name().substring(0, 12);
			String name2 = this.responseData.getMerchant_name().substring(12, len);
			receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte)lineSpacing, name1));
			receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte)lineSpacing, name2));
		}
		else
		{
			String merchantName = this.responseData.getMerchant_name();
			receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte)lineSpacing, merchantName));
		}
	}
	receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte)lineSpacing, "商户编码(MERCHANT NO):"));
	receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte)lineSpacing, this.responseData.getMerchant_id()));
	receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte)lineSpacing, "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
	receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte)lineSpacing, this.responseData.getTerminal_id() + "     0001"));
	receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte)lineSpacing, "交易类别(TRANS TYPE):"));

	// Read with String.valueOf, so here a non-String value in tradeParams also parses if its text
	// is an integer.
	int transactionType = Integer.parseInt(String.valueOf(tradeParams.get("transactionType")));
	String transStr = null,setResult = null;

	// Type 942 takes its reserved text from the response and 943 from tradeParams; for any other
	// type transStr and setResult stay null and the discount stays "0.00".
	if(transactionType == 942){
		setResult = responseData.getReserved();
		transStr = "扫码支付";
	}else if(transactionType == 943){
		setResult = String.valueOf(tradeParams.get("reserved"));
		transStr = "扫码支付撤销";
	}

	String amount = "0.00";
	if (setResult != null && setResult.trim().length() != 0){
		String[] setRes = null;
		// split drops trailing empty strings, so a trailing "0" keeps the field count: "a|b|c|"
		// becomes "a|b|c|0", which splits into four fields with "0" last.
		if (setResult.endsWith("|"))
		{
			setResult = setResult + "0";
			setRes = setResult.split("\\|");
		}
		else {
			setRes = setResult.split("\\|");
		}

		String serviceNum = setRes[setRes.length - 1];
		// Only a 26-character last field holds amounts: characters 2 to 13 and 14 to 25 each go
		// through recoverAmount, and their sum becomes the discount; any other length leaves
		// "0.00".
		if((serviceNum != null) && (serviceNum.trim().length() == 26)) {
			String thirdAmt = AmountFormatter.recoverAmount(serviceNum.substring(2, 14));
			String fourthAmt = AmountFormatter.recoverAmount(serviceNum.substring(14, 26));
			BigDecimal total_amt = new BigDecimal(thirdAmt).add(new BigDecimal(fourthAmt));
			amount = total_amt.toString();
		}

		// The third-from-last field is appended to the type label; in the "a|b|c|0" example it is
		// "b".
		transStr = transStr + "—" + setRes[setRes.length - 3];
	}
	receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte)lineSpacing, transStr));
	receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte)lineSpacing, "日期/时间(DATE/TIME):"));
	try
	{
		// Host date and time are reformatted with slashes and colons; if either fails to parse,
		// the whole date/time value line is left out and the receipt goes on.
		Date hostDate = DateUtil.convertStringToDate(this.responseData.getHost_date(), "yyyyMMdd");
		String hostDateStr = DateUtil.formatDate(hostDate, "yyyy/MM/dd");
		Date hostTime = DateUtil.convertStringToDate(this.responseData.getHost_time(), "HHmmss");
		String hostTimeStr = DateUtil.formatDate(hostTime, "HH:mm:ss");
		receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte)lineSpacing, hostDateStr + " " + hostTimeStr));
	}
	catch (ParseException pe)
	{
		logDebug("日期转换错误");
		pe.printStackTrace();
	}
	receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte)lineSpacing, "批次号(BATCH NO):        凭证号(VOUCHER NO):"));
	// Batch number and trace come from the sent request, each formatted with a width argument of
	// 6.
	String batchNo = NumberUtil.intForString(this.sendData.getlBatchNo(), 6);
	String trace = NumberUtil.intForString(this.sendData.getTrace(), 6);
	receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte)lineSpacing,batchNo + "       " + trace));
	receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte)lineSpacing,"参考号(REFER NO):"));
	receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte)lineSpacing,responseData.getRetriRefNum()));
	receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte)lineSpacing,"金额(AMOUNT):"));
	// The printed amount is the response amount through recoverAmount, while the discount line
	// below prints the sum computed above.
	receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.ZOME2X2, (byte)lineSpacing,"RMB " + AmountFormatter.recoverAmount(responseData.getAmount())));
	receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte)lineSpacing,"优惠金额(DISCOUNT AMOUNT):"));
	receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.ZOME2X2, (byte)lineSpacing,"RMB " +  amount));
	receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte)lineSpacing, "持卡人签名(CARDHOLDER SIGNATURE)"));
	// The signature image is the byte array stored under "signPage" in tradeParams.
	receiptLines.add(new MPosAIPPrintElecSignCache(MPosAIPPrintLine.AlignPosition.MID, (byte)lineSpacing, (byte[])tradeParams.get("signPage")));
	receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.RIGHT, MPosAIPPrintLine.Font.NORMAL, (byte)lineSpacing, transCode.toUpperCase()));
	receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte)lineSpacing, "本人确认以上交易，同意将其记入本卡账户"));
	receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte)lineSpacing, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
	receiptLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte)lineSpacing, "GOODS SERVICES"));
}


@Override
public void onPutPaperComplete() {
	// After paper is loaded, the print restarts from the beginning with a freshly built receipt.
	releaseLocation();
}
@Override
public void proError(int errCode, String msg) {

	String errorCodeHex=Integer.toHexString(errCode);
	// The error code is compared as hex text ignoring case; the code whose hex form is 8E31 asks
	// for paper and passes this object to requestPaper, and only that path calls requestPaper.
	if("8E31".equalsIgnoreCase(errorCodeHex)){
		requestPaperListener.requestPaper(this);
	}else if(printing) {
		//打印出错时按交易结果继续处理
		if (errCode == 3 ) {
			// Error code 3 during printing is handled like a successful print.
			onPrint();
			return;
		}
		if (tradeResult != null) {
			// After a "00" trade, a print error goes through this class's getReservedField with
			// the hex code, which is never blank and never "00", so a final result is built with
			// that code's description and no print starts.
			if (tradeResult.getServerReturnCode().equals("00")) {
				getReservedField(errorCodeHex);
			} else {
				super.getReservedField("00");
			}
		}else {
			// Without a stored result, any other print error still finishes through the base
			// handling with "00".
			super.getReservedField("00");
		}
	}else{
		// Errors that happen while no print has started go to the base class's handling unchanged.
		super.proError(errCode,msg);
	}
}
}
