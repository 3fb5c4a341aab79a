/*
 * Builds one stats report from a JSON text by handing each section to its own parser. "statistics"
 * and each "transport" element go over as parsed objects. "bandwidth", "bitrate", "packetLoss" and
 * "resolution" are taken with getString and parsed again from text by their constructors.
 * Framerate and the two audio levels are read directly. Absent sections stay null (framerate stays
 * 0), so callers must null-check each one, and the audio levels are boxed Doubles so a missing
 * level stays distinct from 0.0.
 */
package org.jaltavia.webrtc.sdk.report;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatsReport {

    public RtpStats statistics;
    public BandwidthStats bandwidth;
    public BitrateStats bitrate;
    public PacketLossStats packetLoss;
    public ResolutionStats resolution;
    public int framerate;
    public Double avgAudioLevel;
    public Double audioLevel;
    public IceTransportStats[] transport;

    /**
     * Errors inside a section parser are caught there, but a throw from this constructor's own
     * reads ends parsing at that key. For example, a "framerate" that isn't a number leaves
     * avgAudioLevel, audioLevel and transport null while the earlier sections are kept.
     */
    public StatsReport(String statsData) {
        try {
            JSONObject data = new JSONObject(statsData);
            if (data.has("statistics")) {
                statistics = new RtpStats(data.getJSONObject("statistics"));
            }
            if(data.has("bandwidth")) {
                bandwidth = new BandwidthStats(data.getString("bandwidth"));
            }
            if(data.has("bitrate")) {
                bitrate = new BitrateStats(data.getString("bitrate"));
            }
            if(data.has("packetLoss")) {
                packetLoss = new PacketLossStats(data.getString("packetLoss"));
            }
            if(data.has("resolution")) {
                resolution = new ResolutionStats(data.getString("resolution"));
            }
            if(data.has("framerate")) {
                framerate = data.getInt("framerate");
            }
            if(data.has("avgAudioLevel")) {
                avgAudioLevel = data.getDouble("avgAudioLevel");
            }
            if(data.has("audioLevel")) {
                audioLevel = data.getDouble("audioLevel");
            }
            if(data.has("transport")) {
                JSONArray array = data.getJSONArray("transport");
                // The array is sized before it is filled. If element i is not an object,
                // getJSONObject throws, and transport keeps its full length with slots i onward
                // null. For example, a three-entry array whose second entry is a number gives
                // [entry, null, null].
                transport = new IceTransportStats[array.length()];
                for(int i = 0; i < array.length(); i++) {
                    transport[i] = new IceTransportStats(array.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public RtpStats getStatsStatistics() {
        return statistics;
    }

    public void setStatsStatistics(RtpStats statsStatistics) {
        this.statistics = statsStatistics;
    }

    public BandwidthStats getBandwidth() {
        return bandwidth;
    }

    public void setBandwidth(BandwidthStats bandwidth) {
        this.bandwidth = bandwidth;
    }

    public BitrateStats getBitrate() {
        return bitrate;
    }

    public void setBitrate(BitrateStats bitrate) {
        this.bitrate = bitrate;
    }

    public PacketLossStats getPacketLoss() {
        return packetLoss;
    }

    public void setPacketLoss(PacketLossStats packetLoss) {
        this.packetLoss = packetLoss;
    }

    public ResolutionStats getResolution() {
        return resolution;
    }

    public void setResolution(ResolutionStats resolution) {
        this.resolution = resolution;
    }

    public int getFramerate() {
        return framerate;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    public Double getAvgAudioLevel() {
        return avgAudioLevel;
    }

    public void setAvgAudioLevel(Double avgAudioLevel) {
        this.avgAudioLevel = avgAudioLevel;
    }

    public Double getAudioLevel() {
        return audioLevel;
    }

    public void setAudioLevel(Double audioLevel) {
        this.audioLevel = audioLevel;
    }

    public IceTransportStats[] getTransport_new() {
        return transport;
    }

    public void setTransport_new(IceTransportStats[] transport) {
        this.transport = transport;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" when no transport was given, and prints each entry through
        // its toString, or "null" for an empty slot.
        return "VloudStatsReport{" +
                "bandwidth=" + bandwidth +
                ", bitrate=" + bitrate +
                ", packetLoss=" + packetLoss +
                ", resolution=" + resolution +
                ", framerate=" + framerate +
                ", avgAudioLevel=" + avgAudioLevel +
                ", audioLevel=" + audioLevel +
                ", transport_new=" + Arrays.toString(transport) +
                ", statsStatistics=" + statistics +
                '}';
    }
}
