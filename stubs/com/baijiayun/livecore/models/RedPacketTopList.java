// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

import java.util.ArrayList;
import java.util.List;

public class RedPacketTopList {
    public static class Item {
        public String userName;
        public String userNumber;
        public int score;
    }

    public List<Item> list = new ArrayList<>();
}
