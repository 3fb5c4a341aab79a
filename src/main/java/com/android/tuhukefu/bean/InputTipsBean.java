package com.android.tuhukefu.bean;

/**
 * One suggestion under the input box.
 */
public class InputTipsBean {

    private String content;

    public String getContent() {
        return content;
    }
}
