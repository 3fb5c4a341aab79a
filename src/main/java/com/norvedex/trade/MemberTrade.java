/*
 * Runs a sign-in against a card reader and the server, chaining asynchronous reader and server
 * callbacks. start first asks for a location, and only the position callback runs the base start.
 * Once the device opens, the key query either stores the key slot or downloads a master key
 * through KMSUpdateTrade and queries again. Device info then supplies the EMV versions and the
 * soft-version suffix before connecting. A "00" server reply saves merchant data and the global
 * trace and batch, then loads the track, PIN, MAC and session keys in that order, runs setQPS and
 * checks EMV versions. That check may hand off to EmvUpdateTrade.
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
import com.norvedex.utils.ByteUtil;
import com.norvedex.utils.MacParamFactory;
import com.norvedex.utils.NumberUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;

public class MemberTrade extends BaseTrade implements EmvUpdateTrade.EmvUpdateListener {

	private AIPReaderInterface reader;
	/**
	 * Slot reported by the key query; every key load passes it as the location.
	 */
	private Byte keyIndex;
	/**
	 * Local EMV versions default to 0, so any positive server version starts an update.
	 */
	private int emvParaVer = 0;
	private int emvKeyVer = 0;
	/**
	 * Kept to hand the same handler to the master-key download trade.
	 */
	private Handler handler2;
	/**
	 * Holds the six-character software-version suffix that setQPS parses; empty means QPS is
	 * skipped.
	 */
	private String tradeMessage;

	public MemberTrade(String host, int port, String keyStorePath,
			String keyStorePassword, int timeout, AIPDeviceInfo deviceInfo,
			Context context, Handler handler) {
		super(host, port, keyStorePath, keyStorePassword, timeout, deviceInfo,
				context, handler);
		handler2 = handler;
		reader = AIPReaderFactoryManager.getFactory(deviceInfo.getName())
				.getAIPReaderInstance();
		logTag = "CheckInTrade";
	}

	private void setKeyIndex(Byte kIndex) {
		keyIndex = kIndex;
	}

	private Byte releaseLocation() {
		return keyIndex;

	}

	/**
	 * Runs right after the device opens and again after a successful master-key download; its
	 * result always goes through onQuerryKeyInfo.
	 */
	private void queryKey() {
		if (progressListener != null) {
			progressListener.onTradeProgress("查询密钥");
		}
		reader.querryKeyInfo(new AIPReaderListeners.QuerryKeyInfoListener() {
			@Override
			public void onError(int errorCode, String errorMessage) {
				proError(errorCode, errorMessage);
			}

			@Override
			public void onQuerryKeyInfoSucc(AIPReaderListeners.QuerryMasterKeyResult result,
					Byte location) {
				onQuerryKeyInfo(result, location);
			}
		});
	}

	/**
	 * A null or empty key ends the trade before the reader is touched; otherwise the hex key is
	 * decoded and loaded at the stored slot, and success moves on to the PIN key.
	 */
	private void loadTrackKey(String key) {
		if (key == null || key.equals("")) {
			finishTradeFailed(ErrorMessages.getErrorDesc("FF000409"));
			return;
		}
		if (progressListener != null) {
			progressListener.onTradeProgress("下载TrackKey");
		}
		reader.loadTrackKey(
				MacParamFactory.createLoadKeyParameter(releaseLocation(),
						(byte) 0, ByteUtil.hexString2ByteArray(key)),
				new AIPReaderListeners.LoadTrackKeyListener() {

					@Override
					public void onError(int errorCode, String errorMessage) {
						proError(errorCode, errorMessage);
					}

					@Override
					public void onLoadTrackKeySucc() {
						MemberTrade.this.onLoadTrackKeySucc();
					}
				});
	}

	/**
	 * Same guard and slot as the track key; success moves on to the MAC key.
	 */
	private void loadPinKey(String key) {
		if (key == null || key.equals("")) {
			finishTradeFailed(ErrorMessages.getErrorDesc("FF00040A"));
			return;
		}
		if (progressListener != null) {
			progressListener.onTradeProgress("下载PinKey");
		}
		reader.loadPinKey(
				MacParamFactory.createLoadKeyParameter(releaseLocation(),
						(byte) 0, ByteUtil.hexString2ByteArray(key)),
				new AIPReaderListeners.LoadPinKeyListener() {

					@Override
					public void onError(int errorCode, String errorMessage) {
						proError(errorCode, errorMessage);
					}

					@Override
					public void onLoadPinKeySucc() {
						MemberTrade.this.onLoadPinKeySucc();
					}
				});
	}

	/**
	 * Same guard and slot; success moves on to the session key.
	 */
	private void loadMacKey(String key) {
		if (key == null || key.equals("")) {
			finishTradeFailed(ErrorMessages.getErrorDesc("FF00040B"));
			return;
		}
		if (progressListener != null) {
			progressListener.onTradeProgress("下载MacKey");
		}
		reader.loadMacKey(
				MacParamFactory.createLoadKeyParameter(releaseLocation(),
						(byte) 0, ByteUtil.hexString2ByteArray(key)),
				new AIPReaderListeners.LoadMacKeyListener() {

					@Override
					public void onError(int errorCode, String errorMessage) {
						proError(errorCode, errorMessage);
					}

					@Override
					public void onLoadMacKeySucc() {
						MemberTrade.this.onLoadMacKeySucc();
					}
				});
	}

	private void loadSessionKey(String skc, String skp) {
		// Both halves are required; either one null or empty fails the trade.
		if (skc == null || skc.equals("") || skp == null || skp.equals("")) {
			finishTradeFailed(ErrorMessages.getErrorDesc("FF00040C"));
			return;
		}
		if (progressListener != null) {
			progressListener.onTradeProgress("下载SessionKey");
		}
		byte[] sessionKey = ByteUtil.hexString2ByteArray(skp);
		// The decoded skp bytes go to the reader twice, first as its session key and then
		// alongside skc, which unlike the other keys is loaded with the second argument 1.
		reader.setAIPSessionKey(sessionKey);
		reader.loadSessionKey(
				MacParamFactory.createLoadKeyParameter(releaseLocation(),
						(byte) 1, ByteUtil.hexString2ByteArray(skc)),
				sessionKey, new AIPReaderListeners.LoadSessionKeyListener() {
					@Override
					public void onError(int error, String msg) {
						proError(error, msg);
					}

					@Override
					public void onLoadSessionKeySucc() {
						MemberTrade.this.onLoadSessionKeySucc();
					}
				});
	}

	/**
	 * Reached only after the session key has loaded, once setQPS has succeeded or been skipped.
	 */
	private void checkEmvVersion() {
		int serverParaVer;
		try {
			// An unparseable server version skips the EMV comparison and reports "00" at once.
			serverParaVer = Integer.parseInt(responseData.getEMVParaVer());
		} catch (NumberFormatException e) {
			Log.e(logTag, "wrong server EMVParaVer: "
					+ responseData.getEMVParaVer());
			getReservedField("00");
			return;
		}

		int serverKeyVer;
		try {
			serverKeyVer = Integer.parseInt(responseData.getEMVKeyVer());
		} catch (NumberFormatException e) {
			Log.e(logTag, "wrong server EMVKeyVer: "
					+ responseData.getEMVKeyVer());
			getReservedField("00");
			return;
		}
		logDebug("local EMVParaVer:" + emvParaVer + " server EMVParaVer:"
				+ serverParaVer);
		logDebug("local EMVKeyVer:" + emvKeyVer + " server EMVKeyVer:"
				+ serverKeyVer);

		// Either version being newer is enough: local parameters 3 against server 4 updates even
		// when key versions match; equal or older versions report the server's return code.
		if (serverParaVer > emvParaVer || serverKeyVer > emvKeyVer) {
			updateEmv(serverParaVer, serverKeyVer);
		} else {
			getReservedField(responseData.getReturn_code());
		}
	}

	private void updateEmv(int serVer, int keyVer) {
		if (progressListener != null) {
			progressListener.onTradeProgress("EMV更新");
		}
		logDebug("emvUpdate");
		// The update reuses this trade's reader, socket and request, and reports back through
		// onEMVParameterUpdateSuccess or onEMVParameterUpdateFailed.
		EmvUpdateTrade emvUpdateTrade = new EmvUpdateTrade(reader,
				socketOperator, sendData, this);
		emvUpdateTrade.setServerEmvKeyVer(keyVer);
		emvUpdateTrade.setServerEmvParaVer(serVer);
		emvUpdateTrade.progressListener = progressListener;
		emvUpdateTrade.start();
	}

	@Override
	public void onOpenSucc() {
		if (progressListener != null) {
			progressListener.onTradeProgress("连接设备成功");
		}
		queryKey();
	}

	@Override
	public void onOpenFail() {
		finishTradeFailed(ErrorMessages.getErrorDesc("FF000100"));
	}

	/**
	 * With a master key present, the slot is stored and device info requested; otherwise a
	 * master-key download runs against the same host with this trade's keystore and timeout,
	 * forwarding its progress.
	 */
	public void onQuerryKeyInfo(AIPReaderListeners.QuerryMasterKeyResult result, Byte location) {
		if (result == AIPReaderListeners.QuerryMasterKeyResult.HAS_MATERKEY) {
			Log.d(logTag, "已下装主密钥，获取序列号");
			setKeyIndex(location);
			if (progressListener != null) {
				progressListener.onTradeProgress("查询密钥成功");
			}
			requestDeviceInfo();
		} else {
			Log.d(logTag, "查找不到主密钥，进行主密钥下载");
			String serverIp = host;
			int port = 29110;
			String keyStorePath = MemberTrade.this.keyStorePath;
			String keyStorePwd = MemberTrade.this.keyStorePassword;
			int timeout = MemberTrade.this.timeout;

			KMSUpdateTrade kmsTrade = new KMSUpdateTrade(serverIp, port,
					keyStorePath, keyStorePwd, timeout, deviceInfo,
					getContext(), handler2);
			kmsTrade.setTradeStartListener(new TradeCallbacks.TradeStartListener() {

				@Override
				public void onTradeStart() {
					if (progressListener != null) {
						progressListener.onTradeProgress("下载主密钥");
					}
				}
			});
			kmsTrade.setTradeProgressListener(new TradeCallbacks.TradeProgressListener() {

				@Override
				public void onTradeProgress(String progress) {
					if (progressListener != null) {
						progressListener.onTradeProgress(progress);
					}
				}
			});
			kmsTrade.setTradeFinishListener(new TradeCallbacks.TradeFinishListener() {

				@Override
				public void onTradeFailed(TradeResult result) {
					Log.e(logTag, "主密钥下载失败");
					finishTradeFailed(ErrorMessages.getErrorDesc("FF00040D"));
				}

				@Override
				public void onTradeResult(TradeResult result) {
					String returnCode = result.getServerReturnCode();
					// Only "00" counts as success, and the key is then queried again so the new
					// slot gets stored.
					if (returnCode.equalsIgnoreCase("00")) {
						Log.d(logTag, "主密钥下载成功");
						if (progressListener != null) {
							progressListener.onTradeProgress("主密钥下载成功");
						}
						queryKey();
					} else {
						Log.e(logTag, "主密钥下载失败");
						finishTradeFailed(ErrorMessages
								.getErrorDesc("FF00040E"));
					}
				}
			});
			kmsTrade.start();
		}
	}

	@Override
	public void onGetDeviceInfo(MPosAIPDeviceInfo deviceInfo) {
		if (progressListener != null) {
			progressListener.onTradeProgress("获取序列号成功");
		}
		// The device info is applied and stored before the versions that checkEmvVersion later
		// compares are read from it.
		applyDeviceInfo(deviceInfo);

		// 让本地保存机身号
		AipSharedPreferences.getInstance(getContext()).setMPosDeviceInfo(
				deviceInfo);

		if (deviceInfo.getEmvParamVersion() != null) {
			emvParaVer = NumberUtil.toInt(deviceInfo.getEmvParamVersion());
		} else {
			// A missing version counts as 0, which makes any positive server version trigger an
			// update.
			emvParaVer = 0;
		}
		if (deviceInfo.getPublicKeyVersion() != null) {
			emvKeyVer = NumberUtil.toInt(deviceInfo.getPublicKeyVersion());
		} else {
			emvKeyVer = 0;
		}
		// Keeps the last six characters of the reader software version. setQPS parses them as an
		// integer, so a version shorter than six characters, or one ending in non-digits, skips QPS.
		// E.g. a version ending "011205" gives 11205.
		tradeMessage = deviceInfo.getDeviceSoftVer();
		if (tradeMessage == null || tradeMessage.length() < 6) {
			tradeMessage = "";
		} else {
			tradeMessage = tradeMessage.substring(tradeMessage.length() - 6,
					tradeMessage.length());
		}
		// The server exchange starts only now, after the versions and tradeMessage it later relies
		// on have been set.
		connect();
	}

	@Override
	protected void onTradeComplete() {
		// On "00" the merchant data and the global trace and batch are stored before the
		// key-loading chain starts; any other code ends the trade with that code.
		if (responseData.getReturn_code().equalsIgnoreCase("00")) {

			// 让本地保存签到的信息
			saveInfo(responseData.getMerchant_id(),
					responseData.getTerminal_id(),
					responseData.getMerchant_name());

			// BusinessQueryTrade increments this shared counter before each send, so its next
			// request uses the server's trace plus one.
			AipGlobalParams.TRACE = responseData.getTrace();
			AipGlobalParams.BATCHNO = responseData.getlBatchNo();
			Log.e(logTag, "onReaderSocketSuccess-----batchno----------:"+AipGlobalParams.BATCHNO );
			loadTrackKey(responseData.getMagKey());
		} else {
			getReservedField(responseData.getReturn_code());
		}
	}

	public void onLoadTrackKeySucc() {
		Log.d(logTag, "LoadTrackKeySucc");
		if (progressListener != null) {
			progressListener.onTradeProgress("下载TrackKey成功");
		}
		// Each key-load success triggers the next load, giving the fixed order track, PIN, MAC,
		// session.
		loadPinKey(responseData.getPinKey());
	}

	public void onLoadPinKeySucc() {
		Log.d(logTag, "LoadPinKeySucc");
		if (progressListener != null) {
			progressListener.onTradeProgress("下载PinKey成功");
		}
		loadMacKey(responseData.getMacKey());
	}

	public void onLoadMacKeySucc() {
		Log.d(logTag, "LoadMacKeySucc");
		if (progressListener != null) {
			progressListener.onTradeProgress("下载MacKey成功");
		}
		loadSessionKey(responseData.getSesKeyC(), responseData.getSesKeyP());
	}

	public void onLoadSessionKeySucc() {
		Log.d(logTag, "LoadSessionKeySucc");
		if (progressListener != null) {
			progressListener.onTradeProgress("下载SessionKey成功");
		}

		// QPS setup always comes after the session key and before the EMV check.
		setQPS();
	}

	public void setQPS() {
		Log.i(logTag + "devuser-mmmq:", tradeMessage);
		int softVer;
		try {
			// A parse failure counts as version 0, so QPS is skipped.
			softVer = Integer.parseInt(tradeMessage);
		} catch (NumberFormatException e) {
			softVer = 0;
		}
		// A suffix of "011205" gives 11205, which reaches the threshold and sends reservedData;
		// "011200" gives 11200 and goes straight to the EMV check.
		if (softVer >= 11201) {
			Log.i("devuser-reserved-mmmq", reservedData);
			reader.setQPSData(reservedData, new AIPReaderListeners.SetQPSListener() {

				@Override
				public void onSetQPSSucc() {
					Log.i(logTag + "devuser-mmmq:", reservedData);
					Log.i(logTag + "devuser-mmmq:", "setQPSData success!");
					checkEmvVersion();

				}

				@Override
				public void onError(int errorCode, String errorMessage) {
					// A QPS error goes to proError, and the EMV check is not reached.
					proError(errorCode, errorMessage);
					Log.e(logTag + "devuser-mmmq:", reservedData);
					Log.e(logTag + "devuser-mmmq:", "setQPSData fail!");
				}
			});
		} else {
			checkEmvVersion();
		}
	}

	/**
	 * 入口函数 会调用LBS获取位置信息, 结果回调后异步调用父类start()
	 */
	@Override
	public void start() {
	
        startLocation("01");
	
	}

	@Override
	public void onSendPositionResult(MemberShip.RequestResult rr) {
		// The position result is ignored, so the trade proceeds whether or not the location
		// request succeeded.
		super.start();
	}

	@Override
	public void onEMVParameterUpdateFailed(final String errorMessage) {
		finishTradeFailed(errorMessage);
	}

	@Override
	public void onEMVParameterUpdateSuccess() {
		// A successful EMV update reports "00" whatever return code the sign-in reply carried.
		getReservedField("00");
	}

	@Override
	protected void getReservedField(String code) {
		// Unlike BusinessQueryTrade, this result carries no merchant or terminal id.
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult
				.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(code);
		serverCode = new ServerCode();
		String result = serverCode.getCodeDesc(code);
		tradeResult.setNeedVoid(false);
		tradeResult.setTraceNumber(sendData.getTrace());
		tradeResult.setResultDescription(result);
		tradeResult.setFailedDescription(null);
		super.getReservedField(code);
	}

	@Override
	protected void finishTradeFailed(String message) {
		// Shared end point for the empty-key guards, a device-open failure, a master-key failure
		// and a failed EMV update.
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult
				.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(null);
		tradeResult.setResultDescription("交易失败");
		tradeResult.setFailedDescription(message);
		tradeResult.setNeedVoid(false);
		tradeResult.setTraceNumber(sendData.getTrace());
		super.finishTradeFailed(message);
	}

	/***
	 * 让本地保存商户信息
	 * 
	 */
	public void saveInfo(String merchant_id, String terminal_id,
			String merchant_name) {

		// Writes the three values one at a time through separate getInstance calls.
		AipSharedPreferences.getInstance(getContext()).setMerchantId(
				merchant_id);
		AipSharedPreferences.getInstance(getContext()).setTerminalId(
				terminal_id);
		AipSharedPreferences.getInstance(getContext()).setMerchantName(
				merchant_name);
	}

	@Override
	protected boolean needMac() {
		return false;
	}

}
