package com.baijiayun.liveuibase.toolbox.redpacket;

/** The answer to robbing one packet: status 0 when points were won. */
public class RobRedPacketModel {
    public int status;
    public int score_amount;
}
