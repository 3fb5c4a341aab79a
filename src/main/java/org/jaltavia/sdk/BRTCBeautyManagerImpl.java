package org.jaltavia.sdk;

import org.jaltavia.sdk.adapter.ABRTC;

/**
 * Bound to the engine once the room is joined.
 */
public class BRTCBeautyManagerImpl implements BRTCBeautyManager {

    private ABRTC adapter;

    public void setBRTCAdapter(ABRTC adapter) {
        this.adapter = adapter;
    }
}
