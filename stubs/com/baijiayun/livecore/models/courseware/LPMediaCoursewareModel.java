// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models.courseware;

public class LPMediaCoursewareModel {
    public String id;
    public String name;
    public String url;
}
