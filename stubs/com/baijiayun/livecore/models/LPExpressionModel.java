// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

public class LPExpressionModel {
    public String name;
    public String key;
    public String nameEn;
    public String url;

    public LPExpressionModel(String key, String name, String nameEn, String url) {
        this.key = key;
        this.name = name;
        this.nameEn = nameEn;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getUrl() {
        return url;
    }
}
