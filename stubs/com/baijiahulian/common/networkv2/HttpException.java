// Stand-in for the BaijiaYun common network library (com.baijiahulian.common.networkv2), vendor SDK not served.
package com.baijiahulian.common.networkv2;

public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
