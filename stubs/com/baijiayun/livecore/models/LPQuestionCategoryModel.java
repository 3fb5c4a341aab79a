// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

public class LPQuestionCategoryModel {
    public int total;
    public int reply;
    public int pub;
    public int replynopub;
}
