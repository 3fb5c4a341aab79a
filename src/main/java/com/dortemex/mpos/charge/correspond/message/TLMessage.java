/*
 * Carries one card payment's details in public fields for reporting to the cashier page. Callers
 * may set them directly or through the setters, but only some fields have setters; Amount,
 * card_id, merchantId, orderState, payStatus, refNo, termId and trans_date must be written
 * straight to the field.
 */
package com.dortemex.mpos.charge.correspond.message;

import com.norvedex.core.model.TradeResult;

/** A card payment on an AllinPay (Tonglian) reader, to be reported to the cashier page. */
public class TLMessage {
    /**
     * The numeric amount; the string field Amount below is separate, and setAmount never touches
     * it.
     */
    public double amount;
    public String Amount, card_id, merchantId, orderNo, orderState, payStatus, refNo, termId, trans_date;
    public String orderId, payer, stateCode, payWay;
    public long totalTime;
    public int type;
    public boolean voidSuccess;
    public TradeResult tradeResult;

    public void setAmount(double amount) { this.amount = amount; }

    public void setOrderId(String orderId) { this.orderId = orderId; }

    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }

    public void setPayWay(String payWay) { this.payWay = payWay; }

    public void setPayer(String payer) { this.payer = payer; }

    public void setStateCode(String stateCode) { this.stateCode = stateCode; }

    public void setTotalTime(long totalTime) { this.totalTime = totalTime; }

    public void setTradeResult(TradeResult tradeResult) { this.tradeResult = tradeResult; }

    public void setType(int type) { this.type = type; }

    public void setVoidSuccess(boolean voidSuccess) { this.voidSuccess = voidSuccess; }
}
