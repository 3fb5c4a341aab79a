// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

public class LPQuestionPullReqModel {
    public int page;
    public int countPerPage;
    public int status;
    public int isSelf;
}
