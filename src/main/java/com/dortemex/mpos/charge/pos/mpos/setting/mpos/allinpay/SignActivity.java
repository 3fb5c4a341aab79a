/*
 * Electronic-signature screen for a card trade. The customer draws on a PaintView and taps confirm
 * once as the customer and again as the merchant. The second tap starts a worker thread that
 * renders the drawing, shrinks it to 256x80 and builds the server payload, a BMP header followed
 * by JBIG data. It also stores a printer-format JBIG image on the current trade, then reports back
 * through result codes posted to the handler. On success, startCurrentTrade registers a receipt
 * listener and hands the payload to the static signature listener that the caller set beforehand.
 * Pressing Home marks the page as left, and returning after the customer has confirmed clears the
 * signature.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay;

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
import com.norvedex.utils.AmountFormatter;
import com.norvedex.utils.BitmapUtil;
import com.landicorp.android.mposcomm.bitmap.JBigUtil;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.listener.HomeListener;
import com.dortemex.mpos.charge.pos.mpos.setting.TitleBarViewController;
import com.dortemex.mpos.charge.pos.utils.CustomUtils;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.ScreenUtils;
import com.dortemex.mpos.charge.pos.utils.StringUtil;
import com.dortemex.mpos.charge.pos.view.PaintView;
import com.dortemex.mpos.utils.WLToastUtil;

public class SignActivity extends BasePayActivity implements View.OnClickListener {

    private static final String DEBUG_TAG = "SignActivity";
    private PaintView mView;
    private Button mClearButton;
    private Button mConfirmButton;
    private TextView tv_amount, tv_paycard, tv_warn;
    /**
     * The two confirmation stages. cleanSign resets both, and the clear button is refused once the
     * merchant stage is set.
     */
    private boolean isCustomeConfirmed;
    private boolean isShopperConfirmed;
    /**
     * Set by the Home-key listener and consumed and reset in onResume.
     */
    private boolean hasLeave = false;
    private HomeListener mHomeListener;
    String paycard;
    private String orderId;
    private String orderNo;
    private String orderType;
    private String payer;
    private double amount;
    private View titleBar;
    private TitleBarViewController titlBarViewController;

    private int widthPixels;
    private int heightPixels;


    /**
     * Static so the caller can register it before this activity starts. startCurrentTrade nulls it
     * after one delivery, so each registration receives at most one signature.
     */
    private static TradeCallbacks.SignatureListener onSignatureListener;

    // 100: processing started, 200: signature ready, 400: bitmap decode failed, 500: exception
    private Handler handler = new Handler() {
        // The handler is created while the activity is constructed on the main thread, so these UI
        // updates run there even though the worker thread posts the codes.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100:
                    mConfirmButton.setClickable(false);
                    break;
                case 200:
                    mConfirmButton.setClickable(true);
                    // Guards against a success code arriving without a built payload; the user is
                    // asked to retry and the trade is not continued.
                    if (serverJBIGData == null) {

                        String deviceID = PreferenceUtil.getInstance().getString("default_device", "");
                        showToast("签名处理失败,请重试!");
                        return;
                    }

                    startCurrentTrade();
                    break;
                case 400:
                    showToast("签名处理失败,请重试");
                    String deviceID = PreferenceUtil.getInstance().getString("default_device", "");
                    String content = orderNo + "设备号:" + deviceID + ",交易金额" + StringUtil.formatPrice(amount) + ",失败原因:bitmap==null";

                    // Re-enables the confirm button so the merchant can tap again and rerun the
                    // conversion.
                    mConfirmButton.setClickable(true);
                    break;
                case 500:
                    showToast("签名处理失败,请重试");
                    mConfirmButton.setClickable(true);

                    String deviceID1 = PreferenceUtil.getInstance().getString("default_device", "");
                    String content1 = orderNo + "设备号:" + "设备号:" + deviceID1 + ",交易金额" + StringUtil.formatPrice(amount) + ",异常详情:" + msg.obj.toString();

                    break;

            }
        }

        ;
    };

    /**
     * Same effect as setOnSignatureListener.
     */
    public static void setSignConfirmComplete(TradeCallbacks.SignatureListener onSignatureComplete) {
        SignActivity.setOnSignatureListener(onSignatureComplete);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen awake while the customer signs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.sdk_v2_paint_activity);

        initHomeListener();
        initTitleBar();

        paycard = getIntent().getStringExtra("paycard");
        orderId = getIntent().getExtras().getString("orderId");
        orderNo = getIntent().getExtras().getString("orderNo");
        orderType = getIntent().getExtras().getString("orderType");

        payer = getIntent().getExtras().getString("payer");

        // getDouble returns 0.0 when no amount extra is present.
        amount = getIntent().getExtras().getDouble("amount");


        initView();

    }

    @Override
    public void initView() {
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_paycard = (TextView) findViewById(R.id.tv_paycard);
        tv_warn = (TextView) findViewById(R.id.tv_warn);

        mView = (PaintView) findViewById(R.id.paintView);
        mClearButton = (Button) findViewById(R.id.clear_btn);
        mConfirmButton = (Button) findViewById(R.id.next_btn);

        // Shows the raw double text, so 12.5 is displayed as "12.5元" with no price formatting.
        tv_amount.setText(amount + "元");
        tv_warn.setText("本人确认本次交易,同意将其计入本卡账户");
        tv_paycard.setText(AmountFormatter.formatCard(paycard));

        mClearButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);

        LinearLayout ll_container = (LinearLayout) findViewById(R.id.ll_container);
        widthPixels = ScreenUtils.getScreenWidth(this);
        // The signing area has a fixed 5:3 aspect ratio, for example a width of 1080 gives a
        // height of 648 through integer division.
        heightPixels = widthPixels * 3 / 5;

        LinearLayout.LayoutParams pramas = new LinearLayout.LayoutParams(widthPixels, heightPixels);
        ll_container.setLayoutParams(pramas);
        mView.requestFocus();
    }


    private void initTitleBar() {
        titleBar = (View) this.findViewById(R.id.view_title_bar_ref);
        titlBarViewController = new TitleBarViewController(titleBar);
        titlBarViewController.title.setText("电子签名");
        setTitleBarColor(titlBarViewController.status_bar, R.color.head_colors);
    }

    private void initHomeListener() {
        mHomeListener = new HomeListener(this);
        mHomeListener.setOnHomeBtnPressListener(new HomeListener.OnHomeBtnPressLitener() {

            @Override
            public void onHomeBtnPress() {
                WLToastUtil.showInCenter("请不要按Home键离开本页面！", 0);
                hasLeave = true;
            }

            @Override
            public void onHomeBtnLongPress() {
                WLToastUtil.showInCenter("请不要按Home键离开本页面！", 0);
                hasLeave = true;
            }
        });
        mHomeListener.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasLeave) {
            hasLeave = false;
            // A signature still open for drawing is kept. One the customer has already confirmed
            // is wiped so it is signed again after the page was left.
            if (isCustomeConfirmed) {
                showToast("你需要重新签名!");
                cleanSign();
            }

        }
    }

    /**
     * Returns the screen to its first stage. The canvas is cleared and drawable again, the button
     * texts, warning text and background are back to customer confirmation, and both flags are
     * false.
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


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_btn) {
            // After merchant confirmation, the signature is locked and the canvas stays
            // non-drawable.
            if (isShopperConfirmed) {
                showToast("签名已经确认,不能清除");
                mView.setIscandraw(false);
            } else {
                boolean clear = isCustomeConfirmed ? false : true;
                // Before merchant confirmation, clearing always restarts from the customer stage,
                // even if the customer had already confirmed.
                cleanSign();
            }
        } else if (v.getId() == R.id.next_btn) {
            // Nothing advances until something has been drawn on the canvas.
            if (mView.isHasdraw()) {
                mClearButton.setText("重新签名");
                mConfirmButton.setText("商家确认");
                tv_warn.setText("请商家确认该签名与卡背面签名是否一致,如因签名引发纠纷，该笔交易可能无法清算");
                mConfirmButton.setBackgroundResource(R.drawable.aip_selector_btn_shop_confirm_sign);
                // First confirmation: the customer stage locks the canvas so the signature can no
                // longer change.
                if (!isCustomeConfirmed) {

                    mView.isHasdraw();
                    mView.setIscandraw(false);
                    isCustomeConfirmed = true;

                } else {
                    // Second confirmation: the merchant stage. The flag is set before the network
                    // check, so without a network the clear button stays refused and a later tap
                    // retries from here.
                    isShopperConfirmed = true;
                    mView.isHasdraw();
                    if (!NetworkUtil.checkNet(this)) {
                        showToast("请检查你的网络");
                        return;
                    }
                    // Disabled before the thread starts so repeated taps cannot launch a second
                    // conversion. The handler re-enables it on every result code.
                    mConfirmButton.setClickable(false);
                    new Thread() {

                        @Override
                        public void run() {
                            try {
                                handler.sendEmptyMessage(100);

                                byte[] bmpData = mView.saveBmpToPngByte();

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // A sample size of 2 halves both dimensions while decoding, for
                                // example 1080x648 becomes 540x324, before scaling to 256x80.
                                options.inSampleSize = 2;
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length, options);

                                // A failed decode reports code 400 and stops without touching the
                                // trade.
                                if (bitmap == null) {
                                    handler.sendEmptyMessage(400);
                                    return;
                                }
                                bitmap = BitmapUtil.SamllBitMap(bitmap, 256, 80);

                                // server data is the BMP header followed by the JBIG-compressed image
                                byte[] bmpHeaderData = JBigUtil.createBMPHeader(bitmap);
                                compressdata = JBigUtil.JBIGCompressVerticalReverse(bitmap);
                                serverJBIGData = new byte[bmpHeaderData.length + compressdata.length];
                                System.arraycopy(bmpHeaderData, 0, serverJBIGData, 0, bmpHeaderData.length);
                                System.arraycopy(compressdata, 0, serverJBIGData, bmpHeaderData.length, compressdata.length);

                                // The printer copy is compressed separately from the server
                                // payload and stored on the current trade.
                                AipGlobalParams.mCurrentTrade.setSignJbgImage(JBigUtil.JBIGCompressForPinter(bitmap));

                                handler.sendEmptyMessage(200);
                            } catch (Exception e) {

                                // Any failure in the conversion is reported as code 500 with the
                                // exception as the message object, which the handler turns into
                                // text.
                                Message msg = Message.obtain();
                                msg.what = 500;
                                msg.obj = e;
                                handler.sendMessage(msg);
                                e.printStackTrace();
                            }

                        }

                    }.start();

                }
            } else {
                showToast("请先签名!");
            }
        }
    }

    /**
     * Called from the handler on code 200, on the main thread, once serverJBIGData is built.
     */
    private void startCurrentTrade() {

        try {

            // When the trade later asks for a receipt, this listener answers with null, frees the
            // canvas bitmap and closes the screen.
            AipGlobalParams.mCurrentTrade.setRequestReceiptListener(new TradeCallbacks.ReceiptRequestListener() {

                private String telephone;

                @Override
                public void requestReceipt(TradeCallbacks.ReceiptListener attribute) {
                    attribute.onReceiptComplete(null);
                    mView.recycleBitmap();
                    CustomUtils.finishTransparent(SignActivity.this);
                }
            });

            // Delivers the payload once and then drops the listener, so a repeated success does
            // not notify the caller twice.
            if (null != onSignatureListener) {
                onSignatureListener.onSignatureComplete(serverJBIGData);
                onSignatureListener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static TradeCallbacks.SignatureListener getOnSignatureListener() {
        return onSignatureListener;
    }

    public static void setOnSignatureListener(TradeCallbacks.SignatureListener onSignatureListener) {
        SignActivity.onSignatureListener = onSignatureListener;
    }

    /**
     * Written by the worker thread and read on the main thread after code 200 arrives.
     */
    protected byte[] serverJBIGData;
    private Bitmap bitmap;
    protected byte[] compressdata;

    /**
     * Back cancels and clears the current trade before closing. With no current trade, nothing
     * happens and the screen stays open, because super is not called.
     */
    @Override
    public void onBackPressed() {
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
        if (mHomeListener != null) {
            mHomeListener.stop();
        }
    }


    /**
     * Consuming the Back key-down while tracking it lets the framework's default key-up handling
     * still call onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                event.startTracking();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
