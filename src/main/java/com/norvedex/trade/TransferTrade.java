/*
 * Runs a transfer on top of BaseTrade, using a card reader taken from a factory by device name.
 * The onlyGetPan flag selects one of two paths when start is called. When it is set, start opens
 * the reader and card handling is left to the base class, with the PAN going to panListener.
 * Otherwise start sends a location first; onSendPositionResult then runs the base flow, which
 * waits only for magnetic cards and refuses IC cards. After the server replies, emvComplete builds
 * issuer data from the response's EMV TLV for the reader, and getReservedField and
 * finishTradeFailed fill tradeResult before delegating to the base class.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.membership.dao.MemberShip.RequestResult;
import com.norvedex.trade.TradeCallbacks.PanListener;
import com.norvedex.utils.AmountFormatter;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CardType;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.EMVCompleteListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.OpenDeviceListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.WaitCardType;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVProcessResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVProcessResult.CardHolderAuthentication;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPBOCOnlineData;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.StringUtil;
import com.landicorp.mpos.util.TlvUtils;

import java.util.Hashtable;

public class TransferTrade extends BaseTrade {
	/**
	 * Set in onEMVProcess; onEnterTransfer reads its authentication method for IC cards, so
	 * onEMVProcess must have run first.
	 */
	protected MPosAIPEMVProcessResult emvProcessResult;
	/**
	 * Receives the PAN from onGetPAN and onEMVProcess, which both call it without a null check, so
	 * it must be set through setmOnGetPanListener before a card is read.
	 */
	protected PanListener panListener;
	//指示该类是否提供获取pan功能
	protected boolean onlyGetPan = false;
	public AIPReaderInterface	reader;

	public boolean isOnlyGetPan() {
		return onlyGetPan;
	}

	/**
	 * Must be set before start, because it picks the path start takes and also changes how
	 * waitForCard and onWaitingCard behave.
	 */
	public void setOnlyGetPan(boolean onlyGetPan) {
		this.onlyGetPan = onlyGetPan;
	}

    public void setHolder_name2(String holder_name2) {
        sendData.setHolder_name2(holder_name2);
    }
	public void setPan(String pan) {
		sendData.setPan(pan);
	}

    @Override
    public void setAmount(String amount) {
		// The amount is passed through AmountFormatter before it is stored, so sendData holds the
		// formatted form, not the caller's raw string.
		amount = AmountFormatter.formatAmount(amount);
        sendData.setAmount(amount);
    }
	public void setAccount2(String account2) {
		sendData.setAccount2(account2);
	}

    public void setBusinessCode(String businessCode){
        // Kept both on the trade and in the outgoing data so the two stay the same.
        this.businessCode = businessCode;
        sendData.setBusiness_code(businessCode);
    }


	public TransferTrade(String tradeType, int connectType, String ip,
						 String businessCode, int timeOut, AIPDeviceInfo deviceInfo,
						 Context ctx,Handler handler) {
		super(tradeType,connectType,ip, businessCode,timeOut,deviceInfo, ctx,handler);
		logTag = "TransferTrade";
		// Calls getName on deviceInfo, so a null deviceInfo fails here; the reader comes from the
		// factory registered under that name.
		reader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
	}

	@Override
	protected boolean needMac(){
		// Always answers true, so the base class treats every transfer request as needing a MAC.
		return true;
	}
	
	@Override
	public void start() {
		// This path skips the location step and opens the reader at once; openSucc and openFail
		// hand control back to the inherited onOpenSucc and onOpenFail.
		if(onlyGetPan){
			reader.openDevice(this.context,this.deviceInfo, new OpenDeviceListener() {
				@Override
				public void openSucc() {
					onOpenSucc();
				}

				@Override
				public void openFail() {
					onOpenFail();
				}

			});
		}else
		{
			// The base start() does not run here; it runs later from onSendPositionResult, once
			// the location has been sent.
			startLocation("02");

			if(progressListener != null){
				progressListener.onTradeProgress("设备认证中");
			}
		}

	}
	@Override
	public void onSendPositionResult(RequestResult result) {
		// The base trade flow starts whatever the position request returned; the result is not
		// inspected.
		super.start();
	}

	@Override
	protected void waitForCard(WaitCardType waitCardType){
		if(onlyGetPan){
			super.waitForCard(waitCardType);
		}
		else{
			// Outside PAN-only mode the requested card type is ignored and only a magnetic card is
			// awaited.
			super.waitForCard(WaitCardType.MAGNETIC_CARD);
		}
	}


	@Override
	public void onEnterTransfer() {
		Log.e(logTag,"onEnterTransfer");
		// For an IC card a PIN is requested only when EMV processing chose online PIN, and any
		// other method goes no further here; any other card type fetches encrypted track data.
		if (cardType == CardType.IC_CARD) {
			if (emvProcessResult.getAuthentication() == CardHolderAuthentication.ONLINE_PIN_AUTH) {
				inputPin();
			}
		} else {
			getTrackDataCipher();
		}


	}

	@Override
	public void onWaitingCard(CardType cardType) {
		// Stored before the mode check so that onEnterTransfer can branch on it later in either
		// mode.
		this.cardType = cardType;
		Log.d(logTag, "card type " + cardType);
		if(onlyGetPan){
			super.onWaitingCard(cardType);
			return;
		}
		if (cardType == CardType.IC_CARD) {
			// Outside PAN-only mode an IC card ends the trade through this class's
			// finishTradeFailed.
			finishTradeFailed(ErrorMessages.getErrorDesc("FF00020A"));
		} else {
			getPan();
		}
	}

	@Override
	public void onGetPAN(String pan) {
		panListener.onGetPan(pan);
	}

	@Override
	public void onEMVProcess(MPosAIPEMVProcessResult emvProcessResult) {
		// Stores the PAN in the request and keeps the result for onEnterTransfer before the
		// listener is told the PAN.
		sendData.setPan(emvProcessResult.getPan());
		this.emvProcessResult = emvProcessResult;

		panListener.onGetPan(emvProcessResult.getPan());

	}

	@Override
	protected void emvComplete() {
		Log.d(logTag, "emvComplete");

		String emvData = responseData.getEMVData();
		MPosAIPPBOCOnlineData action = new MPosAIPPBOCOnlineData();

		try {
			// If parsing throws, 8A is still set from the server's code in the catch, and
			// EMVComplete runs with whatever else was filled before the failure.
			Hashtable<String, BERTLV> bertlvMap = TlvUtils.parseTLV(StringUtil.hexStringToBytes(emvData));
			// EMV tag 91 carries issuer authentication data; when it is missing, the field is
			// simply left unset.
			BERTLV bertlv = bertlvMap.get("91");
			if (bertlv != null) {
				logDebug("has 91 tag");
				action.setIssuerAuthentication(bertlv.getValueBytes());
			}
			String returnCode = responseData.getReturn_code();
			// Only an exact "00" reaches the card as approval, while null or any other code
			// becomes "01"; for example, a return code "05" is sent as "01".
			if (returnCode != null&& "00".equals(returnCode)){
				action.setAuthorizationRespCode(returnCode.getBytes());
			}else{
				action.setAuthorizationRespCode("01".getBytes());
			}
			// Tags 71 and 72 are EMV issuer scripts; each is set only when present in the
			// response.
			bertlv = bertlvMap.get("71");
			if (bertlv != null) {
				logDebug("has 71 tag");
				action.setScript71(bertlv.getValueBytes());
			}
			bertlv = bertlvMap.get("72");
			if (bertlv != null) {
				logDebug("has 72 tag");
				action.setScript72(bertlv.getValueBytes());
			}

		} catch (Exception e) {
			Log.e(logTag, "服务器响应数据解析错误", e);
			action.setAuthorizationRespCode(("00".equals(responseData.getReturn_code()) ? "00" : "01").getBytes());
		}

		// The reader finishes the EMV transaction with the assembled data and reports errors to
		// proError and success to onEMVComplete.
		reader.EMVComplete(action, new EMVCompleteListener() {
			@Override
			public void onError(int errorCode, String message) {
				//emv complete error;
				proError(errorCode, message);
			}

			@Override
			public void onEMVCompleteSucc(MPosAIPEMVCompleteResult emvResult) {
				onEMVComplete(emvResult);
			}
		});
	}

	public PanListener getmOnGetPanListener() {
		return panListener;
	}

	public void setmOnGetPanListener(PanListener panListener) {
		this.panListener = panListener;
	}

	@Override
	protected void getReservedField(String returnCode) {
		// A new TradeResult replaces any earlier one and is filled from the server response and
		// the sent trace number before the base method runs.
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(returnCode);

		serverCode = new ServerCode();
		serverCode.getCodeDesc(returnCode);
		
		tradeResult.setAmount(responseData.getAmount());		
		tradeResult.setPayPan(responseData.getPan());
		// The paying PAN and the receiving account are both taken from the response, not from
		// sendData.
		tradeResult.setRecivePan(responseData.getAccount2());
		tradeResult.setServerReturnCode(returnCode);
		tradeResult.setResultDescription(responseData.getReturn_describe());
		tradeResult.setTraceNumber(sendData.getTrace());
		tradeResult.setNeedVoid(false);
		tradeResult.setFailedDescription(null);
		super.getReservedField(returnCode);
	}
	
   @Override
	protected void finishTradeFailed(String failedDescription) {
	   	// A failure result has no server return code, a fixed description and the caller's detail
	   	// text; the base class then completes the failure.
	   	tradeResult = new TradeResult();
	   	tradeResult.setTransactionType(tradeType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(null);
		tradeResult.setResultDescription("交易失败");
		tradeResult.setFailedDescription(failedDescription);
		tradeResult.setTraceNumber(sendData.getTrace());
		tradeResult.setNeedVoid(false);
		super.finishTradeFailed(failedDescription);
	}

}
