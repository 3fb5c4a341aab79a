/*
 * Carries the login message for the room server; Gson writes its fields under the annotated names,
 * and the shown number and name come from the optional extra.
 */
package com.baijiayun.blive.bean;

import com.baijiayun.blive.context.BLiveDef;
import com.google.gson.annotations.SerializedName;

/**
 * The room-server login: room key ("roomId@appId"), user, role, token and what the user shows.
 */
public class LoginReq {
    @SerializedName("room_key")
    public final String roomKey;
    @SerializedName("user_id")
    public final String userId;
    public final int type;
    public final String token;
    @SerializedName("user_number")
    public final String userNumber;
    @SerializedName("user_name")
    public final String userName;

    public LoginReq(String roomKey, String userId, int type, String token, BLiveDef.BLiveExtra extra) {
        this.roomKey = roomKey;
        this.userId = userId;
        this.type = type;
        this.token = token;
        // A null extra leaves userNumber and userName null, which Gson leaves out of the JSON by
        // default.
        this.userNumber = extra == null ? null : extra.getUserNumber();
        this.userName = extra == null ? null : extra.getUserName();
    }
}
