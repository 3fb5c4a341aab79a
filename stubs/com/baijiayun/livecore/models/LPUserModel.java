// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;

public class LPUserModel implements IUserModel, java.io.Serializable {
    public String userId;
    public String name;
    public String number;
    public LPConstants.LPUserType type = LPConstants.LPUserType.Student;
    public int group;
    public String avatar;
    public LPConstants.LPEndType endType = LPConstants.LPEndType.Android;
    public String cameraCover;
    public LPConstants.MediaState videoState = LPConstants.MediaState.Normal;
    public LPConstants.MediaState audioState = LPConstants.MediaState.Normal;

    public LPUserModel() {
    }

    public LPUserModel(String userId, String number, String name, LPConstants.LPUserType type) {
        this.userId = userId;
        this.number = number;
        this.name = name;
        this.type = type;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public LPConstants.LPUserType getType() {
        return type;
    }

    @Override
    public int getGroup() {
        return group;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public LPConstants.LPEndType getEndType() {
        return endType;
    }

    public String getCameraCover() {
        return cameraCover;
    }

    public LPConstants.MediaState getVideoState() {
        return videoState;
    }

    public LPConstants.MediaState getAudioState() {
        return audioState;
    }
}
