package com.baijiayun.blive.bean;

import com.baijiayun.blive.context.BLiveDef;
import com.google.gson.annotations.SerializedName;

/**
 * A room member as the room server reports it.
 */
public class User {
    @SerializedName("user_id")
    private String userId;
    private int type;

    public String getUserId() {
        return userId;
    }

    public BLiveDef.BLiveRoleType getRoleType() {
        return BLiveDef.BLiveRoleType.fromType(type);
    }
}
