/*
 * Static wrapper over the Sensors Analytics SDK. init creates the shared SensorsDataAPI instance
 * and registers super and user properties supplied by ISensorBuryService. It then enables
 * automatic start, end and screen-view events plus fragment and crash tracking. Manual events all
 * funnel into track(String, JSONObject), through helpers that build the property object and drop
 * empty optional fields.
 */
package com.dortemex.android.platform.sensor.bury;

import android.content.Context;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.sensor.bury.service.ISensorBuryService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 神策埋点
 * <p>
 * 手动上报 : 点击、状态、展示事件
 * <p>
 * 自动采集 神策的启动、退出、页面浏览
 */
public class SensorBury {
    /**
     * 神策初始化
     */
    public static void init(Context applicationContext, boolean isDebug, String serverUrl) {
        // Debug builds use DEBUG_AND_TRACK, others DEBUG_OFF; every later call in this class
        // reaches the instance through the no-argument sharedInstance.
        SensorsDataAPI.sharedInstance(applicationContext, serverUrl, isDebug ? SensorsDataAPI.DebugMode.DEBUG_AND_TRACK : SensorsDataAPI.DebugMode
                .DEBUG_OFF);
        // A failure in any setup step below only prints its stack trace; init still returns
        // normally, and the steps after the failing one are skipped.
        try {
            List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);

            registerSuperProperties2();
            profileSetUserProperties();

            SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList);

            //开启 Fragment 页面浏览事件采集
            SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();

            //开启记录 App 崩溃事件
            SensorsDataAPI.sharedInstance().trackAppCrash();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计 点击事件
     */
    public static void trackClickElement(String elementId, String url, String elementContent, String elementType) {
        // The three public helpers differ only in the event name passed to track: clickElement,
        // elementStatus or showElement.
        track("clickElement", elementId, url, elementContent, elementType);
    }

    /**
     * 统计 状态事件
     */
    public static void trackStatusElement(String elementId, String url, String elementContent, String elementType) {
        track("elementStatus", elementId, url, elementContent, elementType);
    }

    /**
     * 统计 展示事件
     */
    public static void trackShowElement(String elementId, String url, String elementContent, String elementType) {
        track("showElement", elementId, url, elementContent, elementType);
    }


    /**
     * 注册用户属性，神策登录助手
     */
    public static void updateProperties() {
        //注册SuperProperties
        registerSuperProperties2();
        //设置用户属性
        profileSetUserProperties();
    }

    /**
     * 统一事件实现
     */
    public static void track(String trackType, String elementId, String url, String elementContent, String elementType) {
        try {
            JSONObject properties = new JSONObject();
            // elementId is put unconditionally, while url, elementContent and elementType are
            // added only when non-empty. A JSONException is caught and printed, and then nothing
            // is sent.
            properties.put("elementId", elementId);
            if (!TextUtils.isEmpty(url)) {
                //点击事件当前url
                properties.put("url", url);
            }

            if (!TextUtils.isEmpty(elementContent)) {
                properties.put("elementContent", elementContent);
            }

            if (!TextUtils.isEmpty(elementType)) {
                properties.put("elementType", elementType);
            }

            track(trackType, properties);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 上报页面加载耗时
     */
    public static void trackPagePerformanceMonitor(String pageUrl, long duration) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("category", "加载时间");
            properties.put("duration", duration);
            // pageUrl passes through sanitizeUrl, so a null, blank or literal "null" URL is sent
            // as an empty string.
            properties.put("pageUrl", sanitizeUrl(pageUrl));
            track("performance_monitor", properties);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Unlike the other helpers, this one catches every exception, not only JSONException.
     */
    public static void trackAppKeyEvent(String keyEventType, String keyEventId, String keyEventDesc) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("keyEventType", keyEventType);
            properties.put("keyEventId", keyEventId);
            properties.put("keyEventDesc", keyEventDesc);
            track("appKeyEvent", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    public static void track(String trackType, JSONObject properties) {
        // Every manual event reaches the SDK through this call, with trackType as the event name.
        SensorsDataAPI.sharedInstance().track(trackType, properties);
    }


    private static void registerSuperProperties2() {
        //注册公共属性
        SensorsDataAPI.sharedInstance().registerSuperProperties(THServiceManager.get(ISensorBuryService.class).getSuperProperties());
    }

    /**
     * 全局登录助手
     */
    private static void profileSetUserProperties() {
        //设置用户属性
        SensorsDataAPI.sharedInstance().profileSet(THServiceManager.get(ISensorBuryService.class).getUserProperties());
    }


    /**
     * 获取神策 AndroidId
     */
    public static String getSensorsAndroidID(Context context) {
        return SensorsDataUtils.getAndroidID(context);
    }

    private static String sanitizeUrl(String url) {
        return isBlankString(url) ? "" : url;
    }

    private static boolean isBlankString(String value) {
        // Blank means null or empty, whitespace only, or the text "null" in any case; for example,
        // "  " and "NULL" both count as blank.
        return TextUtils.isEmpty(value) || value.trim().equals("") || "null".equalsIgnoreCase(value);
    }


}
