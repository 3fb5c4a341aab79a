package com.dortemex.android.lib.dt.core.model;

import org.json.JSONObject;

import java.util.Map;

/**
 * 宿主回调 with the crash hooks: extra info appended to a crash log, and the parsed crash.
 */
public interface DtCallback extends com.dortemex.android.lib.dt.core.callback.DtCallback {
    JSONObject onExtraMessageInfo();

    void onCrash(Map<String, String> crash);
}
