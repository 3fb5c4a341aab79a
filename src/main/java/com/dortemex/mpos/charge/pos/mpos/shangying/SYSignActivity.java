/*
 * Runs the signature step after a card payment. The customer draws on the paint view and taps
 * confirm, and the merchant taps the same button again. That second tap encodes the drawing on a
 * worker thread, shrinks it and uploads it with the transaction's trace number. The worker reports
 * back through handler codes 100, 200, 400 and 500, and the upload result arrives through the
 * OnSignUploadListener callbacks. On either upload outcome, if the card result is a success, the
 * result object is tagged and sent to the H5 page held in the static field, and the page closes.
 * Launch it through startSYSign so the static page reference and the extras are set first.
 */
package com.dortemex.mpos.charge.pos.mpos.shangying;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.utils.BitmapUtil;
import com.landicorp.android.basetran.shangying.LandiTransData;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.BaseActivity;
import com.dortemex.mpos.charge.pos.ProgressHUD;
import com.dortemex.mpos.charge.pos.listener.HomeListener;
import com.dortemex.mpos.charge.pos.utils.Constant;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.ScreenUtils;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;
import com.dortemex.mpos.charge.pos.view.PaintView;
import com.dortemex.mpos.exceptions.CustomException;
import com.dortemex.mpos.monitor.AccountSender;
import com.dortemex.mpos.pay.h5.H5ResponseActivity;
import com.dortemex.mpos.utils.WLSharedPreferencesMgr;

/**
 * Passes itself to SYPayUtil.uploadSign, so the upload result comes back through
 * onSignUploadSuccess or onSignUploadFailed.
 */
public class SYSignActivity extends BaseActivity implements SYTradeInterfaces.OnSignUploadListener {
	/**
	 * Static, so it is shared by every instance. It is cleared when this page is destroyed while
	 * finishing.
	 */
	private static Activity h5Act;
	/**
	 * Its hasdraw flag decides whether confirm can proceed, and its iscandraw flag locks drawing
	 * once the customer has confirmed.
	 */
	private PaintView mView;
	private Button mClearButton,mConfirmButton;
	String amount,paycard;
	private int heightPixels;
	private int widthPixels;
	private Bitmap bitmap;
	/**
	 * Two-step confirm state. The first confirm tap on a drawn signature sets isCustomeConfirmed,
	 * and the second sets isShopperConfirmed. cleanSign resets both.
	 */
	private boolean isCustomeConfirmed = false ;
	private boolean isShopperConfirmed = false ;
	private ProgressHUD progressHUD;
	/**
	 * Counts merchant confirmations that went as far as the network check. Example: after the
	 * first encoding failure trytime is 1, so a retry is allowed. After the second failure trytime
	 * is 2, so the page gives up through onSignFail.
	 */
	private int trytime;
	private TextView tv_amount,tv_paycard,tv_warn;
	protected long time;
	/**
	 * Holds the start timestamp once the upload begins. Each upload callback then overwrites it
	 * with the elapsed milliseconds.
	 */
	private long signtime;
	protected SYTradeInterfaces.OnSignUploadListener onsignuploadlistener;
	private LandiTransData landitransdata;
	private SYResultData startdata;
	private long costtime;
	private String orderNo;
	/**
	 * Set only by the success callback and read by onBackPressed.
	 */
	private boolean isSignUploadSuccess;
	protected Intent intent;

	/**
	 * The H5 page cannot travel in an Intent, so it is stored in the static field before the
	 * start. The extra keys used here must match the ones read in onCreate.
	 */
	public static void startSYSign(Activity from,Activity h5act,LandiTransData data, long costtime,SYResultData startData)
	{
		h5Act = h5act;
		Intent intent = new Intent(from, SYSignActivity.class);
		intent.putExtra("landitransdata",data);
		intent.putExtra("costtime",costtime);
		intent.putExtra("startdata",startData);
		from.startActivity(intent);
	}

	@Override
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake while the customer signs.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.sdk_v2_paint_activity);
		try {
			landitransdata = (LandiTransData)getIntent().getExtras().get("landitransdata");
			startdata = (SYResultData) getIntent().getExtras().get("startdata");
			costtime = getIntent().getExtras().getLong("costtime");
			// orderNo stays null when the shared order info has no such key.
			if(Constant.getOrderinfo().containsKey("orderNo"))
			{
				orderNo = (String) Constant.getOrderinfo().get("orderNo");
			}
			// After recreation the saved values replace the Intent values. startdata is not saved,
			// so it always comes from the Intent.
			if(savedInstanceState != null)
			{
				landitransdata = (LandiTransData)savedInstanceState.get("landitransdata");
				costtime =savedInstanceState.getLong("costtime");
				orderNo = savedInstanceState.getString("orderNo");
			}
		} catch (Exception e1) {
			// A failure here, such as missing extras, is only logged and leaves the fields null.
			// init then skips reading the amount and card number.
			e1.printStackTrace();
		}
		// A Home press sets hasLeave, which onResume uses to force a fresh signature.
		initHomeListener();// 监听home键
		init();
	}

	private HomeListener mHomeListener;
	protected boolean hasLeave;
	private void initHomeListener() {
		mHomeListener = new HomeListener(this);
		mHomeListener.setOnHomeBtnPressListener(new HomeListener.OnHomeBtnPressLitener() {
			
			@Override
			public void onHomeBtnPress() {
				try {
					showToast("请不要按Home键离开本页面！");
					hasLeave = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onHomeBtnLongPress() {
				try {
					showToast("请不要按Home键离开本页面！");
					hasLeave = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mHomeListener.start();
	}

	@Override
	protected void initView() {
		super.initView();
		showTitleBar("签名", null);
		// The back icon shows only when this preference is stored as true, and it is hidden by
		// default.
		if (WLSharedPreferencesMgr.getBoolean("show_tl_signboard_returnbtn", false)) {
			toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back));
		} else {
			toolbar.setNavigationIcon(null);
		}
	}

	@Override
	protected boolean canFinish() {
		return WLSharedPreferencesMgr.getBoolean("tl_signboard_can_return", false);
	}

	/**
	 * Must run after onCreate has read landitransdata, because the amount and card labels come
	 * from it.
	 */
	public void init() {
		initView();
		if(landitransdata != null)
		{
			amount = landitransdata.getAmount();
			paycard = landitransdata.getCardNo();
		}
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_paycard = (TextView) findViewById(R.id.tv_paycard);
		tv_warn = (TextView) findViewById(R.id.tv_warn);
		mView = (PaintView) findViewById(R.id.paintView);
		tv_amount.setText(amount+"元");
		tv_paycard.setText(paycard);
		mClearButton = (Button) findViewById(R.id.clear_btn);
		mConfirmButton = (Button) findViewById(R.id.next_btn);
		setOnClickListener(R.id.next_btn);
		setOnClickListener(R.id.clear_btn);
		LinearLayout ll_container = (LinearLayout) findViewById(R.id.ll_container);
		widthPixels = ScreenUtils.getScreenWidth(this);
		// The signing area is 30% of the screen width in height. For example, a width of 1080 px
		// gives 324 px.
		heightPixels = (int) (widthPixels * 0.3);  
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthPixels,heightPixels);
		ll_container.setLayoutParams(lp);
		mView.setHintText("刷卡扣款成功，请在此处签名");
		mView.requestFocus();
	}
	@Override
	public void onResume() {
		super.onResume();
		//此处处理返回本页面 签名不匹配 要求重新签名
		if (hasLeave) {
			hasLeave = false;
			if (isCustomeConfirmed) {
				showToast("你需要重新签名!");	
				cleanSign();
			}
		}
	}
	
	/**
	 *  清除签名 回到初始化状态
	 */
	private void cleanSign() {
		// Restores the first step: it erases and re-enables drawing, restores the customer labels
		// and button style, and clears both confirm flags.
		mView.clear(true);
		mView.setHasdraw(false);
		mView.setIscandraw(true);
		mClearButton.setText("清除签名");
		mConfirmButton.setText("顾客确认");
		tv_warn.setText("扣款成功,本人确认本次交易,同意将其计入本卡账户");
		mConfirmButton.setBackgroundResource(R.drawable.aip_selector_btn_custom_confirm_sign);
		isCustomeConfirmed = false;
		isShopperConfirmed = false;
	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		if(v.getId() == R.id.clear_btn)
		{
			// Logs the click with a file:line location taken from stack frame index 2.
			AccountSender.addInfoEvent(AccountSender.MPOS_SY_SIGN_CLEARBTN_CLICK,new AccountSender.Request("商赢签到页面清除按钮点击！",Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行")));
			// Once the merchant has confirmed, the signature is locked for the upload and cannot
			// be cleared.
			if (isShopperConfirmed) {
				showToast("签名已经确认,不能清除");
				mView.setIscandraw(false);
				return;
			}
			if (isCustomeConfirmed)
			{
				
				cleanSign();
			}else {
				cleanSign();
			}
		}else if(v.getId() == R.id.next_btn)
		{
			AccountSender.addInfoEvent(AccountSender.MPOS_SY_SIGN_NEXTBTN_CLICK,new AccountSender.Request("商赢签到页面NEXT按钮点击！",Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行")));
			// Both confirm steps require something drawn. Otherwise the user is only asked to sign
			// first.
			if(mView.isHasdraw()) 
			{	
				mClearButton.setText("重新签名");
				mConfirmButton.setText("商家确认");
				tv_warn.setText("请商家确认该签名与卡背面签名是否一致,如因签名引发纠纷，该笔交易可能无法清算");
				mConfirmButton.setBackgroundResource(R.drawable.aip_selector_btn_shop_confirm_sign);
				// The first tap locks drawing and switches to the merchant step. A later tap
				// starts encoding and uploading.
				if (!isCustomeConfirmed)
				{
					mView.setIscandraw(false);
					isCustomeConfirmed = true;
				}else {
					isShopperConfirmed = true;
					trytime++;
					// With no network, nothing starts and the user may tap again. trytime has
					// already been incremented by then.
					if(NetworkUtil.checkNet(this))
					{	
						new Thread(){
							@Override
							public void run()
							{
								try
								{
									// Code 100 runs before any encoding, so the progress dialog
									// shows and the button is disabled while the work runs.
									handler.sendEmptyMessage(100);
									time = System.currentTimeMillis();
								      byte[] datas = mView.saveBmpToPngByte();
								      BitmapFactory.Options options = new BitmapFactory.Options();   
								      // inSampleSize 2 halves each dimension on decode. For
								      // example, a 1080x324 drawing becomes 540x162. It is then
								      // passed to BitmapUtil.SamllBitMap with 256 and 80, and the
								      // half-size bitmap is kept if that call throws.
								      options.inSampleSize = 2;   
								      options.inJustDecodeBounds = false;  
								      
								      Bitmap btp= BitmapFactory.decodeByteArray(datas, 0, datas.length, options); 
										bitmap = btp;
										if(bitmap != null)
										{
											try
											{
												bitmap = BitmapUtil.SamllBitMap(bitmap, 256, 80);
											}catch (Exception e) {
												e.printStackTrace();
											}
										}
										time = System.currentTimeMillis()-time;
										// A null or zero-byte bitmap is reported as 400. Otherwise
										// 200 starts the upload.
										if(bitmap != null && bitmap.getByteCount()>0)
										{
											handler.sendEmptyMessage(200);
										}else 
										{
											handler.sendEmptyMessage(400);
										}
										
								} catch (Exception e) {
									// Any exception in the worker reaches the UI thread as code
									// 500, with the exception in obj.
									Message msg = new Message();
									msg.what = 500;
									msg.obj = e;
									handler.sendMessage(msg);
									e.printStackTrace();
								}
							}
						}.start();
						
					}else 
					{
						showToast("请检查你的网络");
						return;
					}
				}
			}else {
				showToast("请先签名!");
				return;
			}
			
			
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so each message runs on the UI
	 * thread and may touch views.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// Stays unclickable through the upload started in case 200, or until a failure that
				// still allows a retry, so a second encoding thread cannot start.
				mConfirmButton.setClickable(false);
				try
				{
					if(progressHUD == null)
					{
						progressHUD = new ProgressHUD(SYSignActivity.this,false);
					}
					progressHUD.setMessage("签名处理中……");
					if(!isFinishing() && !progressHUD.isShowing()){
						progressHUD.show();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 200:
				try {
					dismissProgress();
					SYPayUtil  pay = SYPayUtil.getInstance(SYSignActivity.this,h5Act);
					// signtime starts just before the upload so the callbacks can measure its
					// duration. If starting the upload throws, the button is re-enabled for
					// another try.
					signtime=System.currentTimeMillis();
					pay.uploadSign(bitmap,landitransdata.getTraceNo(),SYSignActivity.this);
				} catch (Exception e1) {
					mConfirmButton.setClickable(true);
					e1.printStackTrace();
				}
				break;
			case 400:
				dismissProgress();
				// Encoding failures allow retries while trytime is below 2. The next failure
				// discards the signature and closes the page.
				if(trytime < 2)
				{
					showToast("签名处理失败,请重试");
					mConfirmButton.setClickable(true);
				}else 
				{
					onSignFail();
				}
				break;
			case 500:
				dismissProgress();
				if(trytime < 2)
				{
					showToast("签名处理异常,请重试");
					mConfirmButton.setClickable(true);
					AipSharedPreferences.getInstance(SYSignActivity.this).getDeviceInfo().getName();
				}else 
				{
					onSignFail();
				}
				break;
			}
			return true;
		}
	});
	private void dismissProgress()
	{
		try
		{
			// Tolerates a HUD that was never created and swallows window errors, so every
			// lifecycle path can call it.
			if(progressHUD != null && progressHUD.isShowing())
			{
				progressHUD.dismiss();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 *  签名多次处理失败就丢弃本次的签名
	 */
	private void onSignFail()
	{
		try
		{
			// Closes without notifying the H5 page. The recycle error is ignored, so finish still
			// runs.
			mView.recycleBitmap();
		}catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}
	@Override
	public void onBackPressed() {
		// Never calls the default back handling, so the back key does not close the page here.
		// Before a successful upload it only shows a reminder.
		if(!isSignUploadSuccess)
		{
			showToast("签名未上传成功,请确认签名!");
			return;
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//因应生命周期作备份
		outState.putSerializable("landitransdata", landitransdata);
		outState.putLong("costtime", costtime);
		outState.putString("orderNo", orderNo);
		String refnum = landitransdata.getRefNo();
		String urlstring = MposConfig.makeSalesSlipUrl(WLDateUtil.formatSYPayDate(landitransdata.getTransDate()+landitransdata.getTransTime()), refnum);
		StringBuilder sb = new StringBuilder("订单");
		sb.append(orderNo).append(",金额").append(amount).append(",参考号").append(landitransdata.getRefNo()).append(",终端号").append(landitransdata.getTerminalNo()).append(",签购单").append(urlstring).append("耗时").append(costtime).append("ms");
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onPause() {
		// Hides the dialog whenever the page goes to the background.
		dismissProgress();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		dismissProgress();
		super.onDestroy();
		if(mHomeListener != null)
		{
			mHomeListener.stop();
		}
		// The static H5 reference is cleared only when the page is really finishing. Destruction
		// for recreation keeps it for the new instance.
		if(isFinishing())
		{
			h5Act = null;
		}
		// Frees the encoded signature bitmap that was used for the upload.
		if(bitmap != null && !bitmap.isRecycled())
		{
			Log.e("SignActivity","recycle bitmap");
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
	}
	public SYTradeInterfaces.OnSignUploadListener getOnsignuploadlistener() {
		return onsignuploadlistener;
	}
	public void setOnsignuploadlistener(
			SYTradeInterfaces.OnSignUploadListener onsignuploadlistener) {
		this.onsignuploadlistener = onsignuploadlistener;
	}

	@Override
	public void onSignUploadSuccess() {
		showToast("签名上传成功");
		mView.recycleBitmap();
		isSignUploadSuccess = true;
		// Turns the start timestamp into the elapsed upload time in milliseconds.
		signtime = System.currentTimeMillis()-signtime;
		// The H5 page is told only when the response code is 00 and the result description matches
		// the success text exactly. Code 1 marks a paid transaction whose signature upload
		// succeeded.
		if  (landitransdata.getResCode().equals("00")&& "00交易成功".equals(landitransdata.getTrans_result_desc()))
		{
			startdata.setCode("1");
			startdata.setPayType("PAY");
			if(h5Act != null )
			{	
				if(h5Act instanceof H5ResponseActivity){
					try {
						((H5ResponseActivity) h5Act).getPayPresenter().informSY(startdata);
					} catch (Exception e) {
						if(e instanceof CustomException)
						{
							// CustomException messages are reported along with the caller
							// location. Other exceptions are only logged.
							AccountSender.exceptionAccount("0",((CustomException)e).getMsg(),Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行"));
						}
						e.printStackTrace();					
					}
				}
			}
		}
		// Closes whether or not the H5 page was informed.
		finish();
	}
	@Override
	public void onSignUploadFailed(String retCode, String retMsg,LandiTransData data) {
		isSignUploadSuccess = false;
		signtime = System.currentTimeMillis()-signtime;
		// The diagnostic text reads like this: device label, terminal number, card number, amount,
		// then the elapsed ms and retMsg. For example: 设备号:D1,终端编号T1,卡号C1,交易金额A1,1500ms:msg.
		String deviceName=AipSharedPreferences.getInstance(SYSignActivity.this).getDeviceInfo().getName();
		String dataString = new StringBuilder("设备号:").append(deviceName).append(",终端编号").append(landitransdata.getTerminalNo()).append(",卡号").append(landitransdata.getCardNo()).append(",交易金额").append(landitransdata.getAmount()).append(",").append(signtime).append("ms:").append(retMsg).toString();
		try
		{
			mView.recycleBitmap();
		}catch (Exception e) {
			e.printStackTrace();
		}
		// The diagnostics are stored in startdata even when the success check below fails, but
		// they only reach the H5 page when it passes.
		startdata.setField48Data(dataString);
		if  (landitransdata.getResCode().equals("00")&& "00交易成功".equals(landitransdata.getTrans_result_desc()))
		{
			// Code 2 reports a paid transaction whose signature upload failed, as distinct from
			// code 1 on success.
			startdata.setCode("2");
			startdata.setPayType("PAY");
			if(h5Act != null )
			{	
				if(h5Act instanceof H5ResponseActivity){
					try {
						((H5ResponseActivity) h5Act).getPayPresenter().informSY(startdata);
					} catch (Exception e) {
						if(e instanceof CustomException)
						{
							AccountSender.exceptionAccount("0",((CustomException)e).getMsg(),Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行"));
						}
						e.printStackTrace();
					}
				}
			}
		}	
		// The page closes after a failed upload too, so no second upload attempt happens from
		// here.
		finish();
	}
}
