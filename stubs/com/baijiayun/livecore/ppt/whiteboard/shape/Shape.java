// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.ppt.whiteboard.shape;

public class Shape {
    public String id;
}
