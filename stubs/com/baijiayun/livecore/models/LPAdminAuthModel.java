// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

public class LPAdminAuthModel {
    public boolean documentUpload = true;
}
