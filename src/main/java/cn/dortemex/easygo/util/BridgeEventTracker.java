/*
 * Records a js-to-native bridge call as a SensorBury analytics event named bridgeEvent, carrying
 * the page URL, function name and parameters as JSON.
 */
package cn.dortemex.easygo.util;

import com.dortemex.android.platform.sensor.bury.SensorBury;

import org.json.JSONObject;

/**
 * js 和native交互埋点
 */

public class BridgeEventTracker {

    public static void trackBridgeEvent(String pageUrl,String jsFunName,String jsFunParams){
        JSONObject jsonObject = new JSONObject();


        try {
            jsonObject.put("pageUrl", pageUrl);
            jsonObject.put("jsFunName", jsFunName);
            jsonObject.put("jsFunParams", jsFunParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sent even if filling the JSON failed.
        SensorBury.track("bridgeEvent", jsonObject);

    }
}
