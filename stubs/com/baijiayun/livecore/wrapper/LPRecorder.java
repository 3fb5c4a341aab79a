// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.wrapper;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The current user's publishing side: camera and microphone and their line. No camera or encoder is driven here;
 * the state is what the UI set.
 */
public class LPRecorder {
    private final BehaviorSubject<Boolean> cameraOn = BehaviorSubject.createDefault(false);
    private final BehaviorSubject<LPConstants.LPLinkType> linkTypeSubject = BehaviorSubject.createDefault(LPConstants.LPLinkType.UDP);
    private boolean publishing;
    private boolean videoAttached;
    private boolean audioAttached;
    private boolean frontCamera = true;
    private boolean beautyOn;
    private LPConstants.LPResolutionType videoDefinition = LPConstants.LPResolutionType.HIGH;
    private LPConstants.LPResolutionType maxVideoDefinition = LPConstants.LPResolutionType._720;
    private LPConstants.LPLinkType linkType = LPConstants.LPLinkType.UDP;
    private String tcpWithCdn = "";

    public Observable<Boolean> getObservableOfCameraOn() { return cameraOn; }

    public Observable<LPConstants.LPLinkType> getObservableOfLinkType() { return linkTypeSubject; }

    public boolean isPublishing() { return publishing; }

    public void publish() { publishing = true; }

    public void stopPublishing() {
        publishing = false;
        detachVideo();
        detachAudio();
    }

    public boolean isVideoAttached() { return videoAttached; }

    public boolean isAudioAttached() { return audioAttached; }

    public void attachVideo() {
        videoAttached = true;
        cameraOn.onNext(true);
    }

    public void detachVideo() {
        videoAttached = false;
        cameraOn.onNext(false);
    }

    public void attachAudio() { audioAttached = true; }

    public void detachAudio() { audioAttached = false; }

    /** true: the front camera. */
    public boolean getCameraOrientation() { return frontCamera; }

    public boolean isBeautyOn() { return beautyOn; }

    public void setBeautyOn(boolean beautyOn) { this.beautyOn = beautyOn; }

    public void switchCamera() { frontCamera = !frontCamera; }

    public LPConstants.LPResolutionType getVideoDefinition() { return videoDefinition; }

    public LPError setCaptureVideoDefinition(LPConstants.LPResolutionType definition) {
        if (definition.ordinal() > maxVideoDefinition.ordinal()) return new LPError(-1, "definition above the room's maximum");
        videoDefinition = definition;
        return null;
    }

    public LPConstants.LPResolutionType getMaxVideoDefinition() { return maxVideoDefinition; }

    public void setMaxVideoDefinition(LPConstants.LPResolutionType definition) { maxVideoDefinition = definition; }

    public LPConstants.LPLinkType getLinkType() { return linkType; }

    public boolean setLinkType(LPConstants.LPLinkType type) {
        linkType = type;
        tcpWithCdn = "";
        linkTypeSubject.onNext(type);
        return true;
    }

    /** Publishes over TCP through the CDN with the tag. */
    public boolean setTcpWithCdn(String cdn) {
        linkType = LPConstants.LPLinkType.TCP;
        tcpWithCdn = cdn;
        linkTypeSubject.onNext(linkType);
        return true;
    }

    public String getTcpWithCdn() { return tcpWithCdn; }
}
