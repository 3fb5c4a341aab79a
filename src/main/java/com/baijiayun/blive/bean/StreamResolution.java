package com.baijiayun.blive.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A mixed stream at one resolution, with its CDN addresses.
 */
public class StreamResolution {
    @SerializedName("cdn_list")
    private List<StreamCDNInfo> cdnList;

    public List<StreamCDNInfo> getCdnList() {
        return cdnList;
    }
}
