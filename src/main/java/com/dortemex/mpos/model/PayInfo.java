package com.dortemex.mpos.model;

import com.tencent.mm.opensdk.modelpay.PayReq;

/** An order to pay in an app: the order string the cashier gave, or WeChat's pay request. */
public class PayInfo {
    public String orderInfo;
    public PayReq payReq;

    public PayInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public PayInfo(PayReq payReq) {
        this.payReq = payReq;
    }
}
