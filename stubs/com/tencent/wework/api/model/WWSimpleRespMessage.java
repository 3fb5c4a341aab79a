// Stand-in for the WeCom (WeWork) SDK: WeCom's plain answer (0 is success).
package com.tencent.wework.api.model;

public class WWSimpleRespMessage extends BaseMessage {
    public int errCode;
    public String errMsg;
}
