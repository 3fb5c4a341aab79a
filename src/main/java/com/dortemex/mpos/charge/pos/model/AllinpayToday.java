package com.dortemex.mpos.charge.pos.model;

/** A trade in the AllinPay query list: its reference number and its sales-slip image. */
public class AllinpayToday {
    private String tranRefNum;
    private String qgd;

    public String getTranRefNum() {
        return tranRefNum;
    }

    public void setTranRefNum(String tranRefNum) {
        this.tranRefNum = tranRefNum;
    }

    public String getQgd() {
        return qgd;
    }

    public void setQgd(String qgd) {
        this.qgd = qgd;
    }
}
