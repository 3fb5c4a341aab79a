/*
 * Sends one "bridgeEvent" tracking record holding the page URL, the JS function name and its
 * parameters.
 */
package com.dortemex.android.business.web.track;

import com.dortemex.android.platform.sensor.bury.SensorBury;

import org.json.JSONObject;

/**
 * Description:埋点capi
 */
public class BridgeEventTracker {
    public static void trackBridgeEvent(String pageUrl, String jsFunName,String jsFunParams){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageUrl",pageUrl);
            jsonObject.put("jsFunName",jsFunName);
            jsonObject.put("jsFunParams",jsFunParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent even if a put failed, carrying whatever fields were set before the failure.
        SensorBury.track("bridgeEvent", jsonObject);
    }

}
