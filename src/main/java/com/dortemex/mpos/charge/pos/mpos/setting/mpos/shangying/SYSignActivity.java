/*
 * Collects a cardholder's on-screen signature after a card payment, has the customer and then the
 * merchant confirm it, and passes a shrunken image of it to SYPayUtil for upload. Order data comes
 * from the launching intent or from saved state, and is forwarded unchanged to
 * SYTradeResultActivity. That page is started once the static upload listener fires, or after two
 * failed image attempts. The click handler, a worker thread and the main-thread Handler share the
 * bitmap, trytime and the two confirmation flags; the worker reports back only through message
 * codes 100, 200, 400 and 500. A Home press counts as leaving the page and forces a fresh
 * signature if the customer had already confirmed.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.shangying;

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

import com.norvedex.utils.AmountFormatter;
import com.norvedex.utils.BitmapUtil;
import com.landicorp.android.basetran.shangying.LandiTransData;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.BaseActivity;
import com.dortemex.mpos.charge.pos.ProgressHUD;
import com.dortemex.mpos.charge.pos.listener.HomeListener;
import com.dortemex.mpos.charge.pos.mpos.setting.TitleBarViewController;
import com.dortemex.mpos.charge.pos.utils.CustomUtils;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.ScreenUtils;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;
import com.dortemex.mpos.charge.pos.view.PaintView;

/**
 * Electronic signature page shown after a successful card payment.
 */
public class SYSignActivity extends BaseActivity implements View.OnClickListener {

    private Button mClearButton;
    private Button mConfirmButton;
    private PaintView mView;
    private Bitmap bitmap;
    /**
     * Counts merchant-confirm presses, including ones turned away for lack of network; once it
     * reaches 2, a failed image (code 400 or 500) ends at the result page instead of allowing
     * another retry.
     */
    private int trytime;
    /**
     * signtime first holds the moment the upload started, and showResult turns it into the elapsed
     * upload time; costtime is the earlier payment duration passed in by the caller.
     */
    private long signtime, costtime;
    String paycard;
    //appears on the display
    private TextView tv_amount, tv_paycard, tv_warn;
    //Signature upload callback
    protected static SYTradeInterfaces.OnSignUploadListener onsignuploadlistener;
    //Transaction information
    private LandiTransData landitransdata;
    private String orderId, orderNo, orderType;
    private String payer;
    private double amount;
    // Customer has confirmed the signature
    private boolean isCustomeConfirmed = false;
    // Merchant has confirmed the signature
    private boolean isShopperConfirmed = false;
    //Upload results
    private boolean isSignUploadSuccess;
    //Screen width and height
    private int heightPixels;
    private int widthPixels;

    private View titleBar;
    private TitleBarViewController titlBarViewController;
    //progress bar
    private ProgressHUD progressHUD;

    protected Intent intent;
    protected long time;
    /**
     * Set by the Home listener so onResume can tell that the user left the page.
     */
    protected boolean hasLeave;

    private HomeListener mHomeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.sdk_v2_paint_activity);
        try {
            landitransdata = (LandiTransData) getIntent().getExtras().get("landitransdata");
            costtime = getIntent().getExtras().getLong("costtime");
            orderId = getIntent().getExtras().getString("orderId");
            orderNo = getIntent().getExtras().getString("orderNo");
            orderType = getIntent().getExtras().getString("orderType");
            payer = getIntent().getExtras().getString("payer");
            amount = getIntent().getExtras().getDouble("amount");
            // Values saved by onSaveInstanceState override the intent extras, so a recreated
            // activity resumes with the same order.
            if (savedInstanceState != null) {
                landitransdata = (LandiTransData) savedInstanceState.get("landitransdata");
                costtime = savedInstanceState.getLong("costtime");
                orderNo = savedInstanceState.getString("orderNo");
                orderId = savedInstanceState.getString("orderId");
                orderType = savedInstanceState.getString("orderType");
                payer = savedInstanceState.getString("payer");
                amount = savedInstanceState.getDouble("amount");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initTitleBar();
        // The Home listener starts before init, so a Home press is caught as soon as the page is
        // built; onDestroy stops it.
        initHomeListener();
        init();
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.view_title_bar_ref);
        titlBarViewController = new TitleBarViewController(titleBar);
        titlBarViewController.title.setText("电子签名");
        setTitleBarColor(titlBarViewController.status_bar, R.color.head_colors);
    }

    private void initHomeListener() {
        //Initialize the Home button listener.
        mHomeListener = new HomeListener(this);
        mHomeListener.setOnHomeBtnPressListener(new HomeListener.OnHomeBtnPressLitener() {
            @Override
            public void onHomeBtnPress() {
                try {
                    showToast("请不要按Home键离开本页面！");
                    // Only marks the leave; the reset waits for onResume, where it applies only if
                    // the customer had confirmed.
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
        //Start listening for the Home button.
        mHomeListener.start();
    }

    /**
     * Initial view
     */
    public void init() {
        // landitransdata must be set by now. Its card number is formatted for display, while the
        // amount is shown as the raw double, e.g. 12.5 becomes "12.5元".
        paycard = landitransdata.getCardNo();
        tv_amount = findViewById(R.id.tv_amount);
        tv_paycard = findViewById(R.id.tv_paycard);
        tv_warn = findViewById(R.id.tv_warn);
        mView = findViewById(R.id.paintView);
        mClearButton = findViewById(R.id.clear_btn);
        mConfirmButton = findViewById(R.id.next_btn);
        tv_amount.setText(amount + "元");
        tv_paycard.setText(AmountFormatter.formatCard(paycard));

        /**
         * Click to clear events
         */
        mClearButton.setOnClickListener(this);

        /**
         * Click to confirm
         */
        mConfirmButton.setOnClickListener(this);

        /**
         * Define an interface callback method
         */
        setOnsignuploadlistener(new SYTradeInterfaces.OnSignUploadListener() {

            @Override
            public void onSignUploadSuccess() {
                // On success the paint view's bitmap is released and the flag that silences
                // onBackPressed is set before moving to the result page.
                showToast("签名上传成功");
                mView.recycleBitmap();
                isSignUploadSuccess = true;
                showResult();
            }

            @Override
            public void onSignUploadFailed(String code, String message, LandiTransData data) {
                // A failed upload still goes to the result page; the code, message and data
                // arguments are not used here.
                isSignUploadSuccess = false;
                try {
                    mView.recycleBitmap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showResult();
            }

        });
        LinearLayout ll_container = findViewById(R.id.ll_container);
        widthPixels = ScreenUtils.getScreenWidth(this);
        // The drawing area spans the full screen width with a height of 60% of it, e.g. a 1080 px
        // wide screen gives 648 px.
        heightPixels = (int) (widthPixels * 0.6);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(widthPixels, heightPixels);
        ll_container.setLayoutParams(linearLayoutParams);
        mView.setHintText("刷卡扣款成功，请在此处签名");
        mView.requestFocus();
    }

    /**
     * Go to the result page
     */
    private void showResult() {
        // signtime is nonzero only if code 200 started an upload. With costtime 1500 and an upload
        // started 800 ms ago, ct is "1500ms;800ms"; on the two-failure path it stays 0 and ct is
        // "1500ms;0ms".
        signtime = signtime > 0 ? System.currentTimeMillis() - signtime : 0;
        String ct = new StringBuilder().append(costtime).append("ms").append(";")
                .append(signtime).append("ms").toString();
        intent = new Intent(SYSignActivity.this, SYTradeResultActivity.class);
        intent.putExtra("landitransdata", landitransdata);
        intent.putExtra("costtime", ct);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType", orderType);
        intent.putExtra("amount", amount);
        intent.putExtra("payer", payer);
        startActivity(intent);
        // finish follows startActivity so this page leaves the back stack and cannot be returned
        // to from the result page.
        finish();
        CustomUtils.openTransparent(SYSignActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // hasLeave is cleared first so the reset runs once per Home press.
        if (hasLeave) {
            hasLeave = false;
            if (isCustomeConfirmed) {// The customer has already confirmed the signature
                showToast("你需要重新签名!");
                cleanSign();
            }
        }
    }

    /**
     * Clear the signature and reset both the customer
     * and the merchant confirmation
     */
    private void cleanSign() {
        mView.clear(true);
        mView.setHasdraw(false);
        // Drawing is unlocked again because the first confirmation locked it.
        mView.setIscandraw(true);
        mClearButton.setText("清除签名");
        mConfirmButton.setText("顾客确认");
        tv_warn.setText("扣款成功,本人确认本次交易,同意将其计入本卡账户");
        mConfirmButton.setBackgroundResource(R.drawable.aip_selector_btn_custom_confirm_sign);
        isCustomeConfirmed = false; // The customer confirmation information
        isShopperConfirmed = false;//The merchant confirms the information
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_btn) {
            // Once the merchant has confirmed, clearing is refused and drawing stays locked.
            if (!isShopperConfirmed) {
                cleanSign();
            } else {
                showToast("签名已经确认,不能清除");
                mView.setIscandraw(false);
            }
        } else if (v.getId() == R.id.next_btn) {

            // The confirm button works in two stages. The first press with ink records the
            // customer confirmation and locks drawing; every later press counts as the merchant
            // confirmation and starts image processing.
            if (mView.isHasdraw()) {
                mClearButton.setText("重新签名");
                mConfirmButton.setText("商家确认");
                tv_warn.setText("请商家确认该签名与卡背面签名是否一致,如因签名引发纠纷，该笔交易可能无法清算");
                mConfirmButton.setBackgroundResource(R.drawable.aip_selector_btn_shop_confirm_sign);
                if (!isCustomeConfirmed) { //The customer confirms the signature
                    mView.setIscandraw(false);
                    isCustomeConfirmed = true;
                } else {
                    // isShopperConfirmed is not reset on a 400 or 500 result, so the next press
                    // lands here again and retries directly. For example, a first failure leaves
                    // trytime at 1 with a retry toast, and a second failure with trytime 2 goes to
                    // the result page.
                    isShopperConfirmed = true;
                    trytime += 1;
                    if (NetworkUtil.checkNet(SYSignActivity.this)) {

                        // Encoding and scaling run off the main thread, and every outcome goes
                        // back through handler, which is the only place views are updated.
                        new Thread() {

                            @Override
                            public void run() {
                                try {
                                    handler.sendEmptyMessage(100);
                                    time = System.currentTimeMillis();
                                    byte[] bmpData = mView.saveBmpToPngByte();
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // Sample size 2 halves both sides, e.g. a 1080×648 drawing
                                    // decodes to 540×324 before BitmapUtil shrinks it further with
                                    // the arguments 256 and 80.
                                    options.inSampleSize = 2;
                                    options.inJustDecodeBounds = false;// true would only decode the bounds, not the pixels
                                    bitmap = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length, options);
                                    if (bitmap != null) {
                                        try {
                                            bitmap = BitmapUtil.SamllBitMap(bitmap, 256, 80);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    time = System.currentTimeMillis() - time;
                                    // A null or empty bitmap reports 400; any exception, including
                                    // one from a null PNG array, reports 500 with the exception
                                    // attached as msg.obj.
                                    if (bitmap != null && bitmap.getByteCount() > 0) {
                                        handler.sendEmptyMessage(200);
                                    } else {
                                        handler.sendEmptyMessage(400);
                                    }
                                } catch (Exception e) {
                                    Message msg = new Message();
                                    msg.what = 500;
                                    msg.obj = e;
                                    handler.sendMessage(msg);
                                    e.printStackTrace();
                                }
                            }

                        }.start();
                    } else {
                        showToast("请检查你的网络");
                    }
                }
            } else { //Please sign first
                showToast("请先签名!");
            }
        }
    }

    private void dismissProgress() {
        try {
            if (progressHUD != null && progressHUD.isShowing()) {
                progressHUD.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signature on the failure processing
     */
    private void onSignFail() {
        try {
            mView.recycleBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        showResult();
    }

    /**
     * Handles the signature processing results on the main thread
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 100:

                    // Code 100 blocks further confirm presses while the image is processed, and
                    // shows the progress dialog unless the activity is already finishing.
                    mConfirmButton.setClickable(false);
                    try {

                        if (progressHUD == null) {
                            progressHUD = new ProgressHUD(SYSignActivity.this, false);
                        }
                        progressHUD.setMessage("签名处理中……");
                        if (!isFinishing() && !progressHUD.isShowing()) {
                            progressHUD.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 200://Signature image ready, upload it
                {
                    try {
                        dismissProgress();
                        mConfirmButton.setClickable(true);
                        SYPayUtil PreLoadingUtil = new SYPayUtil(SYSignActivity.this);
                        // Stamped just before the upload call so that showResult can measure the
                        // upload time.
                        signtime = System.currentTimeMillis();
                        PreLoadingUtil.uploadSign(orderNo, orderId, orderType, amount, payer, bitmap, landitransdata.getTraceNo());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 400: {//Signature image could not be created
                    dismissProgress();

                    // Below two attempts the user may press the merchant confirmation again;
                    // otherwise the page gives up and goes to the result page.
                    if (trytime < 2) {
                        showToast("签名处理失败,请重试");
                        mConfirmButton.setClickable(true);
                    } else {
                        onSignFail();
                        // Returns straight away because onSignFail has already started the result
                        // page and finished this activity.
                        return;
                    }
                }
                break;
                case 500: {//Exception
                    dismissProgress();
                    // Same retry rule as code 400, with its own message for an exception thrown
                    // during processing.
                    if (trytime < 2) {
                        showToast("签名处理异常,请重试");
                        mConfirmButton.setClickable(true);
                    } else {
                        onSignFail();
                        return;
                    }
                }
                break;
            }
        }

    };

    @Override
    public void onBackPressed() {

        // super is never called, so Back never leaves this page; it only reminds the user while no
        // upload has succeeded.
        if (!isSignUploadSuccess) {
            showToast("签名未上传成功,请确认签名!");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the same keys that onCreate reads from savedInstanceState, so the two lists must
        // stay in step.
        outState.putSerializable("landitransdata", landitransdata);
        outState.putLong("costtime", costtime);
        outState.putString("orderNo", orderNo);
        outState.putString("orderId", orderId);
        outState.putString("orderType", orderType);
        outState.putString("payer", payer);
        outState.putDouble("amount", amount);
        String refno = landitransdata.getRefNo();
        String url = MposConfig.makeSalesSlipUrl(WLDateUtil.formatSYPayDate(landitransdata.getTransDate() + landitransdata.getTransTime()), refno);
        StringBuilder sb = new StringBuilder();
        sb.append("订单").append(orderNo);
        sb.append(",金额").append(amount);
        sb.append(",参考号").append(landitransdata.getRefNo());
        sb.append(",终端号").append(landitransdata.getTerminalNo());
        sb.append(",签购单").append(url);
        sb.append("耗时").append(costtime).append("ms");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        // Dismissed here and in onDestroy so the dialog is not left attached to a paused or
        // destroyed window.
        dismissProgress();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
        if (mHomeListener != null) {
            mHomeListener.stop();
        }
        // The listener lives in a static field, so clearing it stops it from keeping this
        // destroyed activity and its views reachable.
        setOnsignuploadlistener(null);
        // Only the scaled copy held in bitmap is recycled here; the paint view's own bitmap is
        // released through recycleBitmap on the upload and failure paths.
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                Log.e("SignActivity", "recycle bitmap");
                bitmap.recycle();
                bitmap = null;
            }
        }
        System.gc(); // Ask the JVM to run garbage collection
    }

    /**
     * Get the signature upload callback
     *
     * @return the current callback
     */
    public SYTradeInterfaces.OnSignUploadListener getOnsignuploadlistener() {
        return onsignuploadlistener;
    }

    /**
     * Set the signature upload callback
     *
     * @param onsignwritelistener the callback to use
     */
    public void setOnsignuploadlistener(SYTradeInterfaces.OnSignUploadListener onsignwritelistener) {
        // Static, so one listener is shared by every instance; the last one set wins, and
        // onDestroy sets it to null.
        SYSignActivity.onsignuploadlistener = onsignwritelistener;
    }

}
