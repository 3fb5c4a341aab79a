/*
 * Drives a Bluetooth card reader through LandiTrans by chaining SYTrade steps: connecting,
 * fetching terminal parameters, downloading a master key, signing in, consuming, settling,
 * uploading a signature, confirming a result and reversing. Most public entry points check the
 * reader connection and the network. Each step is a SYTrade built with a numeric code and a
 * progress message, and its completion listener builds and starts the next step, so later steps
 * run only after earlier ones report completion. The constructor routes every host exchange the
 * library makes through sendSoketData, which sends a length-prefixed request over TCP.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.shangying;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.landicorp.android.basetran.BaseTrans;
import com.landicorp.android.basetran.shangying.LandiTrans;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.ProgressHUD;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.DeviceLoginListener;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;
import com.dortemex.mpos.utils.WLToastUtil;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SYPayUtil {

	private Activity mactivity;
	private String TAG = "SYPayUtil";

	public static byte[] qianmingarray;
	public ProgressHUD loadingdialog;

	private String sypay_lastlogindate;
	/**
	 * Refers to whichever step was built last, because the entry points and the completion
	 * listeners both reassign it.
	 */
	private SYTrade trade;
	private Toast mToast;

	/**
	 * Static, so the listener given to setLoginlistener is shared by every SYPayUtil instance;
	 * doLoginAndConsume notifies it after sign-in completes.
	 */
	static DeviceLoginListener loginlistener;

	public SYPayUtil(Activity mactivity) {
		this.mactivity = mactivity;
		// Installs a communication callback, so each server exchange the library asks for is
		// carried out by sendSoketData on this instance.
		LandiTrans.getInstance().init(mactivity);
		LandiTrans.getInstance().setCommnucation(new BaseTrans.Commnunication() {
			@Override
			public byte[] exchangeDataWithService(byte[] in) throws Exception {
				return sendSoketData(in);
			}
		});
	}

	/**
	 * 打开并连接蓝牙刷卡器
	 */
	public void openAndConnectDevice() {
		SYTrade.start(new SYTrade(mactivity, 101, "蓝牙刷卡器连接中……"));
	}

	/**
	 * 断开刷卡器
	 */
	public void closeDevice() {
		// Starts the disconnect step only when a reader is connected; otherwise the call does
		// nothing.
		if (isDeviceConnected()) {
		SYTrade.start(new SYTrade(mactivity, 105, "蓝牙刷卡器断开中……"));
		}
	}

	/**
	 * 判断是否需要登录
	 *
	 * @return
	 */
	public boolean checkIsNeedLogin() {
		// The stored last sign-in date is compared with today's date. The result is also written
		// into the global MposConfig.SY_HAS_LOGIN flag, which doDeviceLogin and doConsume read.
		// For example, a stored date equal to today sets the flag to true and returns false.
		sypay_lastlogindate = PreferenceUtil.getInstance().getString("sypay_lastlogindate", "");
		if (sypay_lastlogindate.equals(WLDateUtil.getToadayDate())) {
			MposConfig.SY_HAS_LOGIN = true;
		} else {
			MposConfig.SY_HAS_LOGIN = false;
		}
		return !MposConfig.SY_HAS_LOGIN;
	}

	/**
	 * 连接并登录
	 */
	public void doDeviceLogin() {
		// In this file the flag is set only by checkIsNeedLogin, so calling that first gives this
		// check a current value.
		if (MposConfig.SY_HAS_LOGIN) {
			return;
		}
		if (isDeviceConnected()) {
			checkIsNeedUpload();

		} else {
			// When no reader is connected, step 101 (connect) runs first, and the parameter and
			// sign-in chain starts only when it completes.
			trade = new SYTrade(mactivity, 101, "蓝牙刷卡器连接中……");
			trade.setOntradeCompleteListener(new SYTradeInterfaces.OnTradeCompleteListener() {
				@Override
				public void onTradeComplete() {
					checkIsNeedUpload();
				}
			});
			SYTrade.start(trade);
		}
	}


	/**
	 * 切换到通联刷卡器
	 */
	public void doChangeToTLPay() {
		// This is a two-step chain: step 101 connects, then its completion starts step 109 with
		// the firmware download message and a fixed file address.
		trade = new SYTrade(mactivity, 101, "蓝牙刷卡器连接中……");
		trade.setOntradeCompleteListener(new SYTradeInterfaces.OnTradeCompleteListener() {
			@Override
			public void onTradeComplete() {
				trade = new SYTrade(mactivity, 109, "正在下载固件程序……", "https://files.example/attachments/M35_011101010701.uns");
				SYTrade.start(trade);
			}
		});
		SYTrade.start(trade);
	}

	/**
	 * 切换到商盈刷卡器
	 */
	public void doChangeToSYPay() {
		// Follows the same chain as doChangeToTLPay, except that the firmware address comes from
		// the SYPAY_UPDATE_URL string resource.
		trade = new SYTrade(mactivity, 101, "蓝牙刷卡器连接中……");
		trade.setOntradeCompleteListener(new SYTradeInterfaces.OnTradeCompleteListener() {
			@Override
			public void onTradeComplete() {

				trade = new SYTrade(mactivity, 109, "正在下载固件程序……",mactivity.getResources().getString(R.string.SYPAY_UPDATE_URL));
				SYTrade.start(trade);
			}
		});
		SYTrade.start(trade);
	}



	/**
	 * 获取终端参数后签到
	 */
	private void checkIsNeedUpload() {

		// When the preferences are unset, the local version falls back to 10105 and the new
		// version to 10111.
		int SYPayDeviceLocalVersionCode = PreferenceUtil.getInstance().getInt("SYPayDeviceLocalVersionCode", 10105);
		int SYPayDeviceNewVersionCode = PreferenceUtil.getInstance().getInt("SYPayDeviceNewVersionCode", 10111);

		// With both defaults, 10111 <= 10105 is false, so the else branch runs. Either branch
		// starts step 106 and then continues to doDeviceLoginAfterConnected.
		if (SYPayDeviceNewVersionCode <= SYPayDeviceLocalVersionCode
				&& PreferenceUtil.getBoolean(mactivity,"symposmainkeyhasload", true)) {
			trade = new SYTrade(mactivity, 106, "正在获取终端参数……");
			trade.setOntradeCompleteListener(new SYTradeInterfaces.OnTradeCompleteListener() {
				@Override
				public void onTradeComplete() {
					doDeviceLoginAfterConnected();
				}
			});
			SYTrade.start(trade);
		} else {
			trade = new SYTrade(mactivity, 106, "正在获取终端参数……");
			trade.setOntradeCompleteListener(new SYTradeInterfaces.OnTradeCompleteListener() {
				@Override
				public void onTradeComplete() {
					doDeviceLoginAfterConnected();
				}
			});
			SYTrade.start(trade);
		}
	}

	private void doDeviceLoginAfterConnected() {
		// When offline, only a toast is shown and the chain stops without starting a step.
		if (NetworkUtil.checkNet(mactivity)) {
			// 查询本地是否有主密钥，没有则下载主密钥
			if (!PreferenceUtil.getBoolean(mactivity,"symposmainkeyhasload", true,"TUHU_MERCHANT")) {
				// This step has no completion listener, so this class does not chain sign-in (102)
				// after the key download.
				trade = new SYTrade(mactivity, 107, "正在下载主密钥……");
				SYTrade.start(trade);
			} else{
				trade = new SYTrade(mactivity, 102, "正在签到中……");
				SYTrade.start(trade);
			}
		} else {
			showToast("请检查你的网络");
		}
	}


	/**
	 * 登录并消费
	 */
	public void doConsume(String orderNo, String orderId, String orderType, double amount, String payer) {

		// The checks run in this order: reader connection, then network, then the global sign-in
		// flag. Connected and online with the flag true goes straight to consuming. With the flag
		// false, the update check and sign-in come first. When disconnected, the network check is
		// skipped here and the connect step runs first.
		if (isDeviceConnected()) {
			if (NetworkUtil.checkNet(mactivity)) {
				if (MposConfig.SY_HAS_LOGIN) {
					doConsumeAfterLogin(orderNo, orderId, orderType, amount, payer);
				}else {
					checkIsNeedUpdatebeforeConsume(orderNo, orderId, orderType, amount, payer);
				}
			}else {
				showToast("请检查你的网络");
			}
		} else {
			trade = new SYTrade(mactivity, 101, "蓝牙刷卡器连接中……");
			// The payment details are attached to the connect step as well, not only to the
			// payment steps.
			trade.initPayInfo(orderNo, orderId, orderType, amount, payer);
			trade.setOntradeCompleteListener(new SYTradeInterfaces.OnTradeCompleteListener() {
				@Override
				public void onTradeComplete() {
					checkIsNeedUpdatebeforeConsume(orderNo, orderId, orderType, amount, payer);
				}
			});
			SYTrade.start(trade);
		}
	}

	/**
	 * 点击确认支付时需要判断是否需要更新
	 */
	private void checkIsNeedUpdatebeforeConsume(String orderNo, final String orderId, final String orderType, final double amount, final String payer) {
		//判断是否需要更新
		int SYPayDeviceLocalVersionCode = PreferenceUtil.getInstance().getInt("SYPayDeviceLocalVersionCode", 10105);
		// Only a stored local version of exactly 10108 adds the parameter fetch (106) before
		// sign-in. Any other value, including the 10105 default, goes straight to
		// doLoginAndConsume.
		if (SYPayDeviceLocalVersionCode == 10108) {
			trade = new SYTrade(mactivity, 106, "正在获取终端参数……");
			trade.initPayInfo(orderNo, orderId, orderType, amount, payer);
			trade.setOntradeCompleteListener(new SYTradeInterfaces.OnTradeCompleteListener() {
				@Override
				public void onTradeComplete() {
					doLoginAndConsume(orderNo, orderId, orderType, amount, payer);
				}
			});
			SYTrade.start(trade);
		} else {
			doLoginAndConsume(orderNo, orderId, orderType, amount, payer);
		}
	}

	/**
	 * 点击确认支付时需要判断是否需要更新之后登录
	 *
	 * @param orderNo
	 * @param orderId
	 * @param orderType
	 * @param amount
	 * @param payer
	 */
	private void doLoginAndConsume(String orderNo, final String orderId, final String orderType, final double amount, final String payer) {
		if (NetworkUtil.checkNet(mactivity)) {
			trade = new SYTrade(mactivity, 102, "正在签到中……");
			trade.initPayInfo(orderNo, orderId, orderType, amount, payer);
			trade.setOntradeCompleteListener(new SYTradeInterfaces.OnTradeCompleteListener() {
				@Override
				public void onTradeComplete() {
					// A null listener means nobody is notified, but consumption still continues.
					if (null != loginlistener) {
						loginlistener.onloginSuccess("");
					}
					doConsumeAfterLogin(orderNo, orderId, orderType, amount, payer);
				}
			});
			SYTrade.start(trade);
		} else {
			showToast("请检查你的网络");

		}
	}

	/**
	 * 点击确认支付时需要登录的登录成功之后
	 *
	 * @param orderNo
	 * @param orderId
	 * @param orderType
	 * @param amount
	 * @param payer
	 */
	private void doConsumeAfterLogin(String orderNo, final String orderId, final String orderType, final double amount, final String payer) {
		// When this consume step (103, carrying the amount) completes, settlement (111) runs. When
		// settlement completes, a new 103 step with the same order data starts. That last step has
		// no listener, so the chain ends there.
		trade = new SYTrade(mactivity, 103, "交易进行中……", amount);
		// 传入支付信息
		trade.initPayInfo(orderNo, orderId, orderType, amount, payer);
		// 设置并启动一个交易
		trade.setOntradeCompleteListener(new SYTradeInterfaces.OnTradeCompleteListener() {
			@Override
			public void onTradeComplete() {

				// 先结算，结算完成后再次发起消费
				trade = new SYTrade(mactivity, 111, "正在进行结算……");
				trade.initPayInfo(orderNo, orderId, orderType, amount, payer);
				trade.setOntradeCompleteListener(new SYTradeInterfaces.OnTradeCompleteListener() {
					@Override
					public void onTradeComplete() {
						trade = new SYTrade(mactivity, 103, "交易进行中……", amount);
						trade.initPayInfo(orderNo, orderId, orderType, amount, payer);

						SYTrade.start(trade);
					}
				});
				SYTrade.start(trade);
			}
		});

		SYTrade.start(trade);

	}


	/**
	 * 上传签名
	 *
	 * @param bitmap
	 */
	public void uploadSign(String orderNo, String orderId, String orderType, double amount, String payer, Bitmap bitmap, String traceNo) {
		if (isDeviceConnected()) {
			// A local variable is used here, so this path leaves the shared trade field untouched,
			// unlike the disconnected path through uploadSignCheck.
			SYTrade trade = new SYTrade(mactivity, 104, "正在上传签名……", bitmap, traceNo);
			trade.initPayInfo(orderNo, orderId, orderType, amount, payer);
			SYTrade.start(trade);
		} else {
			uploadSignCheck(orderNo, orderId, orderType, amount, payer, bitmap, traceNo);
		}
	}


	/**
	 * 二次确认
	 *
	 * @param orderNo
	 * @param orderId
	 * @param orderType
	 * @param amount
	 * @param payer
	 * @param sytransresult
	 * @param uuid
	 */
	public void doResultConfirm(final String orderNo, final String orderId, final String orderType, final double amount, final String payer,
								final LandiTrans.LandiTransResult sytransresult, final String uuid) {
		if (isDeviceConnected()) {
			// This SYTrade constructor takes the message before the code, followed by the uuid,
			// code 112 and the earlier transaction result.
			trade = new SYTrade(mactivity, "交易结果正在确认中……", uuid, 112, sytransresult);
			trade.initPayInfo(orderNo, orderId, orderType, amount, payer);
			SYTrade.start(trade);
		} else {
			trade = new SYTrade(mactivity, 101, "蓝牙刷卡器连接中……");
			trade.initPayInfo(orderNo, orderId, orderType, amount, payer);
			trade.setOntradeCompleteListener(new SYTradeInterfaces.OnTradeCompleteListener() {
				@Override
				public void onTradeComplete() {

					trade = new SYTrade(mactivity, "交易结果正在确认中……", uuid, 112, sytransresult);
					trade.initPayInfo(orderNo, orderId, orderType, amount, payer);

					SYTrade.start(trade);
				}
			});

			SYTrade.start(trade);
		}


	}

	/**
	 * 执行冲正
	 *
	 * @param orderNo
	 * @param orderId
	 * @param orderType
	 * @param amount
	 * @param payer
	 * @param result
	 * @param uuid
	 */

	public void doVoid(String orderNo, String orderId, String orderType, double amount, String payer,
					   LandiTrans.LandiTransResult result, String uuid) {
		// With no reader connected nothing happens: no connect step runs and no message is shown.
		if (isDeviceConnected()) {
			trade = new SYTrade(mactivity, 113, "正在进行冲正……", uuid, result);
			trade.initPayInfo(orderNo, orderId, orderType, amount, payer);
			SYTrade.start(trade);
		}
	}

	/**
	 * 上传前检查是否连接刷卡器
	 */
	public void uploadSignCheck(String orderNo, final String orderId, final String orderType, final double amount, final String payer, final Bitmap bitmap,
								final String traceNo) {
		// The network is checked only after the connect step completes, just before the upload. If
		// offline, a toast is shown and the upload is skipped.
		trade = new SYTrade(mactivity, 101, "蓝牙刷卡器连接中……");
		trade.initPayInfo(orderNo, orderId, orderType, amount, payer);
		trade.setOntradeCompleteListener(new SYTradeInterfaces.OnTradeCompleteListener() {
			@Override
			public void onTradeComplete() {
				if (NetworkUtil.checkNet(mactivity)) {
					trade = new SYTrade(mactivity, 104, "正在上传签名中……", bitmap, traceNo);
					trade.initPayInfo(orderNo, orderId, orderType, amount, payer);
					SYTrade.start(trade);
				} else {
					showToast("请检查你的网络");
				}
			}
		});

		SYTrade.start(trade);
	}




    /*---------工具类------------*/

	// 判断是否连接刷卡器
	public boolean isDeviceConnected() {
		LandiTrans.getInstance().isConnected();
		return LandiTrans.getInstance().isConnected();
	}

	/**
	 * Each call opens a new socket with a 30-second connect timeout and a 30-second read timeout.
	 * It writes the request, then reads a 2-byte big-endian length header and exactly that many
	 * body bytes. The reply is the header followed by the body; for example, header bytes 0 and 5
	 * plus 5 body bytes give a 7-byte array. The finally block closes the socket on every path,
	 * including timeouts and EOFException.
	 */
	public byte[] sendSoketData(byte[] in) throws Exception {

		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(MposConfig.SHANGYING_HOST, MposConfig.getSYPort()), 30000);
			socket.setSoTimeout(30000);
			InputStream is = socket.getInputStream();
			OutputStream os = socket.getOutputStream();
			os.write(in);
			os.flush();

			// 2 字节长度头，后跟报文体
			byte[] head = new byte[2];
			// readFully blocks until both header bytes arrive, or throws EOFException if the
			// stream ends first. DataInputStream does no buffering, so reading the body from is
			// afterwards loses no bytes.
			new DataInputStream(is).readFully(head, 0, 2);
			int len = this.byteToInt(head);

			// A two-byte header gives len from 0 to 65535. A length of 0 skips the loop, and only
			// the header is returned.
			byte[] data = new byte[len];
			int read = 0;
			// Keeps reading until len bytes arrive. An early end of the stream throws
			// EOFException.
			while (read < len) {
				int n = is.read(data, read, len - read);
				if (n < 0) {
					throw new EOFException();
				}
				read += n;
			}
			byte[] reply = mergeByte(head, data);

			is.close();
			os.close();

			return reply;
		} finally {
			socket.close();
		}
	}

	/**
	 * A null argument returns the other array itself rather than a copy, and two nulls return
	 * null.
	 */
	public byte[] mergeByte(byte[] a, byte[] b) {
		if (null == a) {
			return b;
		}
		if (null == b) {
			return a;
		}
		byte[] merged = new byte[a.length + b.length];

		System.arraycopy(a, 0, merged, 0, a.length);
		System.arraycopy(b, 0, merged, a.length, b.length);

		return merged;

	}

	// 大端字节序转 int
	public int byteToInt(byte bytes[]) {
		// Each byte is masked to 0..255 and shifted left by 8 bits for each byte after it, so the
		// first byte is the most significant. For example, bytes 1 and 2 give (1 << 8) + 2 = 258.
		int num = 0;
		for (int i = 0; i < bytes.length; i++) {
			int j = (bytes[i] & 255) << (bytes.length - i - 1) * 8;
			num += j;
		}
		return num;
	}

	public void showDialog(String msg) {
		// One dialog is kept per instance: the first call creates it, and later calls only change
		// its message.
		if (null == loadingdialog) {
			loadingdialog = new ProgressHUD(mactivity, msg, false, true, null,
					true);
		} else {
			loadingdialog.setMessage(msg);
		}
		loadingdialog.show();
	}

	public void dismissDialog() {
		// Any exception from dismissing is printed and swallowed, so callers never see it.
		try {
			if (null != loadingdialog && loadingdialog.isShowing()) {
				loadingdialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showToast(String msg) {
		WLToastUtil.showInCenter(mactivity,msg);
	}

    public DeviceLoginListener getLoginlistener() {
        return loginlistener;
    }

    /**
     * This static setter writes the shared field, so the listener applies to every instance;
     * getLoginlistener reads the same field through an instance.
     */
    public static void setLoginlistener(DeviceLoginListener loginlistener) {
        SYPayUtil.loginlistener = loginlistener;
    }
}
