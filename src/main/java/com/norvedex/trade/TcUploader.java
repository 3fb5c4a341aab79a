/*
 * Sends one offline record's TC bytes to the server as transaction type 920 with a MAC, using the
 * reader and socket passed in. start calls prepareAndConnect, which finishes filling the request
 * and then connects. The outcome reaches the listener through onTradeComplete, onTradeError or
 * onError, and each of these clears AipGlobalParams.isTcUploading. Setters that affect the request
 * must be called before start.
 */
package com.norvedex.trade;

import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.utils.OrmliteDBHelper;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.network.SSLSocketOperator;
import com.landicorp.mpos.util.StringUtil;

/**
 * qpboc 离线流水的 TC/SC 上送
 *
 */
public class TcUploader extends ReaderSocketBase {
    private OrmliteDBHelper dbHelper;
	private JsonTradeData reqData;
	/**
	 * These are the raw TC bytes. They are sent as a hex string together with their byte length.
	 */
	private byte[] tcData;
	protected String tradeAmount;
	public interface TcUploadListener {
		public void onQpbocTcUploadFailed(String errmsg);
		public void onQpbocTcUploadSuccess(String errCode);
	}
	private TcUploadListener listener;
	private String memberNo2;

	/**
	 * The pan in the request is overwritten with cardNo. tcData must be non-null because
	 * prepareAndConnect reads its length.
	 */
	public TcUploader(AIPReaderInterface reader, SSLSocketOperator socketOperator, JsonTradeData jsonReqData, String cardNo, byte[] tcData, TcUploadListener listener) {
		super(reader, socketOperator);
		logTag = "QpbocTcUpload";
		this.reqData = jsonReqData;
		this.reqData.setPan(cardNo);
		this.tcData = tcData;
		this.listener = listener;
	}
	
	public void start() {
		Log.d(logTag, "start send qpboc TC");
		this.prepareAndConnect();
	}
	
	/**
	 * 结算金额/优惠后金额
	 * @param amount 金额
	 */
	public void setTradeAmount(String amount) {
		this.tradeAmount = amount;
		this.reqData.setAmount(tradeAmount);
	}
	
	/**
	 * This value is copied into the request only inside prepareAndConnect, so it must be set
	 * before start.
	 */
	public void setMember_no(String no){
		this.memberNo2 = no;
	}
	
	/**
	 * 设置优惠金额（附加金额）
	 * @param discount 优惠金额
	 */
	public void setDiscount(String  discount) {
		this.reqData.setAddi_amount(discount);
	}

	@Override
	protected boolean needMac() {
		return true;
	}

	private void prepareAndConnect() {
		this.reqData.setOld_trace(AipGlobalParams.TRACE);
		// For example, 20 TC bytes give an EMVTCLen of 20 and a 40-character hex string in EMVTC.
		this.reqData.setEMVTCLen(tcData.length);
		this.reqData.setEMVTC(StringUtil.bytesToHexString(tcData, tcData.length));
		this.reqData.setEMVDataLen(0);
		this.reqData.setEMVData(null);
		// sendData and reqData are the same object, so onTradeComplete reads its return code from
		// the request object itself.
		this.sendData = this.reqData;
		this.sendData.setTrans_type(920);
		this.sendData.setMember_no(memberNo2);
		this.sendData.setTerm_ret_code("00");
		this.connect();
	}

	@Override
	protected void onTradeError(String errmsg) {
		AipGlobalParams.isTcUploading = false;
		Log.e(logTag, "error: " + errmsg);
		if (listener != null)
			listener.onQpbocTcUploadFailed(errmsg);
	}

	@Override
	protected void onTradeComplete() {
		AipGlobalParams.isTcUploading = false;
		// The server return code is passed on as-is. The caller treats only "00" as accepted.
		if (listener != null)
			listener.onQpbocTcUploadSuccess(this.reqData.getReturn_code());
	}

	/**
	 * Handles a reader error the same way as a trade error, reporting it as a failed upload.
	 */
	public void onError(int errcode, String errmsg) {
		AipGlobalParams.isTcUploading = false;
		Log.e(logTag, "error: " + errmsg);
		if (listener != null)
			listener.onQpbocTcUploadFailed(errmsg);
	}

	public OrmliteDBHelper getDbHelper() {
		return dbHelper;
	}

	public void setDbHelper(OrmliteDBHelper dbHelper) {
		this.dbHelper = dbHelper;
	}	
}
