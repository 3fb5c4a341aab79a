/*
 * Mutable bean for one picture or video entry. It holds an image url, an optional video url, and
 * int type and footer type values that the class itself does not interpret. It also holds a list
 * of child items of the same class, so entries can nest into a tree.
 */
package com.dortemex.android.platform.tool.model;

import java.util.List;

/**
 * 图片/视频展示Model
 */
public class PicItemModel {
    private String url;
    private String videoUrl;
    private int type;
    /**
     * Stays null until setSubItem is called, and the getter returns the stored list itself.
     */
    private List<PicItemModel> subItem;
    private int footerType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<PicItemModel> getSubItem() {
        return subItem;
    }

    public void setSubItem(List<PicItemModel> subItem) {
        this.subItem = subItem;
    }

    public int getFooterType() {
        return footerType;
    }

    public void setFooterType(int footerType) {
        this.footerType = footerType;
    }
}
