package com.baijiayun.blive.bean;

/**
 * A room-server address the token service hands out.
 */
public class Agent {
    private String url;

    public String getUrl() {
        return url;
    }
}
