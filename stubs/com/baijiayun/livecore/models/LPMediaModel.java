// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.ArrayList;
import java.util.List;

public class LPMediaModel implements IMediaModel {
    public IUserModel user;
    public String userId;
    public String mediaId;
    public boolean audioOn;
    public boolean videoOn;
    public boolean keepAlive;
    public boolean warmingUpVideo;
    public boolean mixedStream;
    public LPConstants.MediaSourceType mediaSourceType = LPConstants.MediaSourceType.MainCamera;
    public final List<IMediaModel> extraStreams = new ArrayList<>();

    @Override
    public IUserModel getUser() {
        return user;
    }

    public void setUser(IUserModel user) {
        this.user = user;
        if (user != null) userId = user.getUserId();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getMediaId() {
        return mediaId != null ? mediaId : userId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    @Override
    public boolean isAudioOn() {
        return audioOn;
    }

    public void setAudioOn(boolean audioOn) {
        this.audioOn = audioOn;
    }

    @Override
    public boolean isVideoOn() {
        return videoOn;
    }

    public void setVideoOn(boolean videoOn) {
        this.videoOn = videoOn;
    }

    @Override
    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    @Override
    public boolean isWarmingUpVideo() {
        return warmingUpVideo;
    }

    @Override
    public boolean isMixedStream() {
        return mixedStream;
    }

    @Override
    public LPConstants.MediaSourceType getMediaSourceType() {
        return mediaSourceType;
    }

    @Override
    public boolean hasExtraStreams() {
        return !extraStreams.isEmpty();
    }

    @Override
    public List<IMediaModel> getExtraStreams() {
        return extraStreams;
    }
}
