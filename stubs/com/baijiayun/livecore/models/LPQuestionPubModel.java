// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

import java.util.List;

public class LPQuestionPubModel {
    public String id;
    public int status;
    public long lastTime;
    public String owner;
    public List<LPQuestionPullListItem> content;
    public LPQuestionCategoryModel categoryModel = new LPQuestionCategoryModel();
}
