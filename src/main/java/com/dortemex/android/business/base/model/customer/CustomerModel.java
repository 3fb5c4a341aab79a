/*
 * Plain Serializable bean of a customer's id, name and phone, so it can be put whole into an
 * Intent extra or Bundle. The setters take any value, including null, without checks.
 */
package com.dortemex.android.business.base.model.customer;

import java.io.Serializable;

/**
 * A shop customer.
 */
public class CustomerModel implements Serializable {

    private String userId;
    private String userName;
    private String userTel;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }
}
