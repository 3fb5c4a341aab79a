/*
 * Plain bean of a business number and the address to open for it. Both strings are null until set
 * and are stored unchecked.
 */
package com.dortemex.android.business.base.view.model;

/**
 * An Alipay real-name certification to start.
 */
public class AlipayCertifyModel {

    private String bizNo;
    private String gotoUrl;

    public String getBizNo() {
        return bizNo;
    }

    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }
}
