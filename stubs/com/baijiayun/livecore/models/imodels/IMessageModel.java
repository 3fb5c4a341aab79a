// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMessageDataModel;
import com.baijiayun.livecore.models.LPMessageReferenceModel;

import java.util.Date;
import java.util.List;

public interface IMessageModel {
    String getId();

    IUserModel getFrom();

    String getContent();

    LPConstants.MessageType getMessageType();

    String getUrl();

    Date getTime();

    boolean isPrivateChat();

    String getTo();

    IUserModel getToUser();

    List<IUserModel> getAtUserList();

    LPMessageReferenceModel getReference();

    LPMessageDataModel getData();
}
