/*
 * Describes one entry in a course's playback list: its URL, its display name and a read flag.
 */
package com.dortemex.android.business.live.model;

import java.io.Serializable;

public class LivePlayBackListModel implements Serializable {

    private String playbackUrl;
    private String playName;

    /**
     * Starts false and changes only through setHasRead; nothing here sets it when the URL is
     * played.
     */
    private boolean hasRead;

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public void setPlaybackUrl(String playbackUrl) {
        this.playbackUrl = playbackUrl;
    }

    public String getPlayName() {
        return playName;
    }

    public void setPlayName(String playName) {
        this.playName = playName;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }
}
