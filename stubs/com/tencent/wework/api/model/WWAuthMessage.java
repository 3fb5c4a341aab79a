// Stand-in for the WeCom (WeWork) SDK: sign-in with WeCom (the request, and WeCom's answer with the auth code;
// errCode 0 success, 1 cancelled, 2 failed).
package com.tencent.wework.api.model;

import android.content.Intent;

public class WWAuthMessage {

    public static class Req extends BaseMessage {
        public String sch;
        public String appId;
        public String agentId;
        public String state;

        @Override
        public void toIntent(Intent intent) {
            intent.setType("application/x-wework-auth");
            intent.putExtra("sch", sch).putExtra("appId", appId).putExtra("agentId", agentId).putExtra("state", state);
        }

        @Override
        public BaseMessage failure(String reason) {
            Resp resp = new Resp();
            resp.errCode = 2;
            resp.state = state;
            return resp;
        }
    }

    public static class Resp extends BaseMessage {
        public int errCode;
        public String code;
        public String state;
    }
}
