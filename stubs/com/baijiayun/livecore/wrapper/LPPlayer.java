// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.wrapper;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The playing side: which stream plays in which view, the CDN line of the mixed stream, and position of
 * warm-up (RTMP) videos. No decoder is driven here.
 */
public class LPPlayer {
    public interface LPPlayerListener {
    }

    private final Map<String, LPVideoView> playing = new HashMap<>();
    private final Map<String, Integer> positions = new HashMap<>();
    private final Map<String, Integer> durations = new HashMap<>();
    private final BehaviorSubject<LPConstants.LPLinkType> linkTypeSubject = BehaviorSubject.createDefault(LPConstants.LPLinkType.UDP);
    private LPConstants.LPLinkType linkType = LPConstants.LPLinkType.UDP;
    private int cdnCount = 1;
    private int cdnIndex;
    private String tcpCdn = "";

    public void playVideo(String mediaId, LPVideoView view) { playing.put(mediaId, view); }

    public void playAVClose(String mediaId) { playing.remove(mediaId); }

    public boolean isPlaying(String mediaId) { return playing.containsKey(mediaId); }

    public LPVideoView getVideoView(String mediaId) { return playing.get(mediaId); }

    public int getCDNCountOfMixStream() { return cdnCount; }

    /** The room offers the mixed stream on this many CDN lines. */
    public void setCdnCount(int count) { cdnCount = count; }

    public int getCdnIndexOfMixStream() { return cdnIndex; }

    public boolean switchCDNOfMixStream(int index) {
        if (index < 0 || index >= cdnCount) return false;
        cdnIndex = index;
        return true;
    }

    public LPConstants.LPLinkType getLinkType() { return linkType; }

    public Observable<LPConstants.LPLinkType> getObservableOfLinkType() { return linkTypeSubject; }

    public boolean setLinkType(LPConstants.LPLinkType type) {
        linkType = type;
        linkTypeSubject.onNext(type);
        return true;
    }

    /** Plays over TCP through the CDN with the tag ("" for the default line). */
    public boolean setLinkTypeTcpWithCdn(String cdn) {
        tcpCdn = cdn;
        return setLinkType(LPConstants.LPLinkType.TCP);
    }

    public String getTcpCdn() { return tcpCdn; }

    public void setRtmpStream(String id, int duration) {
        durations.put(id, duration);
        positions.put(id, 0);
    }

    public int getDurationOfRtmpStream(String id) {
        Integer d = durations.get(id);
        return d == null ? 0 : d;
    }

    public int getCurrentPositionOfRtmpStream(String id) {
        Integer p = positions.get(id);
        return p == null ? 0 : p;
    }

    public void seekRtmpStream(String id, int position) {
        positions.put(id, Math.max(0, Math.min(position, getDurationOfRtmpStream(id))));
    }

    public void pauseRtmpStream(String id) {
    }

    public void resumeRtmpStream(String id) {
    }

    public void addPlayerListener(LPPlayerListener listener) {
    }

    public void removePlayerListener(LPPlayerListener listener) {
    }
}
