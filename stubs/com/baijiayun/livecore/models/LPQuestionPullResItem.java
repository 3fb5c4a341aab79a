// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

import java.util.ArrayList;
import java.util.List;

public class LPQuestionPullResItem {
    public String id;
    public int status;
    public long lastTime;
    public List<LPQuestionPullListItem> itemList = new ArrayList<>();
}
