// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

public class LPRoomInfo {
    public long roomId;
    public String title = "";
    public LPConstants.LPRoomType roomType = LPConstants.LPRoomType.Multi;
}
