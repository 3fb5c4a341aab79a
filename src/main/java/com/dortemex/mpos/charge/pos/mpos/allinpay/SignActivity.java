/*
 * Captures a card signature on a PaintView in two confirm steps. The first confirm click marks the
 * customer step and locks drawing; the second marks the merchant step and starts a worker thread
 * that renders the drawing, compresses it twice and stores the printer copy on the current trade.
 * The worker reports to the main-thread handler with codes 100, 200, 400 and 500. On 200 a receipt
 * listener that closes the screen is registered, and the server copy is handed once to the static
 * signature listener. Pressing Home after the customer step forces a new signature on resume.
 */
package com.dortemex.mpos.charge.pos.mpos.allinpay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.trade.TradeCallbacks;
import com.norvedex.utils.BitmapUtil;
import com.landicorp.android.mposcomm.bitmap.JBigUtil;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.listener.HomeListener;
import com.dortemex.mpos.charge.pos.utils.Constant;
import com.dortemex.mpos.charge.pos.utils.CustomUtils;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.ScreenUtils;
import com.dortemex.mpos.charge.pos.view.PaintView;
import com.dortemex.mpos.monitor.AccountSender;
import com.dortemex.mpos.utils.WLLog;
import com.dortemex.mpos.utils.WLSharedPreferencesMgr;

public class SignActivity extends BasePayActivity {
	String amount;
	String paycard;

	private PaintView mView;
	private TextView tv_amount;
	private TextView tv_paycard;
	private TextView tv_warn;

	private View titleBar;
	private Button mClearButton, mConfirmButton;

	protected byte[] compressdata;
	private static final String DEBUG_TAG = "SignActivity";

	private int heightPixels;
	private int widthPixels;

	/**
	 * Holds the BMP header followed by the vertically reversed JBIG data; this is what the
	 * signature listener receives.
	 */
	protected byte[] serverJBIGData;
	private Bitmap bitmap;

	/**
	 * These two flags drive the two-step flow; cleanSign resets both.
	 */
	private boolean isShopperConfirmed;
	private boolean isCustomeConfirmed;

	/**
	 * Static, so it outlives any single instance; startCurrentTrade nulls it after one delivery.
	 */
	private static TradeCallbacks.SignatureListener onSignatureListener;

	private HomeListener mHomeListener;
	/**
	 * Set by the Home listener, then read and reset in onResume.
	 */
	private boolean hasLeave = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.sdk_v2_paint_activity);

		initHomeListener();

		// 数据初始化，必备
		amount = getIntent().getStringExtra("Amount");
		paycard = getIntent().getStringExtra("paycard");

		try {
			showTitleBar("签名", null);
			// The back icon is shown only when this preference is true; it defaults to false.
			if (WLSharedPreferencesMgr.getBoolean("show_tl_signboard_returnbtn", false)) {
				toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back));
			} else {
				toolbar.setNavigationIcon(null);
			}
            initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setSignConfirmComplete(final TradeCallbacks.SignatureListener listener) {
		// Only delegates to setOnSignatureListener.
		setOnSignatureListener(listener);
	}


    @Override
    protected boolean canFinish() {
        return WLSharedPreferencesMgr.getBoolean("tl_signboard_can_return", false);
    }

    @Override
    protected void initView() {
		super.initView();
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_paycard = (TextView) findViewById(R.id.tv_paycard);
		tv_warn = (TextView) findViewById(R.id.tv_warn);
		mView = (PaintView) findViewById(R.id.paintView);
		mClearButton = (Button) findViewById(R.id.clear_btn);
		mConfirmButton = (Button) findViewById(R.id.next_btn);
		setOnClickListener(R.id.clear_btn);
		setOnClickListener(R.id.next_btn);
		tv_amount.setText(amount+"元");
		tv_warn.setText("本人确认本次交易,同意将其计入本卡账户");
		tv_paycard.setText(paycard);
		LinearLayout llContainer = (LinearLayout) findViewById(R.id.ll_container);
		widthPixels = ScreenUtils.getScreenWidth(this);
		// The pad height is 2/5 of the screen width minus 150; a width of 1080 gives 432 - 150 =
		// 282 px.
		heightPixels = widthPixels*2/5-150;
		LinearLayout.LayoutParams containerParms = new LinearLayout.LayoutParams(widthPixels, heightPixels);
		llContainer.setLayoutParams(containerParms);

		mView.requestFocus();
    }

	/**
	 * 初始化HomeListener
	 */
	private void initHomeListener() {
		mHomeListener = new HomeListener(this);
		mHomeListener.setOnHomeBtnPressListener(new HomeListener.OnHomeBtnPressLitener() {
			@Override
			public void onHomeBtnPress() {
				showToast("请不要按Home键离开本页面！");
				hasLeave = true;
			}

			@Override
			public void onHomeBtnLongPress() {
				showToast("请不要按Home键离开本页面！");
				hasLeave = true;
			}
		});

		mHomeListener.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A Home press before the customer step needs no action, so only a confirmed signature is
		// wiped.
		if (hasLeave) {
			hasLeave = false;

			// 如果顾客还没确认，则不用做处理
			// 如果顾客已经确认了，必须要求顾客重新签名
			if (isCustomeConfirmed) {
				showToast("你需要重新签名!");
				cleanSign();
			}
		}
	}

	/**
	 * Returns the pad and both buttons to the customer step, so the next confirm click counts as
	 * the customer's again.
	 */
	private void cleanSign() {
		mView.clear(true);
		mView.setHasdraw(false);
		mView.setIscandraw(true);
		mClearButton.setText("清除签名");
		mConfirmButton.setText("顾客确认");
		tv_warn.setText("本人确认本次交易,同意将其计入本卡账户");
		mConfirmButton.setBackgroundResource(R.drawable.aip_selector_btn_custom_confirm_sign);
		isCustomeConfirmed = false;
		isShopperConfirmed = false;
	}

	/**
	 * Returning true reports every key press as handled, so the superclass key handling is never
	 * run here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/* 屏蔽所有硬件按键 */
		return true;
	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		if (v.getId() == R.id.clear_btn) {
			// The event carries a description plus a file:line string built from the current
			// thread's stack trace.
			AccountSender.addInfoEvent(AccountSender.MPOS_TL_SIGN_CLEARBTN_CLICK,
					new AccountSender.Request("通联签到页面清除按钮点击！",
							Thread.currentThread().getStackTrace()[2].getFileName()
									.concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行")));
			WLLog.d("mpos", "MPOS_TL_SIGN_CLEARBTN_CLICK");
			// After the merchant step, clearing is refused and drawing stays locked; before it,
			// clearing always resets the whole flow.
			if (isShopperConfirmed){
				showToast("签名已经确认,不能清除");
				mView.setIscandraw(false);
			}else {
				boolean bSuccess = isCustomeConfirmed;
				cleanSign();
			}
		} else if (v.getId() == R.id.next_btn) {
			AccountSender.addInfoEvent(AccountSender.MPOS_TL_SIGN_NEXTBTN_CLICK,
					new AccountSender.Request("通联签到页面NEXT按钮点击！",
							Thread.currentThread().getStackTrace()[2].getFileName()
									.concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行")));
			WLLog.d("mpos", "MPOS_TL_SIGN_NEXTBTN_CLICK");
			// The labels switch to the merchant step on every click that has a drawing.
			if (mView.isHasdraw()) {
				mClearButton.setText("重新签名");
				mConfirmButton.setText("商家确认");
				tv_warn.setText("请商家确认该签名与卡背面签名是否一致,如因签名引发纠纷，该笔交易可能无法清算");
				mConfirmButton.setBackgroundResource(R.drawable.aip_selector_btn_shop_confirm_sign);
				// 顾客点击
				if (!isCustomeConfirmed) {
					mView.isHasdraw();
					mView.setIscandraw(false);
					isCustomeConfirmed = true;
					return;
				// 商家点击
				} else {
					// The flag is set before the network check, so even when offline the signature
					// can no longer be cleared.
					isShopperConfirmed = true;
					mView.isHasdraw();
					if (NetworkUtil.checkNet(this)) {
						// Rendering and compression run off the UI thread and reach the UI only
						// through handler messages.
						new Thread() {
							public void run() {
								try {
									// Code 100 disables the confirm button so it cannot be clicked
									// again while this work runs.
									handler.sendEmptyMessage(100);
									byte[] bmpData = mView.saveBmpToPngByte();
									BitmapFactory.Options opts = new BitmapFactory.Options();
									// A sample size of 2 halves each side, so 1000x400 decodes to
									// 500x200; the result is then passed to SamllBitMap with 256
									// and 80.
									opts.inSampleSize = 2;
									opts.inJustDecodeBounds = false;
									bitmap = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length, opts);

									if (null != bitmap) {
										bitmap = BitmapUtil.SamllBitMap(bitmap, 256, 80);
										byte[] bmpHeader = JBigUtil.createBMPHeader(bitmap);
										compressdata = JBigUtil.JBIGCompressVerticalReverse(bitmap);

										// With a header of h bytes and compressed data of c bytes,
										// the array holds h+c bytes and the compressed data starts
										// at index h.
										serverJBIGData = new byte[bmpHeader.length + compressdata.length];
										System.arraycopy(bmpHeader, 0, serverJBIGData, 0, bmpHeader.length);
										System.arraycopy(compressdata, 0, serverJBIGData, bmpHeader.length, compressdata.length);

										// A separate printer-oriented compression is stored on the
										// trade, apart from the server copy.
										byte[] data = JBigUtil.JBIGCompressForPinter(bitmap);
										AipGlobalParams.mCurrentTrade.setSignJbgImage(data);
										handler.sendEmptyMessage(200);
									} else {

										handler.sendEmptyMessage(400);
									}
								} catch (final Exception e) {
									// The exception travels in obj, but the handler only shows a
									// toast and re-enables the button.
									Message msg=Message.obtain();
									msg.what = 500;
									msg.obj =e;
									handler.sendMessage(msg);
									e.printStackTrace();
								}
							};
						}.start();
					} else {
						showToast("请检查你的网络");
					}
				}
			} else {
				showToast("请先签名!");
			}
		}
	}


	/**
	 * Created on the main thread, so handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:

					mConfirmButton.setClickable(false);

					break;

				case 200:
					mConfirmButton.setClickable(true);

					// Returning before startCurrentTrade keeps a missing payload from reaching the
					// signature listener.
					if (serverJBIGData == null) {
						PreferenceUtil preUtil = PreferenceUtil.getInstance();
						String defaultDevice = preUtil.getString(
								"default_device", "");
						showToast("签名处理失败,请重试!");
						return;
					}

					startCurrentTrade();
					break;
				case 400:
					showToast("签名处理失败,请重试");
					mConfirmButton.setClickable(true);
					break;
				case 500:{
					showToast("签名处理失败,请重试");
					mConfirmButton.setClickable(true);
				}
					break;
			}
		};

	};

	/**
	 * The receipt listener is registered before the signature listener is notified, so it is in
	 * place before the trade is told that the signature is ready.
	 */
	private void startCurrentTrade() {
		try {
			AipGlobalParams.mCurrentTrade.setRequestReceiptListener(new TradeCallbacks.ReceiptRequestListener() {
				private String telephone;
				@Override
				public void requestReceipt(TradeCallbacks.ReceiptListener callback) {
					// 应用接收到这个通知，就可以不显示电子签名界面，下面可以继续交易。
					callback.onReceiptComplete(null);
					mView.recycleBitmap();
					// Records the current time in milliseconds, as a string under "costtime", in
					// the shared order info map.
					Constant.getOrderinfo().put("costtime",System.currentTimeMillis()+"");
					finish();
					CustomUtils.finishTransparent(SignActivity.this);
				}
			});

			if (null != onSignatureListener) {
				onSignatureListener.onSignatureComplete(serverJBIGData);
				// Nulling it makes delivery happen only once; a later signature needs a new
				// listener to be set.
				onSignatureListener = null;
			}

		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Back cancels and clears the global trade only when one exists; otherwise the press does
		// nothing.
		if (AipGlobalParams.mCurrentTrade != null) {
			Log.d(DEBUG_TAG, "Trade Cancel");
			AipGlobalParams.mCurrentTrade.cancelTrade();
			AipGlobalParams.mCurrentTrade = null;
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Home listener that initHomeListener started in onCreate.
		if (null != mHomeListener) {
			mHomeListener.stop();
		}
	}

	public static TradeCallbacks.SignatureListener getOnSignatureListener() {
		return onSignatureListener;
	}

	public static void setOnSignatureListener(TradeCallbacks.SignatureListener signatureListener) {
		SignActivity.onSignatureListener = signatureListener;
	}
}
