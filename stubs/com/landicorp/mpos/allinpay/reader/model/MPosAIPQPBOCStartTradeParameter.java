// Stand-in for the Landi/AllinPay mPOS reader SDK (a device; not served): parameter of a contactless (qPBOC) trade.
package com.landicorp.mpos.allinpay.reader.model;

/**
 * Holds a contactless trade's date, time, amounts, trade type and force-online flag, each set
 * separately through setters.
 */
public class MPosAIPQPBOCStartTradeParameter {
    private String date, time, tradeAmount, otherAmount;
    private byte tradeType, forceOnline;

    public void setDate(String date) { this.date = date; }

    public String getDate() { return date; }

    public void setTime(String time) { this.time = time; }

    public String getTime() { return time; }

    public void setTradeAmount(String tradeAmount) { this.tradeAmount = tradeAmount; }

    public String getTradeAmount() { return tradeAmount; }

    public void setOtherAmount(String otherAmount) { this.otherAmount = otherAmount; }

    public void setTradeType(byte tradeType) { this.tradeType = tradeType; }

    public void setForceOnline(byte forceOnline) { this.forceOnline = forceOnline; }

    public byte getForceOnline() { return forceOnline; }
}
