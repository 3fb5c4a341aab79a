// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

public class LPMirrorModeModel {
    public boolean isToAll;
    public String userNumber;
    public int horizonMirrorMode;
    public int verticalMirrorMode;
}
