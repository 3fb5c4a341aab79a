/*
 * Holds the title, description, link, image URL, channel and tab of one share action, with plain
 * accessors and a toString for readable output.
 */
package com.dortemex.android.business.web.common.model;

public class ShareInfo {
    private String shareDescrip;
    private String shareTitle;
    private String shareUrl;
    /**
     * Channel and tab are plain ints that default to 0 when unset.
     */
    private int shareChannel;
    private String shareImageUrl;
    private int shareTab;

    public String getShareDescrip() {
        return shareDescrip;
    }

    public void setShareDescrip(String shareDescrip) {
        this.shareDescrip = shareDescrip;
    }

    /**
     * The accessor pair is spelled getSharetitle/setSharetitle while the field is shareTitle, so
     * bean tools see a property named sharetitle.
     */
    public String getSharetitle() {
        return shareTitle;
    }

    public void setSharetitle(String sharetitle) {
        this.shareTitle = sharetitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public int getShareTab() {
        return shareTab;
    }

    public void setShareTab(int shareTab) {
        this.shareTab = shareTab;
    }

    /**
     * Joins title, description, url, channel and tab with Chinese labels; the image URL is left
     * out.
     */
    @Override
    public String toString() {
        return "标题：" + shareTitle +
                "，描述：" + shareDescrip +
                "，url：" + shareUrl +
                "，channel：" + shareChannel +
                "，tab：" + shareTab ;
    }
}
