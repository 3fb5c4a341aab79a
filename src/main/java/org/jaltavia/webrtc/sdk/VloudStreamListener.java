/*
 * Base listener for stream events, whose methods are all empty, so a subclass overrides only the
 * callbacks it needs and ignores the rest. Most callbacks receive the VloudStream they concern
 * first, followed by event data such as sizes, JSON strings, state enums from VloudStreamImp or
 * stats reports. The two local send callbacks at the end take no arguments.
 */
package org.jaltavia.webrtc.sdk;

import org.jaltavia.webrtc.sdk.report.StatsReport;

public class VloudStreamListener {

    /** 第一帧绘制回调 */
    public void onFirstVideoFrame(VloudStream stream, long nowTime, int width, int height){}

    public void onStartAnalyze(VloudStream stream, String infoJson){}

    public void onStopAnalyze(VloudStream stream, String infoJson){}

    public void onAnalyzeData(VloudStream stream, String dataJson){}

    public void onAnalyzeError(VloudStream stream, String errJson){}

    public void onStreamConnectionChange(VloudStream stream, VloudStreamImp.ConnectionState connectionState){}

    public void onStreamStateChange(VloudStream stream, VloudStreamImp.StreamState streamState){}

    public void onStreamAudioReport(VloudStream stream, StatsReport report){}

    public void onStreamReport(VloudStream stream, StatsReport report){}

    public void onAudioTrackAdded(VloudStream stream){}

    public void onAudioTrackRemoved(VloudStream stream){}

    public void onVideoTrackAdded(VloudStream stream){}

    public void onVideoTrackRemoved(VloudStream stream){}

    public void onStreamBridgeStateChange(VloudStream stream, boolean isBridge){}

    /**
     * Both flags arrive in one call, so a single event gives the stream's full audio and video
     * presence.
     */
    public void onStreamAVStateChange(VloudStream stream, boolean isHaveAudio, boolean isHaveVideo){}

    public void onStreamFailed(VloudStream stream, int code, String streamId){}

    public void onRecvSEIMsg(VloudStream stream, byte[] message) {}

    public void onFirstAudioFrame(VloudStream stream, long firstAudioFrameNano) {}

    /** 自己推流首帧回调 */
    public void onSendFirstLocalVideoFrame() { }

    /**
     * The audio counterpart of onSendFirstLocalVideoFrame; like it, it carries no stream argument.
     */
    public void onSendFirstLocalAudioFrame() { }
}
