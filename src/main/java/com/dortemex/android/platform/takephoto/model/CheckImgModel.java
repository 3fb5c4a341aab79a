/*
 * Serializable record for one check detail photo: a display name and URL plus damage and bump
 * counters. The two-argument constructor sets only the name and URL, so both counters start at
 * zero.
 */
package com.dortemex.android.platform.takephoto.model;

import java.io.Serializable;

/**
 * description:Check详情照片
 */

public class CheckImgModel implements Serializable {
    /**
     * Default Java serialization matches fields by name, so renaming these breaks reading
     * instances serialized earlier.
     */
    private String DisplayName;
    private String Url;

    private int damageNum;
    private int bumpNum;



    public CheckImgModel(){

    }

    public CheckImgModel(String displayName, String url){
        this.DisplayName = displayName;
        this.Url = url;
    }

    public int getDamageNum() {
        return damageNum;
    }

    public void setDamageNum(int damageNum) {
        this.damageNum = damageNum;
    }

    public int getBumpNum() {
        return bumpNum;
    }

    public void setBumpNum(int bumpNum) {
        this.bumpNum = bumpNum;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
