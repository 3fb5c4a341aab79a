package com.baijiayun.liveuibase.toolbox.redpacket.widget;

/** One falling red packet: tapped (robbed), opened with its points, and when it opened. */
public class MoveModel {
    public float x;
    public float y;
    public boolean isRob;
    public boolean isOpen;
    public int scoreAmount;
    public long openTime;
}
