// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.livecore.models.LPSpeakResponseModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subjects.PublishSubject;

/** Who is on stage: applications to speak, answers, the speakers' media and the presenter. */
public class LPSpeakQueueViewModel {
    private final LiveRoom room;
    private final Map<String, IMediaModel> speakers = new LinkedHashMap<>();
    private final Map<String, IMediaModel> applies = new LinkedHashMap<>();
    private final PublishSubject<IMediaModel> speakApply = PublishSubject.create();
    private final PublishSubject<IMediaModel> speakApplyDeny = PublishSubject.create();
    private final PublishSubject<List<IMediaModel>> activeUsers = PublishSubject.create();
    private final PublishSubject<IMediaModel> mediaPublish = PublishSubject.create();
    private final PublishSubject<IMediaModel> mixModeMediaPublish = PublishSubject.create();
    private final PublishSubject<LPSpeakResponseModel> speakResponse = PublishSubject.create();
    private final PublishSubject<IMediaModel> mediaControl = PublishSubject.create();
    private final PublishProcessor<String> presenterChange = PublishProcessor.create();
    private final PublishSubject<String> presenterIn = PublishSubject.create();
    private final PublishSubject<Boolean> enableWarmingUpVideo = PublishSubject.create();
    private final PublishSubject<LPMirrorModeModel> mirrorMode = PublishSubject.create();
    private final Set<String> horizontalMirrorModeSet = new HashSet<>();
    private final Set<String> verticalMirrorModeSet = new HashSet<>();
    private String presenter = "";
    private boolean mixModeOn;
    private boolean warmingUpVideo;
    private final LPMediaModel mixedStreamingModel = new LPMediaModel();

    public LPSpeakQueueViewModel(LiveRoom room) {
        this.room = room;
        mixedStreamingModel.mixedStream = true;
        mixedStreamingModel.mediaId = "-1";
        mixedStreamingModel.userId = "-1";
    }

    public Observable<IMediaModel> getObservableOfSpeakApply() { return speakApply; }

    public Observable<IMediaModel> getObservableOfSpeakApplyDeny() { return speakApplyDeny; }

    public Observable<List<IMediaModel>> getObservableOfActiveUsers() { return activeUsers; }

    public Observable<IMediaModel> getObservableOfMediaPublish() { return mediaPublish; }

    public Observable<IMediaModel> getObservableOfMixModeMediaPublish() { return mixModeMediaPublish; }

    public Observable<LPSpeakResponseModel> getObservableOfSpeakResponse() { return speakResponse; }

    public Observable<IMediaModel> getObservableOfMediaControl() { return mediaControl; }

    public Flowable<String> getObservableOfPresenterChange() { return presenterChange; }

    public Observable<String> getObservableOfPresenterIn() { return presenterIn; }

    public Observable<Boolean> getObservableOfEnableWarmingUpVideo() { return enableWarmingUpVideo; }

    public Observable<LPMirrorModeModel> getObservableOfMirrorMode() { return mirrorMode; }

    public Set<String> getHorizontalMirrorModeSet() { return horizontalMirrorModeSet; }

    public Set<String> getVerticalMirrorModeSet() { return verticalMirrorModeSet; }

    public boolean enableWarmingUpVideo() { return warmingUpVideo; }

    public void setWarmingUpVideo(boolean enable) {
        warmingUpVideo = enable;
        enableWarmingUpVideo.onNext(enable);
    }

    public boolean enableAttachPhoneCamera() { return true; }

    public boolean isMixModeOn() { return mixModeOn; }

    public void setMixModeOn(boolean on) { mixModeOn = on; }

    public IMediaModel getMixedStreamingModel() { return mixedStreamingModel; }

    public String getPresenter() { return presenter; }

    public boolean isPresenterUser(IUserModel user) {
        return user != null && presenter.equals(user.getUserId());
    }

    public boolean isReplacedUser() { return false; }

    public synchronized List<IMediaModel> getSpeakQueueList() {
        return new ArrayList<>(speakers.values());
    }

    public synchronized List<IMediaModel> getApplyList() {
        return new ArrayList<>(applies.values());
    }

    /** Emits the users on stage now. */
    public void requestActiveUsers() {
        activeUsers.onNext(getSpeakQueueList());
    }

    /** The current user asks to speak; the teacher sees the application. */
    public void requestSpeakApply(boolean onlyAudio) {
        LPMediaModel media = new LPMediaModel();
        media.setUser(room.getCurrentUser());
        media.audioOn = true;
        media.videoOn = !onlyAudio;
        synchronized (this) {
            applies.put(media.userId, media);
        }
        speakApply.onNext(media);
    }

    public void cancelSpeakApply() {
        IMediaModel media;
        synchronized (this) {
            media = applies.remove(room.getCurrentUser().getUserId());
        }
        if (media != null) speakApplyDeny.onNext(media);
    }

    /** The teacher answers an application: agreed puts the user on stage. */
    public void sendSpeakApplyResponse(boolean agree, String userId) {
        IMediaModel media;
        synchronized (this) {
            media = applies.remove(userId);
        }
        if (media == null) return;
        LPSpeakResponseModel response = new LPSpeakResponseModel();
        response.user = media.getUser();
        response.isApplyAgreed = agree;
        if (!agree) speakApplyDeny.onNext(media);
        speakResponse.onNext(response);
        if (agree) publish(media);
    }

    /** A user's media is published (on stage) or changes. */
    public void publish(IMediaModel media) {
        synchronized (this) {
            speakers.put(media.getUser().getUserId(), media);
        }
        mediaPublish.onNext(media);
        if (mixModeOn) mixModeMediaPublish.onNext(media);
    }

    /** Turns a speaker's audio and video on or off; both off takes the user off stage. */
    public void controlMedia(String userId, boolean audioOn, boolean videoOn) {
        IMediaModel media;
        synchronized (this) {
            media = speakers.get(userId);
            if (media == null) return;
            if (media instanceof LPMediaModel) {
                ((LPMediaModel) media).audioOn = audioOn;
                ((LPMediaModel) media).videoOn = videoOn;
            }
            if (!audioOn && !videoOn) speakers.remove(userId);
        }
        mediaControl.onNext(media);
        mediaPublish.onNext(media);
    }

    void onSpeakStatus(IUserModel user, boolean speaking) {
        if (!speaking) controlMedia(user.getUserId(), false, false);
    }

    public void requestPresenterChange(String userId) {
        presenter = userId == null ? "" : userId;
        presenterChange.onNext(presenter);
        if (!presenter.isEmpty()) presenterIn.onNext(presenter);
    }

    public void requestMirrorMode(LPMirrorModeModel model) {
        if (model.horizonMirrorMode == 1) horizontalMirrorModeSet.add(model.userNumber); else horizontalMirrorModeSet.remove(model.userNumber);
        if (model.verticalMirrorMode == 1) verticalMirrorModeSet.add(model.userNumber); else verticalMirrorModeSet.remove(model.userNumber);
        mirrorMode.onNext(model);
    }
}
