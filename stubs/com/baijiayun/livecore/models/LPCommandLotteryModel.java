// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

public class LPCommandLotteryModel {
    public long beginTime;
    public int duration;
    public String command;
    public boolean showCommand = true;
}
