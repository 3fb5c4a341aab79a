// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IMessageModel;

/** A copy of the message a new one quotes. */
public class LPMessageReferenceModel extends LPMessageModel {
    public void setReferenceModel(IMessageModel message) {
        id = message.getId();
        from = message.getFrom();
        content = message.getContent();
        type = message.getMessageType();
        url = message.getUrl();
        time = message.getTime();
        data = message.getData();
    }
}
