/*
 * Runs one card payment on an external card reader and sends it to the trade server, as a chain of
 * asynchronous reader calls where each success callback starts the next step. The chain opens the
 * device, reads its serial and clock, and waits for a card. It then branches on the card type: IC
 * cards go through DOL setup and EMV steps, contactless cards through qPBOC, and other cards
 * through encrypted track data, followed by PIN, signature and receipt. Each step fills the shared
 * sendData request, and connect() is only called once the receipt listener answers. Reader and
 * socket errors all end in finishTradeFailed. Helpers also report the device position and start
 * follow-up trades (auto void, last query, order notice) that share the global AipGlobalParams
 * state.
 */
package com.norvedex.trade;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.AnalysisDomain;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeInfoForSign;
import com.norvedex.core.model.TradeResult;
import com.norvedex.dispatch.TransactionRequest;
import com.norvedex.membership.dao.MemberShip;
import com.norvedex.membership.model.PositionRequest;
import com.norvedex.trade.TradeCallbacks.CommunicationRequestListener;
import com.norvedex.trade.TradeCallbacks.PaperPutListener;
import com.norvedex.trade.TradeCallbacks.ReceiptListener;
import com.norvedex.trade.TradeCallbacks.ReceiptRequestListener;
import com.norvedex.trade.TradeCallbacks.PrintRequestListener;
import com.norvedex.trade.TradeCallbacks.SignatureListener;
import com.norvedex.trade.TradeCallbacks.SignatureRequestListener;
import com.norvedex.trade.TradeCallbacks.TradeFinishListener;
import com.norvedex.trade.TradeCallbacks.TradeListener;
import com.norvedex.trade.TradeCallbacks.TradeProgressListener;
import com.norvedex.trade.TradeCallbacks.TradeStartListener;
import com.norvedex.utils.AmountFormatter;
import com.norvedex.utils.BitmapUtil;
import com.norvedex.utils.ByteUtil;
import com.norvedex.utils.KeyUtil;
import com.norvedex.utils.MacParamFactory;
import com.norvedex.utils.OrmliteDBHelper;
import com.norvedex.utils.SignUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.landicorp.android.mposcomm.bitmap.JBigUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPCardHolderValidResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDOLType;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVContinueTradeResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVProcessResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPGetPANParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPBOCOnlineData;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQPBOCStartTradeParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPSelectApplicationResult;
import com.landicorp.mpos.network.ISocketOperatorListener;
import com.landicorp.mpos.network.SSLSocketOperator;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.StringUtil;
import com.landicorp.mpos.util.TlvUtils;

import java.io.InputStream;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Abstract base for concrete trades. Subclasses change the flow by overriding hooks such as
 * onPbocStartTrade, proceedWithTrade, onEMVContinueTradeCompleted, getReservedField and
 * finishWithServerResult. It implements Runnable so that run() can report a cell-based position
 * when no location fix has arrived.
 */
public abstract class BaseTrade extends ReaderSocketBase implements
		MemberShip.SendPositionListener, PaperPutListener, ReceiptListener, SignatureListener,
		EmvTcUploader.TcUploadListener, AMapLocationListener, Runnable {
	private final String tag = "BaseTrade";
	/**
	 * Keeps the amount exactly as given to setAmount; only the copy in sendData is later
	 * reformatted by openDevice.
	 */
	public String amount;

	/**
	 * Numeric trade code. start() copies it into sendData, startEmvTrade maps it to the EMV
	 * transaction byte, and onEMVStop uses it to decide whether a void is needed.
	 */
	protected int tradeType;
	protected Context context;
	protected TradeStartListener tradeStartListener;
	protected SignatureRequestListener requestSignatureListener;
	protected ReceiptRequestListener requestReceiptListener;
	protected TradeFinishListener tradeFinishListener;
	protected PrintRequestListener requestPaperListener;
	protected CommunicationRequestListener requestCommListener;
	protected String host;
	protected int port;
	protected String keyStorePath;
	protected String keyStorePassword;
	protected int timeout;
	/**
	 * Its name picks the reader factory in the constructor; it is also passed to openDevice and to
	 * every follow-up trade built in this class.
	 */
	protected AIPDeviceInfo deviceInfo;

	/**
	 * Printer-ready compressed signature produced by proSignatureData; it stays separate from the
	 * BMP-based image that is sent to the server.
	 */
	private byte[] signJbgImage;
	/**
	 * Reader driver created in the constructor only when deviceInfo is non-null; every reader step
	 * below dereferences it.
	 */
	private AIPReaderInterface readerInterface;
	/**
	 * Response DOL from the EMV complete result; onEMVStop hands it to EmvTcUploader when present.
	 */
	protected byte[] responseDol;
	private byte[] emvDol;

	/**
	 * Set by onWaitingCard. It decides whether onInputPin continues the EMV flow and whether
	 * onTradeComplete feeds the server reply back to the card.
	 */
	protected AIPReaderListeners.CardType cardType;
	/**
	 * Set to 1 by the two online DOL configs and to 2 by the response DOL config; onConfigDol
	 * reads it to choose the next step.
	 */
	protected int dolType;
	/**
	 * Null until onEMVComplete stores the card's final result; onEMVStop finishes straight from
	 * the server reply while it is still null.
	 */
	protected MPosAIPEMVCompleteResult emvCompleteResult;

	/**
	 * When true at onEMVStop, the trade ends with a server-communication error built from
	 * failedDescription, in place of the normal result path.
	 */
	protected boolean communicationFailed;
	protected String failedDescription;

	/**
	 * The constructor sets these to pinFree true, signFree true and forceSign false; the qPBOC
	 * start callback can change them, and inputPin and requestSignature2 read them.
	 */
	public boolean pinFree;
	public boolean signFree;
	public boolean forceSign;
	/**
	 * Contactless no-PIN and no-signature limits, converted back by AmountFormatter.recoverAmount
	 * and shown in the extInfo text.
	 */
	String noPinLimit;
	String noSignLimit;
	String reservedInfo;
	String extInfo;
	protected String memberNo;
	public String businessCode;
	private String transType;
	// 错误码标识位
	protected String errorFlag = "";
	/**
	 * Amount, card number and trade type handed to the app's signature listener when the reader
	 * cannot capture an electronic signature itself.
	 */
	protected TradeInfoForSign signInfo;
	private Handler handler;
	private com.amap.api.location.AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	/**
	 * Set by onLocationChanged; run() sends a cell-based position only while this is still null.
	 */
	private AMapLocation location;
	/**
	 * Becomes true only when the reader reports an error while stopping EMV.
	 */
	public boolean emvStopped = false;

	/**
	 * Stays null in this class until finishTradeFailed creates one; getReservedField reports it as
	 * it stands.
	 */
	protected TradeResult tradeResult = null;
	protected ServerCode serverCode = null;

	public byte[] getSignJbgImage() {
		return signJbgImage;
	}

	public void setSignJbgImage(byte[] signJbgImage) {
		// Logs 0 for a null array, so clearing the image does not throw.
		Log.e("BaseTrade", "signJBGImage length:" + (signJbgImage != null ? signJbgImage.length : 0));

		this.signJbgImage = signJbgImage;
	}

	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}

	public int getTradeType() {
		return this.tradeType;
	}

	public Context getContext() {
		return this.context;
	}

	/**
	 * Writes both the field and the request; sendData is created in the constructor, so this works
	 * any time after construction.
	 */
	public void setMember_no(String memberNo) {
		this.memberNo = memberNo;
		sendData.setMember_no(memberNo);
	}

	/**
	 * Completes a one-digit decimal ending to two digits, for example "12.0" becomes "12.00" and
	 * "1.0" becomes "1.00"; other values pass through unchanged. A null amount throws at length().
	 */
	public void setAmount(String amount) {
		if ((amount.length() > 2)
				&& (amount.substring(amount.length() - 2, amount.length())
				.equals(".0")))
			amount = amount + "0";
		this.amount = amount;
		sendData.setAmount(amount);
	}

	/**
	 * Builds a cell-location string: "L", a two-character network code, then cell id, area code
	 * and system id, each left-padded to 8. For a GSM cell with id 5 and area code 12 that gives
	 * "L01" followed by "       5", "      12" and eight spaces. Any exception returns the fixed
	 * fallback below it.
	 */
	public String getLocation() {
		try {

			// 手机服务管理器
			TelephonyManager telManager = (TelephonyManager) context
					.getApplicationContext().getSystemService(
							Context.TELEPHONY_SERVICE);
			// 返回当前网络供应商的数字
			String operator = telManager.getNetworkOperator();
			Log.e("BaseTrade", "operator=" + operator);

			// An operator string shorter than three characters makes substring throw, which lands
			// in the catch and the fallback string.
			String MCC = operator.substring(0, 3);
			String MNC = operator.substring(3, operator.length());
			StringBuilder cidField = new StringBuilder();
			StringBuilder lacField = new StringBuilder();
			StringBuilder sidField = new StringBuilder();
			String gps = "  ";
			// The code stays two spaces unless the country code is 460. MNC 00, 02 or 07 gives
			// "01", 01 or 06 gives "02", 03 or 05 gives "03", and any other MNC keeps the blanks.
			if (MCC.equalsIgnoreCase("460")) {
				if (MNC.equalsIgnoreCase("00") || MNC.equalsIgnoreCase("02")
						|| MNC.equalsIgnoreCase("07")) {
					gps = "01";
				} else if (MNC.equalsIgnoreCase("01")
						|| MNC.equalsIgnoreCase("06")) {
					gps = "02";
				} else if (MNC.equalsIgnoreCase("03")
						|| MNC.equalsIgnoreCase("05")) {
					gps = "03";
				} else {
					MNC.equalsIgnoreCase("20");
				}
			}

			// Every code other than "01" and "02", including "03" and the blank code, reads the
			// cell as CDMA. The cast throws if the device reports another cell type, and the catch
			// below then returns the fallback string.
			if (!gps.equalsIgnoreCase("01")
					&& !gps.equalsIgnoreCase("02")) {// CDMA网络
				CdmaCellLocation ch = (CdmaCellLocation) telManager.getCellLocation();
				if (ch != null) {
					int CID = ch.getBaseStationId();
					ch.getBaseStationLatitude();
					Log.i(logTag, "Latitude:" + ch.getBaseStationLatitude());
					Log.i(logTag, "Longitude:" + ch.getBaseStationLongitude());
					// A value of -1 leaves the field empty, so after padding it becomes eight
					// spaces.
					if (CID != -1) {
						cidField.append(String.valueOf(CID));
					}

					int LAC = ch.getNetworkId();
					if (LAC != -1) {
						lacField.append(String.valueOf(LAC));
					}

					int SID = ch.getSystemId();
					if (SID != -1) {
						sidField.append(String.valueOf(SID));
					}

				} else {
					cidField.append("");
					lacField.append("");
					sidField.append("");
				}
			} else {// GSM网络
				GsmCellLocation gh = (GsmCellLocation) telManager.getCellLocation();
				if (gh != null) {
					int CID = gh.getCid();
					int LAC = gh.getLac();
					Log.i(logTag, "geoLat" + LAC + "geolnt:" + CID);

					// Keeps only the low four hex digits of a long cell id and writes them back in
					// decimal. For example, 0x1A2B3C gives "1a2b3c", then "2b3c", then 11068. Ids
					// with four or fewer hex digits are written in decimal unchanged.
					String cellId = Integer.toHexString(CID);
					logDebug("CELL ID " + cellId);
					int l = cellId.length();
					if (l > 4) {
						cidField.append(Integer.valueOf(
								cellId.substring(l - 4, l), 16).intValue());
					} else {
						cidField.append(CID);
					}
					// GSM cells fill no system id, so sidField ends up as eight spaces.
					lacField.append(LAC);

				} else {
					cidField.append("");
					lacField.append("");
				}
			}
			// Padding fixes each field at eight characters when its value is shorter; longer
			// values are kept whole and shift the fields after them.
			padLeft(cidField);
			padLeft(lacField);
			padLeft(sidField);
			StringBuilder strget = new StringBuilder();
			strget.append("L");
			strget.append(gps);
			strget.append(cidField);
			strget.append(lacField);
			strget.append(sidField);
			Log.e(logTag, "LOC:" + strget.toString());
			return strget.toString();
		} catch (Exception e) {
			Log.e(logTag, "error to get loaction", e);
		}
		return "L                          ";
	}

	/**
	 * 在左侧补空格，使值的长度至少为8位
	 *
	 * @param sb
	 */
	protected void padLeft(StringBuilder sb) {
		// When the value already has 8 or more characters, l is zero or negative and nothing is
		// inserted. For example, "123" gets five spaces and becomes "     123".
		int l = 8 - sb.toString().length();
		for (int i = 0; i < l; i++) {
			sb.insert(0, ' ');
		}
	}

	public void setTradeStartListener(TradeStartListener tradeStartListener) {
		this.tradeStartListener = tradeStartListener;
	}

	public void setTradeProgressListener(
			TradeProgressListener tradeProgressListener) {
		this.progressListener = tradeProgressListener;
	}

	public void setTradeFinishListener(TradeFinishListener tradeFinishListener) {
		this.tradeFinishListener = tradeFinishListener;
	}

	public void setRequestSignatureListener(
			SignatureRequestListener requestSignatureListener) {
		this.requestSignatureListener = requestSignatureListener;
	}

	public void setRequestReceiptListener(
			ReceiptRequestListener requestReceiptListener) {
		this.requestReceiptListener = requestReceiptListener;
	}

	public void setRequestPaperListener(
			PrintRequestListener requestPaperListener) {
		this.requestPaperListener = requestPaperListener;
	}

	public void setRequestCommListener(
			CommunicationRequestListener requestCommListener) {
		this.requestCommListener = requestCommListener;
	}

	/**
	 * Stores connection settings, builds the SSL socket operator with the same host, port, key
	 * store and timeout, and creates an empty JsonTradeData that every later step fills.
	 */
	public BaseTrade(String host, int port, String keyStorePath,
						String keyStorePassword, int timeout, AIPDeviceInfo deviceInfo,
						Context context, Handler handler) {
		super();
		if (deviceInfo != null)
			this.readerInterface = AIPReaderFactoryManager
					.getFactory(deviceInfo.getName()).getAIPReaderInstance();

		this.host = host;
		this.port = port;
		this.keyStorePath = keyStorePath;
		this.keyStorePassword = keyStorePassword;
		this.timeout = timeout;
		this.handler = handler;
		this.deviceInfo = deviceInfo;
		this.context = context;
		socketOperator = new SSLSocketOperator(host, port, keyStorePath,
				keyStorePassword, timeout);
		// Registers this object so socket results come back through the base-class hooks that this
		// class overrides, such as onTradeError and onTradeComplete.
		socketOperator.setSocketOperatorListener(this);
		sendData = new JsonTradeData();
		pinFree = true;
		signFree = true;
		forceSign = false;
	}

	/**
	 * Socket-level failures end the trade through the same path as reader errors.
	 */
	@Override
	protected void onTradeError(String errorMsg) {
		finishTradeFailed(errorMsg);
	}

	@Override
	protected void onTradeComplete() {
		// For IC cards the server reply must first be passed to the card through emvComplete;
		// other card types finish directly.
		if (cardType == AIPReaderListeners.CardType.IC_CARD)
			emvComplete();
		else
			finishWithServerResult();
	}

	/**
	 * 开始交易
	 */
	public void start() {
		// Entry point; tradeType and, if wanted, the amount must be set before calling. Marks a
		// trade as running in the global flag, fills the request's fixed header fields, then opens
		// the reader.
		Log.d("Memory", "start trade " + logTag + " " + this);

		if (tradeStartListener != null) {
			tradeStartListener.onTradeStart();
		}
		AipGlobalParams.isTradeProcess = true;
		sendData.setTrans_type(tradeType);
		// Origin fields are copied only when the app passed call-in parameters.
		if (AipGlobalParams.callInParameter != null) {
			sendData.setTradeOrin(AipGlobalParams.callInParameter.getTradeOrin());
			sendData.setTradeOrinKey(AipGlobalParams.callInParameter.getTradeOrinKey());
		}
		sendData.setOs_category("and");
		sendData.setApp_ver(AipGlobalParams.appVersionName);
		sendData.setPhone_model(Build.MODEL);
		sendData.setOs_ver(Build.VERSION.RELEASE);
		sendData.setPos_sn(AipGlobalParams.POSSN);
		openDevice();
	}

	/**
	 * Checks three things before touching the reader, in this order: socket timeout within 0 to
	 * 120, a positive void count, and an amount under 11 characters that AmountFormatter accepts
	 * as a number. The first two checks only stop the trade when a finish listener is set. A bad
	 * amount always returns, but it reports only when a listener is set.
	 */
	protected void openDevice() {
		if ((AipGlobalParams.SOCKETTIMEOUT > 120 || AipGlobalParams.SOCKETTIMEOUT < 0)
				&& tradeFinishListener != null) {
			finishTradeFailed(ErrorMessages.getErrorDesc("18"));
			return;
		}
		if ((AipGlobalParams.VOIDNUMBER < 0 || AipGlobalParams.VOIDNUMBER == 0)
				&& tradeFinishListener != null) {
			finishTradeFailed(ErrorMessages.getErrorDesc("19"));
			return;
		}

		// A null amount skips formatting; later steps then send twelve zeros to the reader.
		if (sendData.getAmount() != null) {
			String amt = sendData.getAmount();
			if (amt.length() < 11 && AmountFormatter.isNumber(amt)) {
				amt = AmountFormatter.formatAmount(amt);
				sendData.setAmount(amt);
			} else {
				if (tradeFinishListener != null) {
					finishTradeFailed(ErrorMessages.getErrorDesc("17"));
				}
				return;
			}
		}

		if (progressListener != null) {
			progressListener.onTradeProgress("连接设备");
		}

		// From here each success callback drives the next step: open, then device info, then date
		// and time, then card.
		readerInterface.openDevice(context, deviceInfo,
				new AIPReaderListeners.OpenDeviceListener() {
					@Override
					public void openSucc() {
						onOpenSucc();
					}

					@Override
					public void openFail() {
						onOpenFail();
					}
				});
	}

	protected void requestDeviceInfo() {
		if (progressListener != null) {
			progressListener.onTradeProgress("获取序列号");
		}

		// Step two of the chain; success goes to onGetDeviceInfo, and any error ends the trade
		// through proError.
		readerInterface
				.getDeviceInfo(new AIPReaderListeners.GetDeviceInfoListener() {
					@Override
					public void onGetDeviceInfoSucc(MPosAIPDeviceInfo info) {
						onGetDeviceInfo(info);
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						proError(errorCode, errorMsg);
					}
				});
	}

	protected void requestDateTime() {
		if (progressListener != null) {
			progressListener.onTradeProgress("获取POS时间");
		}
		// Step three; the reader's date-time string is split by onGetDateTime into date and time.
		readerInterface
				.getDateTime(new AIPReaderListeners.GetDateTimeListener() {
					@Override
					public void onError(int errorCode, String errorMsg) {
						proError(errorCode, errorMsg);
					}

					@Override
					public void onGetDateTimeSucc(String dateTime) {
						onGetDateTime(dateTime);
					}
				});
	}

	protected void waitForCard(AIPReaderListeners.WaitCardType waitCardType) {
		if (progressListener != null) {
			// Picks the on-screen prompt from the card types the reader will accept; an unlisted
			// type shows an empty prompt.
			String msg = "";
			if (waitCardType == AIPReaderListeners.WaitCardType.MAGNETIC_CARD)
				msg = "请刷卡";
			else if (waitCardType == AIPReaderListeners.WaitCardType.IC_CARD)
				msg = "请插IC卡";
			else if (waitCardType == AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD)
				msg = "请刷卡或插IC卡";
			else if (waitCardType == AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD) {
				msg = "请刷/插/挥卡";
			}
			progressListener.onTradeProgress(msg);
		}

		// Falls back to twelve zeros when no amount was set, for example in query-type trades.
		String amt = sendData.getAmount() != null ? sendData.getAmount()
				: "000000000000";
		readerInterface.waitingCard(waitCardType, amt, 30,
				new AIPReaderListeners.WaitingCardListener() {
					@Override
					public void onError(int errorCode, String errorMsg) {
						proError(errorCode, errorMsg);
					}

					@Override
					public void onWaitingCardSucc(AIPReaderListeners.CardType cardType) {
						onWaitingCard(cardType);
					}
				});
	}

	/**
	 * Issues the online DOL config without waiting for it and starts the contactless trade at
	 * once. The DOL callback chain still runs, and it stops after the response DOL because
	 * cardType is RF_CARD.
	 */
	protected void startQpbocTrade() {
		configOnlineDol();
		MPosAIPQPBOCStartTradeParameter param = new MPosAIPQPBOCStartTradeParameter();
		String amt = sendData.getAmount() != null ? sendData.getAmount()
				: "000000000000";
		// Needs onGetDateTime to have stored an eight-character date; dropping the first two
		// characters sends a six-character date.
		param.setDate(sendData.getPos_date().substring(2));
		param.setOtherAmount("000000000000");
		param.setTime(sendData.getPos_time());
		param.setTradeAmount(amt);
		param.setTradeType((byte) 0x00);
		param.setForceOnline((byte) 0x80);
		// Forced signature applies only to trans types 901 and 929; every other type clears it.
		switch (sendData.getTrans_type()) {
		case 901:
			forceSign = true;
			break;
		case 929:
			forceSign = true;
			break;
		default:
			forceSign = false;
			break;
		}
		readerInterface.qpbocStartTrade(param,
				new AIPReaderListeners.QpbocStartListener() {
					@Override
					public void onError(int errorCode, String errorMsg) {
						proError(errorCode, errorMsg);
					}

					@Override
					public void onQpbocStartSucc(AIPReaderListeners.QpbocStartTradeResult qpbocStartTradeResult,
												 String cardNo, String cardNoCipher,
												 String track2Cipher, String track3Cipher,
												 String cardHolderName, byte pinLessAbility,
												 byte signLessAbility, String noPinLimit,
												 String noSignLimit) {
						// Limits arrive in reader amount format and are converted back with
						// recoverAmount before being shown in the extInfo text.
						BaseTrade.this.noPinLimit = noPinLimit;
						BaseTrade.this.noSignLimit = noSignLimit;
						BaseTrade.this.noPinLimit = AmountFormatter
								.recoverAmount(BaseTrade.this.noPinLimit);
						BaseTrade.this.noSignLimit = AmountFormatter
								.recoverAmount(BaseTrade.this.noSignLimit);
						// A zero ability byte clears pinFree or signFree. The passFlag written
						// here stays in the request even if the reset below sets pinFree back to
						// true.
						if (pinLessAbility == 0x00) {
							pinFree = false;
							sendData.setPassFlag(1);// 1:需要输入密码
						}
						if (signLessAbility == 0x00) {
							signFree = false;
						}
						// Without forceSign, both flags are reset to true, so the card's abilities
						// only matter for the forced types.
						if (forceSign) {
						} else {
							pinFree = true;
							signFree = true;
						}
						// Signature text is added only when signFree ended false, which can only
						// happen under forceSign. The wording depends on whether the PIN was also
						// required.
						if (!signFree) {
							// 交易不超过?元，免密免签
							String extinfoString = "          交易未超过"
									+ BaseTrade.this.noPinLimit + "元,免密免签";

							// 交易不超过?元，免签
							String extinfoString1 = "            交易未超过"
									+ BaseTrade.this.noSignLimit + "元,免签";
							if (!pinFree)
								extInfo = extinfoString;
							else
								extInfo = extinfoString1;
							sendData.setExtinfo(extInfo);
						}

						onPbocStartTrade(qpbocStartTradeResult, cardNo,
								cardNoCipher, track2Cipher, track3Cipher,
								cardHolderName);
					}
				});
	}

	/**
	 * Asks the reader for these twenty EMV tags in the online data. Setting dolType to 1 makes
	 * onConfigDol go on to configure the response DOL.
	 */
	protected void configOnlineDol() {

		List<String> list = new ArrayList<String>();
		list.add("9F26");
		list.add("9F27");
		list.add("9F10");
		list.add("9F37");
		list.add("9F36");
		list.add("95");
		list.add("9A");
		list.add("9C");
		list.add("9F02");
		list.add("5F2A");
		list.add("82");
		list.add("9F1A");
		list.add("9F03");
		list.add("9F33");
		list.add("9F34");
		list.add("9F35");
		list.add("9F1E");
		list.add("84");
		list.add("9F09");
		list.add("9F41");
		dolType = 1;
		Log.i("configOnlineDol", list.toString());
		readerInterface.configDOL(MPosAIPDOLType.ONLINE_DOL, list,
				new AIPReaderListeners.ConfigDolListener() {
					@Override
					public void onError(int errorCode, String errorMsg) {
						proError(errorCode, errorMsg);
					}

					@Override
					public void onConfigDolSucc() {
						onConfigDol();
					}
				});
	}

	/**
	 * Same list as configOnlineDol plus 5F34 and 57, which onEMVContinueTrade takes out of the DOL
	 * and sends as separate card-sequence and track-2 fields. This is the first step of the IC
	 * card chain.
	 */
	protected void configOnlineDolWithTrack() {
		List<String> list = new ArrayList<String>();
		list.add("9F26");
		list.add("9F27");
		list.add("9F10");
		list.add("9F37");
		list.add("9F36");
		list.add("95");
		list.add("9A");
		list.add("9C");
		list.add("9F02");
		list.add("5F2A");
		list.add("82");
		list.add("9F1A");
		list.add("9F03");
		list.add("9F33");
		list.add("9F34");
		list.add("9F35");
		list.add("9F1E");
		list.add("84");
		list.add("9F09");
		list.add("9F41");
		list.add("5F34");
		list.add("57");
		dolType = 1;
		Log.i("configOnlineDol", list.toString());
		readerInterface.configDOL(MPosAIPDOLType.ONLINE_DOL, list,
				new AIPReaderListeners.ConfigDolListener() {
					@Override
					public void onError(int errorCode, String errorMsg) {
						proError(errorCode, errorMsg);
					}

					@Override
					public void onConfigDolSucc() {
						onConfigDol();
					}
				});
	}

	/**
	 * Response-side tag list. dolType 2 makes onConfigDol start the EMV trade, but only for IC
	 * cards.
	 */
	protected void configResponseDol() {

		List<String> list = new ArrayList<String>();
		list.add("9F26");
		list.add("9F27");
		list.add("9F10");
		list.add("9F37");
		list.add("9F36");
		list.add("95");
		list.add("9A");
		list.add("9C");
		list.add("9F02");
		list.add("5F2A");
		list.add("82");
		list.add("9F1A");
		list.add("9F03");
		list.add("9F33");
		list.add("9F34");
		list.add("9F35");
		list.add("9F1E");
		list.add("84");
		list.add("9F09");
		list.add("9F41");
		list.add("5F34");
		dolType = 2;
		Log.i("configResponseDol", list.toString());
		readerInterface.configDOL(MPosAIPDOLType.RESPONSE_DOL, list,
				new AIPReaderListeners.ConfigDolListener() {
					@Override
					public void onError(int errorCode, String errorMsg) {
						proError(errorCode, errorMsg);
					}

					@Override
					public void onConfigDolSucc() {
						onConfigDol();
					}
				});
	}

	/**
	 * Maps the trade code to the EMV transaction byte: 901 gives 0x00, 902 gives 0x20, 905 gives
	 * 0x31, and any other code keeps 0. Like the qPBOC path, it uses the stored date without its
	 * first two characters.
	 */
	protected void startEmvTrade() {
		Log.d(logTag, "startEMVTrade");
		String amt = sendData.getAmount() != null ? sendData.getAmount()
				: "000000000000";
		byte tradeType2 = 0;
		if (tradeType == 901)
			tradeType2 = 0x00;
		else if (tradeType == 902)
			tradeType2 = 0x20;
		else if (tradeType == 905)
			tradeType2 = 0x31;
		readerInterface.startEMVTrade(MacParamFactory
				.createMPosEMVStartParameter(false, tradeType2, amt,
						"000000000000", sendData.getPos_date().substring(2),
						sendData.getPos_time()),
				new AIPReaderListeners.StartEmvTradeListener() {
					@Override
					public void onError(int errorCode, String errorMsg) {
						proError(errorCode, errorMsg);
					}

					@Override
					public void onStartEmvTradeSucc(
							MPosAIPSelectApplicationResult selectApplicationResult) {
						onStartEmvTrade(selectApplicationResult);
					}
				});
	}

	protected void emvProcess() {
		Log.d(logTag, "emvProcess");
		// No extra parameter is passed to the processing step; the result goes to onEMVProcess,
		// which only continues for online PIN.
		readerInterface.EMVProcess(null,
				new AIPReaderListeners.EMVProcessListener() {
					@Override
					public void onError(int errorCode, String errorMsg) {
						proError(errorCode, errorMsg);
					}

					@Override
					public void onEMVProcessSucc(MPosAIPEMVProcessResult result) {
						onEMVProcess(result);
					}
				});
	}

	protected void emvContinueTrade() {
		Log.d(logTag, "emvContinueTrade");
		// Tells the reader that cardholder validation is complete by online PIN, which is the only
		// method onEMVProcess lets through to this point.
		MPosAIPCardHolderValidResult result = new MPosAIPCardHolderValidResult();
		result.setStep(MPosAIPCardHolderValidResult.CardHolderValidationStep.COMPLETE);
		result.setWay(MPosAIPEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH);
		readerInterface.EMVContinueTrade(result,
				new AIPReaderListeners.EMVContinueTradeListener() {
					@Override
					public void onError(int errorCode, String errorMsg) {
						proError(errorCode, errorMsg);
					}

					@Override
					public void onEMVContinueTradeSucc(
							MPosAIPEMVContinueTradeResult result) {
						onEMVContinueTrade(result);
					}
				});
	}

	/**
	 * With signFree true, the signature is captured on the reader when the stored device
	 * capability says it supports electronic signatures; otherwise the app's signature listener is
	 * asked. With signFree false, the signature step is skipped and the receipt listener is called
	 * directly. The listener used must be set, or the call throws.
	 */
	protected void requestSignature2() {
		if (signFree) {
			// Reads the device info that onGetDeviceInfo stored in shared preferences earlier in
			// the chain.
			if (AipSharedPreferences.getInstance(getContext())
					.getMPosDeviceInfo().getCapability().isSupportElecSign())
				getSignatureData();
			else {
				signInfo = new TradeInfoForSign();
				String amt = sendData.getAmount();
				signInfo.setAmount(AmountFormatter.recoverAmount(amt));
				signInfo.setPayCard(sendData.getPan());
				signInfo.setTradeType(sendData.getTrans_type());
				Log.d(logTag, "signature:forSign.amount=" + signInfo.getAmount());
				requestSignatureListener.requestSignature(this, signInfo);
			}
		} else
			requestReceiptListener.requestReceipt(this);
	}

	protected void emvComplete() {
		Log.d(logTag, "emvComplete");
		// Server EMV data in hex. When it is empty, nothing is sent to the card and the EMV
		// session is only stopped.
		String emvData = responseData.getEMVData();
		if (TextUtils.isEmpty(emvData)) {
			emvStop();
			return;
		}
		MPosAIPPBOCOnlineData onlineData = new MPosAIPPBOCOnlineData();
		try {
			Hashtable<String, BERTLV> emvDataKeys = TlvUtils
					.parseTLV(StringUtil.hexStringToBytes(emvData));
			// Tag 91 goes to the card as issuer authentication data when present; tags 71 and 72
			// below go as scripts.
			BERTLV authorizationCodeTlv = emvDataKeys.get("91");
			if (authorizationCodeTlv != null) {
				logDebug("has 91 tag");
				onlineData
						.setIssuerAuthentication(authorizationCodeTlv
								.getValueBytes());
			}
			String rspCode = responseData.getReturn_code();
			// The card receives "00" only when the server returned "00"; every other code, for
			// example "51", is sent as "01".
			if ("00".equals(rspCode)) {
				onlineData.setAuthorizationRespCode(rspCode.getBytes());
			} else {
				onlineData.setAuthorizationRespCode("01".getBytes());
			}

			BERTLV tag71 = emvDataKeys.get("71");
			if (tag71 != null) {
				logDebug("has 71 tag");
				onlineData.setScript71(tag71.getValueBytes());
			}
			BERTLV tag72 = emvDataKeys.get("72");
			if (tag72 != null) {
				logDebug("has 72 tag");
				onlineData.setScript72(tag72.getValueBytes());
			}
		} catch (Exception e) {
			Log.e(logTag, "服务器响应数据解析错误", e);
			// If parsing fails, only the response code is sent, following the same "00" or "01"
			// rule.
			onlineData.setAuthorizationRespCode(("00".equals(responseData.getReturn_code()) ? "00" : "01").getBytes());
		}

		readerInterface.EMVComplete(onlineData,
				new AIPReaderListeners.EMVCompleteListener() {
					@Override
					public void onError(int errorCode, String errorMsg) {
						proError(errorCode, errorMsg);
					}

					@Override
					public void onEMVCompleteSucc(
							MPosAIPEMVCompleteResult result) {
						onEMVComplete(result);
					}
				});
	}

	protected void emvStop() {

		// Stopping EMV ends the IC flow. Success continues in onEMVStop, which reads
		// emvCompleteResult and communicationFailed to decide the outcome.
		readerInterface.EMVStop(new AIPReaderListeners.EMVStopListener() {

			@Override
			public void onError(int errorCode, String errorMsg) {
				emvStopped = true;
				proError(errorCode, errorMsg);
			}

			@Override
			public void onEMVStopSucc() {
				onEMVStop();
			}
		});
	}

	protected void getPan() {
		MPosAIPGetPANParameter param = new MPosAIPGetPANParameter();
		param.setForceSwipe(false);

		// Plain PAN read without forcing a swipe; onGetPAN stores it and then asks for encrypted
		// track data.
		readerInterface.getPANPlain(param,
				new AIPReaderListeners.GetPANListener() {
					@Override
					public void onError(int errorCode, String errorMsg) {
						proError(errorCode, errorMsg);
					}

					@Override
					public void onGetPANSucc(String pan) {
						onGetPAN(pan);
					}
				});
	}

	protected void getTrackDataCipher() {
		Log.e("BaseTrade", "getTrackData====");
		if (progressListener != null) {
			progressListener.onTradeProgress("终端正在加密数据");
		}
		// Encrypted PAN and tracks come back to onGetTrackDataCipher, which stores them and moves
		// on to PIN entry.
		readerInterface
				.getTrackDataCipher(
						MacParamFactory.createMPosTrackParameter((byte) 0x01, (byte) 0x00),
						new AIPReaderListeners.GetTrackDataCipherListener() {
							@Override
							public void onError(int errorCode, String errorMsg) {
								proError(errorCode, errorMsg);
							}

							@Override
							public void onGetTrackDataCipherSucc(
									String pan, String track2, String track3) {
								onGetTrackDataCipher(pan, track2, track3);
							}
						});
	}

	protected void inputPin() {
		// When pinFree is false the reader is not asked for a PIN, and eight 0xFF bytes are passed
		// straight to onInputPin.
		if (!pinFree) {
			byte[] data = new byte[8];
			for (int i = 0; i < 8; i++)
				data[i] = (byte) 0xFF;
			onInputPin(data);
		} else {
			if (progressListener != null) {
				progressListener.onTradeProgress("请输入密码");
			}

			// Needs sendData to already hold the amount and PAN; the amount string is converted
			// from hex text into bytes for the reader.
			readerInterface.inputPin(MacParamFactory.createMPosInputPinDataIn(
                    (byte) 0x01, (byte) 0x00, (byte) 0x3C,
                    ByteUtil.hexString2ByteArray(sendData.getAmount()),
                    sendData.getPan()),
					new AIPReaderListeners.InputPinListener() {
						@Override
						public void onError(int errorCode, String errorMsg) {
							proError(errorCode, errorMsg);
						}

						@Override
						public void onInputPinSucc(byte[] data) {
							onInputPin(data);
						}
					});
		}
	}

	protected void getSignatureData() {
		if (progressListener != null) {
			progressListener.onTradeProgress("终端正在签名");
		}

		// Reader-side signature capture; the encrypted image text is handled by proSignatureData.
		readerInterface
				.getSignatureData(
						30,
						null,
						new AIPReaderListeners.GetSignatureDataListener() {
							@Override
							public void onError(int errorCode, String errorMsg) {
								proError(errorCode, errorMsg);
							}

							@Override
							public void onGetSignatureData(String imageDataCipher) {
								proSignatureData(imageDataCipher);
							}
						});
	}

	/**
	 * Ends a trade that got a server reply; subclasses can override getReservedField to build the
	 * result from the return code.
	 */
	protected void finishWithServerResult() {
		getReservedField(responseData.getReturn_code());

	}

	/**
	 * The finish order is: clear the running flag, close the socket, notify, then clear listeners.
	 * Because clearListeners nulls the finish listener, a second finish on the same object reports
	 * nothing.
	 */
	protected void getReservedField(String retCode) {
		AipGlobalParams.isTradeProcess = false;
		disconnect();
		logFinishTrade();
		if (this.tradeFinishListener != null) {
			this.tradeFinishListener.onTradeResult(tradeResult);
		}
		clearListeners();

	}

	/**
	 * Builds a generic failed result only when none exists. It keeps any failure description
	 * already set, so the first error recorded wins over later ones.
	 */
	protected void finishTradeFailed(String errorMsg) {
		AipGlobalParams.isTradeProcess = false;
		disconnect();
		logFinishTrade();
		if (tradeResult == null) {
			tradeResult = new TradeResult();
			tradeResult.setTransactionType(tradeType);
			tradeResult.setResultDescription("交易失败");
		}
		if (tradeResult.getFailedDescription() == null) {
			tradeResult.setFailedDescription(errorMsg);
		}
		if (this.tradeFinishListener != null) {
			this.tradeFinishListener.onTradeFailed(tradeResult);
		}
		clearListeners();
	}

	protected void logFinishTrade() {
		logDebug("finishTrade");
	}

	public void onOpenSucc() {
		if (progressListener != null) {
			progressListener.onTradeProgress("连接设备成功");
		}
		requestDeviceInfo();
	}

	public void onOpenFail() {
		// Failure to open the reader ends the trade before any data is exchanged.
		finishTradeFailed(ErrorMessages.getErrorDesc("FF000100"));
	}

	public void onGetDeviceInfo(MPosAIPDeviceInfo info) {
		if (progressListener != null) {
			progressListener.onTradeProgress("获取序列号成功");
		}
		// The serial is stored globally, and start() and run() read it from there; the device info
		// is also saved to shared preferences for requestSignature2's capability check.
		AipGlobalParams.POSSN = info.getDeviceSN();

		applyDeviceInfo(info);
		AipSharedPreferences.getInstance(getContext()).setMPosDeviceInfo(info);

		requestDateTime();
	}

	/**
	 * Copies hardware serial, product type and firmware version into the request; the vendor field
	 * is only set for product types M35 and M36.
	 */
	protected void applyDeviceInfo(MPosAIPDeviceInfo info) {
		sendData.setPsam_no(info.getHardwareSN());
		sendData.setPid(info.getProductType());
		String deviceSoftVer = info.getDeviceSoftVer();
		sendData.setFw_ver(deviceSoftVer);
		Log.d(logTag, "ProductType:" + info.getProductType());
		if ("M35".equalsIgnoreCase(info.getProductType())
				|| "M36".equalsIgnoreCase(info.getProductType())) {
			sendData.setVid("landi");
		}
	}

	/**
	 * Expects at least eight characters: the first eight become pos_date and the rest pos_time.
	 * When the global isWaitingCard flag is set, card reading is skipped and the flow goes
	 * straight to the signature step; the follow-up trades started below set that flag.
	 */
	public void onGetDateTime(String dateTime) {
		if (progressListener != null) {
			progressListener.onTradeProgress("获取POS时间成功");
		}
		sendData.setPos_date(dateTime.substring(0, 8));
		sendData.setPos_time(dateTime.substring(8));
		if (AipGlobalParams.isWaitingCard)
			requestSignature2();
		else
			waitForCard(AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD);
	}

	@Override
	public void onSendPositionResult(MemberShip.RequestResult result) {
	}

	/**
	 * IC cards start the DOL configuration chain, contactless cards start qPBOC, and any other
	 * type reads encrypted magnetic track data.
	 */
	public void onWaitingCard(AIPReaderListeners.CardType cardType) {
		Log.d(logTag, "card type " + cardType);
		this.cardType = cardType;
		if (cardType == AIPReaderListeners.CardType.IC_CARD) {
			configOnlineDolWithTrack();
		} else if (cardType == AIPReaderListeners.CardType.RF_CARD) {
			startQpbocTrade();
		} else {
			getTrackDataCipher();
		}
	}

	/**
	 * Chains DOL configs: after the online DOL (type 1) it configures the response DOL, and after
	 * that (type 2) it starts EMV only for IC cards.
	 */
	public void onConfigDol() {
		if (dolType == 1) {
			configResponseDol();
		} else if (cardType == AIPReaderListeners.CardType.IC_CARD) {
			startEmvTrade();
		}
	}

	public void onStartEmvTrade(
			MPosAIPSelectApplicationResult selectApplicationResult) {
		// Automatic selection continues to EMV processing, manual selection fails the trade, and
		// fallback asks for a swipe instead. Any other result stops the chain without a callback.
		if (selectApplicationResult.getResult() == MPosAIPSelectApplicationResult.SelectApplication.SELECT_COMPLETE) {
			if (progressListener != null) {
				progressListener.onTradeProgress("IC卡处理中");
			}
			Log.i("onStartEmvTrade", "");
			emvProcess();
		} else if (selectApplicationResult.getResult() == MPosAIPSelectApplicationResult.SelectApplication.SELECT_MANUAL) {
			Log.e(logTag, "暂不支持手动选择AID");
			finishTradeFailed(ErrorMessages.getErrorDesc("FF000201"));
		} else if (selectApplicationResult.getResult() == MPosAIPSelectApplicationResult.SelectApplication.IC_CARD_FALLBACK) {
			if (progressListener != null) {
				progressListener.onTradeProgress("IC卡暂不支持");
			}
			waitForCard(AIPReaderListeners.WaitCardType.MAGNETIC_CARD);
		}
	}

	public void onEMVProcess(MPosAIPEMVProcessResult result) {
		sendData.setPan(result.getPan());
		Log.i("MPOS", "ForceOnline 为false 终端返回："
				+ result.getAuthentication());
		// Only online PIN continues; every other cardholder method fails the trade.
		if (result.getAuthentication() == MPosAIPEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH) {
			Log.i("onEMVProcess", "");
			inputPin();
		} else {
			finishTradeFailed(ErrorMessages.getErrorDesc("FFF"));
		}
	}

	/**
	 * Only an online request is accepted. It splits tags 5F34 and 57 out of the returned DOL into
	 * their own request fields and sends the remaining tags, re-encoded, as EMV data.
	 */
	public void onEMVContinueTrade(MPosAIPEMVContinueTradeResult result) {
		if (result.getOption() == MPosAIPEMVContinueTradeResult.EMVContinueTradeOption.ONLINE_REQUEST) {
			emvDol = result.getDol();
			Hashtable<String, BERTLV> emvDolKeys = TlvUtils.parseTLV(emvDol);
			String cardSnHex = null;
			byte[] card_sn = null;
			BERTLV card_snTlv = emvDolKeys.get("5F34");
			if (card_snTlv != null) {
				card_sn = card_snTlv.getValueBytes();
				cardSnHex = StringUtil.bytesToHexString(card_sn, card_sn.length);
				// The card sequence is sent as "0" plus its hex, for example a single byte 0x01
				// gives "001"; without the tag, "000" is sent.
				sendData.setEMVCardNo("0" + cardSnHex);
				Log.e("line:1144:", "0" + cardSnHex);
			} else {
				sendData.setEMVCardNo("000");
			}

			BERTLV tlv = emvDolKeys.get("57");
			if (tlv != null) {
				byte[] valueList = tlv.getValueBytes();
				String Track2 = StringUtil.bytesToHexString(valueList,
						valueList.length);
				// Turns the lowercase hex track into track-2 text, with 'd' becoming the '='
				// separator and 'f' padding removed, for example "1234d5678f" becomes "1234=5678".
				Track2 = Track2.replaceAll("d", "=").replaceAll("f", "");
				Log.e(logTag, "等效二磁道长度:" + Track2.length());
				sendData.setTrack2(Track2);
			}
			emvDolKeys.remove("5F34");
			emvDolKeys.remove("57");
			byte[] dol = TlvUtils.makeTlvHex(emvDolKeys);
			sendData.setEntryMode("1000");
			sendData.setEMVData(StringUtil.bytesToHexString(dol, dol.length));
			sendData.setEMVDataLen(dol.length);
			Log.i("onEMVContinueTrade", dol.length + "");
			onEMVContinueTradeCompleted();
		} else {
			Log.e(logTag, "暂不支持OFFLINE");
			finishTradeFailed(ErrorMessages.getErrorDesc("FF000209"));
		}
	}

	protected void onEMVContinueTradeCompleted() {
		requestSignature2();
	}

	public void onEMVComplete(MPosAIPEMVCompleteResult result) {
		// The result is only stored here; the decision about how the trade ends is made after EMV
		// stops, in onEMVStop.
		emvCompleteResult = result;
		emvStop();
	}

	public void onEMVStop() {
		// A communication failure reports an error result without touching tradeResult. The trace
		// number is recorded for 901, 902 and 910, and a void is requested only for 901 or 902
		// when the failure text contains the send or receive failure message. In that branch
		// failedDescription must be non-null.
		if (communicationFailed) {
			disconnect();
			logFinishTrade();
			TradeResult r = new TradeResult();
			r.setTransactionType(tradeType);
			r.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			r.setServerReturnCode(null);
			r.setResultDescription("交易失败");
			r.setFailedDescription(failedDescription);
			if (tradeType == 900) {
				r.setNeedVoid(false);
			} else if (tradeType == 901
					|| tradeType == 902
					|| tradeType == 910) {
				r.setTraceNumber(sendData.getTrace());
				if (failedDescription.indexOf("发送数据失败") != -1
						|| failedDescription.indexOf("接收数据失败") != -1) {
					r.setNeedVoid(true);
				} else {
					r.setNeedVoid(false);
				}
				if (tradeType == 910) {
					r.setNeedVoid(false);
				}
			} else if (tradeType == 903) {
				r.setNeedVoid(false);
			} else if (tradeType == 904) {
				r.setNeedVoid(false);
			} else if (tradeType == 905) {
				r.setNeedVoid(false);
			} else {
				r.setNeedVoid(false);
			}
			if (this.tradeFinishListener != null) {
				this.tradeFinishListener.onTradeFailed(r);
			}
			clearListeners();
		} else {
			// A null emvCompleteResult means the card was never completed, for example because the
			// server sent no EMV data, so the server reply decides the result.
			if (emvCompleteResult == null) {
				finishWithServerResult();
				return;
			}
			if (emvCompleteResult.getResponDOL() != null) {
				responseDol = emvCompleteResult.getResponDOL();
				// The uploader gets a clone of the server reply, so its work does not change
				// responseData; its outcome comes back to onEmvTcUploadFailed or
				// onEmvTcUploadSuccess.
				JsonTradeData js = ((JsonTradeData) responseData.clone());
				EmvTcUploader tcUpload = new EmvTcUploader(this.readerInterface, this.socketOperator, js, sendData.getPan(), this.responseDol, new EmvTcUploader.TcUploadListener() {
					@Override
					public void onEmvTcUploadFailed(String errorMsg) {
						BaseTrade.this.onEmvTcUploadFailed(errorMsg);
					}

					@Override
					public void onEmvTcUploadSuccess(String retCode) {
						BaseTrade.this.onEmvTcUploadSuccess(retCode);
					}
				});
				tcUpload.setMember_no(memberNo);
				tcUpload.setOnTradeProgressListener(progressListener);
				tcUpload.start();
			} else {
				// With no response DOL, a "00" reply still fails when the card declined. For
				// example, reply "00" with AC_DENIAL ends with error FF00020C, while a non-"00"
				// reply finishes with the server's own result.
				if (responseData.getReturn_code().equalsIgnoreCase("00")) {
					if (emvCompleteResult.getAc() == MPosAIPEMVCompleteResult.AC.AC_APPROVE) {
						logDebug("onEMVComplete AC.AC_APPROVE NO EMVData");
						finishWithServerResult();
					} else {
						logDebug("onEMVComplete AC.AC_DENIAL");
						getReservedField(ErrorMessages
								.getErrorDesc("FF00020C"));
					}
				} else {
					finishWithServerResult();
				}
			}
		}
	}

	@Override
	public void onEmvTcUploadFailed(String errorMsg) {
		// Upload failure does not change the outcome rule: the server code and the card decision
		// are judged as in onEMVStop, with FF00020D for a card decline.
		disconnect();
		logDebug("EMV上送失败");
		if (responseData != null) {
			if (responseData.getReturn_code().equalsIgnoreCase("00")) {
				if (emvCompleteResult.getAc() == MPosAIPEMVCompleteResult.AC.AC_APPROVE) {
					finishWithServerResult();
				} else {
					logDebug("onEMVComplete AC.AC_DENIAL");
					getReservedField(ErrorMessages.getErrorDesc("FF00020D"));
				}
			} else {
				finishWithServerResult();
			}
		} else {
			finishWithServerResult();
		}
	}

	@Override
	public void onEmvTcUploadSuccess(String file) {
		// Same decision as the failed upload, but a card decline reports FF00020E so the two cases
		// can be told apart.
		disconnect();
		logDebug("TC/脚本上送成功");
		if (responseData != null) {
			if (responseData.getReturn_code().equalsIgnoreCase("00")) {
				if (emvCompleteResult.getAc() == MPosAIPEMVCompleteResult.AC.AC_APPROVE) {
					finishWithServerResult();
				} else {
					logDebug("onEMVComplete AC.AC_DENIAL");
					getReservedField(ErrorMessages.getErrorDesc("FF00020E"));
				}
			} else {
				finishWithServerResult();
			}
		} else {
			finishWithServerResult();
		}
	}

	@Override
	public void onPutPaperComplete() {
	}

	/**
	 * Hook for contactless trades; the base class does nothing, so a subclass must continue the
	 * chain after qPBOC starts.
	 */
	public void onPbocStartTrade(AIPReaderListeners.QpbocStartTradeResult result, String pan,
								 String cardNoCipher, String track2Cipher, String track3Cipher,
								 String cardHolderName) {
	}

	public void onEnterTransfer() {
	}

	public void onGetPAN(String pan) {
		sendData.setPan(pan);
		getTrackDataCipher();
	}

	public void proSignatureData(String imageDataCipher) {
		Log.e("BaseTrade", "signatureData length:" + imageDataCipher.length());
		// An empty image clears the signature on the global current trade, which may be a
		// different object from this one, and sends an empty image to the server.
		if (imageDataCipher.length() == 0) {
			AipGlobalParams.mCurrentTrade.setSignJbgImage("".getBytes());
			sendData.setImage("");// 传签名图片
			sendData.setImageLen(0);// 图片长度
		} else {
			// The reader's hex image is JBIG-decompressed and scaled to 256 by 80. The server copy
			// is a BMP header followed by vertically compressed data, so its length is the sum of
			// both, for example 62 + 500 = 562 bytes. The printer copy is compressed separately.
			Bitmap signBitmap = JBigUtil.JBIGDecompressReverse(ByteUtil.hex2byte(imageDataCipher));
			signBitmap = BitmapUtil.SamllBitMap(signBitmap, 256, 80);
			byte[] bmpHeader = JBigUtil.createBMPHeader(signBitmap);
			byte[] compressedData = JBigUtil.JBIGCompressVerticalReverse(signBitmap);
			byte[] signServerData = new byte[bmpHeader.length + compressedData.length];

			System.arraycopy(bmpHeader, 0, signServerData, 0, bmpHeader.length);
			System.arraycopy(compressedData, 0, signServerData, bmpHeader.length, compressedData.length);

			byte[] imageJBIG = JBigUtil.JBIGCompressForPinter(signBitmap);
			setSignJbgImage(imageJBIG);
			sendData.setImage(Base64.encodeToString(signServerData, Base64.DEFAULT));// 传签名图片
			sendData.setImageLen(signServerData.length);// 图片长度
		}

		// The receipt step comes next whether or not a signature image was produced.
		requestReceiptListener.requestReceipt(this);
	}

	public void onGetTrackDataCipher(String pan, String track2, String track3) {
		if (progressListener != null) {
			progressListener.onTradeProgress("终端加密数据成功");
		}
		Log.e("BaseTrade", "onGetTrackDataCipher====终端加密数据成功");
		// Stores the reader's encrypted PAN and tracks, then asks for the PIN.
		sendData.setPan(pan);
		sendData.setTrack2(track2);
		sendData.setTrack3(track3);
		inputPin();
	}

	public void onInputPin(byte[] pinData) {
		// The PIN data is sent as hex. IC cards return to EMV to finish cardholder validation;
		// other cards go on to proceedWithTrade, and any exception there fails the trade with
		// FF001008.
		sendData.setPasswd(ByteUtil.byteArray2HexString(pinData));
		if (cardType == AIPReaderListeners.CardType.IC_CARD)
			emvContinueTrade();
		else {
			if (progressListener != null) {
				progressListener.onTradeProgress("输入密码成功");
			}
			try {
				proceedWithTrade();
			} catch (Exception e) {
				Log.e(logTag, "Exception:" + e.toString());
				finishTradeFailed(ErrorMessages.getErrorDesc("FF001008"));
			}
		}
	}

	protected void proceedWithTrade() {
		// Default next step after PIN for non-IC cards; subclasses can override it to run their
		// own steps first.
		requestSignature2();
	}

	public void proError(int errorCode, String errorMsg) {
		// The reader code is looked up by its lowercase hex text, for example 36369 gives "8e11";
		// unknown codes use the "FFF" description.
		String hex = Integer.toHexString(errorCode);
		Log.e(logTag, "读卡器错误 code: " + hex + " message: " + errorMsg);
		errorMsg = ErrorMessages.getErrorDesc(hex);
		if (errorMsg == null) {
			errorMsg = ErrorMessages.getErrorDesc("FFF");
		}
		Log.e(logTag, "TradeErrorCode.desc msg: " + errorMsg);
		// errorFlag is "3" only for code 36369 and "2" for every other reader error.
		if (errorCode == 36369) {
			errorFlag = "3";
		} else
			errorFlag = "2";

		finishTradeFailed(errorMsg);
	}

	public void proError(ISocketOperatorListener.SocketOperatorError soe) {
		// Connect failure, send failure and any other socket error each map to their own message
		// before the trade fails.
		if (soe == ISocketOperatorListener.SocketOperatorError.CONNECTED_FIAILED) {
			finishTradeFailed(ErrorMessages.getErrorDesc("FF000000"));
		} else if (soe == ISocketOperatorListener.SocketOperatorError.SEND_FAILED) {
			finishTradeFailed(ErrorMessages.getErrorDesc("FF000003"));
		} else {
			finishTradeFailed(ErrorMessages.getErrorDesc("FF000007"));
		}
	}

	@Override
	public void onReceiptComplete(String tel) {
		// The receipt answer is the last app-side step: it stores the phone number and opens the
		// server connection, and the reply comes back through onTradeComplete.
		sendData.setSms_telephone(tel);
		connect();
	}

	@Override
	public void onSignatureComplete(byte[] signData) {
		// Used when the app captured the signature itself; the raw bytes are Base64 encoded for
		// the request.
		sendData.setImage(Base64.encodeToString(signData, Base64.DEFAULT));
		Log.i("BaseTrade_data_last", "image length:" + signData.length);
		sendData.setImageLen(signData.length);
		requestReceiptListener.requestReceipt(this);
	}

	protected void clearListeners() {
		logDebug("clearListeners");
		// The print and communication listeners are not cleared here, and the reader and socket
		// are not closed.
		AipGlobalParams.isTradeProcess = false;
		requestReceiptListener = null;
		requestSignatureListener = null;
		tradeFinishListener = null;
		progressListener = null;
		tradeStartListener = null;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Log.d("Memory", "finalize _trade " + logTag + " " + this);
	}

	protected void startLocation(String transtype) {

		// One-shot, high-accuracy fix with address data; the result arrives in onLocationChanged,
		// and transtype is kept for the position report.
		this.transType = transtype;
		// 初始化定位
		locationClient = new AMapLocationClient(context);
		// 设置定位回调监听
		locationClient.setLocationListener(this);
		// 初始化定位参数
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位间隔,单位毫秒
		locationOption.setInterval(2000);
		locationOption.setOnceLocation(true);
		// 设置是否返回地址信息
		locationOption.setNeedAddress(true);
		// 给定位客户端对象设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}

	// 释放定位资源
	private void releaseLocation() {
		// Safe to call twice: the null check skips a client that was already released.
		if (null != locationClient) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	@Override
	public void run() {
		// Acts only when no fix has arrived. It releases the location client and reports the
		// cell-based string from getLocation, so this report has no province, city or address
		// fields.
		if (location == null) {
			releaseLocation();
			String appcd = "10000";
			String appver = AipGlobalParams.appVersionName;
			String hwver = AipGlobalParams.hardware;
			String devicecd = AipGlobalParams.POSSN;
			String apptype = "01";

			String username = AipSharedPreferences.getInstance(this.context)
					.getUserName();
			String password = null;

			Date date = new Date();
			String year = new SimpleDateFormat("yyyy").format(date);
			String datetime = new SimpleDateFormat("MMddHHmmss")
					.format(date);

			// sign
			String crtieria = appcd + "|" + appver + "|" + devicecd + "|"
					+ username;
			PublicKey mPublicKey = KeyUtil.getAPPPublicKey(this.context);
			String sign = SignUtil.Sign(crtieria, mPublicKey);

			PositionRequest positionRequest = new PositionRequest();
			positionRequest.setAppcd(appcd);
			positionRequest.setAppver(appver);
			positionRequest.setHwver(hwver);
			positionRequest.setDevicecd(devicecd);
			positionRequest.setApptype(apptype);
			positionRequest.setUsername(username);
			positionRequest.setPassword(password);
			positionRequest.setTranstype(this.transType);
			positionRequest.setYear(year);
			positionRequest.setDatetime(datetime);
			positionRequest.setPosition(getLocation());
			positionRequest.setSign(sign);

			MemberShip memberShip = new MemberShip(context);
			String reporter = "https://trade-gateway.example/mus/smart/smartPosition.service";
			// The result goes to onSendPositionResult, which ignores it.
			memberShip.sendPosition(reporter, positionRequest, this);
		}

	}

	/**
	 * 定位
	 *
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A non-null fix is stored first, which stops run() from sending a second report.
		if (amapLocation != null) {
			location = amapLocation;
			// 获取纬度
			Double geoLat = amapLocation.getLatitude();
			// 获取经度
			Double geoLng = amapLocation.getLongitude();
			Log.i(logTag, "geoLat" + geoLat + "geolnt:" + geoLng);
			String locationText = "";
			String code = "";
			String desc = "";
			Bundle bundle = amapLocation.getExtras();
			if (bundle != null) {
				// 获取城市编码
				code = bundle.getString("citycode");
				// 获取位置描述信息
				desc = bundle.getString("desc");
			}

			String blank = new String("                      ");
			// Right-aligns each coordinate in 22 characters after "G". For example, latitude 31.2
			// gets 18 spaces, giving a 45-character string for both coordinates. Coordinate text
			// longer than 22 characters would make substring throw.
			String padding = blank.substring(0, 22 - geoLat.toString().length());
			String gps = "G" + padding + geoLat.toString();
			padding = blank.substring(0, 22 - geoLng.toString().length());
			gps += padding + geoLng.toString();
			// This text is only logged and is not sent.
			locationText = "定位成功:(" + geoLng + "," + geoLat + ")" + "\n精    度    :"
					+ amapLocation.getAccuracy() + "米" + "\n定位方式:"
					+ amapLocation.getProvider() + "\n城市编码:" + code
					+ "\n位置描述:" + desc + "\n省:" + amapLocation.getProvince()
					+ "\n市:" + amapLocation.getCity() + "\n区(县):"
					+ amapLocation.getDistrict() + "\n区域编码:"
					+ amapLocation.getAdCode();
			Log.i(logTag, locationText);
			// 释放定位资源
			releaseLocation();
			// 发送
			String appcd = "10000";
			String appver = AipGlobalParams.appVersionName;
			String hwver = AipGlobalParams.hardware;
			String devicecd = AipGlobalParams.POSSN;
			String apptype = "01";
			String username = AipSharedPreferences.getInstance(this.context)
					.getUserName();
			String password = null;
			Date date = new Date();
			String year = new SimpleDateFormat("yyyy").format(date);
			String datetime = new SimpleDateFormat("MMddHHmmss")
					.format(date);
			// sign
			String crtieria = appcd + "|" + appver + "|" + devicecd + "|"
					+ username;
			PublicKey mPublicKey = KeyUtil.getAPPPublicKey(this.context);
			String sign = SignUtil.Sign(crtieria, mPublicKey);
			PositionRequest positionRequest = new PositionRequest();
			positionRequest.setAppcd(appcd);
			positionRequest.setAppver(appver);
			positionRequest.setHwver(hwver);
			positionRequest.setDevicecd(devicecd);
			positionRequest.setUsername(username);
			positionRequest.setTranstype(this.transType);
			positionRequest.setApptype(apptype);
			positionRequest.setPassword(password);
			positionRequest.setYear(year);
			positionRequest.setDatetime(datetime);
			positionRequest.setPosition(gps);
			positionRequest.setDesc(desc);
			positionRequest.setProvince(amapLocation.getProvince());
			positionRequest.setCity(amapLocation.getCity());
			positionRequest.setDistrict(amapLocation.getDistrict());
			positionRequest.setCode(code);
			positionRequest.setAdCode(amapLocation.getAdCode());
			positionRequest.setSign(sign);
			MemberShip memberShip = new MemberShip(context);
			String reporter = "https://trade-gateway.example/mus/smart/smartPosition.service";
			memberShip.sendPosition(reporter, positionRequest, this);
		}
	}

	/**
	 * trade类置空
	 */
	public void cancelTrade() {
		// Only clears listeners and the running flag; the reader connection and socket are left as
		// they are.
		logFinishTrade();
		clearListeners();
	}

	protected OrmliteDBHelper getDbHelper2() {
		// Returns the shared ORMLite helper; callers are expected to release it through
		// OpenHelperManager.releaseHelper.
		return OpenHelperManager.getHelper(context, OrmliteDBHelper.class);
	}

	public void doAutoVoid(final TradeListener listener, TradeResult tradeResult, InputStream insStream) {
		// Starts a void (type 904) for the given result's trace and type. Outcomes go to the
		// caller's listener; if setup throws, the original result is reported as failed.
		Log.d("BaseTrade", "冲正");
		try {

			// The certificate is read from the stream only once and cached in hex in a global;
			// later calls ignore the stream.
			if (AipGlobalParams.cert == null) {
				int len = insStream.available();
				byte[] b = new byte[len];
				insStream.read(b);
				AipGlobalParams.cert = ByteUtil.byte2hex(b);
				insStream.close();
			}
			Handler handler = new Handler();
			AutoVoidTrade auto = new AutoVoidTrade(
					AnalysisDomain.analysisDomain("trade-gateway.example"),
					29100,
					AipGlobalParams.cert, "<KEYSTORE_PASSWORD>",
					AipGlobalParams.SOCKETTIMEOUT * 1000, deviceInfo, this.context, handler);
			auto.setTradeType(904);
			// Fields are set before start() because the new trade's start copies its type into the
			// request straight away.
			auto.setOldTrace(tradeResult.getTraceNumber());
			auto.setOldTransactionType(tradeResult.getTransactionType());
			auto.setMember_no(memberNo);
			auto.setBusinessCode(businessCode);
			auto.setTradeStartListener(new TradeStartListener() {
				@Override
				public void onTradeStart() {
					if (progressListener != null) {
						// Reports through this trade's progress listener, which is null once this
						// trade has cleared its listeners.
						progressListener.onTradeProgress("交易异常，冲正中...");
					}
				}
			});
			auto.setTradeFinishListener(new TradeFinishListener() {

				@Override
				public void onTradeResult(TradeResult auto_tradeResult) {
					listener.onTradeResult(auto_tradeResult);
				}

				@Override
				public void onTradeFailed(TradeResult auto_tradeResult) {
					listener.onTradeFailed(auto_tradeResult);
				}
			});

			auto.start();
		} catch (Exception e) {
			listener.onTradeFailed(tradeResult);
			Log.e("BaseTrade", "冲正异常:" + e.toString());
		}
	}

	public void doLastQuery(TransactionRequest request,
							final TradeListener listener, TradeResult tradeResult, InputStream insStream) {
		// Starts a last-transaction query (type 915). Its parameter map holds PAN, transaction
		// type and sign page, plus the SM data for type 943.
		Log.d("BaseTrade", "末笔查询");
		try {

			if (AipGlobalParams.cert == null) {
				int len = insStream.available();
				byte[] b = new byte[len];
				insStream.read(b);
				AipGlobalParams.cert = ByteUtil.byte2hex(b);
				insStream.close();
			}

			Handler handler = new Handler();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("pan", tradeResult.getPayPan());
			map.put("transactionType",
					String.valueOf(tradeResult.getTransactionType()));
			if (tradeResult.getTransactionType() == 943) {

				map.put("reserved", request.getSmData());
			}
			map.put("signPage", tradeResult.getSignPage());
			AutoLastQueryTrade auto = new AutoLastQueryTrade(
					AnalysisDomain.analysisDomain("trade-gateway.example"),
					29100,
					AipGlobalParams.cert, "<KEYSTORE_PASSWORD>",
					AipGlobalParams.SOCKETTIMEOUT * 1000, deviceInfo, this.context, handler, map);

			auto.setTradeType(915);
			auto.setOldTrace(tradeResult.getTraceNumber());
			auto.setOldTransactionType(tradeResult.getTransactionType());
			auto.setMember_no(memberNo);
			auto.setBusinessCode(businessCode);
			auto.setTradeStartListener(new TradeStartListener() {
				@Override
				public void onTradeStart() {
					if (progressListener != null) {
						progressListener.onTradeProgress("交易超时，自动发起末笔查询");
					}
				}
			});
			auto.setTradeFinishListener(new TradeFinishListener() {

				@Override
				public void onTradeResult(TradeResult auto_tradeResult) {
					listener.onTradeResult(auto_tradeResult);
				}

				@Override
				public void onTradeFailed(TradeResult auto_tradeResult) {
					listener.onTradeFailed(auto_tradeResult);
				}
			});
			auto.setRequestPaperListener(request.getRequestPaperListener());
			// Sets the new trade as the global current trade and sets isWaitingCard, so under this
			// class's onGetDateTime the query skips card reading.
			AipGlobalParams.mCurrentTrade = auto;
			AipGlobalParams.isWaitingCard = true;
			auto.start();
		} catch (Exception e) {
			listener.onTradeFailed(tradeResult);
			Log.e("BaseTrade", "末笔查询异常:" + e.toString());
		}
	}

	public void doOrderNotice(TransactionRequest request,
							  final TradeListener listener, TradeResult tradeResult, InputStream insStream, OrderInfo orderInfo) {
		// Sends an order notice through OrderInfoTrade2.startSend, not start(); its progress
		// listener shows one fixed message for every update.
		Log.d("BaseTrade", "订单通知");
		try {

			if (AipGlobalParams.cert == null) {
				int len = insStream.available();
				byte[] b = new byte[len];
				insStream.read(b);
				AipGlobalParams.cert = ByteUtil.byte2hex(b);
				insStream.close();
			}

			Handler handler = new Handler();
			OrderInfoTrade2 orderInfoTrade = new OrderInfoTrade2(
					AnalysisDomain.analysisDomain("trade-gateway.example"),
					29100,
					AipGlobalParams.cert, "<KEYSTORE_PASSWORD>", AipGlobalParams.SOCKETTIMEOUT
					* 1000, deviceInfo, this.context, handler);

			orderInfoTrade.setTradeStartListener(new TradeStartListener() {
				@Override
				public void onTradeStart() {
					if (progressListener != null) {
						progressListener.onTradeProgress("订单支付交易成功，自动发起订单通知");
					}
				}
			});
			orderInfoTrade.setTradeProgressListener(new TradeProgressListener() {

				@Override
				public void onTradeProgress(String description) {
					if (progressListener != null) {
						progressListener.onTradeProgress("订单支付交易成功，自动发起订单通知");
					}
				}
			});
			orderInfoTrade.setTradeFinishListener(new TradeFinishListener() {

				@Override
				public void onTradeResult(TradeResult auto_tradeResult) {
					listener.onTradeResult(auto_tradeResult);
				}

				@Override
				public void onTradeFailed(TradeResult auto_tradeResult) {
					listener.onTradeFailed(auto_tradeResult);
				}
			});
			// Sets the notice trade as the global current trade and sets isWaitingCard before
			// sending, as the last-query helpers do.
			AipGlobalParams.mCurrentTrade = orderInfoTrade;
			AipGlobalParams.isWaitingCard = true;
			orderInfoTrade.startSend(orderInfo);
		} catch (Exception e) {
			listener.onTradeFailed(tradeResult);
			Log.e("BaseTrade", "订单通知" + e.toString());
		}
	}

	/**
	 * 订单扫码支付末笔查询
	 * @param request
	 * @param listener
	 * @param tradeResult
	 * @param insStream
	 */
	public void doOrderScanCodeLastQuery(TransactionRequest request,
										 final TradeListener listener, TradeResult tradeResult, InputStream insStream) {
		// Last query (type 915) for order scan payments. The map carries the original request,
		// listener and stream so the query trade can use them again, and the order id and extra
		// JSON come from the request.
		Log.d("BaseTrade", "订单扫码支付末笔查询");
		try {

			if (AipGlobalParams.cert == null) {
				int len = insStream.available();
				byte[] b = new byte[len];
				insStream.read(b);
				AipGlobalParams.cert = ByteUtil.byte2hex(b);
				insStream.close();
			}

			Handler handler = new Handler();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("pan", tradeResult.getPayPan());
			map.put("transactionType",
					String.valueOf(tradeResult.getTransactionType()));

			map.put("request_org", request);
			map.put("listener_org", listener);
			map.put("insStream_org", request.getInsStream());
			AllipayAutoLastQueryOrderScanTrade auto = new AllipayAutoLastQueryOrderScanTrade(
					AnalysisDomain.analysisDomain("trade-gateway.example"),
					29100,
					AipGlobalParams.cert, "<KEYSTORE_PASSWORD>",
					AipGlobalParams.SOCKETTIMEOUT * 1000, deviceInfo, this.context, handler, map);
			auto.setTradeType(915);

			auto.setOldTrace(tradeResult.getTraceNumber());
			auto.setOldTransactionType(tradeResult.getTransactionType());
			auto.setMember_no(memberNo);
			auto.setBusinessCode(businessCode);
			auto.setAddJsonString(request.getTNLData());
			auto.setOrder_no(request.getOrderId());
			auto.setTradeStartListener(new TradeStartListener() {
				@Override
				public void onTradeStart() {
					if (progressListener != null) {
						progressListener.onTradeProgress("订单扫码支付交易超时，自动发起末笔查询");
					}
				}
			});
			auto.setTradeFinishListener(new TradeFinishListener() {

				@Override
				public void onTradeResult(TradeResult result) {
					listener.onTradeResult(result);
				}

				@Override
				public void onTradeFailed(TradeResult result) {
					listener.onTradeFailed(result);
				}
			});
			auto.setRequestPaperListener(request.getRequestPaperListener());
			AipGlobalParams.mCurrentTrade = auto;
			AipGlobalParams.isWaitingCard = true;
			auto.start();
		} catch (Exception e) {
			listener.onTradeFailed(tradeResult);
			Log.e("BaseTrade", "订单扫码支付末笔查询异常:" + e.toString());
		}
	}

	@Override
	protected boolean needMac() {
		return true;
	}
}
