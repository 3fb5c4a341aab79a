package com.dortemex.mpos.charge.pos.mpos.shangying;

import java.io.Serializable;

/** A Shangying card payment as the cashier page is told it: code 1 paid, 2 failed; the reader's field 48. */
public class SYResultData implements Serializable {
    private String orderNo, amount, code, payType, field48Data;

    public String getOrderNo() { return orderNo; }

    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }

    public String getAmount() { return amount; }

    public void setAmount(String amount) { this.amount = amount; }

    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }

    public String getPayType() { return payType; }

    public void setPayType(String payType) { this.payType = payType; }

    public String getField48Data() { return field48Data; }

    public void setField48Data(String field48Data) { this.field48Data = field48Data; }
}
