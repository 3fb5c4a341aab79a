// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

public class LPShortResult<T> {
    public int code;
    public String message;
    public T data;
}
