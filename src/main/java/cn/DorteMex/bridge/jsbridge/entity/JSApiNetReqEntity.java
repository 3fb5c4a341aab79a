package cn.DorteMex.bridge.jsbridge.entity;

import java.util.Map;

/**
 * A request a page asks native to make (native.networkRequest). flag 0: download a file, 1: GET or
 * form POST, 2: POST of the JSON requestBody.
 */
public class JSApiNetReqEntity {
    public String url;
    public int flag = -1;
    public String method;
    public Map<String, String> headers;
    public Map<String, String> requestParams;
    public String requestBody;
}
