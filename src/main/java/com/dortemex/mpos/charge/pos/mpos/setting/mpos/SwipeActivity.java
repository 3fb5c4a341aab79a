/*
 * Shows a test payment's amount and order number from the intent. On the pay button it routes the
 * payment by the saved default reader name: AllinPay-pattern names go to the AllinPay helper,
 * Shangying-pattern names to the Shangying helper, and anything else opens the reader picker.
 * Picking an AllinPay or Shangying reader calls back into the same click handler, so the payment
 * starts at once; a Yi POS pick only shows a toast.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos;

import android.os.Bundle;
import android.widget.TextView;

import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.BaseActivity;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.StringUtil;

/**
 * The settings' test payment: shows the amount and order, and the pay button takes it on the default reader
 * (AllinPay or Shangying); the vendor helper shows the result screen.
 */
public class SwipeActivity extends BaseActivity implements PayUtil.BoolthInterface {
    private double amount;
    private String orderNo;
    private String payer;
    private PayUtil payUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_swipe_setting);
        showTitleBar("刷卡测试", null);
        // Falls back to 0 when the caller passes no amount; orderNo is later passed as both of
        // doConsume's first two arguments.
        amount = getIntent().getDoubleExtra("amount", 0);
        orderNo = getIntent().getStringExtra("orderNo");
        payer = getIntent().getStringExtra("telephone");
        // This activity is its own BoolthInterface, so picker choices come back to the callbacks
        // below.
        payUtil = new PayUtil(this, this);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.tv_amount)).setText(StringUtil.formatPrice(amount));
        ((TextView) findViewById(R.id.tv_orderNo)).setText(orderNo);
        setOnClickListener(R.id.ll_pay);
    }

    @Override
    public void treatClickEvent(int id) {
        // Stops unless the click is the pay button and the merchant account is set; checkLogin
        // shows its own toast when the account is not set.
        if (id != R.id.ll_pay || !checkLogin()) return;
        // Read again on every click rather than cached, so the routing follows whatever is saved
        // at that moment.
        String device = PreferenceUtil.getInstance().getString("default_device", "");
        if (MposConfig.pattern_tonglian.matcher(device).matches()) {
            payUtil.getAllinpayutil().doConsume(orderNo, orderNo, "", amount, payer);
        } else if (MposConfig.pattern_shangying.matcher(device).matches()) {
            payUtil.getSypay().doConsume(orderNo, orderNo, "", amount, payer);
        } else {
            payUtil.showBlueToothDialog();
        }
    }

    @Override
    public void onTongLianChecked(String deviceName) {
        // Runs the pay click again, login check included, once a reader has been picked.
        treatClickEvent(R.id.ll_pay);
    }

    @Override
    public void onShangYingChecked(String deviceName) {
        treatClickEvent(R.id.ll_pay);
    }

    @Override
    public void onYiPosChecked(String deviceName) {
        showToast("易Pos已停止使用");
    }
}
