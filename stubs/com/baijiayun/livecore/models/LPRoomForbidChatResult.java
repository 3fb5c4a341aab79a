// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

public class LPRoomForbidChatResult {
    public LPConstants.LPForbidChatType type = LPConstants.LPForbidChatType.TYPE_ALL;
    public boolean isForbid;
    public int group;
}
