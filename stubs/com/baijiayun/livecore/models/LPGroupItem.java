// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

public class LPGroupItem {
    public static class GroupItemModel {
        public int id;
        public String name;
    }

    public GroupItemModel groupItemModel = new GroupItemModel();
}
