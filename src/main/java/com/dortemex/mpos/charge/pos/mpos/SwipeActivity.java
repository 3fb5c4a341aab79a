/*
 * Shows the card-swipe prompt for one order and starts payment on the Bluetooth card reader saved
 * under the "default_device" preference. goSwipe launches it, and a static lock set there and
 * cleared in onPause keeps a second launch from starting. onCreate reads the intent extras,
 * rejects a blank order number, then binds views, obtains the shared PayUtil and restores the
 * reader state, in that order. The pay button dispatches on the reader name: one reader type goes
 * through doAllinpay, another through getSypay().doConsume, and a third only shows a message.
 * Reader login and reversal callbacks post message codes 0, 1 or 2 to upDataUIHandler, which
 * redraws the status; requestSignature hands the trade to SignActivity and closes this screen.
 */
package com.dortemex.mpos.charge.pos.mpos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.TradeInfoForSign;
import com.norvedex.trade.TradeCallbacks;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.BaseActivity;
import com.dortemex.mpos.charge.pos.dialog.SwipeGuideDialog;
import com.dortemex.mpos.charge.pos.mpos.allinpay.SignActivity;
import com.dortemex.mpos.charge.pos.mpos.shangying.SYTradeInterfaces;
import com.dortemex.mpos.charge.pos.utils.Constant;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.StringUtil;
import com.dortemex.mpos.monitor.AccountSender;
import com.dortemex.mpos.pay.h5.H5ResponseActivity;
import com.dortemex.mpos.utils.WLLog;
import com.dortemex.mpos.utils.WLStrUtil;
import com.dortemex.mpos.utils.WLToastUtil;

import java.lang.ref.WeakReference;

/**
 * @see 提示刷卡界面
 */
public final class SwipeActivity extends BaseActivity implements TradeCallbacks.SignatureRequestListener {
    private String TAG = getClass().getSimpleName();
    private TextView tv_step2, tv_step3, tv_device_state,
            tv_help;
    private ImageView iv_device_found;//设备连接状态图标
    private TextView tv_amount, tv_pay;
    /**
     * Shared by all instances: goSwipe sets it and onPause clears it, so a goSwipe call made while
     * this screen is still starting or shown is ignored.
     */
    private static boolean lock = false;
    /**
     * Static reference to the activity that called goSwipe; getPayUtil passes it to
     * PayUtil.getIntance.
     */
    private static Activity h5Activity;
    /**
     * When true at onResume, it is reset and the pay button is disabled for three seconds; this
     * file only reads and clears it.
     */
    public static boolean isSign = false;
    /**
     * Starts as the intent amount; the test edit box and the debug branches of the reader
     * callbacks may overwrite it before payment.
     */
    private double amount;

    private SwipeGuideDialog swipedialog;
    protected String default_device;
    /**
     * Only stored and returned through the accessors below; startPay sets it for the second reader
     * type.
     */
    private SYTradeInterfaces.OnTradeProgressListener ontradeprogresslistener;
    private String orderNo;
    /**
     * On the goSwipe path this holds the same value as orderNo.
     */
    private String orderId;
    /**
     * Holds the text passed to voidInfo, which message 2 shows under the order number.
     */
    private String tradeDate;
    /**
     * goSwipe puts no "telephone" extra, so on that path this is null.
     */
    private String telephone;
    private String payer;

    /**
     * Set by message 0 after a connection failure; from then on the pay button clears the saved
     * reader and finishes instead of paying.
     */
    private boolean isReturnCasher;

    /**
     * Only assigned when amount editing is enabled in initView; hideInputWindow checks it for
     * null.
     */
    private InputMethodManager imm;
    /**
     * 入口
     *
     * @param context  页面上下文
     * @param amount   金额
     * @param orderNo  订单号，支付控件返回的支付流水号
     */
    public static final void goSwipe(Activity context, String amount, String orderNo) {
        if (!lock) {
            lock = true;
            h5Activity = context;
            Intent intent = new Intent(context, SwipeActivity.class);
            // Stored as a double and read back with getDouble in onCreate.
            intent.putExtra("amount", Double.valueOf(amount));
            intent.putExtra("orderNo", orderNo);
            // The order number doubles as the order id for this entry point.
            intent.putExtra("orderId", orderNo);
            intent.putExtra("payer", "");
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the user waits at the reader.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        amount = getIntent().getExtras().getDouble("amount");
        orderNo = getIntent().getExtras().getString("orderNo");
        orderId = getIntent().getExtras().getString("orderId");
        telephone = getIntent().getExtras().getString("telephone");
        payer = getIntent().getExtras().getString("payer");

        setContentView(R.layout.sdk_activity_swipe_allinpay);
        showTitleBar("刷卡", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a cancel event with the caller's file and line, taken from stack frame
                // index 2, before closing the screen.
                AccountSender.addInfoEvent(AccountSender.MPOS_RETURNBTN_CANEL_ORDERNO, new AccountSender.Request("刷卡交易", "刷卡页面-返回按钮-click-导致订单流水-取消", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"), orderNo));
                finish();
            }
        });
        // Finishes before initView, so no views or reader listeners are set up for an invalid
        // order.
        if (!WLStrUtil.isNotBlank(orderNo)) {// 注意debug时的非法订单号
            WLToastUtil.showInBottom(this, "无效的订单！");
            finish();
            return;
        }
        // initView must run first, because the PayUtil callbacks and bindEvent write to the views
        // it binds.
        initView();
        getPayUtil();
        bindEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the pay-button delay when the activity is already closing.
        if (!isFinishing() && !isDestroyed())
            if (isSign) {
                isSign = false;
                findViewById(R.id.ll_pay).setEnabled(false);
                // A 3 s countdown with 1 s ticks; only onFinish acts, re-enabling the pay button.
                new CountDownTimer(3 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        findViewById(R.id.ll_pay).setEnabled(true);
                        cancel();
                    }
                }.start();
            }
    }

    @Override
    protected void initView() {
        super.initView();
        // 步骤说明书TextView初始化
        tv_step2 = (TextView) findViewById(R.id.tv_step2);
        tv_step3 = (TextView) findViewById(R.id.tv_step3);
        // 未找到POS、已找到POS，两种情况显示。tv_device_state初始状态已设置，iv_device_found初始状态没有显示内容
        tv_device_state = (TextView) findViewById(R.id.tv_device_state);
        tv_help = (TextView) findViewById(R.id.tv_help);
        iv_device_found = (ImageView) findViewById(R.id.iv_device_found);
        // 根据实际交易金额设定文字,默认是显示"￥xxx"
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_pay = ((TextView) findViewById(R.id.tv_pay));
        LinearLayout ll_modifiMoney = ((LinearLayout) findViewById(R.id.ll_modifiMoney));
        // Amount editing needs a test-prefixed order number and one of the shop checks below; any
        // other case hides the edit row.
        if (orderNo.startsWith("TuhuTest")) {//如果是测试订单的话可以修改界面上的金额
            // By operator precedence, shop "38" qualifies only in debug builds, while shop "7597"
            // qualifies in any build.
            if ((MposConfig.isDebug && Constant.ShopID.equals("38"))||Constant.ShopID.equals("7597")) {//只有在测试店的时候才可以修改金额
                imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                EditText et_Money = (EditText) findViewById(R.id.et_Money);
                ll_modifiMoney.setVisibility(View.VISIBLE);
                et_Money.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String text=s.toString();
                        if (text.length() > 0) {
                            // Text ending in "." leaves amount unchanged, so "." alone is never
                            // parsed; typing 1, 12, "12.", 12.5 gives 1, 12, 12, 12.5.
                            if(!text.endsWith(".")){
                                amount = Double.parseDouble(s.toString());
                            tv_amount.setText(StringUtil.formatPrice(amount));
                            }
                        } else {
                            // Clearing the box sets the amount to 0, which startPay and doAllinpay
                            // then refuse with "金额不能为0".
                            amount = 0;
                            tv_amount.setText(StringUtil.formatPrice(amount));
                        }
                    }
                });
            } else {
                ll_modifiMoney.setVisibility(View.GONE);
            }
        } else {
            ll_modifiMoney.setVisibility(View.GONE);
        }
    }

    private PayUtil getPayUtil() {
        // get() is called at once on the new WeakReference, so the activity itself is what PayUtil
        // receives.
        return PayUtil.getIntance(new WeakReference<>(this).get(), h5Activity, new PayUtil.BoolthInterface() {
            @Override
            public void onTongLianChecked(String result) {
                // Resets both login flags to 0, so the next doAllinpay takes the util's checkLogin
                // path instead of paying directly.
                MposConfig.SY_HAS_LOGIN = false;
                AipGlobalParams.TERMLOGINFLAG = 0;
                default_device = result;
                iv_device_found.setImageResource(R.drawable.device_connected);
                tv_device_state.setText("已匹配 通联" + default_device + "请及时支付!");
                // Debug builds replace the order amount with 0.10 for this reader type.
                if (MposConfig.isDebug) {
                    amount = 0.10;
                    tv_amount.setText(StringUtil.formatPrice(amount));
                }
            }

            @Override
            public void onShangYingChecked(String result) {
                // Resets the same login flags as the first callback; debug builds use 0.01 as the
                // amount here.
                MposConfig.SY_HAS_LOGIN = false;
                AipGlobalParams.TERMLOGINFLAG = 0;
                default_device = result;
                iv_device_found.setImageResource(R.drawable.device_connected);

                tv_device_state.setText("已匹配 商赢" + default_device + "请及时支付!");
                if (MposConfig.isDebug) {
                    amount = 0.01;
                    tv_amount.setText(StringUtil.formatPrice(amount));
                }
            }

            @Override
            public void onYiPosChecked(String result) {
                // Unlike the other two callbacks, this leaves the login flags untouched.
                default_device = result;
                iv_device_found.setImageResource(R.drawable.device_connected);
                tv_device_state.setText("已匹配 易pos" + default_device + "请及时支付!");
            }
        });
    }


    /**
     * 获取pos类型
     *
     * @return 通联 ，商赢，易Pos，未匹配时为空串
     */
    public final String getDeviceType(String devName) {
        // The patterns are tried in a fixed order, so a name matching several counts as "tonglian"
        // first; the returned keys are the case labels used by deviceLoginListener and
        // upDataUIHandler.
        String deviceType = null;
        if (MposConfig.pattern_tonglian.matcher(devName).matches()) {
            deviceType = "tonglian";
        } else if (MposConfig.pattern_shangying.matcher(devName).matches()) {
            deviceType = "shangying";
        } else if (MposConfig.pattern_yipos.matcher(devName).matches() || MposConfig.pattern_yipos2.matcher(devName).matches()) {
            deviceType = "epos";
        } else {
            deviceType = "";
        }
        return deviceType;
    }

    /**
     * 给文本控件添加点击事件
     */
    private void bindEvent() {
        // Both ids are handled in treatClickEvent.
        setOnClickListener(R.id.tv_help);   // 帮助
        setOnClickListener(R.id.ll_pay);    // 支付
        // 读取上次选中的手机蓝牙设备
        default_device = PreferenceUtil.getString(this, "default_device", "");
        if (default_device.length() > 0) {
            if (MposConfig.pattern_tonglian.matcher(default_device).matches()) {
                if (AipGlobalParams.TERMLOGINFLAG == 1) {
                    iv_device_found.setImageResource(R.drawable.device_connected);
                    tv_device_state.setText("已匹配 通联" + default_device + "\n请及时支付!");

                } else {
                    iv_device_found.setImageResource(R.drawable.device_connected);
                    tv_device_state.setText("已匹配 通联" + default_device + "\n请及时支付!");

                }
                // Routes this reader's login results to deviceLoginListener, which updates the
                // status and may start the trade.
                getPayUtil().getAllinpayutil().setDeviceLoginListener(deviceLoginListener);
            } else if (MposConfig.pattern_shangying.matcher(default_device).matches()) {
                if (!MposConfig.SY_HAS_LOGIN) {
                    iv_device_found.setImageResource(R.drawable.device_connected);
                    tv_device_state.setText("已匹配 商赢" + default_device + "\n请及时支付!");
                } else {
                    iv_device_found.setImageResource(R.drawable.device_connected);
                    tv_device_state.setText("已匹配 商赢" + default_device + "\n请及时支付!");
                }
                // Same routing for the second reader type's payment object.
                getPayUtil().getSypay().setLoginlistener(deviceLoginListener);
            } else if (MposConfig.pattern_yipos.matcher(default_device).matches() || MposConfig.pattern_yipos2.matcher(default_device).matches()) {
                iv_device_found.setImageResource(R.drawable.device_connected);
                tv_device_state.setText("已匹配 易pos" + default_device + "\n请及时支付!");
            }
        }
        // Shows the current amount, which is the intent value unless a callback has already
        // replaced it.
        tv_amount.setText(StringUtil.formatPrice(amount));
    }

    @Override
    public void treatClickEvent(int resId) {
        super.treatClickEvent(resId);
        if (resId == R.id.ll_pay) // 支付
        {
            // Logs the click with the caller's file and line from stack frame index 2.
            AccountSender.addInfoEvent(AccountSender.MPOS_SWPIE_BTN_CLICK, new AccountSender.Request("刷卡页面支付按钮点击！", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行")));

            WLLog.e("mpos", "点击按钮！！！！！");
            // In return mode the saved reader is dropped, so the user must pick a reader again
            // next time.
            if (!isReturnCasher) {
                // Payment only proceeds when checkLogin() returns true.
                if (checkLogin()) {
                    hideInputWindow();
                    // Saves the amount actually charged, which may have been edited, and the order
                    // number into the shared order map before any trade starts.
                    Constant.getOrderinfo().put("amount", String.valueOf(amount));  // 保存实际交易金额
                    Constant.getOrderinfo().put("orderNo", orderNo);        // 保存实际交易订单号
                    startPay();
                }
            } else {
                PreferenceUtil.remove(this, "default_device");
                finish();
            }
        } else if (resId == R.id.tv_help) // 帮助
        {
            // The dialog is created once and reused on later help clicks.
            if (swipedialog == null) {
                swipedialog = new SwipeGuideDialog(this, R.style.AlertDialogStyle);
            }
            swipedialog.show();
        }
    }


    public void startPay() {
        // Re-reads the preference instead of trusting the field, so a reader chosen elsewhere
        // since onCreate is used.
        default_device = PreferenceUtil.getString(this, "default_device", "");
        if (TextUtils.isEmpty(default_device)) {
            showToast("请先选择蓝牙读卡器");
            return;
        }
        if (!NetworkUtil.checkNet(SwipeActivity.this)) {
            showToast("请检查您的网络");
            return;
        }

        // Uses the same pattern order as getDeviceType, so a name resolves to the same reader type
        // in both places.
        if (MposConfig.pattern_tonglian.matcher(default_device).matches()) {
            doAllinpay();
        } else if (MposConfig.pattern_shangying.matcher(default_device).matches()) {
            if (checkLogin()) {
                // Only the "CEE0" progress code changes the screen, lighting step 2; the other
                // listed codes do nothing.
                setOntradeprogresslistener(new SYTradeInterfaces.OnTradeProgressListener() {

                    @Override
                    public void onTradeProgress(String process) {
                        if ("CEC0".equals(process)) {

                        } else if ("CECF".equals(process)) {

                        } else if ("CEE0".equals(process)) {
                            tv_step2.setBackgroundResource(R.drawable.step_on);
                        } else if ("CEFF".equals(process)) {

                        }
                    }

                });
                // A zero amount, for example from a cleared test box, is refused before the reader
                // is used.
                if (amount > 0) {
                    // The login listener is attached before doConsume so its callbacks reach this
                    // screen.
                    getPayUtil().getSypay().setLoginlistener(deviceLoginListener);
                    getPayUtil().getSypay().doConsume(amount);

                } else {
                    showToast("金额不能为0");
                }
            }
        } else if (MposConfig.pattern_yipos.matcher(default_device).matches() || MposConfig.pattern_yipos2.matcher(default_device).matches()) {
            // The third reader type only shows a message; no trade starts.
            showToast("易Pos已停止使用，请使用其他种类Pos完成支付");
        }
    }


    /** 登陆设备后执行交易的回调接口 */
    private final DeviceLoginListener deviceLoginListener = new DeviceLoginListener() {
        @Override
        public void onloginSuccess(String msg) {
            AccountSender.conncectPosEventAccount(orderId, "true", "蓝牙刷卡器 " + default_device + "连接成功！您可以进行刷卡了", getDeviceType(default_device), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));

            upDataUIHandler.sendEmptyMessage(1);
            String deviceType = getDeviceType(default_device);
            // Only the first reader type starts a trade from here; the second only gets the status
            // update.
            switch (deviceType) {
                case "tonglian"://通联
                    if (amount > 0) {
                        // A per-order preference flag keyed by orderNo: the first attempt stores
                        // "true" and charges; any later attempt with that order number calls
                        // doCheckTrade instead. For example, order A charges once, and a retry on
                        // A only checks. This file never resets the flag.
                        if ("true".equals(PreferenceUtil.getString(SwipeActivity.this, orderNo, "false"))) {
                            getPayUtil().getAllinpayutil().doCheckTrade(orderNo, orderId, amount, payer);//检查之前是否发生过交易
                        } else {
                            PreferenceUtil.setString(SwipeActivity.this, orderNo, "true");//第一次检查交易
                            getPayUtil().getAllinpayutil().doConsume(orderNo, orderId, amount, payer);//发生交易
                        }
                    }
                    break;
            }
        }

        @Override
        public void onloginFailure() {
            AccountSender.conncectPosEventAccount(orderId, "false", "连接失败！请打开蓝牙刷卡器或断开刷卡器蓝牙", getDeviceType(default_device), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));

            // Message 0 switches the screen to return mode.
            upDataUIHandler.sendEmptyMessage(0);
        }

        @Override
        public void openSucc() {
            AccountSender.conncectPosEventAccount(orderId, "true", "蓝牙刷卡器 " + default_device + "连接成功！您可以进行刷卡了", getDeviceType(default_device), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));

            // Reports the reader as open using the same success text and message as a login
            // success, but starts no trade.
            upDataUIHandler.sendEmptyMessage(1);
        }

        @Override
        public void openFail() {
            AccountSender.conncectPosEventAccount(orderId, "false", "连接失败！请打开蓝牙刷卡器或断开刷卡器蓝牙", getDeviceType(default_device), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));

            // Same failure report as onloginFailure.
            upDataUIHandler.sendEmptyMessage(0);
        }

        @Override
        public void voidInfo(boolean succ, String msg) {
            //note:交易失败了 并且冲正了
            tradeDate = msg;
            upDataUIHandler.sendEmptyMessage(2);
        }
    };

    /**
     * Built with a Callback during field initialisation, so it uses the creating thread's Looper.
     * Message 0 means disconnected, 2 means failed and reversed, and any other value means
     * connected.
     */
    Handler upDataUIHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {//连接失败，界面设置返回收银台
                // Turns the pay button into "返回收银台" and blanks the amount, then clears the
                // matching H5ResponseActivity connection flag for the reader type.
                isReturnCasher = true;
                tv_pay.setText("返回收银台");
                tv_amount.setText("");
                iv_device_found.setImageResource(R.drawable.device_unconnected);
                switch (getDeviceType(default_device)) {
                    case "tonglian"://通联
                        tv_device_state.setText("已断开 通联" + default_device + "\n请返回收银台重试!");
                        H5ResponseActivity.isTLConnectScucess = false;
                        break;
                    case "shangying":
                        tv_device_state.setText("已断开 商赢" + default_device + "\n请返回收银台重试!");
                        H5ResponseActivity.isSYConnectSuccess = false;
                        break;
                    case "epos":
                        tv_device_state.setText("已断开 易pos" + default_device + "\n请返回收银台重试!");
                        H5ResponseActivity.isYIConnectSuccess = false;
                        break;
                }
            } else if (msg.what == 2) {
                // Keeps the connected icon but shows the failure with reader, order number and the
                // stored voidInfo text.
                iv_device_found.setImageResource(R.drawable.device_connected);
                tv_device_state.setText("交易失败，已冲正，请重新支付\n" + default_device + "\n" + orderNo+"\n"+tradeDate);
            } else {
                // Code 1 and any other code other than 0 or 2 land here; sets the matching
                // H5ResponseActivity flag to true.
                iv_device_found.setImageResource(R.drawable.device_connected);
                switch (getDeviceType(default_device)) {
                    case "tonglian"://通联
                        tv_device_state.setText("已匹配 通联" + default_device + "\n请及时支付!");
                        H5ResponseActivity.isTLConnectScucess = true;
                        break;
                    case "shangying":
                        tv_device_state.setText("已匹配 商赢" + default_device + "\n请及时支付!");
                        H5ResponseActivity.isSYConnectSuccess = true;
                        break;
                    case "epos":
                        tv_device_state.setText("已匹配 易pos" + default_device + "\n请及时支付!");
                        H5ResponseActivity.isYIConnectSuccess = true;
                        break;
                }

            }
            // Returning true marks every message as handled.
            return true;
        }
    });


    @Override
    public void onPause() {
        super.onPause();
        // Released here rather than in onDestroy, so goSwipe works again as soon as this screen
        // leaves the foreground.
        lock = false;
    }

    /** 通联支付，此处为交易请求的起点 */
    private void doAllinpay() {
        // Logs the payment start with the caller's file and line.
        AccountSender.payEventAccount(orderNo, "tonglian", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));

        if (checkLogin()) {
            // Lights step 2 on the password prompt and step 3 after the password or on server
            // contact; server contact also records the start time through setCosttime.
            getPayUtil().getAllinpayutil().setOntadeprogresslistener(new TradeCallbacks.TradeProgressListener() {

                @Override
                public void onTradeProgress(final String process) {
                    if ("请输入密码".equals(process)) {
                        tv_step2.setBackgroundResource(R.drawable.step_on);
                    } else if ("输入密码成功".equals(process)) {
                        tv_step3.setBackgroundResource(R.drawable.step_on);
                    } else if ("连接服务器".equals(process)) {
                        getPayUtil().getAllinpayutil().setCosttime(System.currentTimeMillis());
                        tv_step3.setBackgroundResource(R.drawable.step_on);
                    }

                }
            });

            // Flag value 1 pays at once; otherwise checkLogin is called on the util, and its
            // result returns through deviceLoginListener, whose success branch repeats the same
            // charge-or-check logic.
            if (AipGlobalParams.TERMLOGINFLAG == 1) {
                if (amount > 0) {
                    // Uses the same per-order flag as onloginSuccess, so a second attempt for an
                    // order only checks the earlier trade.
                    if ("true".equals(PreferenceUtil.getString(this, orderNo, "false"))) {
                        getPayUtil().getAllinpayutil().doCheckTrade(orderNo, orderId, amount, payer);//检查之前是否发生过交易
                    } else {
                        PreferenceUtil.setString(this, orderNo, "true");//第一次检查交易
                        getPayUtil().getAllinpayutil().doConsume(orderNo, orderId, amount, payer);//发生交易
                    }

                } else {
                    showToast("金额不能为0");
                }
            } else {
                getPayUtil().getAllinpayutil().checkLogin();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the help dialog when the screen stops, so none stays attached to it.
        if (swipedialog != null && swipedialog.isShowing()) {
            swipedialog.dismiss();
        }
        // Closes the progress dialog of whichever reader type the saved name matches.
        if (WLStrUtil.isNotBlank(default_device)) {
            if (MposConfig.pattern_tonglian.matcher(default_device).matches()) {
                getPayUtil().getAllinpayutil().dismissProgressDialog();
            } else if (MposConfig.pattern_shangying.matcher(default_device).matches()) {
                getPayUtil().getSypay().dismissDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Adds nothing beyond the base class; the static lock has already been released in
        // onPause.
        super.onDestroy();
    }


    @Override
    public void requestSignature(TradeCallbacks.SignatureListener successComplete, TradeInfoForSign info) {
        // Passes the signature listener to SignActivity through its static setter, since it cannot
        // travel in the Intent.
        SignActivity.setSignConfirmComplete(successComplete);
        Intent intent = new Intent(this, SignActivity.class);
        intent.putExtra("Amount", info.getAmount());
        intent.putExtra("paycard", info.getPayCard());
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
        // Detaches the current trade's signature listener before finishing, so later requests do
        // not reach this closed screen.
        if (AipGlobalParams.mCurrentTrade != null) {
            AipGlobalParams.mCurrentTrade.setRequestSignatureListener(null);
        }
        // Closing here means the signature screen replaces this one in the back stack.
        finish();
    }

    public SYTradeInterfaces.OnTradeProgressListener getOntradeprogresslistener() {
        return ontradeprogresslistener;
    }

    /**
     * Stored only; nothing in this file reads it through the getter.
     */
    public void setOntradeprogresslistener(SYTradeInterfaces.OnTradeProgressListener ontradeprogresslistener) {
        this.ontradeprogresslistener = ontradeprogresslistener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key just finishes, with no cancel event unlike the title-bar back
        // button.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returns true for every key, so other keys are consumed here too.
        return true;
    }

    private void hideInputWindow() {
        // Hides the keyboard only when amount editing set imm and a view has focus.
        if (imm != null && imm.isActive()) {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
