/*
 * Parses a JSON text of packet-loss figures into a top-level total, plus total, upload and
 * download for each of the optional "audio" and "video" objects. There is no top-level upload or
 * download, unlike the bandwidth and bitrate parsers. Every field starts at 0 and is set only when
 * its key exists. JSON errors are printed and swallowed inside the constructor, so the object
 * always exists even when the text is unreadable.
 */
package org.jaltavia.webrtc.sdk.report;

import org.json.JSONException;
import org.json.JSONObject;

public class PacketLossStats {
    public long total = 0;
    public long audioTotal = 0;
    public long audioUpload = 0;
    public long audioDownload = 0;
    public long videoTotal = 0;
    public long videoUpload = 0;
    public long videoDownload = 0;

    public PacketLossStats(String packetLoss) {
        try {
            // Malformed text throws here, before any field is set, leaving all seven at 0.
            JSONObject data = new JSONObject(packetLoss);
            if(data.has("total")) {
                total = data.getInt("total");
            }
            if(data.has("audio")) {
                // A non-object "audio" throws at getJSONObject, so neither the audio nor the video
                // figures are read. For example, {"total":3,"audio":1,"video":{"total":2}} yields
                // total 3 and every other field 0.
                JSONObject audio = data.getJSONObject("audio");
                if(audio.has("total")) {
                    audioTotal = audio.getInt("total");
                }
                if(audio.has("upload")) {
                    audioUpload = audio.getInt("upload");
                }
                if(audio.has("download")) {
                    audioDownload = audio.getInt("download");
                }
            }
            if(data.has("video")) {
                // Video is read last, so a failure here never undoes the total or audio values
                // already stored.
                JSONObject video = data.getJSONObject("video");
                if(video.has("total")) {
                    videoTotal = video.getInt("total");
                }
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

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getAudioTotal() {
        return audioTotal;
    }

    public void setAudioTotal(long audioTotal) {
        this.audioTotal = audioTotal;
    }

    public long getVideoTotal() {
        return videoTotal;
    }

    public void setVideoTotal(long videoTotal) {
        this.videoTotal = videoTotal;
    }

    @Override
    public String toString() {
        return "VldStatsPacketLoss{" +
                "total=" + total +
                ", audioTotal=" + audioTotal +
                ", audioUpload=" + audioUpload +
                ", audioDownload=" + audioDownload +
                ", videoTotal=" + videoTotal +
                ", videoUpload=" + videoUpload +
                ", videoDownload=" + videoDownload +
                '}';
    }
}
