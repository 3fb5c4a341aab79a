/*
 * Sends a 906 request carrying the versions set through the two setters, with member number and
 * POS serial copied from the sign-in data. It checks the answer before handing the EMV data to the
 * reader. The listener hears of failure from the exchange, from a bad answer or from the reader's
 * load, and of success only after the reader has loaded the parameters.
 */
package com.norvedex.trade;

import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.network.SSLSocketOperator;
import com.landicorp.mpos.util.StringUtil;
import com.norvedex.core.model.JsonTradeData;

/**
 * Brings the reader's EMV parameters and CA public keys up to the server's versions: asks the trade server for them
 * (trade type 906) on the sign-in's socket and loads the answer into the reader.
 */
public class EmvUpdateTrade extends ReaderSocketBase {
	public interface EmvUpdateListener {
		void onEMVParameterUpdateFailed(String errorMessage);

		void onEMVParameterUpdateSuccess();
	}

	private final AIPReaderInterface reader;
	private final EmvUpdateListener listener;
	/**
	 * Default 0, so start sends "0" for any version not set.
	 */
	private int serverEmvParaVer, serverEmvKeyVer;

	public EmvUpdateTrade(AIPReaderInterface reader, SSLSocketOperator socketOperator, JsonTradeData signInData,
			EmvUpdateListener listener) {
		super(reader, socketOperator);
		logTag = "EmvUpdateTrade";
		this.reader = reader;
		this.listener = listener;
		sendData.setMember_no(signInData.getMember_no());
		sendData.setPos_sn(signInData.getPos_sn());
	}

	public void setServerEmvParaVer(int version) {
		serverEmvParaVer = version;
	}

	public void setServerEmvKeyVer(int version) {
		serverEmvKeyVer = version;
	}

	public void start() {
		sendData.setTrans_type(906);
		sendData.setEMVParaVer(String.valueOf(serverEmvParaVer));
		sendData.setEMVKeyVer(String.valueOf(serverEmvKeyVer));
		sendData();
	}

	@Override
	protected boolean needMac() {
		return false;
	}

	@Override
	protected void onTradeComplete() {
		// A return code other than "00", or missing EMV data, fails here with the table's FF000008
		// description and leaves the reader untouched.
		if (!"00".equals(responseData.getReturn_code()) || responseData.getEMVData() == null) {
			listener.onEMVParameterUpdateFailed(ErrorMessages.getErrorDesc("FF000008"));
			return;
		}
		// Loads the versions from the server's answer, not the ones sent, with the hex EMV data
		// turned into bytes.
		reader.loadEmvParameters(responseData.getEMVParaVer(), responseData.getEMVKeyVer(),
				StringUtil.hexStringToBytes(responseData.getEMVData()), new AIPReaderListeners.LoadEmvParametersListener() {
					@Override
					public void onLoadEmvParametersSucc() {
						listener.onEMVParameterUpdateSuccess();
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						listener.onEMVParameterUpdateFailed(errorMsg);
					}
				});
	}

	@Override
	protected void onTradeError(String errorDesc) {
		listener.onEMVParameterUpdateFailed(errorDesc);
	}
}
