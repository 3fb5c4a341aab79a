/*
 * Tracks the state of one media stream, identified by a user ID and a stream ID: whether it
 * carries audio and video, whether it is live, and whether each track is muted. Only the two mute
 * flags have synchronized accessors, so they are the fields meant to be read and written from
 * different threads. The other fields use plain getters and setters with no locking. toString
 * packs every field into one line for logging.
 */
package org.jaltavia.sdk.model.stats;

public class Stream {
    private boolean hasVideo;
    private boolean hasAudio;
    private boolean living;
    /**
     * Both mute flags start true, so a new stream counts as muted until setMuteVideo(false) or
     * setMuteAudio(false) is called.
     */
    private boolean muteVideo = true;
    private boolean muteAudio = true;
    private String userId;
    private String streamId;

    public Stream(String userId, String streamId) {
        this.userId = userId;
        this.streamId = streamId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The parameter is named roomID, but its value is stored as the user ID that getUserId
     * returns.
     */
    public void setUserId(String roomID) {
        this.userId = roomID;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setLiving(boolean living) {
        this.living = living;
    }

    public boolean isLiving() {
        return living;
    }

    /**
     * Synchronized on the instance, so a write here is visible to isMuteAudio on another thread.
     * The unsynchronized setters above give no such guarantee.
     */
    public synchronized void setMuteAudio(boolean muteAudio) {
        this.muteAudio = muteAudio;
    }

    public synchronized boolean isMuteAudio() {
        return muteAudio;
    }

    public synchronized void setMuteVideo(boolean muteVideo) {
        this.muteVideo = muteVideo;
    }

    public synchronized boolean isMuteVideo() {
        return muteVideo;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Example: user "u1", stream "s1", audio present and unmuted, video present and muted,
        // live. This gives "BRTCStream(u1), audio=(true,false), video_mute=(true, true),
        // living=true, streamId=s1". Only the video pair has a space after its comma.
        builder.append("BRTCStream(").append(userId).append("), ");
        builder.append("audio=").append("(").append(hasAudio).append(",").append(muteAudio).append("), ");
        builder.append("video_mute=").append("(").append(hasVideo).append(", ").append(muteVideo).append("), ");
        builder.append("living=").append(living).append(", ");
        builder.append("streamId=").append(streamId);
        return builder.toString();
    }
}
