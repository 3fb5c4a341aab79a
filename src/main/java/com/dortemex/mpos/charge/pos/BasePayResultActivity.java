/*
 * Base screen for showing the result of a card or scan payment on the POS. initView binds the
 * result widgets and wires the confirm text to doQuit, and the back key reaches doQuit through the
 * same click. initTitleBar then reads orderNo, orderId and payer from the launching Intent, so it
 * must run after initView because it writes into tv_order_type and tv_orderNo. createScreenshots
 * posts a message whose what code the handler passes to autoScreen, which saves a screenshot named
 * after orderNo. The do* and save methods build query parameter sets from a PayLog, each for a
 * different kind of order.
 */
package com.dortemex.mpos.charge.pos;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.model.PayLog;
import com.dortemex.mpos.charge.pos.utils.APPLogUtil;
import com.dortemex.mpos.charge.pos.utils.Constant;
import com.dortemex.mpos.charge.pos.utils.FileUtils;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.StringUtil;

import java.io.File;
import java.util.HashMap;

public abstract class BasePayResultActivity extends BaseActivity {

    public TextView tv_confirm_info, tv_result, tv_check;
    public ImageView iv_result_state;

    public TextView tv_paycard, tv_payText, tv_result_value, tv_amount, tv_query, tv_notice,
            tv_tranRefNum, tv_order_type, tv_orderNo, tv_shopsalesslip, tv_screen_info, tv_tradetime,
            tv_trade_type;
    public LinearLayout ll_paycard, ll_amount, ll_tranRefNum, ll_orderNo, ll_shopsalesslip,
            ll_tradetime, ll_trade_type;
    public String amount, swipemode, orderNo;
    public String tranRefNum;
    public String posSN;
    public PayLog payLog;
    public String payer;
    public HashMap<String , String> paymap;
    public int retryTime;
    public Intent intent;
    public boolean isOnFocus;
    public boolean installSuccess;
    public int installState;
    public String orderId;

    /**
     * Main-thread handler whose only job is to pass msg.what to autoScreen, so a screenshot type
     * posted by createScreenshots runs on the UI thread, either at once or after a delay.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            autoScreen(msg.what);
        }
    };
    /**
     * Read by doQuit to choose between the success path (log and orderHasPaid broadcast) and the
     * failure path.
     */
    public boolean paySuccess;

    /**
     * Copies optional extras into fields and labels the order row; payer keeps its earlier value
     * if the extra is absent. getExtras() returns null when the Intent has no extras, and the
     * catch then swallows the exception, so orderNo may stay null and the text views stay
     * unchanged.
     */
    public void initTitleBar() {
        try {
            if (getIntent().getExtras().containsKey("orderNo")) {
                orderNo = getIntent().getStringExtra("orderNo");
            }
            if (getIntent().getExtras().containsKey("orderId")) {
                orderId = getIntent().getStringExtra("orderId");
            }
            if (getIntent().getExtras().containsKey("payer")){
                payer = getIntent().getStringExtra("payer");
            }
            // Default label; it changes only for a non-null orderNo that starts with none of "TH",
            // "TuhuTest" or "HB". For example, "HB123" keeps this label and gets the merged-number
            // caption, while "P456" switches to the payout label and the batch-number caption.
            swipemode = "收款";
            if(null != orderNo && !orderNo.startsWith("TH") && !orderNo.startsWith("TuhuTest")){
                if(orderNo.startsWith("HB")){
                    tv_order_type.setText("合并编号：");
                }else{
                    swipemode = "付款";
                    tv_order_type.setText("批  次  号：");
                }
            }
            // Runs even when orderNo is null, which leaves the field empty.
            tv_orderNo.setText(orderNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before initTitleBar and doQuit, which use the views bound here; a missing id would
     * leave its field null.
     */
    @Override
    protected void initView() {

        super.initView();

        iv_result_state = (ImageView) findViewById(R.id.iv_result_state);
        tv_confirm_info = (TextView) findViewById(R.id.tv_confirm_info);
        ll_trade_type = (LinearLayout) findViewById(R.id.ll_trade_type);
        tv_trade_type = (TextView) findViewById(R.id.tv_trade_type);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_result_value = (TextView) findViewById(R.id.tv_result_value);
        ll_paycard = (LinearLayout) findViewById(R.id.ll_paycard);
        tv_payText = (TextView) findViewById(R.id.tv_payText);
        tv_paycard = (TextView) findViewById(R.id.tv_paycard);

        ll_amount = (LinearLayout) findViewById(R.id.ll_amount);
        tv_amount = (TextView) findViewById(R.id.tv_amount);

        ll_tranRefNum = (LinearLayout) findViewById(R.id.ll_tranRefNum);
        tv_tranRefNum = (TextView) findViewById(R.id.tv_tranRefNum);

        ll_orderNo = (LinearLayout) findViewById(R.id.ll_orderNo);
        tv_order_type = (TextView) findViewById(R.id.tv_tag_num);
        tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);

        ll_tradetime = (LinearLayout) findViewById(R.id.ll_tradetime);
        tv_tradetime = (TextView) findViewById(R.id.tv_tradetime);

        ll_shopsalesslip = (LinearLayout) findViewById(R.id.ll_shopsalesslip);
        tv_shopsalesslip = (TextView) findViewById(R.id.tv_shopsalesslip);

        tv_query = (TextView) findViewById(R.id.tv_query);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        tv_screen_info = (TextView) findViewById(R.id.tv_screen_info);
        tv_check = (TextView) findViewById(R.id.tv_check);

        // The confirm text is the one way out of the screen: both a tap and the back key (see
        // onKeyDown) end in doQuit.
        tv_check.setText("请门店确认");
        tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doQuit();
            }
        });
    }

    /**
     * Requires orderNo and payLog to be set, since both are dereferenced on every path. A
     * successful payment logs the amount and reference and broadcasts "orderHasPaid" with orderNo
     * so listeners can mark the order paid. A failed one logs the fail reason instead.
     */
    public void doQuit() {

        // Test orders always close the screen after logging, whatever the install state.
        if (orderNo.startsWith("TuhuTest")) {
            if (paySuccess) {
                APPLogUtil.saveLog("PayResult_" + orderNo, orderNo + "收款成功, 金额：" + payLog.getSumMoney() + ", 参考号" + payLog.getTradeRef(), this.getClass().getSimpleName(), payLog.getPayMethod(), "");
                Intent intent = new Intent();
                intent.setAction("orderHasPaid");
                intent.putExtra("orderNo", orderNo);
                sendBroadcast(intent);
            } else {
                APPLogUtil.saveLog("PayResult_" + orderNo, orderNo + "收款失败, 金额：" + payLog.getSumMoney() + ", 失败原因：" + payLog.getTradeFailInfo(), this.getClass().getSimpleName(), payLog.getPayMethod(), "");
            }
            finish();
        } else {
            if (paySuccess) {
                APPLogUtil.saveLog("PayResult_" + orderNo, orderNo + "收款成功, 金额：" + payLog.getSumMoney() + ", 参考号" + payLog.getTradeRef(), this.getClass().getSimpleName(), payLog.getPayMethod(), "");
                Intent intent = new Intent();
                intent.setAction("orderHasPaid");
                intent.putExtra("orderNo", orderNo);
                sendBroadcast(intent);
                // For real orders a success closes the screen only once installSuccess is true;
                // otherwise the screen stays open and the broadcast is sent again on the next
                // confirm tap.
                if (installSuccess) {
                    finish();
                }
            } else {
                APPLogUtil.saveLog("PayResult_" + orderNo, orderNo + "收款失败, 金额：" + payLog.getSumMoney() + ", 失败原因：" + payLog.getTradeFailInfo(), this.getClass().getSimpleName(), payLog.getPayMethod(), "");
                // Failure exit goes through an overridable hook so a subclass can act before or
                // instead of finishing.
                beforeQuitOnPayFail();
            }
        }
    }

    /**
     * Default failure exit: just finish; subclasses may override.
     */
    public void beforeQuitOnPayFail() {
        finish();
    }

    /**
     * Keeps isOnFocus current so createScreenshots knows whether the window can be captured yet.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.isOnFocus = hasFocus;
    }

    /**
     * Maps the message code to a file name suffix: 1111 gives orderNo+"_Y", 2222 gives "_N", 3333
     * gives "_?". Any other code leaves filePath null and shows the failure toast. For orderNo
     * "P456" and type 2222 the name is "P456_N".
     */
    public void autoScreen(int type) {
        String filePath = null;
        try {
            if (type == 1111)
                filePath = FileUtils.saveScreenShotWithoutTitleBar(this, orderNo + "_Y");
            else if (type == 2222)
                filePath = FileUtils.saveScreenShotWithoutTitleBar(this, orderNo + "_N");
            else if (type == 3333)
                filePath = FileUtils.saveScreenShotWithoutTitleBar(this, orderNo + "_?");
            // An empty path is treated the same as null, as a failed capture.
            if (filePath != null && filePath.length() != 0) {
                showToast("截图成功");

                tv_screen_info.setVisibility(View.VISIBLE);
                // Asks the media scanner to index the new file so it shows up in the gallery
                // straight away.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(filePath));
                intent.setData(uri);
                sendBroadcast(intent);
            } else {
                showToast("截图失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            showToast("内存不足，截图失败");
            System.gc();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the "isAotuScreen" preference is false; the preference counts as true when
     * it is unset.
     */
    public void createScreenshots(int type) {
        if (PreferenceUtil.getInstance().getBoolean("isAotuScreen", true)) {
            // wait for the window to gain focus before taking the screenshot
            if (!isOnFocus) {
                // Unfocused window: the capture is retried once, 600 ms later, through the
                // handler. It is not checked again, so a window still unfocused by then is
                // captured anyway.
                handler.sendEmptyMessageDelayed(type, 600);
            } else {
                handler.sendEmptyMessage(type);
            }
        }
    }

    /**
     * Builds the parameter set for a single shop order. Each branch decides which reference field
     * carries payLog.getTradeRef(): card payments and the "SH" scan types put it in tranRefNum,
     * the plain OnShop types put it in refNo, and any other type fills both.
     */
    public void doShopOrderInstall(PayLog payLog) {
        if (!TextUtils.isEmpty(orderNo)) {
            com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
            params.addQueryStringParameter("shopId", Constant.ShopID);
            params.addQueryStringParameter("orderNo", orderNo);
            // Pay method is checked before swipe type, so a card payment never reaches the
            // swipe-type branches.
            if ("刷卡".equals(payLog.getPayMethod())) {
                params.addQueryStringParameter("refNo", "");
                params.addQueryStringParameter("tranRefNum", payLog.getTradeRef());
            } else if ("SHOnShoplinePaying".equals(payLog.getSwipeType())) {
                // Overwrites the caller's PayLog pay method. This must happen before the payMothed
                // parameter below reads it, so the request carries the renamed method and the
                // caller's object keeps it afterwards.
                payLog.setPayMethod("到店扫码付支付宝");
                params.addQueryStringParameter("refNo", "");
                params.addQueryStringParameter("tranRefNum", payLog.getTradeRef());
            } else if ("SHOnShopWeiXinPaying".equals(payLog.getSwipeType())) {
                payLog.setPayMethod("到店扫码付微信");
                params.addQueryStringParameter("refNo", "");
                params.addQueryStringParameter("tranRefNum", payLog.getTradeRef());
            } else if ("OnShoplinePaying".equals(payLog.getSwipeType())) {
                payLog.setPayMethod("到店支付宝");
                params.addQueryStringParameter("refNo", payLog.getTradeRef());
                params.addQueryStringParameter("tranRefNum", "");
            } else if ("OnShopWeiXinPaying".equals(payLog.getSwipeType())) {
                payLog.setPayMethod("到店微信");
                params.addQueryStringParameter("refNo", payLog.getTradeRef());
                params.addQueryStringParameter("tranRefNum", "");
            } else if ("OnShopYiPay".equals(payLog.getSwipeType())) {
                payLog.setPayMethod("到店翼支付");
                params.addQueryStringParameter("refNo", payLog.getTradeRef());
                params.addQueryStringParameter("tranRefNum", "");
            } else {
                params.addQueryStringParameter("refNo", payLog.getTradeRef());
                params.addQueryStringParameter("tranRefNum", payLog.getTradeRef());
            }
            params.addQueryStringParameter("merchantNo", payLog.getMerchantNo());
            params.addQueryStringParameter("terminalNo", payLog.getTerminalNo());
            params.addQueryStringParameter("deviceName", payLog.getPosSn());
            params.addQueryStringParameter("sumPaid", String.valueOf(payLog.getSumMoney()));
            // The same image reference is sent as both the large and the small picture.
            params.addQueryStringParameter("tranPicUrlBig", payLog.getTradeQGD());
            params.addQueryStringParameter("tranPicUrlSmall", payLog.getTradeQGD());
            params.addQueryStringParameter("payMothed", payLog.getPayMethod());
            params.addQueryStringParameter("swipeType", payLog.getSwipeType());
            params.addQueryStringParameter("payer",payer);
        } else {
            showToast("订单号错误");
        }
    }

    /**
     * Builds the parameters for a batch payout: orderNo becomes ShopPayOffID and the trade
     * reference becomes TranNum. Unlike doShopOrderInstall, the PayLog is not changed.
     */
    public void doBatchPayConfirm(PayLog payLog) {
        if (!TextUtils.isEmpty(orderNo)) {
            com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
            params.addQueryStringParameter("shopId", Constant.ShopID);
            params.addQueryStringParameter("ShopPayOffID", orderNo);
            params.addQueryStringParameter("TranNum", payLog.getTradeRef());
            params.addQueryStringParameter("merchantNo", payLog.getMerchantNo());
            params.addQueryStringParameter("terminalNo", payLog.getTerminalNo());
            params.addQueryStringParameter("deviceName", payLog.getPosSn());
            params.addQueryStringParameter("TranMoney", String.valueOf(payLog.getSumMoney()));
            params.addQueryStringParameter("TranPicUrlBig", payLog.getTradeQGD());
            params.addQueryStringParameter("TranPicUrlSmall", payLog.getTradeQGD());
            params.addQueryStringParameter("payMothed", payLog.getPayMethod());
            params.addQueryStringParameter("swipeType", payLog.getSwipeType());
        } else {
            showToast("订单号错误");
        }
    }

    /**
     * Merged-payment update keyed by orderId rather than orderNo. It sends the trade reference in
     * both tranRefNum and refNo, and it formats the amount with StringUtil instead of
     * String.valueOf.
     */
    public void doUpdateOrderPayStatusBatch(PayLog payLog) {
        if (!TextUtils.isEmpty(orderId)) {
            com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
            params.addQueryStringParameter("shopId", Constant.ShopID);
            params.addQueryStringParameter("payMethod", payLog.getPayMethod());
            params.addQueryStringParameter("mergedPaymentId", orderId);
            params.addQueryStringParameter("tranRefNum", payLog.getTradeRef());
            params.addQueryStringParameter("refNo", payLog.getTradeRef());
            params.addQueryStringParameter("tranPicUrlBig", payLog.getTradeQGD());
            params.addQueryStringParameter("TranPicUrlSmall", payLog.getTradeQGD());
            params.addQueryStringParameter("sumPaid", StringUtil.formatPriceWithoutMark(payLog.getSumMoney()));
            params.addQueryStringParameter("buyer", payLog.getTradeBuyer());
            params.addQueryStringParameter("deviceName", payLog.getPosSn());
            params.addQueryStringParameter("terminalNo", payLog.getTerminalNo());
            params.addQueryStringParameter("merchantNo", payLog.getMerchantNo());
            params.addQueryStringParameter("swipeType", payLog.getSwipeType());
            // The payer from the Intent wins; an empty or null one falls back to the payer stored
            // in the PayLog.
            params.addQueryStringParameter("payer", TextUtils.isEmpty(payer) ? payLog.getPayer() : payer);
        } else {
            showToast("orderId为空");
        }
    }

    /**
     * Short parameter set for a merged ("HB") order: the merged payment id, pay method, reference,
     * payer and swipe type only.
     */
    public void doHBOrderInstall(PayLog payLog) {
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addQueryStringParameter("shopId", Constant.ShopID);
        params.addQueryStringParameter("mergedPaymentId", orderId);
        params.addQueryStringParameter("payMethod", payLog.getPayMethod());
        params.addQueryStringParameter("tranRefNum", payLog.getTradeRef());
        params.addQueryStringParameter("payer",TextUtils.isEmpty(payer) ? payLog.getPayer() : payer);
        params.addQueryStringParameter("swipeType", payLog.getSwipeType());

    }

    /**
     * Collects the full PayLog plus device context (app version, phone model, network type, OS
     * release) into one parameter set, with the same payer fallback as the other builders.
     */
    public void saveTuhuPayLog(PayLog payLog) {
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addQueryStringParameter("shopId", Constant.ShopID);
        params.addQueryStringParameter("orderId", orderId);
        params.addQueryStringParameter("orderNo", orderNo);
        params.addQueryStringParameter("payMethod", payLog.getPayMethod());
        params.addQueryStringParameter("swipeType", payLog.getSwipeType());
        params.addQueryStringParameter("sumMoney", String.valueOf(payLog.getSumMoney()));
        params.addQueryStringParameter("tradeTime", payLog.getTradeTime());
        params.addQueryStringParameter("tradeResult", payLog.getTradeResult());
        params.addQueryStringParameter("tradeFailInfo", payLog.getTradeFailInfo());
        params.addQueryStringParameter("tradeRef", payLog.getTradeRef());
        params.addQueryStringParameter("tradeBuyer", payLog.getTradeBuyer());
        params.addQueryStringParameter("tradeQGD", payLog.getTradeQGD());
        params.addQueryStringParameter("merchantNo", payLog.getMerchantNo());
        params.addQueryStringParameter("terminalNo", payLog.getTerminalNo());
        params.addQueryStringParameter("posSn", payLog.getPosSn());
        params.addQueryStringParameter("payer",TextUtils.isEmpty(payer) ? payLog.getPayer() : payer);
        params.addQueryStringParameter("bankCardNo", payLog.getBankCardNo());
        params.addQueryStringParameter("appVersion", Constant.appversion);
        params.addQueryStringParameter("phoneName", Build.MODEL);
        params.addQueryStringParameter("netType",
                NetworkUtil.getNetInfo(PosPayInit.getInstance().getApplicationContext()));
        params.addQueryStringParameter("phoneVersion", Build.VERSION.RELEASE);

    }

    /**
     * Consumes every key by always returning true. Back is redirected to the confirm click so it
     * follows doQuit's rules instead of closing the screen directly; other keys are simply
     * ignored.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (tv_check != null) {
                tv_check.performClick();
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests a collection once the screen is torn down, on top of the normal destroy.
        System.gc();
    }
}
