/*
 * Contract for a media entry: its title and display name, URL, remote flag and the image URL used
 * to show it.
 */
package com.dortemex.android.platform.tool.media;

public interface MediaItem {
    String getTitle();

    String getDisplayName();

    void setNetUrl(boolean isNetUrl);

    void setNetUrl(String url);

    boolean isNetUrl();

    String getUrl();

    String getShowImageUrl();
}
