// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

import java.util.ArrayList;
import java.util.List;

public class LPQuestionPullResModel {
    public int status;
    public boolean isSelf;
    public List<LPQuestionPullResItem> list = new ArrayList<>();
    public LPQuestionCategoryModel lpQuestionCategoryModel = new LPQuestionCategoryModel();
}
