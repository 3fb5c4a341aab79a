// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

import java.util.List;

public interface IMediaModel {
    IUserModel getUser();

    String getMediaId();

    boolean isAudioOn();

    boolean isVideoOn();

    boolean isWarmingUpVideo();

    boolean isMixedStream();

    boolean isKeepAlive();

    LPConstants.MediaSourceType getMediaSourceType();

    boolean hasExtraStreams();

    List<IMediaModel> getExtraStreams();
}
