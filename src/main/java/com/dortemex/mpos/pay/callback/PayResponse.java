package com.dortemex.mpos.pay.callback;

import com.dortemex.mpos.pay.PayType;

/** The outcome of an app payment (Alipay, WeChat, UnionPay). */
public interface PayResponse {
    void onSuccess(PayType payType, boolean isH5);

    void onFailure(PayType payType, boolean isH5);
}
