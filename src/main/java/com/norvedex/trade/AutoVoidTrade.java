/*
 * Sends a void request built by the base class and reports the server's answer as a TradeResult.
 * onGetDateTime stamps the POS date and time and connects. A return code of "96" or a
 * communication failure leads to a reconnect while retryCount stays under
 * AipGlobalParams.VOIDNUMBER. Otherwise a final result is built, the global in-progress flag is
 * cleared, the connection is closed and the finish listener is told once before listeners are
 * cleared.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.AmountFormatter;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.network.SSLSocketOperator;

public class AutoVoidTrade extends BaseTrade {
/**
 * Shared by "96" retries and communication-failure retries, so both use one VOIDNUMBER budget.
 */
protected int retryCount;
public AutoVoidTrade(String url, int port, String keyStorePath,String keyStorePassword,int timeout,
					 AIPDeviceInfo info, Context context, Handler handler) {

	super(url, port,keyStorePath,keyStorePassword,timeout,
			info,  context, handler);

	logTag = "AutoVOIDTrade";
	retryCount = 0;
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
	// The first eight characters become the POS date and the rest the POS time; these must be set
	// before connect so the request carries them.
	sendData.setPos_date(dateTime.substring(0, 8));
	sendData.setPos_time(dateTime.substring(8));
	super.connect();
}

@Override
protected void getReservedField(String returnCode) {
	// Only "96", compared ignoring case, causes a retry; any other code is final on its first
	// arrival.
	if (returnCode.equalsIgnoreCase("96")) {
		//返回码为96时重试
	   if(retryCount++ < AipGlobalParams.VOIDNUMBER) {
		   // Post-increment compares the old count: with a limit of 2, counts 0 and 1 reconnect
		   // and the third "96" reply is reported as a result.
		   super.connect();
	   }else{
		   // Retries are used up, yet the "96" reply is still reported through onTradeResult as a
		   // successful exchange with the server.
		   tradeResult = new TradeResult();
		   tradeResult.setTransactionType(responseData.getTrans_type());
		   tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		   tradeResult.setServerReturnCode(responseData.getReturn_code());
		   serverCode = new ServerCode();
		   tradeResult.setNeedVoid(false);
		   tradeResult.setTraceNumber(sendData.getTrace());
		   tradeResult.setResultDescription(responseData.getReturn_describe());
		   tradeResult.setTransactionType(responseData.getTrans_type());//交易类别
		   tradeResult.setRetriRefNumber(responseData.getRetriRefNum());
		   tradeResult.setTerminal_id(responseData.getTerminal_id());
		   tradeResult.setMerchant_id(responseData.getMerchant_id());
		   tradeResult.setMerchant_name(responseData.getMerchant_name());
		   tradeResult.setOld_trans_type(responseData.getOld_trans_type());
		   // Unlike the last-query trade, the card number shown comes from the server response,
		   // not from caller parameters.
		   tradeResult.setPayPan(AmountFormatter.formatCard(responseData.getPan()));
		   tradeResult.setAmount(responseData.getAmount());
		   tradeResult.setBank_id(responseData.getBank_id());
		   tradeResult.setTrace(responseData.getTrace()+"");

		   // No failure description is set, even when the final code is not "00".
		   tradeResult.setFailedDescription(null);
		   AipGlobalParams.isTradeProcess = false;
		   disconnect();
		   logFinishTrade();
		   //通知回调
		   if (tradeFinishListener != null) {
			   tradeFinishListener.onTradeResult(tradeResult);
		   }
		   this.clearListeners();
	   }
	}else {
		// Same result fields as the exhausted-retry branch, filled from the response.
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(responseData.getTrans_type());
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(responseData.getReturn_code());
		serverCode = new ServerCode();
		tradeResult.setNeedVoid(false);
		tradeResult.setTraceNumber(sendData.getTrace());
		tradeResult.setResultDescription(responseData.getReturn_describe());
		tradeResult.setTransactionType(responseData.getTrans_type());//交易类别
		tradeResult.setRetriRefNumber(responseData.getRetriRefNum());
		tradeResult.setTerminal_id(responseData.getTerminal_id());
		tradeResult.setMerchant_id(responseData.getMerchant_id());
		tradeResult.setMerchant_name(responseData.getMerchant_name());
		tradeResult.setOld_trans_type(responseData.getOld_trans_type());
		tradeResult.setPayPan(AmountFormatter.formatCard(responseData.getPan()));
		tradeResult.setAmount(responseData.getAmount());
		tradeResult.setBank_id(responseData.getBank_id());
		tradeResult.setTrace(responseData.getTrace()+"");

		tradeResult.setFailedDescription(null);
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

	//重新连接
	if (retryCount++ < AipGlobalParams.VOIDNUMBER) {
		// Each communication retry builds a new SSLSocketOperator and registers this object as its
		// listener before connecting again.
		logDebug("Try Times:"+retryCount+" Timeout:"+timeout);
		socketOperator = new SSLSocketOperator(host, port,
				keyStorePath,keyStorePassword,timeout);
		//设置通信接口
		socketOperator.setSocketOperatorListener(this);
		super.connect();
	} else {
		// Retries are used up: report a communication error with no server code, the message as
		// the failure text, and needVoid false.
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(null);
		tradeResult.setResultDescription("交易失败");
		tradeResult.setFailedDescription(msg);
		tradeResult.setNeedVoid(false);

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

	// Tells the base class that void messages need a MAC.
	return true;
}
}
