// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

public class LPMessageTranslateModel {
    public String messageId;
    public String from;
    public String to;
    public String result;
    public int code;
}
