package com.baijiayun.liveuibase.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

/** What the room offers to its windows, dialogs and tiles. */
public interface RouterListener {
    LiveRoom getLiveRoom();

    boolean isLiveEE();

    Lifecycle getLifecycle();

    MutableLiveData<Boolean> getActionAttachLocalVideo();

    /** The user picked in the @ list. */
    MutableLiveData<IUserModel> getChooseAtUser();

    void onDismissQAInteractive();

    void onDismissRollCall(boolean isSelf);

    void onDismissSetting();

    void onRepublishRedPacket();

    void switchRedPacketUI(boolean show, LPRedPacketModel model);

    /** Gives the user the award with the key. */
    void requestAward(IUserModel user, String key);
}
