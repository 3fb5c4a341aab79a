package com.android.tuhukefu.bean;

/**
 * A button of the order picker: its text, and what choosing it does (send a message, or open a page).
 */
public class DynamicOrderBtnBean {

    private String btnDisplayName;
    private String sendMsg;
    private String jumpUrl;

    public String getBtnDisplayName() {
        return btnDisplayName;
    }

    public String getSendMsg() {
        return sendMsg;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
