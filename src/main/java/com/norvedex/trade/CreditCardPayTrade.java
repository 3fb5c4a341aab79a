/*
 * Runs a credit-card repayment trade on a card reader, in one of two modes chosen by onlyGetPan
 * before start(). In PAN-only mode it opens the reader directly and hands the card number from a
 * swipe or an EMV read to panListener, without going further. In full mode it first calls
 * startLocation, and the base trade flow begins only when onSendPositionResult fires; it always
 * waits for a magnetic card. Before each send it replaces the stored repayment record with the
 * current one. It turns the server's EMV response into online data for the reader, and builds the
 * TradeResult for success or failure.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.CreditCardPaymentsResult;
import com.norvedex.core.model.ServerCodeCreditCard_TeleRecharge;
import com.norvedex.core.model.TradeResult;
import com.norvedex.membership.dao.MemberShip;
import com.j256.ormlite.dao.Dao;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVProcessResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPBOCOnlineData;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.StringUtil;
import com.landicorp.mpos.util.TlvUtils;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

/**
 * 信用卡还款
 */
public class CreditCardPayTrade extends BaseTrade {

	/**
	 * Read by start(), waitForCard(), onGetPAN() and onEMVProcess(), so it must be set before
	 * start() to take effect for a whole trade.
	 */
	private boolean		onlyGetPan	= false;

	private TradeCallbacks.PanListener	panListener;
	private AIPReaderInterface reader;

	public CreditCardPayTrade(String ip, int port, String memberId, String operaterId, int timeout, AIPDeviceInfo deviceInfo, Context context,
			Handler handler) {
		super(ip, port, memberId, operaterId, timeout, deviceInfo, context, handler);
		// The reader comes from the factory registered under the device's name, so deviceInfo must
		// name a device that has a factory.
		reader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
		this.logTag = "CreditCardPayTrade";
	}

	public void setOnlyGetPan(boolean onlyGetPan) {
		this.onlyGetPan = onlyGetPan;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
		// Keeps the field and the outgoing request in step, so both carry the same business code.
		sendData.setBusiness_code(businessCode);
	}

	/**
	 * 对方帐户名
	 * 
	 * @param holder_name2
	 */
	public void setHolder_name2(String holder_name2) {
		sendData.setHolder_name2(holder_name2);
	}

	/**
	 * 账户号2
	 * 
	 * @param account2
	 */
	public void setAccount2(String account2) {
		sendData.setAccount2(account2);
	}

	@Override
	public void start() {
		if (onlyGetPan) {
			reader.openDevice(context, deviceInfo, new AIPReaderListeners.OpenDeviceListener() {
						@Override
						public void openSucc() {
							onOpenSucc();
						}

						@Override
						public void openFail() {
							onOpenFail();
						}
					});
		} else {
			// The base start() is not called here; it runs later, from onSendPositionResult.
			startLocation("02");
			if (progressListener != null) {
				progressListener.onTradeProgress("设备认证中");
			}
		}
	}

	@Override
	public void onSendPositionResult(MemberShip.RequestResult ret) {
		// ret is not inspected, so the trade carries on whatever the position request returned.
		super.start();
	}

	@Override
	protected void waitForCard(AIPReaderListeners.WaitCardType waitCardType) {
		if (onlyGetPan) {
			super.waitForCard(waitCardType);
		} else {
			// In full mode the requested card type is ignored and only a magnetic swipe is
			// awaited.
			super.waitForCard(AIPReaderListeners.WaitCardType.MAGNETIC_CARD);
		}
	}

	@Override
	public void onGetPAN(String pan) {
		if (onlyGetPan) {
			if (panListener != null) {
				panListener.onGetPan(pan);
			}
		} else {
			super.onGetPAN(pan);
		}
	}

	@Override
	public void onEMVProcess(MPosAIPEMVProcessResult tags) {
		if (onlyGetPan) {
			// In PAN-only mode the PAN is also stored in sendData, and EMV processing stops here
			// instead of passing to the base class.
			sendData.setPan(tags.getPan());
			if (panListener != null) {
				panListener.onGetPan(tags.getPan());
			}
		} else {
			super.onEMVProcess(tags);
		}
	}

	@Override
	protected void sendData() {
		try {
			Log.d(logTag, "还款数据记录: Date:" + sendData.getPos_date() + " Trace:" + sendData.getTrace());
			getDbHelper2().getWritableDatabase();
			Dao<CreditCardPaymentsResult, Integer> dao = getDbHelper2().getCreditCardPaymentsResultDao();
			// Deleting every existing row before create() leaves at most one repayment record in
			// the table after a successful run.
			List<CreditCardPaymentsResult> ss = dao.queryForAll();
			if (ss != null && ss.size() > 0) {
				Log.e(logTag, "SIZE:" + ss.size());
				dao.delete(ss);
			} else {
				Log.d(logTag, "There is not credit card payment data");
			}

			CreditCardPaymentsResult shouKuanRen = new CreditCardPaymentsResult();
			shouKuanRen.setDate(sendData.getPos_date());
			shouKuanRen.setTrace("" + sendData.getTrace());
			shouKuanRen.setName(sendData.getHolder_name2());
			shouKuanRen.setCreditCard(sendData.getAccount2());
			shouKuanRen.setDebitCard(sendData.getPan());
			shouKuanRen.setAmount(sendData.getAmount());
			dao.create(shouKuanRen);
		} catch (SQLException exception) {
			// A database failure is only logged; the request is still sent below, because
			// super.sendData() sits outside the try.
			Log.e(logTag, "CreditCardPayment add data Error", exception);
		}
		super.sendData();
	}
	
	
	@Override
	protected void emvComplete() {
		Log.d(logTag, "emvComplete");
		String data = responseData.getEMVData();
		MPosAIPPBOCOnlineData mPosAIPPBOCOnlineData = new MPosAIPPBOCOnlineData();
		try {
			// The response EMV data is a hex string parsed into BER-TLV tags. Tag 91 (issuer
			// authentication) and scripts 71 and 72 are copied across only when they are present.
			Hashtable<String, BERTLV> tags = TlvUtils.parseTLV(StringUtil.hexStringToBytes(data));
			BERTLV tag91 = tags.get("91");
			if (tag91 != null) {
				logDebug("has 91 tag");
				mPosAIPPBOCOnlineData.setIssuerAuthentication(tag91.getValueBytes());
			}
			String respCode = responseData.getReturn_code();

			// Only "00" is passed to the card as it is; any other server code, for example "05",
			// is sent as "01".
			if ("00".equals(respCode)) {
				mPosAIPPBOCOnlineData.setAuthorizationRespCode(respCode.getBytes());
			} else {
				mPosAIPPBOCOnlineData.setAuthorizationRespCode("01".getBytes());
			}

			BERTLV tag71 = tags.get("71");
			if (tag71 != null) {
				logDebug("has 71 tag");
				mPosAIPPBOCOnlineData.setScript71(tag71.getValueBytes());
			}

			BERTLV tag72 = tags.get("72");
			if (tag72 != null) {
				logDebug("has 72 tag");
				mPosAIPPBOCOnlineData.setScript72(tag72.getValueBytes());
			}
		} catch (Exception e) {
			Log.e(logTag, "服务器响应数据解析错误", e);
			// When parsing fails, the same "00"/"01" response code is still set, so the reader can
			// finish without issuer data.
			mPosAIPPBOCOnlineData.setAuthorizationRespCode(("00".equals(responseData.getReturn_code()) ? "00" : "01").getBytes());
		}
		// The reader's completion result goes on to onEMVComplete; reader errors go to proError.
		reader.EMVComplete(mPosAIPPBOCOnlineData, new AIPReaderListeners.EMVCompleteListener() {

			@Override
			public void onError(int errorCode, String message) {
				proError(errorCode, message);
			}

			@Override
			public void onEMVCompleteSucc(MPosAIPEMVCompleteResult mPosAIPEMVCompleteResult) {
				onEMVComplete(mPosAIPEMVCompleteResult);
			}

		});
	}

	public TradeCallbacks.PanListener getmOnGetPanListener() {
		return panListener;
	}

	public void setmOnGetPanListener(TradeCallbacks.PanListener mPanListener) {
		this.panListener = mPanListener;
	}

	@Override
	protected void getReservedField(String returnCode) {
		// Descriptions come from the ServerCodeCreditCard_TeleRecharge table. The receiving PAN is
		// set only when the response has a non-empty account2.
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(returnCode);
		serverCode = new ServerCodeCreditCard_TeleRecharge();
		String returnDescription = serverCode.getCodeDesc(returnCode);
		tradeResult.setNeedVoid(false);
		tradeResult.setTraceNumber(sendData.getTrace());
		tradeResult.setResultDescription(returnDescription);
		tradeResult.setFailedDescription(null);
		if (responseData != null) {
			tradeResult.setAmount(responseData.getAmount());
			tradeResult.setPayPan(responseData.getPan());
			if (responseData.getAccount2() != null && !"".equals(responseData.getAccount2())) {
				tradeResult.setRecivePan(responseData.getAccount2());
			}
		}
		super.getReservedField(returnCode);
	}

	@Override
	protected void finishTradeFailed(String failedDescription) {
		// No server return code is recorded; the caller's text becomes the failed description, and
		// the base class finishes the trade.
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(null);
		tradeResult.setResultDescription("交易失败");
		tradeResult.setFailedDescription(failedDescription);
		tradeResult.setNeedVoid(false);
		tradeResult.setTraceNumber(sendData.getTrace());
		super.finishTradeFailed(failedDescription);
	}

	@Override
	protected boolean needMac() {
		// Returning true makes this trade one that requires a MAC.
		return true;
	}

}
