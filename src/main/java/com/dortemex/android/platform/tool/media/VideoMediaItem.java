/*
 * Media entry that also carries a video URL.
 */
package com.dortemex.android.platform.tool.media;

public interface VideoMediaItem extends MediaItem {
    String getVideoUrl();
}
