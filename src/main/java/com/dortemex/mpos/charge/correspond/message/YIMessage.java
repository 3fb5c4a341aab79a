package com.dortemex.mpos.charge.correspond.message;

/** A card payment on a UnionPay Yi POS reader, to be reported to the cashier page. */
public class YIMessage {
    public String amount, Amount, card_id, merchantId, orderNo, orderState, payStatus, refNo, termId, trans_date;
}
