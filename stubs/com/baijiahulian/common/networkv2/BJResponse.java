// Stand-in for the BaijiaYun common network library (com.baijiahulian.common.networkv2), vendor SDK not served.
package com.baijiahulian.common.networkv2;

public class BJResponse {
    private final int code;
    private final String body;

    public BJResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public String getResponseString() {
        return body;
    }
}
