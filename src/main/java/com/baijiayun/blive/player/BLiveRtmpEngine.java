package com.baijiayun.blive.player;

import android.content.Context;

import com.baijiayun.blive.bean.StreamResolution;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the room's mixed streams (RTMP) into BLiveViews; one engine per process. Decoding is the
 * media player's; the engine keeps which address plays where and the report parameters.
 */
public final class BLiveRtmpEngine {

    private static BLiveRtmpEngine instance;

    /** A stream being played. */
    private static final class Playing {
        final String roomId;
        final String url;
        final boolean realTime;
        final boolean mute;
        final BLiveView view;

        Playing(String roomId, String url, boolean realTime, boolean mute, BLiveView view) {
            this.roomId = roomId;
            this.url = url;
            this.realTime = realTime;
            this.mute = mute;
            this.view = view;
        }
    }

    private final Context context;
    private final Map<String, Playing> playing = new LinkedHashMap<>();
    private List<StreamResolution> resolutions = new ArrayList<>();
    private int timeout;
    private String appId;
    private String roomId;
    private String userId;
    private String userNumber;
    private String reportUrl;
    private String publicIpUrl;
    private String publicIp;

    private BLiveRtmpEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BLiveRtmpEngine getInstance(Context context) {
        if (instance == null) {
            instance = new BLiveRtmpEngine(context);
        }
        return instance;
    }

    public synchronized void setReportParams(String appId, String roomId, String userId, String userNumber,
                                             String reportUrl, String publicIpUrl, String publicIp) {
        this.appId = appId;
        this.roomId = roomId;
        this.userId = userId;
        this.userNumber = userNumber;
        this.reportUrl = reportUrl;
        this.publicIpUrl = publicIpUrl;
        this.publicIp = publicIp;
    }

    /** The resolutions the next streams come in, and how long (ms) to wait for one. */
    public synchronized void setStreamAddedInfo(List<StreamResolution> resolutions, int timeout) {
        this.resolutions = resolutions == null ? new ArrayList<>() : new ArrayList<>(resolutions);
        this.timeout = timeout;
    }

    /** Plays url into view, replacing what played there. */
    public synchronized void playAV(String roomId, String url, boolean realTime, boolean mute, BLiveView view, int level) {
        playing.values().removeIf(p -> p.view == view);
        playing.put(url, new Playing(roomId, url, realTime, mute, view));
    }

    public synchronized void playAVClose(String url, int level) {
        playing.remove(url);
    }

    public synchronized void dispose() {
        playing.clear();
    }
}
