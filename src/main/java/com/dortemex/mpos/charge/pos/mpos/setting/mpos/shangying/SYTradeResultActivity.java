/*
 * Shows the result of a card payment whose LandiTransData arrives as an intent extra, and follows
 * up unsuccessful results through SYPayUtil. onCreate reads the extras, builds the screen and
 * calls initResult, which chooses success or failure from the response code and result description
 * and may start a void or a result confirmation. The two LandiTrans.LandiTransResult callbacks
 * chain these calls: a failed void is retried, then falls back to a confirmation, and a
 * confirmation may start a void or turn the screen into a success. They share state through
 * fields: landitransdata, consumeSessionId, isNeeddoResultConfirm and the void counters.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.shangying;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.landicorp.android.basetran.shangying.LandiTrans;
import com.landicorp.android.basetran.shangying.LandiTransData;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.mpos.setting.BasePayResultActivity;
import com.dortemex.mpos.charge.pos.utils.CustomUtils;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.StringUtil;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;

public class SYTradeResultActivity extends BasePayResultActivity implements View.OnClickListener {

    /**
     * Result read from the intent; a confirmation that returns session data replaces it. The
     * display methods dereference it without null checks, so they run only once it is set.
     */
    private LandiTransData landitransdata;

    /**
     * Set to a start timestamp before each doVoid, then turned into an elapsed duration by the
     * callbacks.
     */
    private long voidtime;
    /**
     * Void retries made so far; with the check voidtimes < 2, onFail reissues doVoid at most
     * twice. It is never reset, so retries are counted across every void this activity starts.
     */
    private int voidtimes;
    /**
     * Set when a failed result has no session id, so the bottom button runs a result confirmation
     * instead of closing; cleared when a confirmation succeeds.
     */
    private boolean isNeeddoResultConfirm;

    /**
     * Created lazily, and only when a void or confirmation is needed.
     */
    private SYPayUtil sypayutil;
    /**
     * Session id from the first result; checkOrRepay and the void started from a confirmation use
     * it even after landitransdata has been replaced.
     */
    private String consumeSessionId;

    /**
     * Receipt link built on success; empty if building it throws.
     */
    private String salesSlipurl;

    private String costtime;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_swipe_result_activity_setting);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            // If the extras are missing, the exception is caught and landitransdata stays null, so
            // initResult does nothing and the button only closes the screen.
            landitransdata = (LandiTransData) getIntent().getExtras().get("landitransdata");
            costtime = getIntent().getExtras().getString("costtime");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The views must exist before initResult writes to them; one try block covers all
            // these steps, so any exception skips the remaining ones, including the amount text.
            initView();
            initTitleBar();
            initData();

            tv_check.setOnClickListener(this);
            initResult();
            tv_amount.setText(StringUtil.formatPrice(amount));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void initData() {
        // Device serial from preferences, empty when none is saved.
        posSN = PreferenceUtil.getInstance().getString("default_device", "");
    }

    /**
     * A null code means failure. Code "00" with the exact success description means success. Code
     * "00" with any other description shows failure and confirms at once. Any other code shows
     * failure; if there is no session id, confirmation waits for the button, and if isNeededVoid
     * is "1", a void starts now.
     */
    public void initResult() {
        try {
            if (landitransdata != null) {
                consumeSessionId = landitransdata.getSessionId();

                if (landitransdata.getResCode() == null) {
                    showTradeFailed();
                } else if (landitransdata.getResCode().equals("00")) {
                    if ("00交易成功".equals(landitransdata.getTrans_result_desc())) {
                        CustomUtils.ShowPayNotification(this, orderNo + "收款成功",true);
                        showTradeSuccess();
                    } else {
                        showTradeFailed();
                        checkSypayutil();
                        sypayutil.doResultConfirm(orderNo, orderId, orderType, amount, payer,
                                resultComfirmTransResult, landitransdata.getSessionId());
                    }
                } else {
                    showTradeFailed();
                    if (TextUtils.isEmpty(landitransdata.getSessionId())) {
                        isNeeddoResultConfirm = true;
                    } else if ("1".equals(landitransdata.isNeededVoid)) {
                        checkSypayutil();
                        voidtime = System.currentTimeMillis();
                        sypayutil.doVoid(orderNo, orderId, orderType, amount, payer, voidTransResult,
                                landitransdata.getSessionId());
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Both the void and confirmation paths call this before using sypayutil.
     */
    private void checkSypayutil() {
        if (sypayutil == null) {
            sypayutil = new SYPayUtil(SYTradeResultActivity.this);
        }
    }


    /**
     * 交易成功
     */
    private void showTradeSuccess() {
        // Set before any view work, so it holds even if a later step throws.
        paySuccess=true;
        try {
            tranRefNum = landitransdata.getRefNo();
            // The date and time strings are joined before formatting; the receipt link also needs
            // the reference number.
            salesSlipurl = MposConfig.makeSalesSlipUrl(WLDateUtil.formatSYPayDate(landitransdata.getTransDate()+ landitransdata.getTransTime()), tranRefNum);
        }catch (Exception e){
            salesSlipurl = "";
            e.printStackTrace();
        }
        try {
            iv_result_state.setImageResource(R.drawable.result_success);
            tv_trade_type.setText("刷卡消费");
            tv_result_value.setText(swipemode + "成功");
            ll_paycard.setVisibility(View.VISIBLE);
            ll_amount.setVisibility(View.VISIBLE);
            ll_tranRefNum.setVisibility(View.VISIBLE);
            ll_orderNo.setVisibility(View.VISIBLE);
            ll_tradetime.setVisibility(View.VISIBLE);
            tv_shopsalesslip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            // Takes the characters at indexes 8 to 11 and replaces every occurrence of them with
            // four asterisks, so "6222021234567890" becomes "62220212****7890". A card number
            // shorter than 12 characters throws here, which skips the reference and time lines
            // below.
            tv_paycard.setText(landitransdata.getCardNo().replace(landitransdata.getCardNo().substring(8, 12), "****"));
            tv_tranRefNum.setText(tranRefNum);
            tv_tradetime.setText(WLDateUtil.formatDate(landitransdata.getTransDate() + landitransdata.getTransTime()));
        }catch (Exception e){
            e.printStackTrace();
        }
        if ("TuhuTest".equals(orderNo)){
            createScreenshots(1111);
        }

    }

    private void showVoidSuccessHasPaid(){
        CustomUtils.ShowPayNotification(this,orderNo +"退款成功", false);
        tv_confirm_info.setText("扣款已经退回，请重新"+swipemode);
        // The red span from 0 to 8 covers all eight characters of the note, so the whole appended
        // text is red.
        SpannableStringBuilder span = new SpannableStringBuilder("(扣款已经退回)");
        span.setSpan(new ForegroundColorSpan(Color.RED), 0, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_result_value.append(span);
        createScreenshots(2222);
    }

    private void showVoidSuccessNotPaid(){
        CustomUtils.ShowPayNotification(this, orderNo +"退款成功", false);
        tv_confirm_info.setText("未扣款，请重新"+swipemode);
        // Here the note has five characters, so the span from 0 to 5 colours all of it.
        SpannableStringBuilder span = new SpannableStringBuilder("(未扣款)");
        span.setSpan(new ForegroundColorSpan(Color.RED), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_result_value.append(span);
        createScreenshots(2222);
    }

    /**
     * 交易失败
     */
    private void showTradeFailed() {
        // Used both on first display and as the base screen before a void or confirmation result
        // is appended.
        CustomUtils.ShowPayNotification(this, orderNo + "收款失败",false);
        iv_result_state.setImageResource(R.drawable.result_faile);
        tv_confirm_info.setVisibility(View.VISIBLE);
        tv_confirm_info.setText(swipemode + "失败，请重新" + swipemode);
        tv_check.setText("重新" + swipemode);

        tv_trade_type.setText("刷卡消费");
        tv_result_value.setText(swipemode + "失败");
        // A null description falls back to a generic error suffix.
        if (landitransdata.getTrans_result_desc() == null) {
            tv_result_value.append(",通用错误");
        } else {
            tv_result_value.append("," + landitransdata.getTrans_result_desc());
        }

        ll_amount.setVisibility(View.VISIBLE);
        ll_orderNo.setVisibility(View.VISIBLE);
        ll_tradetime.setVisibility(View.VISIBLE);

        // The card row is shown for any non-empty number, but it gets text only when the number is
        // longer than 15 characters.
        if (!TextUtils.isEmpty(landitransdata.getCardNo())) {
            ll_paycard.setVisibility(View.VISIBLE);
            if (landitransdata.getCardNo().length()>15) {
                tv_paycard.setText(landitransdata.getCardNo().replace(landitransdata.getCardNo().substring(8, 12), "****"));
            }
        }
        // Shows the current system time, not the transaction time.
        tv_tradetime.setText(WLDateUtil.getNowSystemTime());
        createScreenshots(2222);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_check) {
            checkOrRepay();
        }
    }

    /**
     * When the result was never read, or no confirmation is pending, the button closes the screen;
     * otherwise it confirms again using the saved session id.
     */
    private void checkOrRepay() {
        if (landitransdata != null) {
            if (isNeeddoResultConfirm) {
                try {
                    checkSypayutil();
                    sypayutil.doResultConfirm(orderNo, orderId, orderType, amount, payer,
                            resultComfirmTransResult,
                            consumeSessionId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                finishWithAlphaTransparent();
            }
        } else {
            finishWithAlphaTransparent();
        }
    }

    /**
     * Codes "00" and "12" show the charge as returned; "25" and any other code show it as not
     * taken. Only "00" records the elapsed void time.
     */
    LandiTrans.LandiTransResult voidTransResult = new LandiTrans.LandiTransResult() {
        @Override
        public void onProgress(String title, String message, LandiTransData data) {
        }

        @Override
        public void onSucc(LandiTransData data) {
            if ("00".equals(data.getResCode())) {
                voidtime = System.currentTimeMillis() - voidtime;
                showVoidSuccessHasPaid();
            } else if ("12".equals(data.getResCode())){
                showVoidSuccessHasPaid();
            }else if ("25".equals(data.getResCode())){
                showVoidSuccessNotPaid();
            }else{
                showVoidSuccessNotPaid();
            }

        }

        @Override
        public void onFail(String title, String message, LandiTransData data) {
            if (voidtimes < 2) {
                voidtimes++;
                voidtime = System.currentTimeMillis() - voidtime;
                voidtime = System.currentTimeMillis();
                // Retries reuse the session id of the current landitransdata.
                sypayutil.doVoid(orderNo, orderId, orderType, amount, payer, voidTransResult,
                        landitransdata.getSessionId());
            } else {
                // After the retries run out, the query link is shown and a result confirmation is
                // requested.
                voidtime = System.currentTimeMillis() - voidtime;
                tv_query.setVisibility(View.VISIBLE);
                tv_query.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                sypayutil.doResultConfirm(orderNo, orderId, orderType, amount, payer,
                        resultComfirmTransResult, landitransdata.getSessionId());
            }
        }


    };

    LandiTrans.LandiTransResult resultComfirmTransResult = new LandiTrans.LandiTransResult() {
        @Override
        public void onProgress(String title, String message, LandiTransData data) {
        }

        @Override
        public void onSucc(LandiTransData data) {
            // Cleared first, so the button closes the screen afterwards whichever branch follows.
            isNeeddoResultConfirm = false;
            // With no session data, a void is started only when the response flags one, using the
            // saved consumeSessionId.
            if (data.sessionTransData == null) {
                if ("1".equals(data.isNeededVoid)) {
                    if (sypayutil == null) {
                        sypayutil = new SYPayUtil(
                                SYTradeResultActivity.this);
                    }
                    voidtime = System.currentTimeMillis();
                    sypayutil.doVoid(orderNo, orderId, orderType, amount, payer,
                            voidTransResult, consumeSessionId);
                }
            } else {
                // The returned session data replaces landitransdata. The success notification is
                // sent when the code and description match, but the screen turns to success only
                // if the parsed amount equals amount; otherwise it stays unchanged.
                landitransdata = (LandiTransData) data.sessionTransData;
                if ("00".equals(landitransdata.getResCode()) &&
                        "00交易成功".equals(landitransdata.getTrans_result_desc())) {
                    CustomUtils.ShowPayNotification(SYTradeResultActivity.this, orderNo + "收款成功",true);
                    try {
                        if (Double.parseDouble(landitransdata.getAmount())== amount) {
                            showTradeSuccess();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        @Override
        public void onFail(String title, String message, LandiTransData data) {
            // Only the elapsed time is recorded; isNeeddoResultConfirm stays as it was, so the
            // button can try again.
            voidtime = System.currentTimeMillis() - voidtime;
        }
    };

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back acts as a tap on the bottom button, and returning true consumes every key, not only
        // back.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//disable 后退，返回键
            tv_check.performClick();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
