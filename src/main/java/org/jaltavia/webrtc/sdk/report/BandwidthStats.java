/*
 * Parses a JSON text into six upload and download totals: two at the top level and two each inside
 * optional "audio" and "video" objects. Every field starts at 0 and is overwritten only when its
 * key is present, so callers cannot tell an absent key from a reported zero. Parse errors are
 * printed and swallowed inside the constructor, so an object is always built, possibly with some
 * or all fields still 0. The public fields and setters let callers change values after parsing.
 */
package org.jaltavia.webrtc.sdk.report;

import org.json.JSONException;
import org.json.JSONObject;

public class BandwidthStats {
    public long upload = 0;
    public long download = 0;
    public long audioUpload = 0;
    public long audioDownload = 0;
    public long videoUpload = 0;
    public long videoDownload = 0;

    /**
     * Keys are read in order: upload, download, audio, then video. A JSONException stops at the
     * failing read and keeps what was set before it. For example, with {"upload":5,"download":"x"}
     * upload becomes 5, while download and all four per-media fields stay 0. Malformed text throws
     * before any read and leaves every field at 0.
     */
    public BandwidthStats(String bandwidth) {
        try {
            JSONObject data = new JSONObject(bandwidth);
            if(data.has("upload")) {
                upload = data.getInt("upload");
            }
            if(data.has("download")) {
                download = data.getInt("download");
            }
            // getJSONObject throws if "audio" holds something other than an object, which skips
            // both the audio and the video reads.
            if(data.has("audio")) {
                JSONObject audio = data.getJSONObject("audio");
                if(audio != null) {
                    if(audio.has("upload")) {
                        audioUpload = audio.getInt("upload");
                    }
                    if(audio.has("download")) {
                        audioDownload = audio.getInt("download");
                    }
                }
            }
            if(data.has("video")) {
                JSONObject video = data.getJSONObject("video");
                if(video != null) {
                    if(video.has("upload")) {
                        videoUpload = video.getInt("upload");
                    }
                    if(video.has("download")) {
                        videoDownload = video.getInt("download");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getUpload() {
        return upload;
    }

    public void setUpload(long upload) {
        this.upload = upload;
    }

    public long getDownload() {
        return download;
    }

    public void setDownload(long download) {
        this.download = download;
    }

    public long getAudioUpload() {
        return audioUpload;
    }

    public void setAudioUpload(long audioUpload) {
        this.audioUpload = audioUpload;
    }

    public long getAudioDownload() {
        return audioDownload;
    }

    public void setAudioDownload(long audioDownload) {
        this.audioDownload = audioDownload;
    }

    public long getVideoUpload() {
        return videoUpload;
    }

    public void setVideoUpload(long videoUpload) {
        this.videoUpload = videoUpload;
    }

    public long getVideoDownload() {
        return videoDownload;
    }

    public void setVideoDownload(long videoDownload) {
        this.videoDownload = videoDownload;
    }

    @Override
    public String toString() {
        return "VldStatsBandWidth{" +
                "upload=" + upload +
                ", download=" + download +
                ", audioUpload=" + audioUpload +
                ", audioDownload=" + audioDownload +
                ", videoUpload=" + videoUpload +
                ", videoDownload=" + videoDownload +
                '}';
    }
}
