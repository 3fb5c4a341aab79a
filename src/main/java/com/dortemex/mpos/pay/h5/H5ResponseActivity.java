/*
 * Hosts the cashier web page in a WebView and connects it to native payment: the page calls the
 * JavaScript objects added in initViews and the bridge events registered in registerEvent, and
 * this activity passes those calls on to app-payment wrappers, the QR scanner or Bluetooth card
 * readers. Results go back to the page through sendData, or through loading the success or failure
 * page, and to subclasses through onResp. A launch must go through one of the static goPay
 * methods, which set hasToken and the extras; initView then reads the extras, injects the views,
 * handlers and presenter, and initViews attaches the WebView and loads the address built by
 * getLoadUrl. Callbacks share currentPayType, pay, isH5 and type, and onDestroy releases the
 * handlers, pay wrappers and WebView.
 */
package com.dortemex.mpos.pay.h5;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.norvedex.core.model.AipGlobalParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.dortemex.mpos.R;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.bridge.CallBackFunction;
import com.dortemex.mpos.bridge.H5CallHelper;
import com.dortemex.mpos.bridge.WLWebChromeClient;
import com.dortemex.mpos.bridge.WLWebView;
import com.dortemex.mpos.bridge.WLWebViewClient;
import com.dortemex.mpos.charge.correspond.MessageGrasp;
import com.dortemex.mpos.charge.correspond.SYCallBack;
import com.dortemex.mpos.charge.correspond.message.SYMessage;
import com.dortemex.mpos.charge.correspond.message.TLMessage;
import com.dortemex.mpos.charge.correspond.message.YIMessage;
import com.dortemex.mpos.charge.correspond.message.msgaction.Iac.BAction;
import com.dortemex.mpos.charge.correspond.message.msgaction.acImpl.SYActionImpl;
import com.dortemex.mpos.charge.pos.mpos.DeviceLoginListener;
import com.dortemex.mpos.charge.pos.mpos.PayUtil;
import com.dortemex.mpos.charge.pos.mpos.SwipeActivity;
import com.dortemex.mpos.charge.pos.mpos.shangying.SYTrade;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.scanner.utils.ScanUtil;
import com.dortemex.mpos.model.PayInfo;
import com.dortemex.mpos.monitor.AccountSender;
import com.dortemex.mpos.pay.Pay;
import com.dortemex.mpos.pay.PayType;
import com.dortemex.mpos.pay.alipay.Alipay;
import com.dortemex.mpos.pay.callback.PayResponse;
import com.dortemex.mpos.pay.h5.base.PayList;
import com.dortemex.mpos.pay.h5.di.DaggerH5Component;
import com.dortemex.mpos.pay.h5.di.H5CallBackModule;
import com.dortemex.mpos.pay.h5.di.H5Module;
import com.dortemex.mpos.pay.h5.di.qualifier.BackImageView;
import com.dortemex.mpos.pay.h5.di.qualifier.CloseImageView;
import com.dortemex.mpos.pay.h5.di.qualifier.OrderTv;
import com.dortemex.mpos.pay.h5.di.qualifier.PayPrenster;
import com.dortemex.mpos.pay.h5.di.qualifier.SYMsgGrasp;
import com.dortemex.mpos.pay.h5.di.qualifier.TLMsgGrasp;
import com.dortemex.mpos.pay.h5.di.qualifier.TitleTv;
import com.dortemex.mpos.pay.h5.di.qualifier.YIMsgGrasp;
import com.dortemex.mpos.pay.huabei.HuaBeiPay;
import com.dortemex.mpos.pay.unionpay.UnionPay;
import com.dortemex.mpos.pay.wx.WxPay;
import com.dortemex.mpos.retry.RetryAction;
import com.dortemex.mpos.retry.RetryUtils;
import com.dortemex.mpos.ui.progresshud.WLProgressHUD;
import com.dortemex.mpos.utils.GsonUtils;
import com.dortemex.mpos.utils.StatusBarUtil;
import com.dortemex.mpos.utils.TerminalInfo;
import com.dortemex.mpos.utils.WLDevice;
import com.dortemex.mpos.utils.WLLog;
import com.dortemex.mpos.utils.WLSharedPreferencesMgr;
import com.dortemex.mpos.utils.WLStrUtil;
import com.dortemex.mpos.utils.WLTerminalInfoUtil;
import com.dortemex.mpos.utils.WLToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract: a subclass supplies onResp and may override seeTheOrderDetails. The class implements
 * the WebView client, chrome client, device login, pay response, presenter view and union support
 * callbacks, so this one instance is handed to each of those sources as their listener.
 */
public abstract class H5ResponseActivity extends PayList implements View.OnClickListener, WLWebChromeClient, WLWebViewClient, DeviceLoginListener, PayResponse, PayContract.View, UnionPay.PayInfoCallback {

    /**
     * Result pages for H5 mode. onSuccess and onFailure pick the first of each pair when
     * PayInit.isIsOnline() is true and the offline variant otherwise.
     */
    private static final String SUCCESS_DEFAULT =
            "https://wx.shop.example/react/shopCashier/#!/page=success&channel=general";
    private static final String SUCCESS_DEFAULT_OFFLINE =
            "https://wxdev.shop.example/react/shopCashier/#!/page=success&channel=general";
    private static final String FAILURE_DEFAULT =
            "https://wx.shop.example/react/shopCashier/#!/page=failed&channel=general";
    private static final String FAILURE_DEFAULT_OFFLINE =
            "https://wxdev.shop.example/react/shopCashier/#!/page=failed&channel=general";
    /**
     * Values of the type field; onActivityResult reads it to decide whether a returned intent
     * belongs to the union payment flow or to the QR scanner.
     */
    private static final int TYPE_UNION = 0;
    private static final int TYPE_QRCODE = 1;
    /**
     * Extra keys written by goPay and read by initView; TOKEN and SUPPORT also name the URL
     * parameters that getLoadUrl fills through replaceStringWithReg, and goPay appends SUPPORT and
     * TID to a supplied address when they are missing.
     */
    private static final String DATA = "data";
    private static final String TOKEN = "token";
    private static final String BURL = "baseurl";
    private static final String SUPPORT = "terminalInfo";
    /**
     * Built-in cashier addresses used when hasToken is false; the support and token parameters are
     * left empty here and are filled by getLoadUrl.
     */
    private static final String BASEURL_OFFLINE_PRE = "https://wx.shop.example/react/shopCashier/product_test.html#!/page=home&channel=general&support=&token=";
    private static final String BASEURL_OFFLINE_TEST = "http://wx.dev.shop.example/vue/vueTest/pages/cashier/index?_project=cashier&_tab=0&token=&channel=shop";
    private static final String BASEURL_ONLINE =
            "https://wx.shop.example/react/shopCashier/#!/page=home&channel=general&support=&token=";
    private static final String TID = "trackId";
    private static final String IS_H5 = "isH5";
    public static boolean isSYConnectSuccess = false;
    public static boolean isTLConnectScucess = false;
    public static boolean isYIConnectSuccess = false;
    /**
     * Set to false by scanCode; ScanerResult reads it to choose code -2 instead of -1 when the
     * scan result reports failure.
     */
    public static boolean isScannerCancel = false;
    /**
     * Static, so the latest goPay call decides for the next activity: false after the token
     * variant, true after the address variant. initView and getLoadUrl use it to take baseUrl from
     * the extras (true) or from the built-in constants (false).
     */
    private static boolean hasToken = false;
    /**
     * Retry actions for tonglian messages. doBiz resends the message through the presenter with
     * this activity's handler, but only when the activity passed in is an H5ResponseActivity; when
     * the retries give up, doAfterFailBiz just hides the presenter dialog.
     */
    static final RetryAction<TLMessage> retryActionTl = new RetryAction<TLMessage>() {
        @Override
        public void doBiz(Activity activity, String tag, String info, TLMessage message, BAction action, long period) {
            if (activity instanceof H5ResponseActivity) {
                H5ResponseActivity h5Activity = (H5ResponseActivity) activity;
                h5Activity.getPayPresenter().sendTLMsg(h5Activity.getTongLianMsgHandle(), message);
            }
        }

        @Override
        public void doAfterFailBiz(Activity activity, String tag, String info, TLMessage message) {
            PayPresenter.hideDialog();
        }
    };
    /**
     * Same pattern for SY messages; unlike the other two it also forwards the BAction to
     * sendSYMsg.
     */
    static final RetryAction<SYMessage> retryActionSY = new RetryAction<SYMessage>() {
        @Override
        public void doBiz(Activity activity, String tag, String info, SYMessage message, BAction action, long period) {
            if (activity instanceof H5ResponseActivity) {
                H5ResponseActivity h5Activity = (H5ResponseActivity) activity;
                h5Activity.getPayPresenter().sendSYMsg(h5Activity.getSYMsgHandle(), message, action);
            }
        }

        @Override
        public void doAfterFailBiz(Activity activity, String tag, String info, SYMessage message) {
            PayPresenter.hideDialog();
        }
    };
    /**
     * Same pattern for YI messages, resent through getYiMsgHandle.
     */
    static final RetryAction<YIMessage> retryActionYi = new RetryAction<YIMessage>() {
        @Override
        public void doBiz(Activity activity, String tag, String info, YIMessage message, BAction action, long period) {
            if (activity instanceof H5ResponseActivity) {
                H5ResponseActivity h5Activity = (H5ResponseActivity) activity;
                h5Activity.getPayPresenter().sendYIMsg(h5Activity.getYiMsgHandle(), message);
            }
        }

        @Override
        public void doAfterFailBiz(Activity activity, String tag, String info, YIMessage message) {
            PayPresenter.hideDialog();
        }
    };
    /**
     * Filled by injectComponent and told apart by their qualifier annotations; they stay null
     * until initView has called injectComponent, so setTitle, onReceivedTitle and initViews depend
     * on that order.
     */
    @BackImageView
    protected ImageView back;
    @CloseImageView
    protected ImageView close;
    @TitleTv
    protected TextView titleView;
    @OrderTv
    protected TextView seeTheOrderDetails;
    /**
     * One retry helper per reader kind, created in initView with 3 as the second argument and a
     * period read from preference "retry_period" (default 10). ResultInfo.getInfo calls end on all
     * three whenever any reader result arrives.
     */
    public RetryUtils retryUtilsTl;
    public RetryUtils retryUtilsSy;
    public RetryUtils retryUtilsYi;
    /**
     * Injected message handlers. The retry actions pass them to the presenter's send calls, the
     * shangying branch of ResultInfo reads the SYCallBack action from SYMsgHandle, and onDestroy
     * removes their pending messages before dropping them.
     */
    @TLMsgGrasp
    public MessageGrasp TongLianMsgHandle;
    @YIMsgGrasp
    public MessageGrasp YiMsgHandle;
    @SYMsgGrasp
    public MessageGrasp SYMsgHandle;
    /**
     * Set when the page asks to seek devices; mBluetoothStateListener uses it once to fetch
     * devices after Bluetooth is turned on, then clears it.
     */
    private boolean isBlueTooth;
    /**
     * Last chosen reader kind and device, set by the PayUtil selection callbacks and re-read from
     * preferences by swipe; used to get the serial number and device type for reports.
     */
    public String default_pos_type;
    public String default_device;
    FrameLayout wvContainer;
    /**
     * Replaced in initView when no address was supplied: offline type 1 selects the test address,
     * 0 the pre address, and any other value keeps this test default.
     */
    private String BASEURL_OFFLINE = BASEURL_OFFLINE_TEST;
    /**
     * 标记是否使用h5的title
     */
    private boolean useH5DefaultTitle = true;
    private String title;
    /**
     * Holds TYPE_UNION or TYPE_QRCODE. An int field starts at 0, which equals TYPE_UNION, so until
     * scanCode runs every activity result is routed to callBackQPL.
     */
    private int type;
    private String token;
    private Pay pay;
    private boolean isH5;
    //当前订单号
    private String currentOrderNo;
    //是否展示loading等待
    private boolean shouldShow;
    /**
     * Bundle from the DATA extra, handed unchanged to onResp and to seeTheOrderDetails.
     */
    private Bundle data;
    private String baseUrl;
    /**
     * Reused by getSupportStr, which empties it on each call; onDestroy empties and drops it.
     */
    private StringBuffer builder;
    private Handler handler;
    private PayPresenter payPresenter;
    private String tonglian_login_time;
    private String shangying_login_time;
    private ViewGroup rootView;
    /**
     * Every Pay created in the thp_pay branch is appended here so that onDestroy can call clear on
     * each of them through collectRubbish.
     */
    private ArrayList<Object> rubbish;
    /**
     * Receives the presenter's device-search result. what == 1 means a device was found: its
     * serial number is pushed to the page through nocToJs with payer "user" and a selection event
     * is reported. Any other value shows the search-failure dialog.
     */
    private Handler blueSearchHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                nocToJs(payPresenter.getSN(default_device), default_device, "", "user");
                // The stack frame at index 2 supplies a "file:line行" tag passed as the report's
                // location; the same expression recurs in every AccountSender call in this class.
                AccountSender.selectDevicesEventAccount(payPresenter.getDeviceType(default_device), "search last device", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));

            } else {
                getPayUtil().showBlueToothSearchFailDialog(payPresenter);

            }
            return true;
        }
    });

    public boolean isShouldShow() {
        return shouldShow;
    }

    public void setShouldShow(boolean shouldShow) {
        this.shouldShow = shouldShow;
    }

    public String getCurrentOrderNo() {
        return currentOrderNo;
    }

    public void setCurrentOrderNo(String currentOrderNo) {
        this.currentOrderNo = currentOrderNo;
    }

    /**
     * 设置webView标题
     *
     * @param title
     * @param resId
     */
    protected void setTitle(String title, int resId) {
        // Applies the text appearance resId even when setTitle rejects the text, so the style of
        // the current title changes anyway.
        setTitle(title);
        titleView.setTextAppearance(this, resId);
    }

    /**
     * 设置webView标题
     *
     * @param title
     */
    protected void setTitle(String title) {
        // Switches off the page title for this activity even when the text is rejected. A blank or
        // URL-like title is not stored, so onReceivedTitle then falls back to any earlier stored
        // title or to the cashier_title resource.
        useH5DefaultTitle = false;
        if (WLStrUtil.isNotBlank(title) && !WLStrUtil.isHttpUrl(title)) {
            this.title = title;
            titleView.setText(title);
        }
    }

    public void setUseH5DefaultTitle(boolean useH5DefaultTitle) {
        this.useH5DefaultTitle = useH5DefaultTitle;
    }


    /**
     * Runs the activity setup in order: window features before setContentView
     * (requestWindowFeature is not allowed after content is set), then injection, the choice of
     * address, the extras, the retry helpers and finally initViews, which needs the injected views
     * and presenter. When PayInit.isCanRun() is false it stops right after super, leaving nothing
     * injected.
     */
    @Override
    public void initView() {
        super.initView();
        if (!PayInit.isCanRun()) {
            return;
        }
        //去除标题栏
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.sdk_paydsk_webview_layout);
        StatusBarUtil.setColor(this, Color.WHITE, 0);
        injectComponent();
        //根据环境决定使用何种加载方式
        if (!hasToken) {
            // Only when no address was given: online mode always uses BASEURL_ONLINE in
            // getLoadUrl, so only the offline address is chosen here.
            if (!PayInit.isIsOnline()) {
                if (PayInit.getOfflineType() == 1) {
                    BASEURL_OFFLINE = BASEURL_OFFLINE_TEST;
                } else if (PayInit.getOfflineType() == 0) {
                    BASEURL_OFFLINE = BASEURL_OFFLINE_PRE;
                }
            }
        }
        if (null == rubbish) {
            rubbish = new ArrayList<Object>();
        }
        // The baseurl extra is read only in address mode; in token mode getLoadUrl supplies
        // baseUrl from the constants instead.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            this.token = bundle.getString(TOKEN);
            this.data = bundle.getBundle(DATA);
            this.isH5 = bundle.getBoolean(IS_H5);
            if (hasToken) {
                this.baseUrl = bundle.getString(BURL);
            }
        }
        // Each helper gets the same period; the three run independently and are ended together in
        // ResultInfo.getInfo.
        retryUtilsTl = new RetryUtils("通联重试机制", 3, WLSharedPreferencesMgr.getInt("retry_period", 10));
        retryUtilsSy = new RetryUtils("商赢重试机制", 3, WLSharedPreferencesMgr.getInt("retry_period", 10));
        retryUtilsYi = new RetryUtils("易pos重试机制", 3, WLSharedPreferencesMgr.getInt("retry_period", 10));
        rootView = (ViewGroup) findViewById(R.id.root_view);
        //初始化View
        initViews(rootView);
    }

    /**
     * Shows the loading alert with the text stored under preference "txt4", default 页面加载中.
     * initViews opens it, and page errors and onPageFinished close it.
     */
    private void showProgress(String content) {
        showAlertDialog(WLSharedPreferencesMgr.getString("txt4", "页面加载中"));
    }

    private void hideProgress() {
        dimissAlertDialog();
    }

    /**
     * If a reader payment is still pending (shouldShow set and not yet cleared by getInfo), the
     * presenter's processing dialog is shown again after the activity returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (shouldShow) {
            PayPresenter.alertDialog(WLSharedPreferencesMgr.getString("txt3", "处理中"));
        }
    }

    /**
     * Any load error closes the loading alert so that it does not stay over a failed page.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        hideProgress();

    }


    /**
     * HTTP errors close the loading alert in the same way as network errors.
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

        hideProgress();

    }


    /**
     * Title choice: the page title when useH5DefaultTitle is on and the title is neither blank nor
     * URL-like; else the title stored by setTitle if valid; else the cashier_title resource.
     * Example: a page titled with its own URL falls through to the stored title.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {

        if (useH5DefaultTitle
                && WLStrUtil.isNotBlank(view.getTitle())
                && !WLStrUtil.isHttpUrl(view.getTitle())) {
            titleView.setText(view.getTitle());
        } else if (WLStrUtil.isNotBlank(this.title) && !WLStrUtil.isHttpUrl(this.title)) {
            titleView.setText(this.title);
        } else {
            titleView.setText(getResources().getString(R.string.cashier_title));
        }
    }

    /**
     * Repeats the title choice, then defines the global thp_* functions that the page calls. They
     * forward to the objects added in initViews (SR, RESP, SCANNER, MPOS, BT) and turn objects
     * into strings with JSON.stringify. They are defined again after every load because a
     * navigation discards the previous page's globals.
     */
    @Override
    public void onPageFinished(WebView webView, String url, boolean updateTickleNeeded, boolean isReload) {

        if (useH5DefaultTitle
                && WLStrUtil.isNotBlank(webView.getTitle())
                && !WLStrUtil.isHttpUrl(webView.getTitle())) {
            titleView.setText(webView.getTitle());
        } else if (WLStrUtil.isNotBlank(this.title) && !WLStrUtil.isHttpUrl(this.title)) {
            titleView.setText(this.title);
        } else {
            titleView.setText(getResources().getString(R.string.cashier_title));
        }
        //扫码结果返回
        webView.loadUrl("javascript:function thp_scan_result(infos){SR.scannerResult(JSON.stringify(infos));}");
        //pos刷卡信息返回
        webView.loadUrl("javascript:function thp_posInfo(infos){RESP.getInfo(JSON.stringify(infos));}");
        //拉起扫码
        webView.loadUrl("javascript:function thp_scan() {SCANNER.scan();}");
        //通联 商赢 易 刷卡接口
        webView.loadUrl("javascript:function thp_pos(params) {MPOS.swipe(JSON.stringify(params));}");
        //搜索可用蓝牙设备
        webView.loadUrl("javascript:function thp_blueTooth(){BT.seekDevices();}");

        // A finished URL containing "shop" but not "token" is kept in payListUrl, a field
        // inherited from PayList.
        if (!url.contains(TOKEN) && url.contains("shop")) {
            payListUrl = url;
        }
        // onPageFinished is where the alert opened by initViews is closed on a normal load.
        hideProgress();
    }

    /**
     * Starts a thread whose only work is logging the address and posting the load back to the main
     * looper, so webView.loadUrl always runs on the main thread. The handler field is replaced on
     * each call, and a null webView at post time skips the load.
     */
    private void loadUrl(final WLWebView webView, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WLLog.e("mpos", "cashier address is:" + url);
                handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != webView) {
                            webView.loadUrl(url);
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Input dialog with two fields and a goPay button. Only when both fields hold non-blank text
     * are the values stored and the presenter's getUnionSupportPay started, with this activity as
     * the callback.
     */
    private void Dialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.sdk_dialoglayout, rootView, false);
        final EditText token = (EditText) v.findViewById(R.id.tokenedit);
        final EditText h5url = (EditText) v.findViewById(R.id.h5url);
        final Button goPay = (Button) v.findViewById(R.id.goPay);
        goPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WLStrUtil.isNotBlank(token.getText().toString().trim())
                        && WLStrUtil.isNotBlank(h5url.getText().toString().trim())) {
                    baseUrl = token.getText().toString().trim();
                    H5ResponseActivity.this.token = token.getText().toString().trim();
                    if (null != payPresenter) {
                        payPresenter.getUnionSupportPay(H5ResponseActivity.this);
                    }

                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("测试用")
                .setMessage("第一个输入框:输入h5 URL，第二个输入框:输入token")
                .setView(v);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * btn_back steps back through goBack, btn_close_browser leaves through back, and the
     * order-details view calls the seeTheOrderDetails hook with the launch data.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            goBack();
        } else if (v.getId() == R.id.btn_close_browser) {
            back();
        } else if (v.getId() == R.id.seeTheOrderDetails) {
            seeTheOrderDetails(v, data);
        }
    }

    /**
     * 拼接收银台地址，填入终端信息和token
     *
     * @return
     */
    private String getLoadUrl() {
        // Builds the address to load. baseUrl comes from the constants in token mode or from the
        // extras in address mode; its terminalInfo parameter is replaced by the JSON from
        // WLTerminalInfoUtil, which includes the current support list, and then its token
        // parameter is filled. Each call rebuilds the support list, so reloads pick up newly
        // installed payment apps.
        if (!hasToken) {
            baseUrl = PayInit.isIsOnline() ? BASEURL_ONLINE : BASEURL_OFFLINE;
        }
        String ins = WLStrUtil.replaceStringWithReg(baseUrl, SUPPORT, WLTerminalInfoUtil.createTerminalInfo(
                "Android",
                getSupportStr(),
                PayInit.getAppVersion(),
                PayInit.getVersionCode(),
                WLDevice.getSystemVersion()));
        ins = WLStrUtil.replaceStringWithReg(ins, TOKEN, token);
        return ins;
    }


    /**
     * 获取支持的支付方式描述
     *
     * @return
     */
    private String getSupportStr() {
        // Builds a comma-separated list of payment methods. When the channel type equals
        // PayInit.getChHwCost() "wechat" is never offered. Example: Alipay supported and installed
        // plus union support gives "alipay,unionpay,alipayH5," and the last comma is cut, giving
        // "alipay,unionpay,alipayH5". "alipayH5" depends only on support, not on the app being
        // installed. With nothing supported the result is "".
        if (builder != null) {
            builder.delete(0, builder.length());
        } else {
            builder = new StringBuffer();
        }
        if (PayInit.getChannelType() == PayInit.getChHwCost()) {
            if (PayInit.isSupportAliPay() && Alipay.checkAliPayInstalled()) {
                builder.append("alipay");
                builder.append(",");
            }
            if (PayInit.isSupportYiPay()) {
                builder.append("bestpay");
                builder.append(",");
            }
            if (PayInit.isSupportUnPay()) {
                builder.append("unionpay");
                builder.append(",");
            }
            if (PayInit.isSupportAliPay()) {
                builder.append("alipayH5");
                builder.append(",");
            }
            if (builder.lastIndexOf(",") > 0) {
                return builder.substring(0, builder.lastIndexOf(","));
            }
            return builder.toString();
        }

        if (PayInit.isSupportWxPay() && WxPay.isWXAppInstalledAndSupported()) {
            builder.append("wechat");
            builder.append(",");
        }
        if (PayInit.isSupportAliPay() && Alipay.checkAliPayInstalled()) {
            builder.append("alipay");
            builder.append(",");
        }
        if (PayInit.isSupportYiPay()) {
            builder.append("bestpay");
            builder.append(",");
        }

        if (PayInit.isSupportUnPay()) {
            builder.append("unionpay");
            builder.append(",");
        }

        if (PayInit.isSupportAliPay()) {
            builder.append("alipayH5");
            builder.append(",");
        }
        if (builder.lastIndexOf(",") > 0) {
            return builder.substring(0, builder.lastIndexOf(","));
        }
        return builder.toString();

    }

    /**
     * Subclass hook that receives the final PayType and the DATA bundle; onSuccess and onFailure
     * call it after showFinalDialg.
     */
    protected abstract void onResp(PayType resp, Bundle data);

    /**
     * 查询订单
     */
    protected void seeTheOrderDetails(View view, Bundle data) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView v, String url) {
        return false;
    }


    /**
     * Calls the page function methodName with the JSON object as its argument on the UI thread. On
     * KitKat and later it uses evaluateJavascript and logs the returned value, before that loadUrl
     * with a javascript: URL. Once onDestroy has cleared webView the call is dropped, and a null
     * object is written as the text null.
     */
    @Override
    public void sendData(final String methodName, final JSONObject jsonObject) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != webView) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript("javascript:" + methodName + "(" + String.valueOf(jsonObject) + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                WLLog.e("mpos", "Return data:" + value);
                            }
                        });
                    } else {
                        webView.loadUrl("javascript:" + methodName + "(" + String.valueOf(jsonObject) + ")");
                    }
                }
            }
        });

    }

    /**
     * Same as the object variant, but jsonStr is placed into the script as it is, so it must
     * already be a valid JavaScript expression, for example {"a":1}.
     */
    @Override
    public void sendData(final String methodName, final String jsonStr) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != webView) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript("javascript:" + methodName + "(" + jsonStr + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                WLLog.e("mpos", "Return data:" + value);
                            }
                        });
                    } else {
                        webView.loadUrl("javascript:" + methodName + "(" + jsonStr + ")");
                    }
                }
            }
        });

    }


    /**
     * Builds the posPay payload for the page; each key is added only when its matching argument is
     * non-blank. Both the instance lock and the class lock are held while it is sent through the
     * presenter.
     */
    private synchronized void nocToJs(String sn, String deviceNo, String terminalId, String payer) {

        JSONObject obj = new JSONObject();
        if (WLStrUtil.isNotBlank(deviceNo)) {
            obj.put("deviceNum", default_device);
        }
        if (WLStrUtil.isNotBlank(terminalId)) {
            obj.put("terminalNum", "00030141");
        }
        if (WLStrUtil.isNotBlank(sn)) {
            obj.put("serialNum", sn);
        }
        if (WLStrUtil.isNotBlank(payer)) {
            obj.put("payer", payer);
        }
        synchronized (H5ResponseActivity.class) {
            getPayPresenter().sendData("posPay", obj);
        }

    }

    /**
     * Request code 1 is the camera request made by ScanCode.scan. When access is granted the scan
     * starts as in ScanCode's direct path; when it is denied, shouldShowRequestPermissionRationale
     * picks one of two toasts, one for a plain denial and one for a permanent block.
     */
    @Override
    protected void permisssionGranted(int requestCode, boolean granted) {
        super.permisssionGranted(requestCode, granted);
        if (requestCode == 1) {
            if (granted) {
                showAlertDialog(WLSharedPreferencesMgr.getString("txt1", "扫码启动中"));
                WLLog.e("mpos", "换起扫码");
                AccountSender.postJsInvokeNative("qrCode", "thp_scan", "mpos-ScanCode", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                AccountSender.scanEventAccount(Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                scanCode();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    WLToastUtil.showInBottom(this, "摄像头权限被禁止,请打开相机权限！");
                } else {
                    WLToastUtil.showInBottom(this, "摄像头权限为必须权限,为保证程序正常使用,请打开相机权限！");
                }
            }
        }

    }

    /**
     * 拉起扫码
     */
    @Override
    public synchronized void scanCode() {
        // Starts a timeout from preference "tuhu_scancode_timeout" (default 40000 ms, i.e. 40 s)
        // that clears isQuery and cancels itself. Then it sets isQuery, clears isScannerCancel and
        // sets type to TYPE_QRCODE before the scanner starts, so that onActivityResult treats the
        // returned intent as a scan.
        new TimeTick(WLSharedPreferencesMgr.getLong("tuhu_scancode_timeout", 40000L), new TimerTickWork() {
            @Override
            public void doWork(TimeTick tick) {
                isQuery = false;
                tick.cancel();

            }
        }).start();
        isQuery = true;
        isScannerCancel = false;
        type = TYPE_QRCODE;
        ScanUtil.scanCode(H5ResponseActivity.this);

    }

    /**
     * Token launch: a blank token or null target returns without starting anything. Sets hasToken
     * to false so the activity uses the built-in addresses. The intent has no component, only the
     * action PayInit.getSdkId(), so the target is resolved through an intent filter for that
     * action.
     */
    public static void goPay(Activity target, String token, boolean isH5, Bundle bundle) {
        if (!WLStrUtil.isNotBlank(token)) {
            return;
        }
        if (target == null) {
            return;
        }
        hasToken = false;
        Intent intent = new Intent();
        Bundle pbundle = new Bundle();
        if (bundle != null) {
            pbundle.putBundle(DATA, bundle);
        }
        if (WLStrUtil.isNotBlank(token)) {
            pbundle.putString(TOKEN, token);
        }
        pbundle.putBoolean(IS_H5, isH5);
        intent.putExtras(pbundle);
        intent.setAction(PayInit.getSdkId());
        target.startActivity(intent);
    }

    /**
     * Address launch: sets hasToken to true, stores the raw address in PayInit, then makes sure a
     * terminalInfo parameter and a trackId exist. Example: "a/b" becomes
     * "a/b?terminalInfo=&trackId=<uuid>", and "a/b?x=1" becomes
     * "a/b?x=1&terminalInfo=&trackId=<uuid>"; the new UUID is also stored with PayInit.setTrackId.
     * A blank address adds no baseurl extra.
     */
    public static void goPay(Activity target, boolean isH5, Bundle bundle, String address) {
        if (target == null) {
            return;
        }
        hasToken = true;
        Intent intent = new Intent();
        Bundle pbundle = new Bundle();
        if (bundle != null) {
            pbundle.putBundle(DATA, bundle);
        }
        if (WLStrUtil.isNotBlank(address)) {
            PayInit.setCashier_base_url(address);
            if (!address.contains("?") && !address.contains(SUPPORT)) {
                address += "?" + SUPPORT + "=";
            } else if (!address.contains(SUPPORT)) {
                address += "&" + SUPPORT + "=";
            }
            if (!address.contains(TID)) {
                String trackId = WLDevice.getUUID();
                address = address + "&" + TID + "=" + trackId;
                PayInit.setTrackId(trackId);
            }
            pbundle.putString(BURL, address);
        }
        pbundle.putBoolean(IS_H5, isH5);
        intent.putExtras(pbundle);
        intent.setAction(PayInit.getSdkId());
        target.startActivity(intent);
    }

    /**
     * Registers the four bridge event names with this activity as their handler and binds them to
     * webView in one batch; calls to them arrive in doRequest.
     */
    @Override
    public void registerEvent() {
        super.registerEvent();
        H5CallHelper.getInstance().
                initEventsBox().
                addEvent(new H5CallHelper.Event("thp_pay", this)).
                addEvent(new H5CallHelper.Event("thp_inform", this)).
                addEvent(new H5CallHelper.Event("thp_loading", this)).
                addEvent(new H5CallHelper.Event("thp_orderDetail", this))
                .
                        startBatchRegister(webView);
    }

    /**
     * Dispatches bridge events by action name. When PayInit.isCanRun() is false everything goes
     * straight to super; null params returns an empty Result without reaching super. Every other
     * path ends in super.doRequest. params must be JSON, since it is parsed before any branch.
     */
    @Override
    public H5CallHelper.Result doRequest(String action, String params, CallBackFunction cbf) {
        if (!PayInit.isCanRun()) {
            return super.doRequest(action, params, cbf);
        }
        if (null == params) {
            return new H5CallHelper.Result();
        }
        JSONObject jsonObject = JSON.parseObject(params);
        // thp_loading: code 0 shows a progress message through showProgressDialog; a non-blank msg
        // appears as a toast and a blank one as the loading alert.
        if ("thp_loading".equals(action)) {
            int code = jsonObject.getIntValue("code");
            String msg = jsonObject.getString("msg");
            if (code == 0) {
                showProgressDialog(msg);
            } else if (code == 1) {
                showProgressDialog(msg);
                dimissProgressDialog();
            }
        } else if ("thp_pay".equals(action)) {
            dimissProgressDialog();
            String payWay = jsonObject.getString("payWay");
            String orderStr = jsonObject.getString("params");
            AccountSender.postJsInvokeNative(params, "thp_pay", payWay, Thread.currentThread()
                    .getStackTrace()[2].getFileName().concat(":").concat(
                    Thread.currentThread().getStackTrace()[2].getLineNumber()
                            + "行"));
            // Index 0 holds msg and index 1 payInstructionId, as returned by parseMsgAndPayOrder.
            String[] msgOrder = parseMsgAndPayOrder(jsonObject);
            if (payWay != null && orderStr != null) {
                WLLog.e("mpos", payWay + " orderStr is " + orderStr);
                if ("ALIPAY_APP".equals(payWay)) {//pay_type,order_str
                    isUnionPayBack = false;
                    currentPayType = new PayType("ALIPAY_APP");
                    currentPayType.msg = msgOrder[0];
                    currentPayType.payInstructionId = msgOrder[1];
                    PayInfo payInfo = new PayInfo(orderStr);
                    if (null != pay) {
                        pay.clear();
                    }
                    pay = new Alipay(currentPayType, H5ResponseActivity.this);
                    pay.pay(H5ResponseActivity.this, payInfo, isH5);
                } else if ("ALIPAY_APP_SHEBEI".equals(payWay)) {
                    isUnionPayBack = false;
                    currentPayType = new PayType("ALIPAY_APP_SHEBEI");
                    currentPayType.msg = msgOrder[0];
                    currentPayType.payInstructionId = msgOrder[1];
                    PayInfo payInfo = new PayInfo(orderStr);
                    if (null != pay) {
                        pay.clear();
                    }
                    pay = new HuaBeiPay(currentPayType, this);
                    pay.pay(this, payInfo, isH5);
                } else if ("ALIPAY_HUABEI".equals(payWay)) {
                    isUnionPayBack = false;
                    currentPayType = new PayType("ALIPAY_HUABEI");
                    currentPayType.msg = msgOrder[0];
                    currentPayType.payInstructionId = msgOrder[1];
                    PayInfo payInfo = new PayInfo(orderStr);
                    if (null != pay) {
                        pay.clear();
                    }
                    pay = new HuaBeiPay(currentPayType, this);
                    pay.pay(this, payInfo, isH5);
                } else if ("WX_APP".equals(payWay)) {
                    isUnionPayBack = false;
                    currentPayType = new PayType("WX_APP");
                    currentPayType.msg = msgOrder[0];
                    currentPayType.payInstructionId = msgOrder[1];
                    // For WX_APP the params string is itself JSON; its keys package, appid, sign,
                    // partnerid, prepayid, noncestr and timestamp fill the open SDK's PayReq.
                    JSONObject obj = JSON.parseObject(orderStr);
                    PayReq req = new PayReq();
                    req.packageValue = obj.getString("package");
                    req.appId = obj.getString("appid");
                    req.sign = obj.getString("sign");
                    req.partnerId = obj.getString("partnerid");
                    req.prepayId = obj.getString("prepayid");
                    req.nonceStr = obj.getString("noncestr");
                    req.timeStamp = obj.getString("timestamp");
                    PayInfo payInfo = new PayInfo(req);
                    if (null != pay) {
                        pay.clear();
                    }
                    pay = new WxPay(currentPayType, this);
                    pay.pay(payInfo, isH5);
                } else if ("UNION_APP".equals(payWay)) {
                    // TYPE_UNION makes the result intent of the union app go to callBackQPL, which
                    // reports on currentPayType.
                    type = TYPE_UNION;
                    isUnionPayBack = false;
                    currentPayType = new PayType("UNION_APP");
                    currentPayType.msg = msgOrder[0];
                    currentPayType.payInstructionId = msgOrder[1];
                    PayInfo payInfo = new PayInfo(orderStr);
                    if (null != pay) {
                        pay.clear();
                    }
                    pay = new UnionPay();
                    pay.pay(H5ResponseActivity.this, payInfo, isH5);
                } else if ("CHINAPAY_WAP".equals(payWay)) {
                    //该支付方式不处理
                } else if ("SAMSUNGPAY".equals(payWay) || "HUAWEIPAY".equals(payWay) || "MEIZUPAI".equals(payWay) ||
                        "LEPAY".equals(payWay) || "ZTEPAY".equals(payWay) || "MIPAY".equals(payWay) || "VIVOPAY".equals(payWay) ||
                        "SMARTISANPAY".equals(payWay)) {
                    type = TYPE_UNION;
                    isUnionPayBack = false;
                    currentPayType = new PayType(payWay);
                    currentPayType.msg = msgOrder[0];
                    currentPayType.payInstructionId = msgOrder[1];
                    PayInfo payInfo = new PayInfo(orderStr);
                    if (null != pay) {
                        pay.clear();
                    }
                    pay = new UnionPay();
                    pay.pay(H5ResponseActivity.this, payInfo, getTypeCodeByName(payWay), isH5);
                }
                // Appends the current pay on every branch, so on a branch that creates nothing the
                // existing wrapper is added once more; collectRubbish clears each entry.
                if (null != rubbish) {
                    rubbish.add(pay);
                }
            }
        } else if ("thp_inform".equals(action)) {
            dimissProgressDialog();
            String payWay = jsonObject.getString("payway");
            String result = jsonObject.getString("result");
            String[] msgOrder = parseMsgAndPayOrder(jsonObject);
            AccountSender.postJsInvokeNative(params, "thp_inform", payWay, Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
            if (payWay != null && result != null) {
                PayType payType = new PayType(payWay);
                if (result.equals("0")) {
                    payType.code = 1;
                    payType.msg = msgOrder[0];
                    payType.payInstructionId = (msgOrder[1]);
                    onSuccess(payType, isH5);
                } else {
                    payType.code = -1;
                    payType.msg = msgOrder[0];
                    payType.payInstructionId = msgOrder[1];
                    onFailure(payType, isH5);
                }
            }
        } else if ("thp_orderDetail".equals(action)) {
            dimissProgressDialog();
            PayType payType = new PayType("DETAIL");
            payType.orderNum = jsonObject.getString("outbiznum");
            onSuccess(payType, false);
        }
        return super.doRequest(action, params, cbf);
    }

    private void dimissProgressDialog() {
        hideProgress();
    }

    /**
     * A blank content shows the loading alert; otherwise the content is shown as a centred toast.
     */
    private void showProgressDialog(String content) {
        if (!WLStrUtil.isNotBlank(content)) {
            showProgress(content);
        } else {

            WLToastUtil.showInCenter(this, content);
        }
    }

    /**
     * Reports the result; in H5 mode it loads the success page on the UI thread and then reloads.
     * After that it calls showFinalDialg and onResp. A null payType falls back to currentPayType
     * forced to code 1; if both are null, onResp is never called.
     */
    @Override
    public void onSuccess(PayType payType, boolean isH5) {
        AccountSender.informBusAccount(GsonUtils.toJson(payType), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
        WLLog.e("mpos", "支付成功！");
        if (isH5) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(PayInit.isIsOnline() ?
                            SUCCESS_DEFAULT : SUCCESS_DEFAULT_OFFLINE, new CallBackFunction() {

                        @Override
                        public void onCallBack(String data) {
                            WLLog.e("mpos", data + "****************************");
                        }
                    });
                    webView.reload();
                }
            });
        }

        WLLog.e("mpos", "成功回调了onResp");
        if (payType != null) {
            WLLog.e("mpos", "成功回调了onResp");
            showFinalDialg(payType.code);
            onResp(payType, data);

        } else {
            if (currentPayType != null) {
                WLLog.e("mpos", "回调onResp失败！");
                currentPayType.code = 1;
                showFinalDialg(currentPayType.code);
                onResp(currentPayType, data);

            }
        }
    }

    /**
     * Mirror of onSuccess for failures: in H5 mode the failure page is loaded. A null payType
     * falls back to currentPayType forced to code -1, and the subclass still receives onResp
     * unless both are null.
     */
    @Override
    public void onFailure(PayType payType, boolean isH5) {
        AccountSender.informBusAccount(GsonUtils.toJson(payType), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
        WLLog.e("mpos", "支付失败！");
        if (isH5) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.reload();
                    webView.loadUrl(PayInit.isIsOnline() ?
                            FAILURE_DEFAULT : FAILURE_DEFAULT_OFFLINE, new CallBackFunction() {

                        @Override
                        public void onCallBack(String data) {
                            WLLog.e("mpos", data + "****************************");
                        }
                    });
                    webView.reload();
                }
            });
        }
        if (payType != null) {
            showFinalDialg(payType.code);
            WLLog.e("mpos", "成功回调了onResp");
            onResp(payType, data);

        } else {
            if (currentPayType != null) {
                WLLog.e("mpos", "回调onResp失败！");
                currentPayType.code = -1;
                showFinalDialg(currentPayType.code);
                onResp(currentPayType, data);

            }
        }

    }

    /**
     * Releases in this order: the Bluetooth listener registered in initViews, the pay wrappers,
     * pending messages of the three handlers so no reader callback reaches a destroyed activity,
     * the presenter, the title state, and the views. webView is destroyed and set to null, so
     * sendData's null checks turn later calls into no-ops.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销蓝牙状态监听
        PayInit.getBluetToothClient().unregisterBluetoothStateListener(mBluetoothStateListener);
        if (null != rubbish && rubbish.size() > 0) {
            collectRubbish();
            rubbish.clear();
            rubbish = null;
        }
        if (null != builder) {
            builder.delete(0, builder.length());
            builder = null;
        }
        if (TongLianMsgHandle != null) {
            TongLianMsgHandle.removeCallbacksAndMessages(null);
            TongLianMsgHandle = null;
        }
        if (YiMsgHandle != null) {
            YiMsgHandle.removeCallbacksAndMessages(null);
            YiMsgHandle = null;
        }
        if (SYMsgHandle != null) {
            SYMsgHandle.removeCallbacksAndMessages(null);
            SYMsgHandle = null;
        }
        if (SYMsgHandle != null) {
            SYMsgHandle = null;
        }
        if (TongLianMsgHandle != null) {
            TongLianMsgHandle = null;
        }
        if (YiMsgHandle != null) {
            YiMsgHandle = null;
        }
        if (SYMsgHandle != null) {
            SYMsgHandle = null;
        }
        if (TongLianMsgHandle != null) {
            TongLianMsgHandle = null;
        }
        if (blueSearchHandler != null) {
            blueSearchHandler = null;
        }
        if (null != payPresenter) {
            payPresenter.clear();
        }
        if (WLStrUtil.isNotBlank(title)) {
            title = "";
        }
        useH5DefaultTitle = true;
        if (null != rootView) {
            rootView.removeAllViews();

        }

        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        SYTrade.clearTreads();
        System.gc();
    }

    /**
     * Consumes every back key and routes it to goBack, so the system back action never closes the
     * activity directly; other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 清理垃圾
     */
    private void collectRubbish() {
        // Calls clear on every Pay in rubbish and skips nulls and other objects; onDestroy empties
        // the list afterwards.
        for (Object o : rubbish) {
            if (o != null && o instanceof Pay) {
                ((Pay) o).clear();
            }
        }
    }

    /**
     * Chooses the handler by type. For a scan it closes the alert and decodes the barcode with
     * ScanUtil; an empty result clears isQuery, and a non-blank one is sent to the page function
     * getCode as {"qrcode": barcode}.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (type == TYPE_UNION) {
            callBackQPL(requestCode, resultCode, data);
        } else if (type == TYPE_QRCODE) {
            dimissAlertDialog();
            String barcode = ScanUtil.result(requestCode, resultCode, data);
            if (!WLStrUtil.isNotBlank(barcode)) {
                isQuery = false;
            }
            if (null != webView) {
                if (WLStrUtil.isNotBlank(barcode)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("qrcode", barcode);
                    payPresenter.sendData("getCode", (JSONObject) JSON.toJSON(map));
                }
            }
        }
    }

    /**
     * qpl回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void callBackQPL(int requestCode, int resultCode,
                             Intent data) {
        // Reads "pay_result" from the returned extras: success gives code 1 and onSuccess, fail
        // gives -1 and cancel -2, both through onFailure. Case is ignored. Missing data or extras,
        // or any other value, produce no callback. currentPayType must have been set by the union
        // branch of doRequest.
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            String result = bundle.getString("pay_result");
            if (result != null) {
                if (result.equalsIgnoreCase("success")) {
                    //代表成功的操作
                    currentPayType.code = 1;
                    onSuccess(currentPayType, isH5);

                } else if (result.equalsIgnoreCase("fail")) {
                    //代表异常错误的操作
                    currentPayType.code = -1;
                    onFailure(currentPayType, isH5);
                } else if (result.equalsIgnoreCase("cancel")) {
                    //代表用户的取消操作
                    currentPayType.code = -2;
                    onFailure(currentPayType, isH5);
                }
            }
        }
    }


    /**
     * Obtains the PayUtil through getIntance with this activity as context and login listener,
     * passing new selection callbacks on each call. Each selection callback stores the chosen
     * device, saves the reader kind under preference "default_pos_type" and pushes the device's
     * serial number to the page through nocToJs. The tonglian and shangying callbacks also reset
     * MposConfig.SY_HAS_LOGIN and AipGlobalParams.TERMLOGINFLAG.
     */
    public PayUtil getPayUtil() {
        return PayUtil.getIntance(this, this, new PayUtil.BoolthInterface() {
            @Override
            public void onTongLianChecked(String device_address) {

                AccountSender.selectDevicesEventAccount(default_pos_type, "first select device", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                MposConfig.SY_HAS_LOGIN = false;
                AipGlobalParams.TERMLOGINFLAG = 0;
                default_device = device_address;
                default_pos_type = "tonglian";
                WLSharedPreferencesMgr.setString("default_pos_type", default_pos_type);
                tonglian_login_time = PreferenceUtil.getInstance().getString("tonglian_login_time", "");
                nocToJs(payPresenter.getSN(default_device), default_device, "", "user");
            }

            @Override
            public void onShangYingChecked(String device_address) {
                AccountSender.selectDevicesEventAccount(default_pos_type, "first select device", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                MposConfig.SY_HAS_LOGIN = false;
                AipGlobalParams.TERMLOGINFLAG = 0;
                default_device = device_address;
                default_pos_type = "shangying";
                WLSharedPreferencesMgr.setString("default_pos_type", default_pos_type);
                shangying_login_time = PreferenceUtil.getInstance().getString("shangying_login_time", "");
                nocToJs(payPresenter.getSN(default_device), default_device, "", "user");
            }

            @Override
            public void onYiPosChecked(String deviceID) {
                AccountSender.selectDevicesEventAccount(default_pos_type, "first select device", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                default_device = deviceID;
                default_pos_type = "epos";
                WLSharedPreferencesMgr.setString("default_pos_type", default_pos_type);
                nocToJs(payPresenter.getSN(default_device), default_device, "", "user");
            }
        }).setLoginlistener(this);
    }

    /**
     * Reader sign-in results and connection results below are only shown as bottom toasts; no
     * payment state changes.
     */
    @Override
    public void onloginSuccess(String userId) {
        WLToastUtil.showInBottom(this, "签到成功");
    }

    @Override
    public void onloginFailure() {
        WLToastUtil.showInBottom(this, "签到失败");
    }

    @Override
    public void openSucc() {
        WLToastUtil.showInBottom(this, "蓝牙刷卡器连接成功");
    }

    @Override
    public void openFail() {
        WLToastUtil.showInBottom(this, "蓝牙刷卡器连接失败");
    }

    /**
     * Re-reads the device from preference "default_device"; when it is blank the call does nothing
     * and shows no message. Otherwise SwipeActivity starts with the amount and order number.
     */
    @Override
    public void swipe(String money, String orderNo, String outOrderNo, String title) {
        default_device = PreferenceUtil.getInstance().getString("default_device", "");
        if (WLStrUtil.isNotBlank(default_device)) {
            SwipeActivity.goSwipe(this, money, orderNo);
        }
    }

    @Override
    public void showBlueToothDialog() {
        getPayUtil().showBlueToothDialog();
    }

    /**
     * Fills the container with the WebView at index 0 so it lies under the container's other
     * children, and uses a software layer. It opens the loading alert, which onPageFinished or an
     * error closes. The JavaScript object names must match the thp_* functions defined in
     * onPageFinished. It then loads getLoadUrl, sets reader timeouts and registers the Bluetooth
     * listener that onDestroy removes.
     */
    @Override
    public void initViews(View rootView) {
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // WebView使用软件层渲染
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        wvContainer.addView(webView, 0);
        showProgress("");
        seeTheOrderDetails.setOnClickListener(this);
        close.setOnClickListener(this);
        back.setOnClickListener(this);
        webView.setmWebViewClient(this);
        webView.setmWebChromeClient(this);
        webView.addJavascriptInterface(new ScanCode(), "SCANNER");
        webView.addJavascriptInterface(new SwipePos(), "MPOS");
        webView.addJavascriptInterface(new BlueTooth(), "BT");
        webView.addJavascriptInterface(new ResultInfo(), "RESP");
        webView.addJavascriptInterface(new ScanerResult(), "SR");
        if (null != webView) {
            loadUrl(webView, getLoadUrl());
        }
        getPayUtil();
        AipGlobalParams.SOCKETTIMEOUT = 30;
        AipGlobalParams.VOIDNUMBER = 2;
        PayInit.getBluetToothClient().registerBluetoothStateListener(mBluetoothStateListener);


    }

    /**
     * Synchronized getter used from bridge threads and retry actions; the value comes from
     * setPresenter.
     */
    public synchronized PayPresenter getPayPresenter() {
        return payPresenter;
    }

    /**
     * PayContract.View hook through which the presenter is stored; the parameter carries the
     * PayPrenster qualifier.
     */
    @Override
    public void setPresenter(@PayPrenster PayPresenter presenter) {
        payPresenter = presenter;
    }

    public MessageGrasp getTongLianMsgHandle() {
        return TongLianMsgHandle;
    }

    public MessageGrasp getSYMsgHandle() {
        return SYMsgHandle;
    }

    public MessageGrasp getYiMsgHandle() {
        return YiMsgHandle;
    }

    /**
     * Builds the component with modules that receive this activity, and injects the qualified
     * fields; it must run after setContentView, since initView calls it at that point.
     */
    private void injectComponent() {
        DaggerH5Component.builder().h5Module(new H5Module(this)).h5CallBackModule(new H5CallBackModule(this)).build().inject(this);
    }

    /**
     * POS刷卡器支持
     */
    private final class SwipePos {
        /**
         * Called by the page's thp_pos function on a WebView bridge thread, hence the switch to
         * the UI thread. Parsing twice accepts both an object and a JSON string holding an object:
         * JSON.parse yields the object or the inner string, and toString turns either into object
         * text. Blank params are only reported.
         */
        @JavascriptInterface
        public void swipe(final String params) {
            AccountSender.postJsInvokeNative(params, "thp_pos", "mpos-SwipePos", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
            AccountSender.swipeEventAccount(payPresenter.getDeviceType(default_device), params, Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
            if (WLStrUtil.isNotBlank(params)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final JSONObject jsonObject = JSON.parseObject(JSON.parse(params).toString());
                        setCurrentOrderNo(jsonObject.getString("orderNo"));
                        // orderNo is passed as both the order number and the outer order number;
                        // the title is empty.
                        H5ResponseActivity.this.swipe(jsonObject.getString("amount"), jsonObject.getString("orderNo"), jsonObject.getString("orderNo"), "");
                        WLLog.e("mpos", "订单号：" + jsonObject.getString("orderNo"));
                    }
                });


            }
        }
    }

    /**
     * 扫码支持
     */
    private final class ScanCode {
        /**
         * Asks for the camera with request code 1. The LowLevel callback starts the scan directly,
         * and permisssionGranted handles the answer when the request is asynchronous.
         */
        @JavascriptInterface
        public void scan() {
            //扫码
            checkPermission(1,
                    new LowLevel() {
                        @Override
                        public void dologic() {
                            showAlertDialog(WLSharedPreferencesMgr.getString("txt1", "扫码启动中"));
                            WLLog.e("mpos", "唤起扫码");

                            AccountSender.postJsInvokeNative("qrCode", "thp_scan", "mpos-ScanCode", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                            AccountSender.scanEventAccount(Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                            H5ResponseActivity.this.scanCode();
                        }
                    }, Manifest.permission.CAMERA);
        }
    }

    /**
     * 扫码结果支持
     */
    private final class ScanerResult {
        /**
         * Receives the scan payment result from the page. Without a non-blank payWay it is only
         * logged. resultCode 0 means cancelled or failed: code -2 if isScannerCancel is set,
         * otherwise -1, through onFailure; any other resultCode is a success with code 1. isQuery
         * is cleared in both cases.
         */
        @JavascriptInterface
        public void scannerResult(String code) {
            AccountSender.postJsInvokeNative(code, "thp_scan_result", "mpos scan code", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
            AccountSender.addInfoEvent(AccountSender.MPOS_SCANNER_RESULT, new AccountSender.Response(code, "扫码结果", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行")));
            WLLog.e("mpos", "扫码返回的结果：" + code);
            JSONObject jsonObject = JSON.parseObject(code);
            String payWay = jsonObject.getString("payWay");

            if (jsonObject != null && WLStrUtil.isNotBlank(payWay)) {
                isQuery = false;
                if (jsonObject.getIntValue("resultCode") == 0) {
                    //交易取消或失败
                    currentPayType = new PayType(payWay);
                    String[] payInstructionId_msg = parseMsgAndPayOrder(jsonObject);
                    currentPayType.payInstructionId = payInstructionId_msg[1];
                    currentPayType.msg = payInstructionId_msg[0];
                    if (isScannerCancel) {
                        currentPayType.code = -2;
                    } else {
                        currentPayType.code = -1;
                    }
                    onFailure(currentPayType, isH5);

                } else {
                    //用户交易成功
                    currentPayType = new PayType(payWay);
                    String[] payInstructionId_msg = parseMsgAndPayOrder(jsonObject);
                    currentPayType.code = 1;
                    currentPayType.payInstructionId = payInstructionId_msg[1];
                    currentPayType.msg = payInstructionId_msg[0];
                    onSuccess(currentPayType, isH5);
                }
            }
        }
    }

    /**
     * POS返回接口
     */
    private final class ResultInfo {
        /**
         * Receives the reader result from the page. First it ends all three retry loops whatever
         * the reader kind, and clears shouldShow so onResume no longer shows the dialog; an
         * exception there is logged and the result is still processed. posType then picks the
         * branch; for tonglian and epos only SUCCESS and FAIL lead to a result.
         */
        @JavascriptInterface
        public void getInfo(String msg) {

            AccountSender.swipeResultlEventAccount(payPresenter.getDeviceType(default_device), msg, Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
            AccountSender.postJsInvokeNative(msg, "thp_posInfo", "mpos swipe ResultInfo", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
            WLLog.e("mpos", msg);
            try {
                retryUtilsTl.end(msg);
                retryUtilsSy.end(msg);
                retryUtilsYi.end(msg);
                setShouldShow(false);
            } catch (Exception e) {
                e.printStackTrace();
                WLLog.e("mpos", "Exception:" + e.getMessage());
            }
            final JSONObject jsonObject = JSON.parseObject(JSON.parse(msg).toString());
            String posType = jsonObject.getString("posType");
            if ("tonglian".equals(posType)) {
                String status = jsonObject.getString("action");
                String[] payInstructionId_msg = parseMsgAndPayOrder(jsonObject);
                if ("SUCCESS".equals(status)) {
                    currentPayType = new PayType("TL_POS");
                    currentPayType.code = 1;
                    currentPayType.msg = payInstructionId_msg[0];
                    currentPayType.payInstructionId = payInstructionId_msg[1];
                    onSuccess(currentPayType, isH5);
                } else if ("FAIL".equals(status)) {
                    currentPayType = new PayType("TL_POS");
                    currentPayType.code = -1;
                    currentPayType.msg = payInstructionId_msg[0];
                    currentPayType.payInstructionId = payInstructionId_msg[1];
                    onFailure(currentPayType, isH5);
                }
            } else if ("shangying".equals(posType)) {
                String status = jsonObject.getString("action");
                // Maps the shangying action to 0–4; an unknown action leaves -1 and nothing
                // happens. Only SUCCESS and FAIL report a result. SIGN, REVERSE and SETTLE drive
                // signature, void and settle on the action held by SYMsgHandle's callback, and
                // FAIL first finishes that action.
                int type = -1;
                String[] payInstructionId_msg = parseMsgAndPayOrder(jsonObject);
                switch (status) {
                    case "SUCCESS":
                        type = 0;
                        break;
                    case "FAIL":
                        type = 1;
                        break;
                    case "SIGN":
                        type = 2;
                        break;
                    case "REVERSE":
                        type = 3;
                        break;
                    case "SETTLE":
                        type = 4;
                        break;
                }
                switch (type) {
                    case 0:
                        currentPayType = new PayType("SY_POS");
                        currentPayType.code = 1;
                        currentPayType.msg = payInstructionId_msg[0];
                        currentPayType.payInstructionId = payInstructionId_msg[1];
                        onSuccess(currentPayType, isH5);
                        break;
                    case 1:
                        SYActionImpl syAction = (SYActionImpl) ((SYCallBack) SYMsgHandle.getCallback()).getSyAction();
                        if (null != syAction) {
                            syAction.finish();
                        }
                        currentPayType = new PayType("SY_POS");
                        currentPayType.code = -1;
                        currentPayType.msg = payInstructionId_msg[0];
                        currentPayType.payInstructionId = payInstructionId_msg[1];
                        onFailure(currentPayType, isH5);
                        break;
                    case 2:
                        syAction = (SYActionImpl) ((SYCallBack) SYMsgHandle.getCallback()).getSyAction();
                        syAction.signature();
                        break;
                    case 3:
                        syAction = (SYActionImpl) ((SYCallBack) SYMsgHandle.getCallback()).getSyAction();
                        syAction.doVoid();
                        break;
                    case 4:
                        syAction = (SYActionImpl) ((SYCallBack) SYMsgHandle.getCallback()).getSyAction();
                        syAction.settle();
                        break;
                }
            } else if ("epos".equals(posType)) {
                String status = jsonObject.getString("action");
                String[] payInstructionId_msg = parseMsgAndPayOrder(jsonObject);
                if ("SUCCESS".equals(status)) {
                    currentPayType = new PayType("YI_POS");
                    currentPayType.code = 1;
                    currentPayType.msg = payInstructionId_msg[0];
                    currentPayType.payInstructionId = payInstructionId_msg[1];
                    onSuccess(currentPayType, isH5);
                } else if ("FAIL".equals(status)) {
                    currentPayType = new PayType("YI_POS");
                    currentPayType.code = -1;
                    currentPayType.msg = payInstructionId_msg[0];
                    currentPayType.payInstructionId = payInstructionId_msg[1];
                    onFailure(currentPayType, isH5);
                }
            }

        }
    }

    /**
     * 蓝牙设备获取接口
     */
    private final class BlueTooth {
        /**
         * Marks that devices were requested, then lets the presenter check devices with
         * blueSearchHandler as the reply target. If Bluetooth is off and is turned on later,
         * mBluetoothStateListener starts the fetch.
         */
        @JavascriptInterface
        public void seekDevices() {
            AccountSender.postJsInvokeNative("invoke blueTooth get devices", "thp_blueTooth", "mpos-BlueTooth", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
            isBlueTooth = true;
            payPresenter.checkBlueDevices(blueSearchHandler);
        }
    }

    /**
     * Shows the alert and closes it after 5000 ms through a CountDownTimer whose one-second ticks
     * do nothing.
     */
    private void maskDialogShow(String msg) {
        showAlertDialog(msg);
        new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                dimissAlertDialog();
                cancel();
            }
        }.start();
    }

    /**
     * Closes any alert while the activity is paused, including a pending maskDialogShow.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dimissAlertDialog();
    }

    /**
     * Closes the Bluetooth device dialog when the activity is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (getPayUtil().getBlueDialog() != null) {
            getPayUtil().getBlueDialog().dismiss();
        }
    }

    /**
     * Union support callback. It maps seType to the wallet payWay (the inverse of
     * getTypeCodeByName), adds that name to the support list inside the terminalInfo parameter and
     * reloads. Example: support "alipay" becomes "alipay,<mapped name>". For the built-in
     * addresses the parameters follow "#", which Uri treats as the fragment, so getQueryParameter
     * finds nothing and the plain address is reloaded.
     */
    @Override
    public void onSuccess(String seName, String seType, int code, Bundle reserved) {
        AccountSender.addInfoEvent(AccountSender.MPOS_YUN_PAY_SUCCESS, new AccountSender.Request(
                "seName:".concat(null != seName ? seName : "")
                        .concat("setype:")
                        .concat(null != seType ? seType : "")
                        .concat("reserved:")
                        .concat(null != reserved ? reserved.toString() : ""),
                "云闪付成功回调!",
                Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行")));
        String payWay = null;
        if ("02".equals(seType)) {
            payWay = "SAMSUNGPAY";
        } else if ("04".equals(seType)) {
            payWay = "HUAWEIPAY";
        } else if ("27".equals(seType)) {
            payWay = "MEIZUPAI";
        } else if ("30".equals(seType)) {
            payWay = "LEPAY";
        } else if ("21".equals(seType)) {
            payWay = "ZTEPAY";
        } else if ("25".equals(seType)) {
            payWay = "MIPAY";
        } else if ("33".equals(seType)) {
            payWay = "VIVOPAY";
        } else if ("32".equals(seType)) {
            payWay = "SMARTISANPAY";
        }
        Uri parse = Uri.parse(getLoadUrl());
        String terminalinfo = parse.getQueryParameter("terminalInfo");
        if (terminalinfo == null) {
            //重新加载页面
            loadUrl(webView, getLoadUrl());
            return;
        }
        Gson gson = new Gson();
        try {
            TerminalInfo terminalInfo = gson.fromJson(URLDecoder.decode(terminalinfo, "utf-8"), TerminalInfo.class);
            if (WLStrUtil.isNotBlank(terminalInfo.getSupport())) {
                terminalInfo.setSupport(terminalInfo.getSupport() + "," + payWay);
            } else {
                terminalInfo.setSupport(payWay);
            }
            //重新加载页面
            loadUrl(webView, WLStrUtil.replaceStringWithReg(getLoadUrl(), "terminalInfo", gson.toJson(terminalInfo, TerminalInfo.class)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed support query reloads the normal address, so the page keeps the default support
     * list.
     */
    @Override
    public void onFailure(String seName, String seType, String resultCode, String resultData) {
        loadUrl(webView, getLoadUrl());
    }

    /**
     * Errors are handled like failures: the normal address is loaded again.
     */
    @Override
    public void onError(Throwable e) {
        loadUrl(webView, getLoadUrl());

    }

    /**
     * 通过制定的支付方式获取TypeCode
     *
     * @param name
     * @return
     */
    private String getTypeCodeByName(String name) {
        // Gives the seType code sent to UnionPay for each device-wallet payWay; onSuccess(seName,
        // seType, ...) maps the codes back. Unknown names return "".
        switch (name) {
            case "SAMSUNGPAY":
                return "02";
            case "HUAWEIPAY":
                return "04";
            case "MEIZUPAI":
                return "27";
            case "LEPAY":
                return "30";
            case "ZTEPAY":
                return "21";
            case "MIPAY":
                return "25";
            case "VIVOPAY":
                return "33";
            case "SMARTISANPAY":
                return "32";
        }
        return "";
    }


    /**
     * 解析返回的信息
     *
     * @param jsonObject
     * @return
     */
    private synchronized String[] parseMsgAndPayOrder(JSONObject jsonObject) {
        // Returns {msg, payInstructionId} in that order. A missing or blank key gives "", and a
        // null object gives two empty strings, so callers can index 0 and 1 without null checks.
        if (jsonObject != null) {
            //解析出来的信息：
            //payInstructionId成功返回支付指令号，
            //msg：返回的描述信息
            String payInstructionId = jsonObject.containsKey("payInstructionId")
                    && WLStrUtil.isNotBlank(jsonObject.getString("payInstructionId")) ? jsonObject.getString("payInstructionId") : "";
            String msg = jsonObject.containsKey("msg")
                    && WLStrUtil.isNotBlank(jsonObject.getString("msg")) ? jsonObject.getString("msg") : "";
            return new String[]{msg, payInstructionId};
        } else {
            return new String[]{"", ""};
        }
    }

    /**
     * Always hides the presenter dialog. Only outside H5 mode does it show a five-second notice:
     * code 1 success, -1 failure, -2 cancel; other codes show nothing. In H5 mode the result page
     * takes its place.
     */
    @Override
    public void showFinalDialg(int code) {
        PayPresenter.hideDialog();
        if (!isH5) {
            if (code == 1) {
                maskDialogShow("支付成功,页面跳转中...");
            } else if (code == -1) {
                maskDialogShow("支付失败,页面跳转中...");
            } else if (code == -2) {
                maskDialogShow("支付取消,页面跳转中...");
            }
        }
    }

    /**
     * retryDialog is inherited from PayList. The dismiss is posted to the UI thread only when the
     * dialog is showing and the activity is not finishing.
     */
    public void hideDialog() {
        if (retryDialog != null && retryDialog.isShowing() && !isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    retryDialog.dismiss();
                }
            });
        }
    }

    /**
     * Safe to call from any thread because everything runs through runOnUiThread. The HUD is
     * created once as not cancellable. Its label is always updated, but show is skipped when the
     * activity is finishing or destroyed or when the dialog is already visible.
     */
    public void showDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (retryDialog == null) {
                    retryDialog = new WLProgressHUD(H5ResponseActivity.this);
                    retryDialog.setCancellable(false);
                    retryDialog.setCanceledOnTouchOutside(false);
                }
                retryDialog.setLabel(msg);
                if (!isFinishing() && !isDestroyed()
                        && retryDialog != null
                        && !retryDialog.isShowing()) {
                    retryDialog.show();
                }
            }
        });
    }

    @Override
    public void onPagerStart(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void voidInfo(boolean success, String info) {
    }

    /**
     * 接口的蓝牙状态监听
     */
    private final BluetoothStateListener mBluetoothStateListener = new BluetoothStateListener() {
        // Acts only when a device search was requested and Bluetooth has just been turned on; it
        // fetches devices into blueSearchHandler once and clears the request.
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            //蓝牙状态监听
            if (isBlueTooth && openOrClosed) {
                //打开搜索
                payPresenter.getDevices(blueSearchHandler);
                isBlueTooth = false;
            }
        }
    };

}
