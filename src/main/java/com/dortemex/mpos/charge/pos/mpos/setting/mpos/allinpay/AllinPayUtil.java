/*
 * Drives a Bluetooth card reader through member login, terminal sign-in, card payment and
 * order-status lookup, reporting through dialogs and toasts on the owning Activity. checkLogin
 * chooses between a full login (doAllPayLogin with loginListener, which may branch into firmware
 * update handling) and going straight to sign-in (doAllPayDeviceSign, then initTrade), based on
 * the date stored after the last successful sign-in. doCheckTrade logs in only when the POS serial
 * global is empty, then doCheckTrade2 queries recent records for the order and either opens the
 * result screen or starts a payment through doConsume. tradeStart routes the dispatcher's outcome
 * into closeTradeProcessActivity, which opens the result Activity and finishes the host Activity.
 * The dialog fields, timing fields, the global sign-in flag and several preference keys are shared
 * across these paths.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.norvedex.dispatch.TradeDispatcher;
import com.norvedex.firmware.FirmwareUpdateTask;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.TradeResult;
import com.norvedex.core.model.TransactionData;
import com.norvedex.membership.dao.MemberShip;
import com.norvedex.membership.model.Condition;
import com.norvedex.membership.model.LoginResponse;
import com.norvedex.membership.model.QueryTraceRequest;
import com.norvedex.trade.TradeCallbacks;
import com.norvedex.trade.LoginTrade;
import com.norvedex.utils.ByteUtil;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.ProgressHUD;
import com.dortemex.mpos.charge.pos.dialog.BluetoothDeviceUpdateDialog;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.DeviceLoginListener;
import com.dortemex.mpos.charge.pos.utils.CustomUtils;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.StringUtil;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;
import com.dortemex.mpos.utils.WLAppData;
import com.dortemex.mpos.utils.WLToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AllinPayUtil {

    /**
     * Loading dialog for member login, created in doAllPayLogin and doCheckTrade; the login
     * callbacks call isShowing on it without a null check, so it must exist before a login
     * callback fires.
     */
    private ProgressHUD allpayLoadingdialog;
    private BluetoothDeviceUpdateDialog deviceUpdateDialog;
    /**
     * Reloaded from shared preferences before each login or sign-in; null, or an empty name or
     * identifier, is treated as "no reader selected" and stops the flow with a toast.
     */
    private AIPDeviceInfo deviceInfo;
    /**
     * Holds the start time in milliseconds while a login or sign-in runs, and the callbacks
     * replace it with the elapsed time; for example, a start of 1000 and a callback at 3500 leave
     * 2500.
     */
    private long logincosttime;
    /**
     * closeTradeProcessActivity stores now minus this value here, so it only becomes an elapsed
     * time if setCosttime stored a start timestamp first; left at 0 it becomes the current epoch
     * milliseconds.
     */
    private long costtime;
    /**
     * Optional receiver for login and sign-in outcomes; when it is null, sign-in results are shown
     * as toasts instead.
     */
    private DeviceLoginListener deviceLoginListener;
    /**
     * Installed by doConsume for each payment; tradeStart hands both failed and finished trades to
     * it.
     */
    private TradeCallbacks.TradeCloseListener closeTradeProcessActivityListener;
    /**
     * Progress dialog for sign-in and payment; dispatcher progress messages are written into it,
     * and dismissProgressDialog closes it.
     */
    private ProgressHUD payingdialog;
    /**
     * Rebuilt on every initTrade and doConsume call; in doConsume its type 901 selects the card
     * payment branch.
     */
    private TransactionData transData;
    protected String default_device;
    /**
     * Host Activity for every dialog, toast, notification and intent; the trade result paths
     * finish it after starting the result screen.
     */
    private Activity mactivity;
    /**
     * Simple class name of the host Activity; loginListener compares it with the update Activity's
     * name to choose between the update dialog and a notification.
     */
    private String TAG;

    public long getCosttime() {
        return costtime;
    }

    /**
     * Lets a caller record the payment start time that closeTradeProcessActivity subtracts from
     * the current time.
     */
    public void setCosttime(long costtime) {
        this.costtime = costtime;
    }


    /**
     * Entry point for readying the reader: if the stored sign-in date is not today's date, it runs
     * a full login; otherwise it goes straight to terminal sign-in. Any exception, such as a
     * reader entry with a null identifier, is only printed.
     */
    public void checkLogin() {
        try {
            String lastlogindate = PreferenceUtil.getInstance().getString("allinpaylastlogindate", "");
            deviceInfo = AipSharedPreferences.getInstance(mactivity).getDeviceInfo();
            if (deviceInfo == null || deviceInfo.getIdentifier().equals("")) {
                showToast("请先选择蓝牙刷卡器");
                return;
            }
            // A failed sign-in saves an empty date, so the next call also takes the full login
            // path.
            if (!lastlogindate.equals(WLDateUtil.getToadayDate())) { //判断当天是否登录
                doAllPayLogin();
            } else {
                doAllPayDeviceSign();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the host Activity and derives TAG from its class name, which the firmware code 1003
     * branch later checks.
     */
    public AllinPayUtil(Activity mactivity) {
        this.mactivity = mactivity;
        TAG = mactivity.getClass().getSimpleName();
    }


    /**
     * Callback for doAllPayLogin. A successful login proceeds to sign-in; response codes 0004 and
     * 0005 give specific failure toasts; 1003 saves the update URL and either opens the update
     * dialog or posts a notification and still signs in; 1004 downloads firmware at once without
     * signing in; any other code shows a generic failure.
     */
    private MemberShip.LoginCallback loginListener = new MemberShip.LoginCallback() {//登录回调
        //获取登陆回复结果参数
        @Override
        public void onRequestLogin(final MemberShip.RequestResult requestResult, LoginResponse response) {
            // The dialog is dismissed before any branch runs, so none of the toasts or dialogs
            // below appear under it.
            if (allpayLoadingdialog.isShowing()) {
                try {
                    allpayLoadingdialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Turns the start timestamp into the login duration in milliseconds.
            logincosttime = System.currentTimeMillis() - logincosttime;
            if (requestResult == MemberShip.RequestResult.REQUEST_SUCCESS) {
                // A successful request with a null response falls through silently, with no toast
                // and no sign-in.
                if (response != null) {
                    // 1.根据登录返回的success字段判定登录状态
                    // 2.根据登录返回的code字段 1003为固件可选升级   1004为固件作废必须升级
                    if (response.getSuccess()) {
                        Log.e("通联登录成功", "" + response.getObj().toString());
                        //登录成功之后  做签到操作
                        doAllPayDeviceSign();
                    } else if ("0004".equals(response.getCode())) {
                        showToast("登录失败：密码错误");
                    } else if ("0005".equals(response.getCode())) {
                        showToast("登录失败：用户名不存在");
                    } else if ("1003".equals(response.getCode())) {
                        // Saved so showUpdateDialog can read the same address back when the user
                        // confirms.
                        PreferenceUtil.getInstance().saveString("allinpayUpdateUrl", response.getObj().getUrl());
                        //主动升级 手动触发
                        if ("AllinpayUpdateActivity".equals(TAG)) {
                            showUpdateDialog();
                            Log.e("通联登录成功", "1003为固件可选升级   打开就直接下载了哦");

                        } else {
                            //固件可选升级，在其他界面登录时收到这个返回信息
                            createAllpayUpdateNotification();
                            //开启系统消息通知 但是登录成功之后 依然做签到操作
                            doAllPayDeviceSign();
                        }
                        Log.e("通联登录成功", "1003为固件可选升级");
                    } else if ("1004".equals(response.getCode())) {
                        try {
                            Log.e("通联登录成功", "1004为固件作废必须升级，地址=" + response.getObj().getUrl());
                            showToast("蓝牙POS刷卡机正在升级，请稍等……");
                            // Any exception while starting the download is only printed, and the
                            // user keeps the "please wait" toast.
                            downLoadGujian(response.getObj().getUrl());      //弹出必须升级窗口
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast("登录失败");
                    }
                }
            } else {
                // Any result other than REQUEST_SUCCESS is reported as a network problem, without
                // looking at the response.
                showToast("网络异常，请重试");
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            if (allpayLoadingdialog != null && allpayLoadingdialog.isShowing()) {
                allpayLoadingdialog.dismiss();
            }
            // A login error is reported to the listener the same way as a failure to open the
            // reader.
            if (deviceLoginListener != null) {
                deviceLoginListener.openFail();
            }
            logincosttime = System.currentTimeMillis() - logincosttime;
            showToast("请检查蓝牙刷卡机是否开机并处于未连接状态");
        }

        //蓝牙刷卡器打开失败
        @Override
        public void onOpenFail() {
            try {
                if (allpayLoadingdialog != null && allpayLoadingdialog.isShowing()) {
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

    /**
     * Full member login: it checks the network and the selected reader, shows the loading dialog,
     * reads the product_member raw resource into a byte array and passes it with the member number
     * and password to LoginTrade. The result arrives in loginListener.
     */
    public void doAllPayLogin() {
        if (NetworkUtil.checkNet(mactivity)) {
            deviceInfo = AipSharedPreferences.getInstance(mactivity).getDeviceInfo();
            if (deviceInfo == null || deviceInfo.getName().equals("")) {
                showToast("请先选择蓝牙刷卡器");
                return;
            }
            allpayLoadingdialog = new ProgressHUD(mactivity, "正在连接通联支付交易系统...", false, true, null, true);
            // The dialog is shown only while the Activity is not finishing, since a dialog cannot
            // be attached to a closing window.
            if (!mactivity.isFinishing()) allpayLoadingdialog.show();
            logincosttime = System.currentTimeMillis();
            LoginTrade loginTrade;
            InputStream inputStream = mactivity.getResources().openRawResource(R.raw.product_member);
            byte[] buff = null;
            try {
                // The buffer is sized from available() and filled with one read; if reading
                // throws, buff stays null and is still passed to login.
                buff = new byte[inputStream.available()];
                inputStream.read(buff);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // Exceptions from building or starting the login are printed only, so the loading
                // dialog stays on screen in that case.
                loginTrade = new LoginTrade(mactivity, MposConfig.getMemberNo(), deviceInfo, MposConfig.getMemberPwd());
                loginTrade.login(buff, loginListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showToast("请检查您的网络");
        }
    }

    //蓝牙刷卡器固件可选升级弹出窗
    void showUpdateDialog() {
        // Cancel only closes the dialog. Confirm closes it and starts a firmware download: a debug
        // build uses a fixed address, and other builds use the URL that loginListener saved. An
        // empty saved URL shows an address error, and an exception while starting falls back to a
        // fresh login.
        deviceUpdateDialog = new BluetoothDeviceUpdateDialog(mactivity, R.style.AlertDialogStyle, view -> {
            if (view.getId() == R.id.tv_cancel) {
                deviceUpdateDialog.dismiss();
            } else if (view.getId() == R.id.tv_ok) {
                deviceUpdateDialog.dismiss();
                if (WLAppData.DEBUG) {
                    //默认D086升级地址
                    downLoadGujian("http://203.0.113.20:29800/mpos_app_files/011101010701/D086UAPSM35x01_011101010701.uns");

                } else {
                    //固件自动升级
                    String updateurl = PreferenceUtil.getInstance().getString("allinpayUpdateUrl", "");
                    if (updateurl.length() > 0) {
                        try {
                            downLoadGujian(updateurl);
                        } catch (Exception e) {
                            doAllPayLogin();
                            e.printStackTrace();
                        }
                    } else {
                        showToast("地址错误");
                    }
                }
            }
        });
        if (!mactivity.isFinishing()) {
            deviceUpdateDialog.show();
        }
    }

    /**
     * 创建更新通知栏
     */
    private void createAllpayUpdateNotification() {
        // Posts a notification whose tap opens the update Activity through a PendingIntent, with a
        // custom layout for the title and message.
        NotificationManager notificationManager = (NotificationManager) mactivity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification nt = new Notification(R.mipmap.icon, "蓝牙刷卡机发现升级新版本",
                System.currentTimeMillis());
        Intent it = new Intent(mactivity, AllinpayUpdateActivity.class);
        nt.contentIntent = PendingIntent.getActivity(mactivity, 0, it, 0);
        RemoteViews contentView = new RemoteViews(mactivity.getPackageName(), R.layout.sdk_allpay_update_notification_setting);
        contentView.setTextViewText(R.id.tv_notify_title, "蓝牙刷卡机发现新版本");
        contentView.setTextViewText(R.id.tv_notify_msg, "云帆汽服商户版蓝牙刷卡机发现新版本");
        nt.contentView = contentView;
        // Notification id 0 means a later post replaces this one rather than stacking.
        notificationManager.notify(0, nt);

    }

    //蓝牙刷卡器固件升级下载文件
    public void downLoadGujian(String url) {
        // Shows a non-cancelable horizontal progress dialog and runs FirmwareUpdateTask with the
        // URL; the task drives the dialog through the ProgressView callbacks (start value,
        // message, max, dismiss). Without network, only a toast is shown.
        if (NetworkUtil.checkNet(mactivity)) {
            final ProgressDialog loadPd = new ProgressDialog(mactivity);
            loadPd.setTitle("固件升级中");
            loadPd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            loadPd.setCancelable(false);
            loadPd.show();
            //固件下载升级类方法（重要）
            new FirmwareUpdateTask(mactivity, new FirmwareUpdateTask.ProgressView() {

                @Override
                public void setStartValue(int startValue) {
                    loadPd.setProgress(startValue);
                }

                @Override
                public void showProgress(String message) {
                    loadPd.setMessage(message);
                }

                @Override
                public void setMax(int max) {
                    loadPd.setMax(max);
                }

                @Override
                public void hidDialog() {
                    loadPd.dismiss();
                }

                // Result 2001 records success under the allpayUpdatetype key, and 2002 shows a
                // failure toast; any other result code is ignored.
                @Override
                public void finishDownLoad(int result) {
                    //result 为升级返回码 2001升级成功 2002升级失败
                    if (result == 2001) {
                        //设置为更新成功
                        PreferenceUtil.getInstance().saveString("allpayUpdatetype", "success");
                    } else if (result == 2002) {
                        AllinPayUtil.this.showToast("蓝牙刷卡机升级失败，请与联系客服：95156");
                    }
                }
            }).execute(url);
        } else {
            showToast("请检查你的网络");
        }
    }

    //登陆成功 初始化蓝牙刷卡器操作类   初始化参数2
    private void doAllPayDeviceSign() {
        //通联 设备 签到
        if (NetworkUtil.checkNet(mactivity)) {
            // The flag is set to 1 by a successful sign-in in initTrade and reset to 0 on failure;
            // while it is 1, sign-in is skipped with a toast.
            if (AipGlobalParams.TERMLOGINFLAG == 1) {
                showToast("您已经签到成功");
                return;
            }
            deviceInfo = AipSharedPreferences.getInstance(mactivity).getDeviceInfo();
            if (deviceInfo == null || deviceInfo.getName().equals("")) {
                showToast("请先选择蓝牙刷卡器");
                return;
            }
            // Sign-in is not started for a finishing Activity, because initTrade opens a dialog on
            // it.
            if (!mactivity.isFinishing()) {
                //2.联机交易初始化【建议】
                initTrade();
            }
        } else {
            showToast("请检查您的网络");
        }
    }

    //通联刷卡器签到
    public void initTrade() {
        // Terminal sign-in: it shows a progress dialog, loads the certificate once, and dispatches
        // a type 900 request with the member and origin settings and the stored reader. Success
        // and failure update the global sign-in flag and the stored sign-in date that checkLogin
        // reads.
        Map<String, Object> transDataMap = new HashMap<>();
        transData = new TransactionData();
        transData.setTransactionType(901);
        transData.setTransactionData(transDataMap);
        logincosttime = System.currentTimeMillis();
        // With the type just set to 901, this comparison falls to the else branch, which does the
        // sign-in.
        if (transData.getTransactionType() == 900)      //设备连接
        {

        } else {
            try {
                payingdialog = new ProgressHUD(mactivity, "签到进行中……", false, false, new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        showToast("交易正在进行中，请稍后……");
                    }
                }, true);
                payingdialog.show();
                // The certificate resource is hex-encoded into a global only when it is still
                // null, so later sign-ins and payments reuse it.
                if (AipGlobalParams.cert == null) {
                    InputStream inputStream = mactivity.getResources().openRawResource(R.raw.cmpay_allinpay_com);
                    byte[] buff = new byte[inputStream.available()];
                    inputStream.read(buff);
                    AipGlobalParams.cert = ByteUtil.byte2hex(buff);
                    inputStream.close();
                }
                com.norvedex.dispatch.TransactionRequest transRequest = new com.norvedex.dispatch.TransactionRequest();
                transRequest.setContext(mactivity);
                transRequest.setMember_no(MposConfig.getMemberNo());
                transRequest.setTradeOrin(MposConfig.getTradeOrin());
                transRequest.setTradeOrinKey(MposConfig.getTradeOrinKey());
                transRequest.setTradeType(900);         //900 设备连接
                transRequest.setDeviceInfo(AipSharedPreferences.getInstance(mactivity).getDeviceInfo());
                new TradeDispatcher(transRequest, new TradeCallbacks.TradeListener() {
                    private String tonglian_login_time;

                    //实时获取交易中的信息
                    @Override
                    public void onTradeProgress(String message) {
                        payingdialog.setMessage(message);
                    }

                    @Override
                    public void onTradeFailed(TradeResult tradeResult) {
                        // Failure clears the stored date and the flag, so the next checkLogin does
                        // a full login again.
                        dismissProgressDialog();
                        logincosttime = System.currentTimeMillis() - logincosttime;            //失败
                        PreferenceUtil.getInstance().saveString("allinpaylastlogindate", "");
                        AipGlobalParams.TERMLOGINFLAG = 0;
                        if (deviceLoginListener != null) {
                            deviceLoginListener.onloginFailure();
                        } else {
                            showToast("签到失败");
                        }
                    }

                    @Override
                    public void onTradeResult(TradeResult tradeResult) {
                        dismissProgressDialog();
                        logincosttime = System.currentTimeMillis() - logincosttime;
                        // Only the server code "00" (compared case-insensitively) counts as signed
                        // in; any other code takes the same reset path as onTradeFailed.
                        if (tradeResult.getServerReturnCode().equalsIgnoreCase("00")) {
                            AipGlobalParams.TERMLOGINFLAG = 1;
                            // Today's date lets checkLogin skip the full login for the rest of the
                            // day; the full timestamp is also saved and passed to the listener.
                            PreferenceUtil.getInstance().saveString("allinpaylastlogindate", WLDateUtil.getToadayDate());
                            Date current = new Date();
                            tonglian_login_time = WLDateUtil.getDateTime(current);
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

                    @Override
                    public void onTradeStart() {
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Starts a card payment for an order: the amount is formatted into the transaction map, a
     * progress dialog is shown, the certificate is loaded if missing, and a close listener is
     * installed so the final result reaches closeTradeProcessActivity with these order values. Any
     * exception dismisses the dialogs and shows a retry toast.
     */
    public void doConsume(final String mOrderNo, final String orderId, final String order_type, final double amountd, final String payer) {
        Map<String, Object> transDataMap = new HashMap<>(1);
        transDataMap.put("Amount", StringUtil.formatPriceWithoutMark(amountd));
        transData = new TransactionData();
        transData.setTransactionType(901);
        transData.setTransactionData(transDataMap);
        try {
            // Cancelling the dialog only shows a "trade in progress" toast; the trade itself keeps
            // running.
            payingdialog = new ProgressHUD(mactivity, "交易进行中……", false, false, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    showToast("交易正在进行中，请稍后……");
                }
            }, true);
            payingdialog.show();
            if (AipGlobalParams.cert == null) {
                InputStream inputStream = mactivity.getResources().openRawResource(R.raw.cmpay_allinpay_com);
                byte[] buff = new byte[inputStream.available()];
                inputStream.read(buff);
                AipGlobalParams.cert = ByteUtil.byte2hex(buff);
                inputStream.close();
            }
            setOnCloseTradeProcessActivityListener(new TradeCallbacks.TradeCloseListener() {

                @Override
                public void onCloseTradeProcessActivity(TradeResult result) {
                    closeTradeProcessActivity(result, mOrderNo, orderId, amountd, payer);
                }
            });
            com.norvedex.dispatch.TransactionRequest transRequest = new com.norvedex.dispatch.TransactionRequest();
            transRequest.setContext(mactivity);
            transRequest.setDeviceInfo(AipSharedPreferences.getInstance(mactivity).getDeviceInfo());
            // The type was set to 901 just above, so this branch runs: it fills trade type 9011,
            // the business code, the member number, the amount and the order number, then
            // dispatches.
            if (transData.getTransactionType() == 901) {  //正常刷银行卡支付
                transRequest.setTradeType(9011);
                transRequest.setBusinessCode("0000000001");
                transRequest.setMember_no(MposConfig.getMemberNo());
                // The amount is read back from the map, so it carries the formatted string rather
                // than the raw double.
                transRequest.setAmount(String.valueOf(transData.getTransactionMap().get("Amount")));
                // When the reader asks for a signature, the input data is handed to SignActivity's
                // static setter before that Activity is started with the order extras; then the
                // current trade's signature listener is cleared.
                transRequest.setSignatureHandlerListener((signatureInputData, singInfo) -> {
                    SignActivity.setSignConfirmComplete(signatureInputData);
                    Intent intent = new Intent(mactivity, SignActivity.class);
                    intent.putExtra("Amount", singInfo.getAmount());
                    intent.putExtra("paycard", singInfo.getPayCard());
                    intent.putExtra("orderNo", mOrderNo);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderType", order_type);
                    intent.putExtra("amount", amountd);
                    intent.putExtra("payer", payer);
                    mactivity.startActivity(intent);
                    if (AipGlobalParams.mCurrentTrade != null) {
                        AipGlobalParams.mCurrentTrade.setRequestSignatureListener(null);
                    }
                    CustomUtils.openTransparent(mactivity);
                });

                transRequest.setOrder_num(mOrderNo);
                tradeStart(transRequest);

            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            showToast("交易启动失败，请重试");
        }
    }

    /**
     * Turns a finished trade into the result screen and finishes the host Activity in every case.
     * A null result sends the voidresult flag instead of a TradeResult; any non-null result,
     * whether it succeeded or not, sends the result with the order values and elapsed time.
     */
    private void closeTradeProcessActivity(TradeResult tradeResult, String mOrderNo, String orderId, double amount, String payer) {
        // Elapsed time here depends on a start value stored through setCosttime; see the field.
        costtime = System.currentTimeMillis() - costtime;
        if (tradeResult != null) {
            if ("00".equals(tradeResult.getServerReturnCode())) {
                // A type 901 success detaches the trade finish listener and opens the result
                // screen directly; every other non-null result reaches the shared block below.
                if (tradeResult.getTransactionType() == 901) {
                    Intent intent = new Intent(mactivity, AllInPayTradeResultActivity.class);
                    intent.putExtra("TradeResult", tradeResult);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderNo", mOrderNo);
                    intent.putExtra("amount", amount);
                    intent.putExtra("payer", payer);
                    intent.putExtra("costtime", costtime);
                    AipGlobalParams.mCurrentTrade.setTradeFinishListener(null);
                    mactivity.startActivity(intent);
                    mactivity.finish();
                    CustomUtils.openTransparent(mactivity);
                    return;
                } else if (tradeResult.getTransactionType() != 904) {
                    tradeResult.getTransactionType();
                }
            }
            // Failed results and successes of other types get the same extras as the success
            // branch.
            Intent intent = new Intent(mactivity, AllInPayTradeResultActivity.class);
            intent.putExtra("TradeResult", tradeResult);
            intent.putExtra("orderId", orderId);
            intent.putExtra("orderNo", mOrderNo);
            intent.putExtra("amount", amount);
            intent.putExtra("payer", payer);
            intent.putExtra("costtime", costtime);

            if (AipGlobalParams.mCurrentTrade != null) {
                AipGlobalParams.mCurrentTrade.setTradeFinishListener(null);
            }
            mactivity.startActivity(intent);
            mactivity.finish();
            CustomUtils.openTransparent(mactivity);

        } else {
            // Without a result, the screen is told through the voidresult extra that no trade data
            // is available.
            Intent intent = new Intent(mactivity, AllInPayTradeResultActivity.class);
            if (AipGlobalParams.mCurrentTrade != null) {
                AipGlobalParams.mCurrentTrade.setTradeFinishListener(null);
            }
            intent.putExtra("voidresult", "voidfaile");
            intent.putExtra("orderId", orderId);
            intent.putExtra("orderNo", mOrderNo);
            intent.putExtra("amount", amount);
            intent.putExtra("payer", payer);
            intent.putExtra("costtime", costtime);
            mactivity.startActivity(intent);
            mactivity.finish();
            CustomUtils.openTransparent(mactivity);
        }
    }

    /**
     * Called by doConsume for each payment; a later payment replaces the earlier listener.
     */
    private void setOnCloseTradeProcessActivityListener(TradeCallbacks.TradeCloseListener listener) {
        this.closeTradeProcessActivityListener = listener;
    }


    //通联查询订单信息调用的方法
    public void doCheckTrade(final String mOrderNo, final String orderId, final String order_type, final double amount, final String payer) {
        // Looks up an order before charging. When the POSSN global is empty, it runs a login with
        // its own callback, which continues to doCheckTrade2 only on a successful response;
        // otherwise it goes straight to doCheckTrade2.
        if (NetworkUtil.checkNet(mactivity)) {
            // POSSN is sent as the device code in the query, so an empty value forces a login
            // first.
            if (TextUtils.isEmpty(AipGlobalParams.POSSN)) {
                deviceInfo = AipSharedPreferences.getInstance(mactivity).getDeviceInfo();
                if (deviceInfo == null || deviceInfo.getName().equals("")) {
                    showToast("请先选择蓝牙刷卡器");//选择蓝牙刷卡器
                    return;
                }
                allpayLoadingdialog = new ProgressHUD(mactivity, "正在连接通联支付交易系统...", false, true, null, true);
                if (!mactivity.isFinishing()) {
                    allpayLoadingdialog.show();
                }
                logincosttime = System.currentTimeMillis();
                LoginTrade loginTrade;
                InputStream inputStream = mactivity.getResources().openRawResource(R.raw.product_member);
                byte[] buff = null;
                try {
                    buff = new byte[inputStream.available()];
                    inputStream.read(buff);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    loginTrade = new LoginTrade(mactivity, MposConfig.getMemberNo(), deviceInfo, MposConfig.getMemberPwd());
                    // Unlike loginListener, this callback does no firmware or sign-in handling and
                    // does not notify deviceLoginListener; any unsuccessful response gives one
                    // generic failure toast.
                    loginTrade.login(buff, new MemberShip.LoginCallback() {
                        //获取登陆回复结果参数
                        @Override
                        public void onRequestLogin(MemberShip.RequestResult requestResult, LoginResponse response) {
                            if (allpayLoadingdialog.isShowing()) {
                                try {
                                    allpayLoadingdialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            logincosttime = System.currentTimeMillis() - logincosttime;
                            if (requestResult == MemberShip.RequestResult.REQUEST_SUCCESS) {
                                if (response != null) {
                                    if (response.getSuccess()) {
                                        Log.e("通联登录成功", "" + response.getObj().toString());
                                        doCheckTrade2(mOrderNo, orderId, order_type, amount, payer);
                                    } else {
                                        showToast("登录失败");
                                    }

                                }
                            } else {
                                showToast("网络异常，请重试");
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            if (allpayLoadingdialog != null && allpayLoadingdialog.isShowing()) {
                                allpayLoadingdialog.dismiss();
                            }
                            logincosttime = System.currentTimeMillis() - logincosttime;
                            showToast("请检查蓝牙刷卡机是否开机并处于未连接状态");
                        }

                        @Override
                        public void onOpenFail() {
                            if (allpayLoadingdialog != null && allpayLoadingdialog.isShowing()) {
                                allpayLoadingdialog.dismiss();
                            }
                            logincosttime = System.currentTimeMillis() - logincosttime;
                            showToast("蓝牙刷卡器打开失败");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                doCheckTrade2(mOrderNo, orderId, order_type, amount, payer);
            }
        } else {
            showToast("请检查您的网络");
        }
    }


    /**
     * Builds a signed trace query for the order and sends it, then acts on the first returned row:
     * it either shows the result screen, starts a new payment, or only shows a toast.
     */
    private void doCheckTrade2(final String mOrderNo, final String orderId, final String order_type, final double amount, final String payer) {

        //先从资源文件读出公钥数据
        InputStream inputStream = mactivity.getApplicationContext().getResources().openRawResource(R.raw.product_member);
        byte[] buff = null;
        try {
            buff = new byte[inputStream.available()];
            inputStream.read(buff);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //将公钥数据解析成对应的实体类
        PublicKey controllerKey = com.norvedex.utils.RsaKeyUtils.getAPPPublicKey(buff);
        Condition condition = new Condition();
        QueryTraceRequest queryChongzhiRequest = new QueryTraceRequest();
        String appver = AipGlobalParams.appVersionName;
        queryChongzhiRequest.setAppcd("10000");
        queryChongzhiRequest.setAppver(appver);                             //版本
        queryChongzhiRequest.setHwver(AipGlobalParams.hardware);
        queryChongzhiRequest.setDevicecd(AipGlobalParams.POSSN);       //设备编号 pos序列号
        queryChongzhiRequest.setUsername(MposConfig.getMemberNo());

        // Page number from the record count at five records per page: 0 gives 1; 10 gives 10/5+1+0
        // = 3; 7 gives 7/5+1+1 = 3.
        int start = itemCount;
        int n = 0;
        if (start == 0) {
            n = 1;
        } else {
            n = itemCount / 5 + 1 + (itemCount % 5 == 0 ? 0 : 1);
        }
        Log.d("loading page:", "loading page:" + n);
        queryChongzhiRequest.setStart(n);

        condition.setOrderno(mOrderNo);
        queryChongzhiRequest.setCondition(condition);
        //查询范围：前两天零点至次日零点

        DecimalFormat decimalFormat = new DecimalFormat("0000");

        DecimalFormat decimalFormat2 = new DecimalFormat("00");
        String endStr = "";
        Calendar end = Calendar.getInstance();
        // Calendar is lenient by default, so day+1 on the last day of a month rolls into the first
        // day of the next month and the year updates with it.
        end.set(Calendar.DAY_OF_MONTH, end.get(Calendar.DAY_OF_MONTH) + 1);
        // Produces four-digit year, two-digit month (Calendar months start at 0, hence +1),
        // two-digit day, then "000000" for midnight.
        endStr = decimalFormat.format(end.get(Calendar.YEAR));
        endStr += decimalFormat2.format(end.get(Calendar.MONTH) + 1);
        endStr += decimalFormat2.format(end.get(Calendar.DAY_OF_MONTH));
        endStr += "000000";

        String startStr = "";
        Calendar start0 = Calendar.getInstance();
        // Start bound is midnight two days before today, rolling back across month starts the same
        // way.
        start0.set(Calendar.DAY_OF_MONTH, start0.get(Calendar.DAY_OF_MONTH) - 2);
        startStr = decimalFormat.format(start0.get(Calendar.YEAR));
        startStr += decimalFormat2.format(start0.get(Calendar.MONTH) + 1);
        startStr += decimalFormat2.format(start0.get(Calendar.DAY_OF_MONTH));
        startStr += "000000";

        queryChongzhiRequest.setStartdate(startStr);
        queryChongzhiRequest.setEnddate(endStr);
        queryChongzhiRequest.setLimit(5 + "");
        // The sign base joins app code, version, POS serial and member number with "|"; the member
        // password is signed on its own with the same key.
        String base = "10000" + "|" + appver + "|"
                + AipGlobalParams.POSSN + "|" + MposConfig.getMemberNo();

        String sign = com.norvedex.utils.SignUtil.Sign(base, controllerKey);
        queryChongzhiRequest.setPassword(com.norvedex.utils.SignUtil.Sign(MposConfig.getMemberPwd(), controllerKey));
        queryChongzhiRequest.setSign(sign);
        MemberShip memberShip = new MemberShip(mactivity);
        // Query result handling; any exception inside, including parseInt on a non-numeric
        // transaction number, is only printed, and the user sees no message.
        memberShip.queryTrace("https://aipboss.allinpay.com/mus/smart/smartQuery.service", queryChongzhiRequest, (requestResult, response) -> {

            try {
                if (requestResult == MemberShip.RequestResult.REQUEST_SUCCESS) {
                    if (response.getRows() != null && response.getRows().size() > 0) {
                        TradeResult mTradeResult = new TradeResult();
                        mTradeResult.setAmount(response.getRows().get(0).getAmount() + "");
                        mTradeResult.setPayPan(response.getRows().get(0).getPan());
                        mTradeResult.setTradedate(response.getRows().get(0).getTransDate());
                        mTradeResult.setTradetime(response.getRows().get(0).getTransTime());
                        mTradeResult.setRetriRefNumber(response.getRows().get(0).getSysTraceNum());
                        mTradeResult.setInvoice(Integer.parseInt(response.getRows().get(0).getTransNo()));
                        // The transaction-type text sets type 927 or 904 first; the state code
                        // checks below overwrite the type for the states they handle.
                        if ("商城订单交易".equals(response.getRows().get(0).getTransType()) || "消费".equals(response.getRows().get(0).getTransType())) {
                            mTradeResult.setTransactionType(927);
                        } else if (response.getRows().get(0).getTransType() != null && response.getRows().get(0).getTransType().contains("已冲正")) {
                            mTradeResult.setTransactionType(904);
                        }
                        mTradeResult.setPosSN(AipGlobalParams.POSSN);
                        mTradeResult.setServerReturnCode(response.getRows().get(0).getTransState());//--"00"代表支付成功  10**已冲正  20**已撤销
                        // State "00" opens the result screen as type 927 and "10" as type 904,
                        // both flagged isQuery; "20" starts a new payment; "50" only warns; any
                        // other state does nothing visible.
                        if ("00".equals(response.getRows().get(0).getTransState())) {       //成功状态
                            mTradeResult.setTransactionType(927);
                            Intent intent = new Intent(mactivity, AllInPayTradeResultActivity.class);
                            intent.putExtra("TradeResult", mTradeResult);
                            intent.putExtra("orderNo", mOrderNo);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("payer", payer);
                            intent.putExtra("amount", amount);
                            intent.putExtra("isQuery", true);
                            mactivity.startActivity(intent);
                            mactivity.finish();
                        } else if ("10".equals(response.getRows().get(0).getTransState())) {//已冲正
                            mTradeResult.setTransactionType(904);
                            Intent intent = new Intent(mactivity, AllInPayTradeResultActivity.class);
                            intent.putExtra("TradeResult", mTradeResult);
                            intent.putExtra("orderNo", mOrderNo);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("payer", payer);
                            intent.putExtra("amount", amount);
                            intent.putExtra("isQuery", true);
                            mactivity.startActivity(intent);
                            mactivity.finish();
                        } else if ("20".equals(response.getRows().get(0).getTransState())) {//已撤销 ，继续刷卡 操作
                            WLToastUtil.showInCenter(mactivity, "已撤销，请继续刷卡");
                            doConsume(mOrderNo, orderId, order_type, amount, payer);
                        } else if ("50".equals(response.getRows().get(0).getTransState())) {//没确定是否成功  需要通知管理员查询
                            WLToastUtil.showInCenter(mactivity, "冲正悬疑不确定是否成功，请联系门店负责人");
                        }

                    } else {
                        // No matching record in the window is taken to mean the order was not
                        // charged, so a new payment starts.
                        WLToastUtil.showInCenter(mactivity, "暂无流水，请继续刷卡");

                        doConsume(mOrderNo, orderId, order_type, amount, payer);
                    }

                } else {
                    //查询流水失败
                    WLToastUtil.showInCenter(mactivity, "查询流水失败,请重新查询");
                }

            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error err) {
                err.printStackTrace();
            }
        });


    }

    /**
     * Dispatches a payment request. Progress messages refresh the payment dialog (showing it again
     * if hidden, and rewording the password prompt) and are forwarded to the external progress
     * listener; both the failed and the finished outcomes dismiss the dialogs and go to the close
     * listener.
     */
    private void tradeStart(com.norvedex.dispatch.TransactionRequest transRequest) {
        new TradeDispatcher(transRequest, new TradeCallbacks.TradeListener() {

            //实时获取交易中的信息
            @Override
            public void onTradeProgress(String message) {
                // Updates are skipped once the Activity is finishing, so no dialog is shown on a
                // closing window; the external listener is still told.
                if (payingdialog != null && !mactivity.isFinishing()) {
                    if (!payingdialog.isShowing()) {
                        payingdialog.show();
                    }
                    if (message != null) {
                        // Any message containing the password prompt is replaced by fixed text
                        // telling the user to enter it on the reader.
                        if (message.contains("请输入密码")) {
                            payingdialog.setMessage("请在刷卡器上输入密码后确认");
                        } else {
                            payingdialog.setMessage(message);
                        }
                    }
                }
                if (ontadeprogresslistener != null) {
                    ontadeprogresslistener.onTradeProgress(message);
                }
            }

            @Override
            public void onTradeFailed(TradeResult tradeResult) {
                dismissProgressDialog();
                if (closeTradeProcessActivityListener != null) {
                    closeTradeProcessActivityListener.onCloseTradeProcessActivity(tradeResult);
                }
            }

            @Override
            public void onTradeResult(TradeResult tradeResult) {
                dismissProgressDialog();
                if (closeTradeProcessActivityListener != null) {
                    closeTradeProcessActivityListener.onCloseTradeProcessActivity(tradeResult);
                }
            }

            @Override
            public void onTradeStart() {
            }
        });

    }


    /**
     * Record count that sets the page number in doCheckTrade2; at 0, page 1 is requested.
     */
    private int itemCount = 0;//分页查询时，用于记录所查询到的记录总数

    /**
     * Closes the login and payment dialogs, whichever are showing; exceptions from dismissing (for
     * example, after the window is gone) are printed only.
     */
    public void dismissProgressDialog() {
        try {
            if (allpayLoadingdialog != null && allpayLoadingdialog.isShowing()) {
                allpayLoadingdialog.dismiss();
            }
            if (payingdialog != null && payingdialog.isShowing()) {
                payingdialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showToast(String msg) {
        WLToastUtil.showInCenter(mactivity, msg);
    }

    /**
     * Optional listener that receives each raw payment progress message from tradeStart, including
     * the password prompt text before it is reworded.
     */
    public TradeCallbacks.TradeProgressListener getOntadeprogresslistener() {
        return ontadeprogresslistener;
    }

    public void setOntadeprogresslistener(TradeCallbacks.TradeProgressListener ontadeprogresslistener) {
        this.ontadeprogresslistener = ontadeprogresslistener;
    }

    private TradeCallbacks.TradeProgressListener ontadeprogresslistener;

    /**
     * Set by the screen that needs login and sign-in outcomes; when it is absent, sign-in results
     * fall back to toasts.
     */
    public void setDeviceLoginListener(DeviceLoginListener deviceLoginListener) {
        this.deviceLoginListener = deviceLoginListener;
    }

}
