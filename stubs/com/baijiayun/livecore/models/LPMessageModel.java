// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.LPChatMessageParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LPMessageModel implements IMessageModel {
    public String id;
    public IUserModel from;
    public String content = "";
    public LPConstants.MessageType type = LPConstants.MessageType.Text;
    public String url;
    public Date time = new Date();
    public String to;
    public IUserModel toUser;
    public final List<IUserModel> atUserList = new ArrayList<>();
    public LPMessageReferenceModel reference;
    public LPMessageDataModel data;
    public String translateLanguage;

    /** Sets the type from the content: an image URL, one expression "[name]" or plain text. */
    public void parse(LPChatMessageParser parser) {
        type = parser.parse(this);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public IUserModel getFrom() {
        return from;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public LPConstants.MessageType getMessageType() {
        return type;
    }

    public LPConstants.MessageType getType() {
        return type;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Date getTime() {
        return time;
    }

    @Override
    public boolean isPrivateChat() {
        return to != null && !"-1".equals(to);
    }

    @Override
    public String getTo() {
        return to;
    }

    @Override
    public IUserModel getToUser() {
        return toUser;
    }

    @Override
    public List<IUserModel> getAtUserList() {
        return atUserList;
    }

    @Override
    public LPMessageReferenceModel getReference() {
        return reference;
    }

    @Override
    public LPMessageDataModel getData() {
        return data;
    }

    public String getTranslateLanguage() {
        return translateLanguage;
    }

    public void setTranslateLanguage(String translateLanguage) {
        this.translateLanguage = translateLanguage;
    }
}
