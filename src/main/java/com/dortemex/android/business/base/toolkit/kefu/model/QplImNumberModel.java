package com.dortemex.android.business.base.toolkit.kefu.model;

/**
 * The IM account of the customer-service chat.
 */
public class QplImNumberModel {

    private String imAccount;

    public String getImAccount() {
        return imAccount;
    }

    public void setImAccount(String imAccount) {
        this.imAccount = imAccount;
    }
}
