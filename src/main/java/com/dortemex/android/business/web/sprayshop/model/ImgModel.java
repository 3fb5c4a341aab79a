package com.dortemex.android.business.web.sprayshop.model;

import java.io.Serializable;

/**
 * One uploaded spray-workshop photo as the page knows it: host (doMain) and path (url).
 */
public class ImgModel implements Serializable {
    private String doMain;
    private String url;

    public String getDoMain() {
        return doMain;
    }

    public void setDoMain(String doMain) {
        this.doMain = doMain;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
