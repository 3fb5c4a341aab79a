/*
 * Plain bean pairing a reason code with its display text, with no checks. Both fields stay null
 * until set.
 */
package com.dortemex.android.business.base.model.adaptation;

/**
 * Why an order channel is closed.
 */
public class CreateOrderDisableReasonsModel {

    private String code;
    private String displayName;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
