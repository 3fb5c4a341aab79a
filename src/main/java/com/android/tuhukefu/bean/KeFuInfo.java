package com.android.tuhukefu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The customer-service desk a chat goes to: skill group, the IM account of its service, and its quick menu.
 */
public class KeFuInfo implements Serializable {

    private String groupId;
    private String skillGroupDisplayName;
    private String imServiceNumber;
    private List<QuickMsgBean> quickMsgList;

    public String getGroupId() {
        return groupId;
    }

    public String getSkillGroupDisplayName() {
        return skillGroupDisplayName;
    }

    public String getImServiceNumber() {
        return imServiceNumber;
    }

    public List<QuickMsgBean> getQuickMsgList() {
        return quickMsgList;
    }
}
