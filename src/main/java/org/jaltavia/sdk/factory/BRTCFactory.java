/*
 * Chooses the engine for an RTCConfig: TRTC goes through TRTCAdapter.createTXRTC, and anything
 * else, BRTC or null, goes through VloudRTC.
 */
package org.jaltavia.sdk.factory;

import org.jaltavia.sdk.adapter.ABRTC;
import org.jaltavia.sdk.adapter.RTCConfig;
import org.jaltavia.sdk.adapter.trtc.TRTCAdapter;
import org.jaltavia.sdk.adapter.vloudcore.VloudRTC;

/**
 * Builds the engine the room's token names.
 */
public class BRTCFactory {

    public enum Engine {
        BRTC, TRTC
    }

    public static ABRTC createBRTCAdaptee(RTCConfig config, Engine engine) {
        return engine == Engine.TRTC ? TRTCAdapter.createTXRTC(config) : VloudRTC.createVloudRTC(config);
    }
}
