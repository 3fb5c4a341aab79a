/*
 * The class is Serializable, so the whole config travels as one Intent extra. It only stores
 * values: nothing here chooses among releaseUrl, workUrl and utUrl for the running environment.
 * needBar defaults to false and each string to null until set.
 */
package com.dortemex.android.business.base.model;

import java.io.Serializable;

/**
 * The H5 page a common H5 screen opens (extra "H5Config"): one address per environment, title and title bar.
 */
public class H5Config implements Serializable {

    private boolean needBar;
    private String title;
    private String releaseUrl;
    private String workUrl;
    private String utUrl;

    public boolean isNeedBar() {
        return needBar;
    }

    public void setNeedBar(boolean needBar) {
        this.needBar = needBar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReleaseUrl() {
        return releaseUrl;
    }

    public void setReleaseUrl(String releaseUrl) {
        this.releaseUrl = releaseUrl;
    }

    public String getWorkUrl() {
        return workUrl;
    }

    public void setWorkUrl(String workUrl) {
        this.workUrl = workUrl;
    }

    public String getUtUrl() {
        return utUrl;
    }

    public void setUtUrl(String utUrl) {
        this.utUrl = utUrl;
    }
}
