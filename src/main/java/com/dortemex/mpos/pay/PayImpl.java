/*
 * This is the base for the app payment methods. Each pay overload only records the order and the
 * isH5 flag, and ignores the Activity and seName. Subclasses override the overload they use and
 * call super first. clear drops both the order and the response. After that, any reporting that
 * checks response for null sends nothing.
 */
package com.dortemex.mpos.pay;

import android.app.Activity;

import com.dortemex.mpos.model.PayInfo;
import com.dortemex.mpos.pay.callback.PayResponse;

/** What the app payment methods share: the pay type, where the outcome goes, and the order being paid. */
public class PayImpl implements Pay {
    protected PayType payType;
    protected PayResponse response;
    protected PayInfo payInfo;
    protected boolean isH5;

    public PayImpl() {
    }

    public PayImpl(PayType payType, PayResponse response) {
        this.payType = payType;
        this.response = response;
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, boolean isH5) {
        this.payInfo = payInfo;
        this.isH5 = isH5;
    }

    @Override
    public void pay(PayInfo payInfo, boolean isH5) {
        this.payInfo = payInfo;
        this.isH5 = isH5;
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, String seName, boolean isH5) {
        this.payInfo = payInfo;
        this.isH5 = isH5;
    }

    @Override
    public void clear() {
        payInfo = null;
        response = null;
    }
}
