// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

public interface IUserModel {
    String getUserId();

    String getName();

    String getNumber();

    LPConstants.LPUserType getType();

    int getGroup();

    String getAvatar();

    LPConstants.LPEndType getEndType();
}
