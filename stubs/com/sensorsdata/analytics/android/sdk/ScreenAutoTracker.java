// Stand-in for the SensorsData analytics SDK (not served): a screen that names itself and its properties for
// page-view tracking.
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public interface ScreenAutoTracker {
    String getScreenUrl();

    JSONObject getTrackProperties() throws JSONException;
}
