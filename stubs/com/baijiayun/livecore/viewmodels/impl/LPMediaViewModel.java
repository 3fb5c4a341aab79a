// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LiveRoom;

/** The current user's speaking state. */
public class LPMediaViewModel {
    private final LiveRoom room;
    private boolean speaking;

    public LPMediaViewModel(LiveRoom room) {
        this.room = room;
    }

    public void updateSpeakStatus(boolean speaking) {
        this.speaking = speaking;
        room.getSpeakQueueVM().onSpeakStatus(room.getCurrentUser(), speaking);
    }

    public boolean isSpeaking() {
        return speaking;
    }
}
