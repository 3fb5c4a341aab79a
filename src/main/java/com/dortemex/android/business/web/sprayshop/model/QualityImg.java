package com.dortemex.android.business.web.sprayshop.model;

import java.io.Serializable;

/**
 * A photo on the spray-workshop camera: the category it belongs to (position), the local file (url) and, once
 * uploaded, its address (netUrl = domain + path).
 */
public class QualityImg implements Serializable {
    private int position;
    private String url;
    private String netUrl;
    private String domain;
    private String path;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNetUrl() {
        return netUrl;
    }

    public void setNetUrl(String netUrl) {
        this.netUrl = netUrl;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
