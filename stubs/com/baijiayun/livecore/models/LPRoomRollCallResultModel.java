// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

import java.util.ArrayList;
import java.util.List;

public class LPRoomRollCallResultModel {
    public static class User {
        public String name;
        public String number;
    }

    public List<User> ackList = new ArrayList<>();
    public List<User> nackList = new ArrayList<>();
}
