// Stand-in for the WeCom (WeWork) SDK: a message to or from WeCom.
package com.tencent.wework.api.model;

import android.content.Intent;

public abstract class BaseMessage {

    /** Puts the message's fields on the intent sent to WeCom. */
    public void toIntent(Intent intent) {
    }

    /** The answer that tells this message's sender that it could not be sent (null: none). */
    public BaseMessage failure(String reason) {
        WWSimpleRespMessage resp = new WWSimpleRespMessage();
        resp.errCode = -1;
        resp.errMsg = reason;
        return resp;
    }
}
