package com.dortemex.netmonitor;

import org.json.JSONObject;

/**
 * What a host tells the network monitor: its device id, where sampled metrics and per-request stats go, debug
 * mode and the share of requests sampled (0 to 1).
 */
public abstract class NetMonitorConfig {

    public interface TrackListener {
        void onTrack(JSONObject metrics);
    }

    public interface RequestStatsListener {
        void onRequestStats(RequestStats stats);
    }

    public abstract String getDeviceId();

    public abstract TrackListener getTrackListener();

    public abstract RequestStatsListener getRequestStatsListener();

    public abstract boolean isDebugMode();

    public abstract float getNetworkMonitorRate();
}
