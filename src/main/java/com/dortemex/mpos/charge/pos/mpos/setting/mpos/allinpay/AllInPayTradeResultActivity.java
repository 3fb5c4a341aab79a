/*
 * Builds the settings-flavour card result screen from intent extras: the amount and a serialized
 * TradeResult. The payment counts as paid only when the TradeResult is present and its server
 * return code is 00. The screen fills the inherited result views and a PayLog, hides the card and
 * reference rows on failure, and ends by taking a screenshot with a code that differs between
 * success and failure.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay;

import android.os.Bundle;
import android.view.View;

import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.model.PayLog;
import com.dortemex.mpos.charge.pos.mpos.setting.BasePayResultActivity;
import com.dortemex.mpos.charge.pos.utils.StringUtil;
import com.norvedex.core.model.TradeResult;

/**
 * Result of an AllinPay card payment (settings flavour): paid or not, with amount, card, reference number and
 * time; a failed automatic void says so. A screenshot is taken for the shop's records.
 */
public class AllInPayTradeResultActivity extends BasePayResultActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_swipe_result_activity_setting);
        // Runs right after setContentView and before the inherited views such as tv_amount are
        // used below.
        initView();
        initTitleBar();
        amount = getIntent().getDoubleExtra("amount", 0);
        TradeResult result = (TradeResult) getIntent().getSerializableExtra("TradeResult");
        // A missing TradeResult counts as a failure; result is dereferenced only on the success
        // branch or after the null check.
        paySuccess = result != null && "00".equals(result.getServerReturnCode());
        payLog = new PayLog();
        payLog.setPayMethod("刷卡");
        payLog.setSumMoney(amount);
        payLog.setPayer(payer);
        tv_amount.setText(StringUtil.formatPrice(amount));
        iv_result_state.setImageResource(paySuccess ? R.drawable.result_success : R.drawable.result_faile);
        if (paySuccess) {
            tranRefNum = result.getRetriRefNumber();
            payLog.setTradeRef(tranRefNum);
            payLog.setBankCardNo(result.getPayPan());
            tv_result_value.setText("交易成功");
            tv_paycard.setText(result.getPayPan());
            tv_tranRefNum.setText(tranRefNum);
            tv_tradetime.setText(result.getTradedate() + " " + result.getTradetime());
        } else {
            // A voidresult extra wins whatever its value. Otherwise a missing result gives a
            // generic failure text, and a present result gives its description, followed by a
            // colon and the failure detail when there is one.
            String why = getIntent().hasExtra("voidresult") ? "交易失败，自动冲正未成功，请联系客服"
                    : result == null ? "交易失败" : result.getResultDescription() + (result.getFailedDescription() == null ? "" : "：" + result.getFailedDescription());
            payLog.setTradeFailInfo(why);
            tv_result_value.setText(why);
            ll_paycard.setVisibility(View.GONE);
            ll_tranRefNum.setVisibility(View.GONE);
        }
        // Passes 1111 on success and 2222 on failure.
        createScreenshots(paySuccess ? 1111 : 2222);
    }
}
