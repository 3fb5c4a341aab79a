package com.android.tuhukefu.callback;

import org.json.JSONObject;

/**
 * The host tracks an event of the SDK.
 */
public interface NeedTrackCallBack {

    void needTrack(String eventName, JSONObject data);
}
