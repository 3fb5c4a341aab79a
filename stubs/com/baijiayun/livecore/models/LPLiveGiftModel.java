// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

public class LPLiveGiftModel {
    public String userId;
    public int count;
    public String name;
    public String img;
    public String price;
}
