/*
 * Builds the 920 message on the trade's own JsonTradeData and runs it through the ReaderSocketBase
 * exchange, reporting the outcome to a TcUploadListener. The caller sets the member number, then
 * calls start, which fills the TC fields and calls connect. onTradeComplete or onTradeError then
 * reports back.
 */
package com.norvedex.trade;

import android.util.Log;

import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.network.SSLSocketOperator;
import com.landicorp.mpos.util.StringUtil;
import com.norvedex.core.model.JsonTradeData;

/**
 * Sends the TC (and script results) of an online IC-card trade to the trade server on the trade's open socket,
 * as trade type 920, after the card has finished the trade.
 */
public class EmvTcUploader extends ReaderSocketBase {
	public interface TcUploadListener {
		void onEmvTcUploadFailed(String errorMsg);

		void onEmvTcUploadSuccess(String retCode);
	}

	private final byte[] responseDol;
	private final TcUploadListener listener;
	private String memberNo;

	public EmvTcUploader(AIPReaderInterface reader, SSLSocketOperator socketOperator, JsonTradeData tradeData, String pan,
			byte[] responseDol, TcUploadListener listener) {
		super(reader, socketOperator);
		logTag = "EmvTcUpload";
		// Same object as the caller's, not a copy, so the PAN set here and the 920 fields set in
		// start change the caller's trade data too.
		this.sendData = tradeData;
		this.sendData.setPan(pan);
		this.responseDol = responseDol;
		this.listener = listener;
	}

	public void setMember_no(String memberNo) {
		this.memberNo = memberNo;
	}

	public void start() {
		Log.d(logTag, "start send EMV TC");
		sendData.setTrans_type(920);
		sendData.setMember_no(memberNo);
		// A 20-byte responseDol, for example, gives EMVTCLen 20 and a 40-character hex string.
		sendData.setEMVTCLen(responseDol.length);
		sendData.setEMVTC(StringUtil.bytesToHexString(responseDol, responseDol.length));
		// The trade's EMV data is cleared, leaving the TC fields as the EMV content sent.
		sendData.setEMVDataLen(0);
		sendData.setEMVData(null);
		sendData.setTerm_ret_code("00");
		connect();
	}

	@Override
	protected boolean needMac() {
		return true;
	}

	@Override
	protected void onTradeComplete() {
		listener.onEmvTcUploadSuccess(responseData.getReturn_code());
	}

	@Override
	protected void onTradeError(String errorDesc) {
		listener.onEmvTcUploadFailed(errorDesc);
	}
}
