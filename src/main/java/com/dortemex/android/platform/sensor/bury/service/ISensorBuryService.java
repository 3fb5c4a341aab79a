package com.dortemex.android.platform.sensor.bury.service;

import org.json.JSONObject;

/**
 * Host side of tracking, looked up through THServiceManager: the properties every event carries and the
 * user's profile properties.
 */
public interface ISensorBuryService {
    JSONObject getSuperProperties();

    JSONObject getUserProperties();
}
