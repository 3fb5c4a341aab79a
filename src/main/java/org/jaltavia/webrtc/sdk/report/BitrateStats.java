/*
 * Parses a JSON text of bitrate readings into six totals: upload and download at the top level,
 * and the same pair inside optional "audio" and "video" objects. Fields default to 0 and change
 * only when their key is found. Any JSON error is printed and swallowed, so construction never
 * fails and keeps whatever was read before the error. Fields are public and also have setters, so
 * values can change after parsing.
 */
package org.jaltavia.webrtc.sdk.report;

import org.json.JSONException;
import org.json.JSONObject;

public class BitrateStats {

    public long upload = 0;
    public long download = 0;
    public long audioUpload = 0;
    public long audioDownload = 0;
    public long videoUpload = 0;
    public long videoDownload = 0;


    /**
     * Reads run in the order top level, audio, video, so a failure part way keeps the earlier
     * values. For example, if "video" is a number rather than an object, getJSONObject throws.
     * Upload, download and the audio pair keep their parsed values, while the video pair stays 0.
     */
    public BitrateStats(String bitrate) {
        try {
            JSONObject data = new JSONObject(bitrate);
            if(data.has("upload")) {
                upload = data.getInt("upload");
            }
            if(data.has("download")) {
                download = data.getInt("download");
            }
            if(data.has("audio")) {
                JSONObject audio = data.getJSONObject("audio");
                if(audio.has("upload")) {
                    audioUpload = audio.getInt("upload");
                }
                if(audio.has("download")) {
                    audioDownload = audio.getInt("download");
                }
            }
            if(data.has("video")) {
                JSONObject video = data.getJSONObject("video");
                if(video.has("upload")) {
                    videoUpload = video.getInt("upload");
                }
                if(video.has("download")) {
                    videoDownload = video.getInt("download");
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
        // The audio and video keys are printed in snake case here, unlike the field names.
        return "VldStatsBitrate{" +
                "upload=" + upload +
                ", download=" + download +
                ", audio_upload=" + audioUpload +
                ", audio_download=" + audioDownload +
                ", video_upload=" + videoUpload +
                ", video_download=" + videoDownload +
                '}';
    }
}
