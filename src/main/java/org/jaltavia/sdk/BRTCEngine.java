package org.jaltavia.sdk;

import android.content.Context;

import org.jaltavia.sdk.adapter.BRTCAdapter;

/**
 * The SDK's entry: one engine per process, over a BRTCAdapter (token, engine choice, calls
 * queued until the room is joined).
 */
public class BRTCEngine {

    private static BRTCEngine instance;

    private final BRTCAdapter adapter;

    private BRTCEngine(Context context) {
        adapter = new BRTCAdapter(context);
    }

    public static synchronized BRTCEngine sharedInstance(Context context) {
        if (instance == null) {
            instance = new BRTCEngine(context.getApplicationContext());
        }
        return instance;
    }

    public void setListener(BRTCListener listener) {
        adapter.setListener(listener);
    }

    public void enterRoom(BRTCDef.BRTCParams params) {
        adapter.joinRoom(params);
    }

    public void exitRoom() {
        adapter.leaveRoom();
    }

    /** JSON settings, e.g. {"brtc.global.config":{"api_url":...,"sdk_domain":...}}; set before entering. */
    public void setExtraParameters(String json) {
        adapter.setExtraParameters(json);
    }
}
