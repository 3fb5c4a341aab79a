// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

public class LPBJTimerModel {
    public long start;
    public long duration;
    public boolean isCountDown;
}
