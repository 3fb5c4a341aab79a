/*
 * Serializable picture entry for an image viewer that implements MediaItem. It holds a local url
 * and a separate network url, along with an isNetUrl flag. getShowImageUrl chooses between the two
 * urls, and equals and hashCode identify an entry by the network url when the flag is set and by
 * the local url otherwise.
 */
package com.dortemex.android.platform.tool.model;

import android.text.TextUtils;

import com.dortemex.android.platform.tool.media.MediaItem;

import java.io.Serializable;

/**
 * 查看大图通用Model
 */
public class ViewPicCommonModel implements MediaItem, Serializable {
    private String url;
    private String title;
    private String displayName;
    private boolean isNetUrl;
    private String netUrl;

    public ViewPicCommonModel() {
    }

    public ViewPicCommonModel(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public boolean isNetUrl() {
        return isNetUrl;
    }

    @Override
    public void setNetUrl(boolean netUrl) {
        isNetUrl = netUrl;
    }

    public String getNetUrl() {
        return netUrl;
    }

    @Override
    public void setNetUrl(String netUrl) {
        this.netUrl = netUrl;
    }

    @Override
    public String getShowImageUrl() {
        // Returns netUrl only when url is null or empty and the flag is set. A non-empty url is
        // returned whatever the flag says, and an empty url with the flag off is returned as it
        // is.
        if (TextUtils.isEmpty(url) && isNetUrl) {
            return netUrl;
        }
        return url;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof ViewPicCommonModel) {
            try {
                // The key is chosen by this object's flag alone, and the other object's flag is
                // not checked.
                if (isNetUrl()) {
                    return getNetUrl().equals(((ViewPicCommonModel) obj).getNetUrl());
                }
                return getUrl().equals(((ViewPicCommonModel) obj).getUrl());
            } catch (Exception e) {
                // A null key on this side throws NullPointerException, which lands here and falls
                // back to identity comparison.
                e.printStackTrace();
                return super.equals(obj);
            }
        }
        return false;
    }

    /**
     * Hashes the same field that equals compares; falls back to identity when it is null.
     */
    @Override
    public int hashCode() {
        String key = isNetUrl() ? getNetUrl() : getUrl();
        return key != null ? key.hashCode() : super.hashCode();
    }
}
