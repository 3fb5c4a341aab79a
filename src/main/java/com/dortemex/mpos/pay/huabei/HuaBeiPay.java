package com.dortemex.mpos.pay.huabei;

import com.dortemex.mpos.pay.PayType;
import com.dortemex.mpos.pay.alipay.Alipay;
import com.dortemex.mpos.pay.callback.PayResponse;

/** Huabei instalments: an Alipay payment whose order string carries the instalment terms. */
public class HuaBeiPay extends Alipay {
    public HuaBeiPay(PayType payType, PayResponse response) {
        super(payType, response);
    }
}
