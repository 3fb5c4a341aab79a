// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

public class LPRedPacketModel {
    public String id;
    public int sensitivity;
    public int duration;
    public int amount;
}
