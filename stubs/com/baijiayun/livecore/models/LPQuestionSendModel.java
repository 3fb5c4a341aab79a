// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IUserModel;

public class LPQuestionSendModel {
    public String id;
    public int status;
    public long lastTime;
    public String content;
    public IUserModel from;
    public long time;
    public LPQuestionCategoryModel lpQuestionCategoryModel = new LPQuestionCategoryModel();
}
