/*
 * Runs a card-reader payment session for the current screen: it checks the stored reader, logs the
 * merchant in through LoginTrade, signs the terminal in with a type-900 TradeDispatcher request,
 * and then runs a consume trade whose outcome goes to an H5ResponseActivity presenter. One shared
 * instance holds the current activities, progress dialogs, listeners and timing counters, so
 * getInstance must be called with the live activities before any other method. checkLogin chooses
 * between full login and sign-in by comparing a saved date with today. doCheckTrade looks up past
 * trades for an order and either reports the record it finds or starts doConsume again. Outcomes
 * reach callers through DeviceLoginListener and through the close listener that doConsume
 * registers.
 */
package com.dortemex.mpos.charge.pos.mpos.allinpay;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.norvedex.dispatch.TradeDispatcher;
import com.norvedex.firmware.FirmwareUpdateTask;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.TradeInfoForSign;
import com.norvedex.core.model.TradeResult;
import com.norvedex.core.model.TransactionData;
import com.norvedex.membership.dao.MemberShip;
import com.norvedex.membership.model.Condition;
import com.norvedex.membership.model.LoginResponse;
import com.norvedex.membership.model.QueryTraceRequest;
import com.norvedex.membership.model.QueryTraceResponse;
import com.norvedex.trade.TradeCallbacks;
import com.norvedex.trade.LoginTrade;
import com.norvedex.utils.ByteUtil;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.dialog.BluetoothDeviceUpdateDialog;
import com.dortemex.mpos.charge.pos.mpos.DeviceLoginListener;
import com.dortemex.mpos.charge.pos.mpos.SwipeActivity;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.StringUtil;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;
import com.dortemex.mpos.exceptions.CustomException;
import com.dortemex.mpos.monitor.AccountSender;
import com.dortemex.mpos.pay.h5.H5ResponseActivity;
import com.dortemex.mpos.ui.progresshud.WLProgressHUD;
import com.dortemex.mpos.utils.WLStrUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Singleton whose callbacks read the mactivity and h5Activity fields when they fire, so a callback
 * from an earlier trade uses whichever activities the most recent getInstance call stored.
 */
public class AllinPayUtil {

	/**
	 * Dialog shown while the member login runs in doAllPayLogin or doCheckTrade; the login
	 * callbacks and dismissProgressDialog close it.
	 */
	private WLProgressHUD allpayLoadingdialog;

	private Activity mactivity;
	/**
	 * Used only when it is an H5ResponseActivity, as the target whose presenter receives trade
	 * results through informTL.
	 */
	private Activity h5Activity;
	protected String default_device;
	/**
	 * Copy of the saved sign-in date, read in checkLogin; the sign-in callbacks set it to today on
	 * success and to an empty string on failure.
	 */
	private String allinpaylastlogindate;
	private String TAG;

	/**
	 * Optional observer that receives every progress text from tradeStart, after the paying dialog
	 * has been updated.
	 */
	private TradeCallbacks.TradeProgressListener ontadeprogresslistener;

	/**
	 * Double-checked creation under the class lock; each later call replaces both activity
	 * references, so dialogs and toasts always attach to the caller's current screens.
	 */
	public static AllinPayUtil getInstance(Activity activity,Activity h5Activity) {
		if (instance == null) {
			synchronized (AllinPayUtil.class) {

				if (instance == null) {
					instance = new AllinPayUtil(activity,h5Activity);
				}
			}
		} else {
			synchronized (AllinPayUtil.class) {

				if (instance != null) {
					instance.h5Activity = h5Activity;
					instance.mactivity = activity;

				}
			}
		}
		return instance;
	}

	public void setDeviceLoginListener(DeviceLoginListener deviceLoginListener) {
		this.deviceLoginListener = deviceLoginListener;
	}

	private static AllinPayUtil instance = null;
	private DeviceLoginListener deviceLoginListener;
	/**
	 * Rebuilt by initTrade and doConsume; doConsume stores the formatted amount under "Amount" and
	 * reads it back from here when it fills the request.
	 */
	private TransactionData transData;
	/**
	 * Progress dialog for sign-in and consume trades; tradeStart's progress callback updates its
	 * label and shows it again if it was hidden.
	 */
	private WLProgressHUD payingdialog;
	/**
	 * Holds a start timestamp while a login or sign-in is running; each finishing callback
	 * overwrites it with the elapsed milliseconds.
	 */
	private long logincosttime;
	/**
	 * closeTradeProcessActivity subtracts this from the current time, so it is an elapsed time
	 * only if setCosttime stored the trade's start timestamp first; doCheckTrade2 passes it to
	 * informTL without that subtraction.
	 */
	private long costtime;

	/**
	 * Reader description kept in AipSharedPreferences; most paths reload it from there, but
	 * doCheckTrade reloads it only when it is null.
	 */
	private AIPDeviceInfo deviceInfo;

	private  AllinPayUtil(Activity activity,Activity h5Activity) {
		this.mactivity = activity;
		this.h5Activity = h5Activity;
	}

	public long getCosttime() {
		return costtime;
	}

	public void setCosttime(long costtime) {
		this.costtime = costtime;
	}


	public void setDeviceInfo(AIPDeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public AIPDeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	/**
	 * Entry point that chooses the login depth. With no reader, or a reader whose identifier is
	 * blank, it shows a toast, and only inside SwipeActivity it also removes the default_device
	 * preference and closes the screen. Otherwise a saved date that differs from today leads to
	 * full member login, and a date equal to today goes straight to device sign-in.
	 */
	public void checkLogin() {
		try {
			// The empty default means a first run, or a run after a failed sign-in, never matches
			// today, so doAllPayLogin runs.
			allinpaylastlogindate = PreferenceUtil.getInstance().getString("allinpaylastlogindate",
					"");
			deviceInfo = AipSharedPreferences.getInstance(mactivity).getDeviceInfo();
			if (deviceInfo == null || !WLStrUtil.isNotBlank(deviceInfo.getIdentifier())) {
				showToast("请先选择蓝牙刷卡器");
				if (mactivity instanceof SwipeActivity) {
					PreferenceUtil.getInstance().removeKey("default_device");
					mactivity.finish();
				}
			} else {
				// Example: a failed sign-in saved an empty string, which is not equal to today's
				// date, so the member login runs before sign-in is tried again.
				if (!allinpaylastlogindate.equals(WLDateUtil.getToadayDate())) {
					doAllPayLogin();
				} else {
					doAllPayDeviceSign();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 进行通联设备登录
	 */
	public void doAllPayLogin() {
		// Needs network. The reader here only needs a non-empty name, not an identifier. The raw
		// product_member resource is read as key bytes and passed with the member number and
		// password to LoginTrade, whose result arrives in loginListener.
		if(NetworkUtil.checkNet(mactivity)){
			deviceInfo = AipSharedPreferences.getInstance(mactivity).getDeviceInfo();
			if (deviceInfo != null && !deviceInfo.getName().equals("")) {
				allpayLoadingdialog = new WLProgressHUD(mactivity);
				allpayLoadingdialog.setCancellable(false);
				allpayLoadingdialog.setCanceledOnTouchOutside(false);
				allpayLoadingdialog.setLabel("正在连接通联支付交易系统...");
				// Showing a dialog over a finishing or destroyed activity makes Android throw, so
				// every show and dismiss in this class checks both states.
				if (allpayLoadingdialog != null&&!mactivity.isFinishing()&&!mactivity.isDestroyed() && !allpayLoadingdialog.isShowing()) {
					allpayLoadingdialog.show();
				}
				// Start mark; loginListener turns it into the login duration.
				logincosttime = System.currentTimeMillis();

				InputStream is = mactivity.getResources().openRawResource(R.raw.product_member);
				byte[] appPublicKeyBody = null;

				try {
					// The whole resource is read in one call into a buffer sized by available();
					// if reading fails the key stays null and login is still attempted.
					appPublicKeyBody = new byte[is.available()];
					is.read(appPublicKeyBody);
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Exceptions from starting the login are only printed, so the loading dialog stays
				// visible until some callback dismisses it.
				try {
					new LoginTrade(mactivity, MposConfig.getMemberNo(), deviceInfo,
							MposConfig.getMemberPwd()).login(appPublicKeyBody, loginListener);
				}  catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast("请先选择蓝牙刷卡器");
			}
		}else {
			showToast("请检查您的网络");

		}


	}

	/**
	 * Callback for doAllPayLogin. Success moves on to device sign-in, firmware codes start an
	 * update, other codes show a toast, and the two failure callbacks notify deviceLoginListener
	 * through openFail.
	 */
	MemberShip.LoginCallback loginListener = new MemberShip.LoginCallback() {
		@Override
		public void onRequestLogin(MemberShip.RequestResult logResult, LoginResponse loginRes) {
			if (allpayLoadingdialog != null && allpayLoadingdialog.isShowing()&&!mactivity.isFinishing()&&!mactivity.isDestroyed()) {
				allpayLoadingdialog.dismiss();
			}
			// Elapsed login time in milliseconds, computed before the branching so every outcome
			// records it.
			logincosttime = System.currentTimeMillis() - logincosttime;

			// Any request result other than REQUEST_SUCCESS shows a network toast; a null response
			// on success does nothing at all.
			if (logResult == MemberShip.RequestResult.REQUEST_SUCCESS) {
				if (loginRes != null) {
					if (loginRes.getSuccess()) {
						Log.e("通联登录成功",loginRes.getObj().toString());
						doAllPayDeviceSign();
					} else {
						// 处理固件升级相关操作
						// 1003为固件可选升级
						// 1004为固件作废必须升级
						if ("0004".equals(loginRes.getCode())) {
							// Code 0004 shows a wrong-password toast and code 0005 an unknown-user
							// toast; neither goes on to sign-in.
							showToast("登录失败：密码错误");
						} else if ("0005".equals(loginRes.getCode())) {
							showToast("登录失败：用户名不存在");
						} else if ("1003".equals(loginRes.getCode())) {// 固件可选升级
							// Saves the update address so that the OK button in showUpdateDialog
							// can read it later.
							PreferenceUtil.getInstance().saveString("allinpayUpdateUrl",loginRes.getObj().getUrl());
							// A dialog is shown only when TAG names one of these two screens; in
							// every other case a notification is posted and sign-in goes ahead.
							if ("AllinpayUpdateActivity".equals(TAG) || "SwipeActivity".equals(TAG)) {
								showUpdateDialog();
								Log.e("通联登录成功","1003为固件可选升级   打开就直接下载了哦");
							} else {
								createAllpayUpdateNotification();
								doAllPayDeviceSign();
							}
							Log.e("通联登录成功","1003为固件可选升级");
						} else if ("1004".equals(loginRes.getCode())) {// 固件作废必须升级

							try {
								Log.e("通联登录成功","1004为固件作废必须升级，地址="+loginRes.getObj().getUrl());
								showToast("蓝牙POS刷卡机正在升级，请稍等……");
								// On this path no sign-in follows; the firmware download starts at
								// once.
								downLoadGujian(loginRes.getObj().getUrl());
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {// 其他错误
							showToast("登录失败");
						}
					}
				}
			} else {
				showToast("网络异常，请重试");
			}

			}

		@Override
		public void onError(int errorCode, String errorMessage) {
			// Login error: dismisses the dialog, tells the listener the reader could not be
			// opened, records the duration and asks the user to check the reader.
			if (allpayLoadingdialog != null && allpayLoadingdialog.isShowing()&&!mactivity.isFinishing()&&!mactivity.isDestroyed()) {
				allpayLoadingdialog.dismiss();
			}
			if (deviceLoginListener != null) {
				deviceLoginListener.openFail();
			}
			logincosttime = System.currentTimeMillis() - logincosttime;
			showToast("请检查蓝牙刷卡机是否开机并处于未连接状态");
		}

		@Override
		public void onOpenFail() {
			// Dismissal is wrapped because this callback may arrive after the activity's window is
			// gone.
			try {
				if (allpayLoadingdialog != null && allpayLoadingdialog.isShowing()&&!mactivity.isFinishing()&&!mactivity.isDestroyed()) {
					allpayLoadingdialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			logincosttime = System.currentTimeMillis() - logincosttime;
			if (deviceLoginListener != null) {
				deviceLoginListener.openFail();
			}
			showToast("蓝牙刷卡器打开失败");
		}
	};

	private BluetoothDeviceUpdateDialog deviceUpdateDialog;

	/**
	 * Builds the update prompt. Cancel only dismisses it. OK dismisses it and downloads, using a
	 * fixed address when MposConfig.isDebug is set and otherwise the saved allinpayUpdateUrl; an
	 * empty address shows a toast, and an exception from the download falls back to a fresh login.
	 */
	public void showUpdateDialog() {
		deviceUpdateDialog = new BluetoothDeviceUpdateDialog(mactivity, R.style.AlertDialogStyle, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int id = view.getId();
				if (id == R.id.tv_cancel) {
					if (deviceUpdateDialog != null && deviceUpdateDialog.isShowing() && !mactivity.isFinishing()) {
						deviceUpdateDialog.dismiss();
					}
				} else if (id == R.id.tv_ok) {
					if (deviceUpdateDialog != null && deviceUpdateDialog.isShowing() && !mactivity.isFinishing()) {
						deviceUpdateDialog.dismiss();
					}

					if (MposConfig.isDebug) {
						downLoadGujian("http://203.0.113.20:29800/mpos_app_files/011101010701/D086UAPSM35x01_011101010701.uns");
					} else {
						String url = PreferenceUtil.getInstance().getString("allinpayUpdateUrl", "");
						if (url.length() > 0) {
							try {
								downLoadGujian(url);
							} catch (Exception e) {
								doAllPayLogin();
								e.printStackTrace();
							}
						} else {
							showToast("地址错误");
						}
					}
				}
			}
		});
		// The dialog is shown only while the activity is still alive.
		if (!mactivity.isFinishing()) {
			deviceUpdateDialog.show();
		}

	}

	/**
	 * Posts a notification that a new reader version exists, using the custom
	 * sdk_allpay_update_notification layout; the fixed id 0 makes a repeated post replace the
	 * earlier one.
	 */
	public void createAllpayUpdateNotification() {
		NotificationManager mNM = (NotificationManager) mactivity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.mipmap.icon, "蓝牙刷卡机发现升级新版本", System.currentTimeMillis());

		RemoteViews contentView = new RemoteViews(mactivity.getPackageName(),
				R.layout.sdk_allpay_update_notification);
		contentView.setTextViewText(R.id.tv_notify_title, "蓝牙刷卡机发现新版本");
		contentView.setTextViewText(R.id.tv_notify_msg, "示例应用商户版蓝牙刷卡机发现新版本");

		notification.contentView = contentView;
		mNM.notify(0, notification);
	}

	/**
	 * Downloads and installs firmware from url through FirmwareUpdateTask. A non-cancelable
	 * horizontal ProgressDialog mirrors the task's start value, maximum and message callbacks, and
	 * hidDialog closes it. Without network it returns after a toast and the task is never created.
	 */
	public void downLoadGujian(String url) {
		if(!NetworkUtil.checkNet(mactivity)){
			showToast("请检查你的网络");
			return;
		}

		final ProgressDialog loadPd = new ProgressDialog(mactivity);
		loadPd.setTitle("固件升级中");
		loadPd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		loadPd.setCancelable(false);
		loadPd.show();

		new FirmwareUpdateTask(mactivity, new FirmwareUpdateTask.ProgressView() {
			@Override
			public void setStartValue(int startValue) {
				loadPd.setProgress(startValue);
			}

			@Override
			public void showProgress(String text) {
				loadPd.setMessage(text);

			}

			@Override
			public void setMax(int max) {
				loadPd.setMax(max);
			}

			@Override
			public void hidDialog() {
				loadPd.dismiss();
			}

			@Override
			public void finishDownLoad(int result) {
				// Result 2001 stores "success" under allpayUpdatetype, result 2002 shows a failure
				// toast, and any other result leaves no trace.
				if (result == 2001) {
					PreferenceUtil.getInstance().saveString("allpayUpdatetype",
							"success");
				} else if (result == 2002) {
					showToast("蓝牙刷卡机升级失败，请与联系客服：95156");
				}
			}
		}).execute(url);
	}

	/**
	 * Device sign-in guard. When AipGlobalParams.TERMLOGINFLAG is 1, set by a successful
	 * initTrade, it only shows a toast. Otherwise it reloads the reader and calls initTrade only
	 * when the reader has a non-blank identifier and the activity is not finishing.
	 */
	private void doAllPayDeviceSign(){
		if(NetworkUtil.checkNet(mactivity)){
			if (AipGlobalParams.TERMLOGINFLAG == 1) {
				showToast("您已经签到成功");
				return;
			} else {
				deviceInfo = AipSharedPreferences.getInstance(mactivity).getDeviceInfo();

				if (deviceInfo == null || !WLStrUtil.isNotBlank(deviceInfo.getIdentifier())) {
					showToast("请先选择蓝牙刷卡器");
				} else {
					if(!mactivity.isFinishing()){
						initTrade();
					}
				}
			}
		}else{
			showToast("请检查您的网络");

		}

	}

	/**
	 * Signs the terminal in. It loads the certificate if needed, sends a type-900 request with
	 * member number, trade origin and key and the stored reader, and on return code "00" sets
	 * TERMLOGINFLAG to 1 and saves today's date and a timestamp. Any other outcome clears both, so
	 * the next checkLogin repeats the full member login.
	 */
	public void initTrade() {
		HashMap<String, Object> transMap = new HashMap<>();
		transData = new TransactionData();

		transData.setTransactionType(901);
		transData.setTransactionData(transMap);
		// Start mark; both sign-in callbacks convert it to the elapsed time.
		logincosttime = System.currentTimeMillis();

		if (transData.getTransactionType() != 900) {

			try {
				payingdialog = new WLProgressHUD(mactivity);
				payingdialog.setCancellable(false);
				payingdialog.setCanceledOnTouchOutside(false);
				// If the dialog is cancelled, this listener only shows a trade-in-progress toast
				// and the sign-in keeps running.
				payingdialog.setCancellable(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						showToast("交易正在进行中，请稍后……");

					}
				});
				payingdialog.setLabel("签到进行中……");
				if (payingdialog != null && !mactivity.isFinishing()&&!mactivity.isDestroyed() && !payingdialog.isShowing()) {
					payingdialog.show();
				}
				// 获取交易中心公钥证书
				if (AipGlobalParams.cert == null) {
					// The certificate is stored as hex in a static field, so only the first
					// sign-in or consume in the process reads the resource.
					InputStream is = mactivity.getResources().openRawResource(R.raw.cmpay_allinpay_com);

					byte[] certByte = new byte[is.available()];
					is.read(certByte);

					AipGlobalParams.cert = ByteUtil.byte2hex(certByte);
					is.close();
				}
				com.norvedex.dispatch.TransactionRequest tradeRequest = new com.norvedex.dispatch.TransactionRequest();
				tradeRequest.setContext(mactivity);

				// 商户号及登录凭证
				tradeRequest.setMember_no(MposConfig.getMemberNo());
				tradeRequest.setTradeOrin(MposConfig.getTradeOrin());
				tradeRequest.setTradeOrinKey(MposConfig.getTradeOrinKey());

				// The dispatcher request carries type 900 on its own; the 901 set on transData
				// above only decides whether this block runs.
				tradeRequest.setTradeType(900);
				tradeRequest.setDeviceInfo(AipSharedPreferences.getInstance(mactivity).getDeviceInfo());

				new TradeDispatcher(tradeRequest, new TradeCallbacks.TradeListener() {
					// Timestamp of the last successful sign-in, given to onloginSuccess and also
					// saved as tonglian_login_time.
					private String tonglian_login_time;

					@Override
					public void onTradeStart() {
						// 交易开始回调

					}

					@Override
					public void onTradeProgress(String strProgressText) {
						// 交易状态回调
						payingdialog.setLabel(strProgressText);


					}

					@Override
					public void onTradeFailed(TradeResult result) {

						dismissProgressDialog();
						logincosttime = System.currentTimeMillis() - logincosttime;

						// Clearing the date and the flag means the next checkLogin runs
						// doAllPayLogin and doAllPayDeviceSign no longer returns early.
						PreferenceUtil.getInstance().saveString("allinpaylastlogindate", "");
						AipGlobalParams.TERMLOGINFLAG = 0;
						if (deviceLoginListener != null) {
							deviceLoginListener.onloginFailure();
						} else {
							showToast("签到失败");
						}

					}

					@Override
					public void onTradeResult(TradeResult result) {

						dismissProgressDialog();
						logincosttime = System.currentTimeMillis() - logincosttime;

						// Only the server return code "00" counts as signed in; any other code
						// takes the failure branch below.
						if (result.getServerReturnCode().equalsIgnoreCase("00")) {
							AipGlobalParams.TERMLOGINFLAG = 1;
							// With today's date saved, a later checkLogin on the same day goes
							// straight to doAllPayDeviceSign, which then returns early because the
							// flag is 1.
							PreferenceUtil.getInstance().saveString("allinpaylastlogindate", WLDateUtil.getToadayDate());
							tonglian_login_time = WLDateUtil.getDateTime(new Date());
							PreferenceUtil.getInstance().saveString("tonglian_login_time", tonglian_login_time);
							if (deviceLoginListener != null) {
								deviceLoginListener.onloginSuccess(tonglian_login_time);
							} else {
								showToast("签到成功");
							}
						} else {
							if (deviceLoginListener != null) {
								deviceLoginListener.onloginFailure();
							} else {
								showToast("签到失败");
							}
							PreferenceUtil.getInstance().saveString("allinpaylastlogindate", "");
							AipGlobalParams.TERMLOGINFLAG = 0;
						}
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}


		}

	}


	/**
	 * 进行消费交易
	 */

	public void doConsume(final String orderNo, final String orderId, final double amount, final String payer) {

		// The amount is formatted by StringUtil and stored in transData. The close listener is
		// registered before dispatch so that tradeStart's callbacks hand the result and the order
		// data to closeTradeProcessActivity. Any exception while setting up dismisses both dialogs
		// and asks the user to retry.
		HashMap<String, Object> transMap = new HashMap<String, Object>();
		transMap.put("Amount", StringUtil.formatPriceWithoutMark(amount));
		transData = new TransactionData();

		transData.setTransactionType(901);

		transData.setTransactionData(transMap);

		try {
			payingdialog = new WLProgressHUD(mactivity);
			payingdialog.setCancellable(false);
			payingdialog.setCanceledOnTouchOutside(false);
			payingdialog.setCancellable(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					showToast("交易正在进行中，请稍后……");

				}
			});
			payingdialog.setLabel("签到进行中……");
			if (payingdialog != null && !mactivity.isFinishing()&&!mactivity.isDestroyed() && !payingdialog.isShowing()) {
				payingdialog.show();
			}

			// 获取交易中心公钥证书
			if (AipGlobalParams.cert == null) {
				InputStream is = mactivity.getResources().openRawResource(R.raw.cmpay_allinpay_com);
				byte[] certByte = new byte[is.available()];
				is.read(certByte);
				AipGlobalParams.cert = ByteUtil.byte2hex(certByte);
				is.close();
			}

			// tradeStart's callbacks read this field when they fire, so it must be set before
			// dispatch; a later doConsume replaces it for the shared instance.
			setOnCloseTradeProcessActivityListener(new TradeCallbacks.TradeCloseListener() {
				@Override
				public void onCloseTradeProcessActivity(TradeResult result1) {
					closeTradeProcessActivity(result1, orderNo, orderId, amount, payer);
				}
			});

			com.norvedex.dispatch.TransactionRequest tradeRequest = new com.norvedex.dispatch.TransactionRequest();
			tradeRequest.setContext(mactivity);
			tradeRequest.setDeviceInfo(AipSharedPreferences.getInstance(mactivity).getDeviceInfo());

			if (transData.getTransactionType() == 901) {
				// Consume request: trade type 9011 with a fixed business code, the member number,
				// the amount taken back out of transData and the order number.
				tradeRequest.setTradeType(9011);
				tradeRequest.setBusinessCode("0000000001");

				tradeRequest.setMember_no(MposConfig.getMemberNo());
				tradeRequest.setAmount(String.valueOf(transData.getTransactionMap().get("Amount")));

				tradeRequest.setSignatureHandlerListener(new TradeCallbacks.SignatureRequestListener() {

					@Override
					public void requestSignature(TradeCallbacks.SignatureListener listener, TradeInfoForSign tradeInfoForSign) {
						// When the reader asks for a signature, the SDK listener is handed to
						// SignActivity through a static setter and the screen is opened with
						// amount and card number. The current trade's signature listener is then
						// cleared.
						SwipeActivity.isSign=true;
						SignActivity.setSignConfirmComplete(listener);
						Intent intent = new Intent(mactivity, SignActivity.class);
						intent.putExtra("Amount", tradeInfoForSign.getAmount());
						intent.putExtra("paycard", tradeInfoForSign.getPayCard());
						mactivity.startActivity(intent);
						if (AipGlobalParams.mCurrentTrade != null) {
							AipGlobalParams.mCurrentTrade.setRequestSignatureListener(null);
						}
					}
				});
				tradeRequest.setOrder_num(orderNo);
				tradeStart(tradeRequest);
			}
		} catch (Exception e) {
			e.printStackTrace();
			dismissProgressDialog();
			showToast("交易启动失败，请重试");
		}

	}


	/**
	 * Ends a consume. A non-null result with code "00" and type 904 goes to voidInfo with the
	 * trade date. One of two device-failure texts goes to openFail. Any other non-null result is
	 * reported through informTL with the flag true, and a null result with the flag false. Both
	 * reporting paths finish the activity.
	 */
	private void closeTradeProcessActivity(TradeResult result, String orderNo, String orderId, double amount, String payer) {
		// Turns the stored start time into the elapsed time that informTL receives.
		costtime = System.currentTimeMillis() - costtime;

		if (result != null) {
			if ("00".equals(result.getServerReturnCode()) && result.getTransactionType() == 904) {
				if (WLStrUtil.isNotBlank(result.getTradedate())) {
					// Dashes are stripped, so a yyyy-MM-dd value becomes yyyyMMdd; with no trade
					// date the current system time is used.
					deviceLoginListener.voidInfo(true, result.getTradedate().replace("-", ""));
				} else {
					deviceLoginListener.voidInfo(true, WLDateUtil.getNowSystemTime());
				}
				return;
			}
			// The description is compared exactly, so any other wording falls through to the
			// informTL path below.
			if (result != null && result.getFailedDescription() != null && (result.getFailedDescription().equals("连接设备失败[FF000100],\n请尝试重启应用和设备,再进行交易") || "设备已关闭[14]".equals(result.getFailedDescription()))) {
				// 设备连接失败
				deviceLoginListener.openFail();
				return;
			}
			AipGlobalParams.mCurrentTrade.setTradeFinishListener(null);

			// Reaching this point with a non-null result reports the flag true whatever the return
			// code is.
			if (h5Activity != null && h5Activity instanceof H5ResponseActivity) {
				try {
					((H5ResponseActivity)h5Activity).getPayPresenter().informTL(amount, orderId, orderNo, payer, costtime,
							result, true, "");
				} catch (Exception error) {
					if (error instanceof CustomException) {
						String code = "0";
						// A CustomException is reported with a file:line location taken from stack
						// frame 2; all exceptions are printed, and the activity still finishes.
						AccountSender.exceptionAccount(code, ((CustomException) error).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
					}
					error.printStackTrace();
				}
			}
			mactivity.finish();

		} else {// 交易失败
			// Unlike the non-null branch, this one checks the current trade for null before
			// clearing its finish listener.
			if (AipGlobalParams.mCurrentTrade != null) {
				AipGlobalParams.mCurrentTrade.setTradeFinishListener(null);
			}

			if (h5Activity != null && h5Activity instanceof H5ResponseActivity) {
				try {
					((H5ResponseActivity)h5Activity).getPayPresenter().informTL(amount, orderId, orderNo, payer, costtime,
							result, false, "");
				} catch (Exception error) {
					if (error instanceof CustomException) {
						String code = "0";
						AccountSender.exceptionAccount(code, ((CustomException) error).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
					}
					error.printStackTrace();
				}
			}


			mactivity.finish();

		}
	}

	private TradeCallbacks.TradeCloseListener closeTradeProcessActivityListener;

	public void setOnCloseTradeProcessActivityListener(TradeCallbacks.TradeCloseListener listener) {
		closeTradeProcessActivityListener = listener;
	}

	/**
	 * 开始交易
	 */
	public void tradeStart(com.norvedex.dispatch.TransactionRequest tradeRequest) {

		// Dispatches a prepared request. Progress texts update the paying dialog and are passed on
		// to ontadeprogresslistener. Failure and result are handled the same way: dialogs are
		// dismissed, the ll_pay view is disabled for five seconds and the registered close
		// listener receives the TradeResult.
		new TradeDispatcher(tradeRequest, new TradeCallbacks.TradeListener() {
			@Override
			public void onTradeStart() {

			}

			@Override
			public void onTradeProgress(String strProgressText) {
				if (payingdialog != null) {
					if (strProgressText != null) {
						// Any progress text that contains the reader's enter-password prompt is
						// replaced with an instruction to enter the PIN on the card reader and
						// confirm there.
						if (strProgressText.contains("请输入密码")) {
							payingdialog.setLabel("请在刷卡器上输入密码后确认");
						} else {
							payingdialog.setLabel(strProgressText);
						}
					}

					// Shows the dialog again if something dismissed it while the trade was still
					// running.
					if (!mactivity.isFinishing()&&!mactivity.isDestroyed()) {
						if (!payingdialog.isShowing()) {
							payingdialog.show();
						}
					}

				}
				if (ontadeprogresslistener != null) {
					ontadeprogresslistener.onTradeProgress(strProgressText);
				}

			}

			@Override
			public void onTradeFailed(TradeResult trade) {

				dismissProgressDialog();
				if(mactivity !=null){
					// Requires an ll_pay view in the current activity's layout. A 5000 ms timer
					// with 1000 ms ticks turns it back on in onFinish, which blocks repeat taps
					// while the result is handled.
					mactivity.findViewById(R.id.ll_pay).setEnabled(false);
					new CountDownTimer(5000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {}
						@Override
						public void onFinish() {
							mactivity.findViewById(R.id.ll_pay).setEnabled(true);
							cancel();
						}
					}.start();
				}
				if (closeTradeProcessActivityListener != null) {
					closeTradeProcessActivityListener.onCloseTradeProcessActivity(trade);
				}

			}

			@Override
			public void onTradeResult(TradeResult trade) {

				dismissProgressDialog();
				// 结果回调

				if(mactivity !=null){
					mactivity.findViewById(R.id.ll_pay).setEnabled(false);
					new CountDownTimer(5000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {}
						@Override
						public void onFinish() {
							mactivity.findViewById(R.id.ll_pay).setEnabled(true);
							cancel();
						}
					}.start();
				}

				if (closeTradeProcessActivityListener != null) {
					closeTradeProcessActivityListener.onCloseTradeProcessActivity(trade);
				}

			}
		});
	}

	/**
	 * Closes both dialogs when they are showing and the activity is alive; any exception from
	 * dismissal is printed and ignored.
	 */
	public void dismissProgressDialog() {
		try {
			if (allpayLoadingdialog != null && !mactivity.isFinishing()&&!mactivity.isDestroyed() && allpayLoadingdialog.isShowing()) {
				allpayLoadingdialog.dismiss();
			}
			if (payingdialog != null && payingdialog.isShowing() && !mactivity.isFinishing()&&!mactivity.isDestroyed()) {
				payingdialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A single Toast is reused, so a new message replaces the text of the current one instead of
	 * queueing another toast.
	 */
	private Toast mToast;

	public void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(mactivity, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		// Centres the toast with a vertical offset of 10 pixels.
		mToast.setGravity(Gravity.CENTER, 0, 10);
		if(!mactivity.isFinishing()){
			mToast.show();
		}
	}

	/**
	 * Count used by doCheckTrade2 to compute the query page: 0 gives page 1, 12 gives 12/5+1=3
	 * plus 1 for the remainder, so page 4, and 10 gives page 3.
	 */
	int itemCount = 0;

	/**
	 * Looks up the order's trade record. If AipGlobalParams.POSSN is empty, it first runs a member
	 * login whose success continues to doCheckTrade2; otherwise it queries at once. Without
	 * network it only shows a toast.
	 */
	public void doCheckTrade(final String orderNo, final String orderId, final double amount, final String payer) {
		if(NetworkUtil.checkNet(mactivity)){
			if(TextUtils.isEmpty(AipGlobalParams.POSSN)){
				if(deviceInfo==null){
					deviceInfo = AipSharedPreferences.getInstance(mactivity).getDeviceInfo();

				}
				if (deviceInfo != null && !deviceInfo.getName().equals("")) {
					allpayLoadingdialog = new WLProgressHUD(mactivity);
					allpayLoadingdialog.setCancellable(false);
					allpayLoadingdialog.setCanceledOnTouchOutside(false);
					allpayLoadingdialog.setLabel("正在连接通联支付交易系统...");
					if (allpayLoadingdialog != null && !allpayLoadingdialog.isShowing() && !mactivity.isFinishing()&&!mactivity.isDestroyed()) {
						allpayLoadingdialog.show();
					}
					logincosttime = System.currentTimeMillis();

					InputStream is = mactivity.getResources().openRawResource(R.raw.product_member);
					byte[] appPublicKeyBody = null;

					try {
						appPublicKeyBody = new byte[is.available()];
						is.read(appPublicKeyBody);
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						new LoginTrade(mactivity, MposConfig.getMemberNo(), deviceInfo,
								MposConfig.getMemberPwd()).login(appPublicKeyBody, new MemberShip.LoginCallback() {
							@Override
							public void onRequestLogin(MemberShip.RequestResult logResult, LoginResponse loginRes) {
								if (allpayLoadingdialog != null && allpayLoadingdialog.isShowing()&&!mactivity.isFinishing()&&!mactivity.isDestroyed()) {
									try {
										allpayLoadingdialog.dismiss();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// Any login outcome other than success with a successful response
								// shows a toast and no query is made.
								logincosttime = System.currentTimeMillis() - logincosttime;

								if (logResult == MemberShip.RequestResult.REQUEST_SUCCESS) {
									if(loginRes !=null){
										if (loginRes.getSuccess()) {
											Log.e("通联登录成功",loginRes.getObj().toString());
											doCheckTrade2(orderNo, orderId, amount, payer);
										}else{
											showToast("登录失败");
										}

									}
								} else {
									showToast("网络异常，请重试");
								}
							}

							@Override
							public void onError(int errorCode, String errorMessage) {
								if (allpayLoadingdialog != null && allpayLoadingdialog.isShowing()&&!mactivity.isFinishing()&&!mactivity.isDestroyed()) {
									allpayLoadingdialog.dismiss();
								}
								logincosttime = System.currentTimeMillis() - logincosttime;
								deviceLoginListener.openFail();
								showToast("请检查蓝牙刷卡机是否开机并处于未连接状态");
							}

							@Override
							public void onOpenFail() {
								if (allpayLoadingdialog != null && allpayLoadingdialog.isShowing()&&!mactivity.isFinishing()&&!mactivity.isDestroyed()) {
									allpayLoadingdialog.dismiss();
								}
								logincosttime = System.currentTimeMillis() - logincosttime;
								deviceLoginListener.openFail();
								showToast("蓝牙刷卡器打开失败");
							}
						});
					}catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					showToast("请先选择蓝牙刷卡器");
				}
			}else{
				doCheckTrade2(orderNo, orderId, amount, payer);

			}

		}else {
			showToast("请检查您的网络");

		}

	}

	/**
	 * Builds and sends a trade query for orderNo: app code 10000, app version, hardware, POSSN,
	 * member number, page number, a five-row limit and a date window. The data string and the
	 * password are both signed with the key read from product_member. Only the first returned row
	 * decides the outcome.
	 */
	private void doCheckTrade2(final String orderNo, final String orderId, final double amount, final String payer) {
		QueryTraceRequest qtRequest = null;
		InputStream is = mactivity.getApplicationContext().getResources().openRawResource(R.raw.product_member);

		byte[] appPublicKeyBody = null;
		try {
			appPublicKeyBody = new byte[is.available()];
			is.read(appPublicKeyBody);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the resource read failed, a null key body is passed on here.
		PublicKey appPublicKey = com.norvedex.utils.RsaKeyUtils.getAPPPublicKey(appPublicKeyBody);

		Condition condition = new Condition();
		qtRequest = new QueryTraceRequest();

		String appVersionName = AipGlobalParams.appVersionName;

		qtRequest.setAppcd("10000");
		qtRequest.setAppver(appVersionName);
		qtRequest.setHwver(AipGlobalParams.hardware);
		qtRequest.setDevicecd(AipGlobalParams.POSSN);

		qtRequest.setUsername(MposConfig.getMemberNo());

		// 第一页开始查询
		int start = 1;
		if (itemCount != 0) {
			start = (itemCount / 5) + 1;
			if (itemCount % 5 != 0) {
				start += 1;
			}
		}
		Log.d("loading page:", "loading page:" + start);
		qtRequest.setStart(start);
		condition.setOrderno(orderNo);
		qtRequest.setCondition(condition);

		// Dates are built as four-digit year, two-digit month and day plus "000000". Calendar is
		// lenient, so adding 1 on the 31st of a 31-day month rolls over to the 1st of the next
		// month.
		DecimalFormat df = new DecimalFormat("0000");
		DecimalFormat df1 = new DecimalFormat("00");
		int day = 1;
		Calendar cd = Calendar.getInstance();
		cd.set(Calendar.DATE, cd.get(Calendar.DATE) + day);
		int year = cd.get(Calendar.YEAR);
		int month = cd.get(Calendar.MONTH) + 1;
		int date = cd.get(Calendar.DATE);
		String end = df.format(year) + df1.format(month) + df1.format(date) + "000000";

		// Start of the window, two days before today at 000000; with the end at tomorrow's 000000,
		// the window covers three whole days up to the end of today.
		int day1 = -2;
		Calendar cd1 = Calendar.getInstance();
		cd1.set(Calendar.DATE, cd1.get(Calendar.DATE) + day1);
		year = cd1.get(Calendar.YEAR);
		month = cd1.get(Calendar.MONTH) + 1;
		date = cd1.get(Calendar.DATE);
		String start2 = df.format(year) + df1.format(month) + df1.format(date) + "000000";

		qtRequest.setStartdate(start2);
		qtRequest.setEnddate(end);

		qtRequest.setLimit(5 + "");

		// Pipe-joined app code, version, POSSN and member number, in the order the server's
		// signature check expects.
		String data = "10000" + "|" + appVersionName + "|" + AipGlobalParams.POSSN + "|" + MposConfig.getMemberNo();
		String sign = com.norvedex.utils.SignUtil.Sign(data, appPublicKey);
		String password = com.norvedex.utils.SignUtil.Sign(MposConfig.getMemberPwd(), appPublicKey);
		qtRequest.setPassword(password);
		qtRequest.setSign(sign);

		new MemberShip(mactivity).queryTrace("https://aipboss.allinpay.com/mus/smart/smartQuery.service", qtRequest, new MemberShip.QueryTraceCallback() {
			@Override
			public void onRequestQuerryTrace(MemberShip.RequestResult logResult, QueryTraceResponse queryRes) {
				try {
					if (logResult == MemberShip.RequestResult.REQUEST_SUCCESS) {
						// Empty or missing rows fall to the else branch, which starts a new
						// consume trade.
						if (queryRes.getRows() != null && queryRes.getRows().size() > 0) {
							TradeResult tr = new TradeResult();
							tr.setAmount(((QueryTraceResponse.Row) queryRes.getRows().get(0)).getAmount() + "");
							tr.setPayPan(((QueryTraceResponse.Row) queryRes.getRows().get(0)).getPan());
							tr.setTradedate(((QueryTraceResponse.Row) queryRes.getRows().get(0)).getTransDate());
							tr.setTradetime(((QueryTraceResponse.Row) queryRes.getRows().get(0)).getTransTime());
							tr.setRetriRefNumber(((QueryTraceResponse.Row) queryRes.getRows().get(0)).getSysTraceNum());
							// A TransNo that is not numeric throws here; the catch below only logs
							// it, and the activity stays open.
							tr.setInvoice(Integer.parseInt(((QueryTraceResponse.Row) queryRes.getRows().get(0)).getTransNo()));
							// The type comes from the row's type text: the two listed texts give
							// 927, a text containing the reversed marker gives 904, and any other
							// text leaves the default.
							if ("商城订单交易".equals(((QueryTraceResponse.Row) queryRes.getRows().get(0)).getTransType()) || "消费".equals(((QueryTraceResponse.Row) queryRes.getRows().get(0)).getTransType())) {
								tr.setTransactionType(927);
							} else {
								if (((QueryTraceResponse.Row) queryRes.getRows().get(0)).getTransType()!=null && ((QueryTraceResponse.Row) queryRes.getRows().get(0)).getTransType().contains("已冲正")){
									tr.setTransactionType(904);
								}
							}
							tr.setPosSN(AipGlobalParams.POSSN);
							tr.setServerReturnCode(((QueryTraceResponse.Row) queryRes.getRows().get(0)).getTransState());
							// State "00" forces type 927 and reports through informTL with code
							// "00" before finishing the activity.
							if ("00".equals(((QueryTraceResponse.Row) queryRes.getRows().get(0)).getTransState())) {
								tr.setTransactionType(927);
								if (h5Activity != null && h5Activity instanceof H5ResponseActivity) {
									((H5ResponseActivity)h5Activity).getPayPresenter().informTL(amount, orderId, orderNo, payer, costtime,
											tr, true, "00");
								}
								mactivity.finish();
							} else if ("10".equals(((QueryTraceResponse.Row) queryRes.getRows().get(0)).getTransState())) {

								// State "10" is reported with type 904 and code "10".
								tr.setTransactionType(904);

								tr.setServerReturnCode(((QueryTraceResponse.Row) queryRes.getRows().get(0)).getTransState());

								if (h5Activity != null && h5Activity instanceof H5ResponseActivity) {
									((H5ResponseActivity)h5Activity).getPayPresenter().informTL(amount, orderId, orderNo, payer, costtime,
											tr, true, "10");
								}
								mactivity.finish();
							} else if ("20".equals(((QueryTraceResponse.Row) queryRes.getRows().get(0)).getTransState())) {
								// 重新发起消费交易
								tr.setServerReturnCode(((QueryTraceResponse.Row) queryRes.getRows().get(0)).getTransState());

								// State "20" starts the consume trade again for the same order
								// instead of reporting.
								doConsume(orderNo, orderId, amount, payer);
							} else if ("50".equals(((QueryTraceResponse.Row) queryRes.getRows().get(0)).getTransState())) {

								tr.setServerReturnCode(((QueryTraceResponse.Row) queryRes.getRows().get(0)).getTransState());
								if (h5Activity != null && h5Activity instanceof H5ResponseActivity) {
									((H5ResponseActivity)h5Activity).getPayPresenter().informTL(amount, orderId, orderNo, payer, costtime,
											tr, true, "50");
								}
								// Any state other than the four handled here neither reports nor
								// finishes, so the screen stays as it is.
								mactivity.finish();

							}

						} else {
							// With no matching record the user is told to swipe again and a new
							// consume starts.
							Toast.makeText(mactivity, "暂无流水，请继续刷卡", Toast.LENGTH_SHORT).show();
							doConsume(orderNo, orderId, amount, payer);
						}
					} else {
						// A failed query only shows a toast; nothing is retried automatically.
						Toast.makeText(mactivity, "查询流水失败,请重新查询", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					// CustomException is reported through AccountSender with the caller's
					// file:line from stack frame 2; every exception is printed.
					if (e instanceof CustomException) {
						String code = "0";
						AccountSender.exceptionAccount(code, ((CustomException) e).getMsg(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
					}
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}

			}
		});
	}

	public TradeCallbacks.TradeProgressListener getOntadeprogresslistener() {
		return ontadeprogresslistener;
	}

	public void setOntadeprogresslistener(TradeCallbacks.TradeProgressListener ontadeprogresslistener) {
		this.ontadeprogresslistener = ontadeprogresslistener;
	}

}
