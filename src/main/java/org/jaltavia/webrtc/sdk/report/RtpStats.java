/*
 * Copies cumulative byte and packet counts, plus a jitter-buffer delay, for audio and for video
 * out of an already parsed JSON object. Each medium is an optional nested object, and inside it
 * every counter is optional and read with getLong, so values keep the full long range. Fields have
 * no initializer and start at 0, which is what a missing key leaves behind. JSON errors are
 * printed and swallowed, so a partly bad object still yields the counters read before the failure.
 */
package org.jaltavia.webrtc.sdk.report;

import org.json.JSONException;
import org.json.JSONObject;

public class RtpStats {
    /**
     * The ten fields are private, unlike those of the other report classes, so they change only
     * through the constructor and setters. The two jitter-buffer values have no setter at all.
     */
    private long audioBytesReceived;
    private long audioBytesSent;
    private long audioPacketsReceived;
    private long audioPacketsSent;
    private long audioJitterBufferMs;
    private long videoBytesReceived;
    private long videoBytesSent;
    private long videoPacketsReceived;
    private long videoPacketsSent;
    private long videoJitterBufferMs;

    /**
     * Audio is read fully before video. Since one try covers both, a throw in the audio block
     * skips all of video. For example, if audio "bytesSent" is text that isn't a number,
     * audioBytesReceived keeps its value and every later audio and video field stays 0.
     */
    public RtpStats(JSONObject statistics){
        try {
            if (statistics.has("audio")){
                JSONObject audio = statistics.getJSONObject("audio");
                if (audio.has("bytesReceived"))
                {
                    this.audioBytesReceived = audio.getLong("bytesReceived");
                }
                if (audio.has("bytesSent"))
                {
                    this.audioBytesSent = audio.getLong("bytesSent");
                }
                if (audio.has("packetsReceived"))
                {
                    this.audioPacketsReceived = audio.getLong("packetsReceived");
                }
                if (audio.has("packetsSent"))
                {
                    this.audioPacketsSent = audio.getLong("packetsSent");
                }
                // The delay comes from the "googJitterBufferMs" key, not a key matching the field
                // name, so renaming the field does not change what is read.
                if (audio.has("googJitterBufferMs"))
                {
                    this.audioJitterBufferMs = audio.getLong("googJitterBufferMs");
                }
            }
            // Video uses the same five keys as audio, so a key rename must be made in both blocks.
            if (statistics.has("video")){
                JSONObject video = statistics.getJSONObject("video");
                if (video.has("bytesReceived"))
                {
                    this.videoBytesReceived = video.getLong("bytesReceived");
                }
                if (video.has("bytesSent"))
                {
                    this.videoBytesSent = video.getLong("bytesSent");
                }
                if (video.has("packetsReceived"))
                {
                    this.videoPacketsReceived = video.getLong("packetsReceived");
                }
                if (video.has("packetsSent"))
                {
                    this.videoPacketsSent = video.getLong("packetsSent");
                }
                if (video.has("googJitterBufferMs"))
                {
                    this.videoJitterBufferMs = video.getLong("googJitterBufferMs");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getAudioBytesReceived() {
        return audioBytesReceived;
    }

    public void setAudioBytesReceived(long audioBytesReceived) {
        this.audioBytesReceived = audioBytesReceived;
    }

    public long getAudioBytesSent() {
        return audioBytesSent;
    }

    public void setAudioBytesSent(long audioBytesSent) {
        this.audioBytesSent = audioBytesSent;
    }

    public long getAudioPacketsReceived() {
        return audioPacketsReceived;
    }

    public void setAudioPacketsReceived(long audioPacketsReceived) {
        this.audioPacketsReceived = audioPacketsReceived;
    }

    public long getAudioPacketsSent() {
        return audioPacketsSent;
    }

    public void setAudioPacketsSent(long audioPacketsSent) {
        this.audioPacketsSent = audioPacketsSent;
    }

    public long getAudioJitterBufferMs() {
        return audioJitterBufferMs;
    }

    public long getVideoJitterBufferMs() {
        return videoJitterBufferMs;
    }

    public long getVideoBytesReceived() {
        return videoBytesReceived;
    }

    public void setVideoBytesReceived(long videoBytesReceived) {
        this.videoBytesReceived = videoBytesReceived;
    }

    public long getVideoBytesSent() {
        return videoBytesSent;
    }

    public void setVideoBytesSent(long videoBytesSent) {
        this.videoBytesSent = videoBytesSent;
    }

    public long getVideoPacketsReceived() {
        return videoPacketsReceived;
    }

    public void setVideoPacketsReceived(long videoPacketsReceived) {
        this.videoPacketsReceived = videoPacketsReceived;
    }

    public long getVideoPacketsSent() {
        return videoPacketsSent;
    }

    public void setVideoPacketsSent(long videoPacketsSent) {
        this.videoPacketsSent = videoPacketsSent;
    }

    @Override
    public String toString() {
        // The jitter-buffer values are left out of this text and can be read only through their
        // getters.
        return "VldStatsStatistics{" +
                "audioBytesReceived=" + audioBytesReceived +
                ", audioBytesSent=" + audioBytesSent +
                ", audioPacketsReceived=" + audioPacketsReceived +
                ", audioPacketsSent=" + audioPacketsSent +
                ", videoBytesReceived=" + videoBytesReceived +
                ", videoBytesSent=" + videoBytesSent +
                ", videoPacketsReceived=" + videoPacketsReceived +
                ", videoPacketsSent=" + videoPacketsSent +
                '}';
    }
}
