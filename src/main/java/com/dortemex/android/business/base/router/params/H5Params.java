/*
 * Plain holder for the settings of a web page opened through the router: page type, title,
 * address, a second address kept in utUrl, and whether a title bar is shown. Each field has a
 * paired getter and setter.
 */
package com.dortemex.android.business.base.router.params;

import com.dortemex.android.lib.util.NullCheckUtils;

public class H5Params {

    private String pageType;

    private String title; //页面标题

    private String url; //路由地址

    private String utUrl;

    private boolean needBar; //是否需要标题

    /**
     * Returns the empty string instead of pageType whenever NullCheckUtils.checkNull(pageType) is
     * true. The other getters return their fields unchanged, null included.
     */
    public String getPageType() {
        if (NullCheckUtils.checkNull(pageType)) return "";
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUtUrl() {
        return utUrl;
    }

    public void setUtUrl(String utUrl) {
        this.utUrl = utUrl;
    }

    public boolean isNeedBar() {
        return needBar;
    }

    public void setNeedBar(boolean needBar) {
        this.needBar = needBar;
    }
}
