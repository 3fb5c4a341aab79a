// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models.launch;

public class LPAwardConfig {
    public int isEnable = 1;
    public String key;
    public String name;
}
