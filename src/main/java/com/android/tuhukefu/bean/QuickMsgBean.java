package com.android.tuhukefu.bean;

import java.io.Serializable;

/**
 * One entry of the chat screen's quick menu: a text to send, or an order scene to choose an order from.
 */
public class QuickMsgBean implements Serializable {

    private String name;
    private String content;
    private String sceneType;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getSceneType() {
        return sceneType;
    }
}
