package com.android.tuhukefu.bean;

import java.io.Serializable;

/**
 * The item region of a form card: picture, description, secondary and major info.
 */
public class ActiveRegion implements Serializable {

    private String itemImgUrl;
    private String itemDesc;
    private String secondaryInfo;
    private String majorInfo;

    public String getItemImgUrl() {
        return itemImgUrl;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public String getSecondaryInfo() {
        return secondaryInfo;
    }

    public String getMajorInfo() {
        return majorInfo;
    }
}
