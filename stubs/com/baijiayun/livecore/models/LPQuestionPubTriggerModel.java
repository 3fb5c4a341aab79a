// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IUserModel;

public class LPQuestionPubTriggerModel {
    public String id;
    public int status;
    public String content;
    public IUserModel from;

    public LPQuestionPubTriggerModel(String id, int status, String content, IUserModel from) {
        this.id = id;
        this.status = status;
        this.content = content;
        this.from = from;
    }

    public LPQuestionPubTriggerModel(String id, int status, IUserModel from) {
        this(id, status, null, from);
    }
}
