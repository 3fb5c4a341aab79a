// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

public class LPJoinCodeEnterRoomModel implements java.io.Serializable {
    public String userName;
    public String joinCode;
    public String userAvatar;

    public LPJoinCodeEnterRoomModel(String joinCode, String userName) {
        this.joinCode = joinCode;
        this.userName = userName;
    }
}
