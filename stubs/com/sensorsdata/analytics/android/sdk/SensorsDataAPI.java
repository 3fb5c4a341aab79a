// Stand-in for the SensorsData analytics SDK (not served): keeps the tracked events in memory, each with the
// registered super properties merged in; nothing is sent anywhere.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SensorsDataAPI {

    public enum DebugMode {
        DEBUG_OFF, DEBUG_ONLY, DEBUG_AND_TRACK
    }

    public enum AutoTrackEventType {
        APP_START, APP_END, APP_CLICK, APP_VIEW_SCREEN
    }

    /** One tracked event: its name and properties. */
    public static final class Event {
        public final String name;
        public final JSONObject properties;

        Event(String name, JSONObject properties) {
            this.name = name;
            this.properties = properties;
        }
    }

    private static SensorsDataAPI instance;

    private final String serverUrl;
    private final DebugMode debugMode;
    private final JSONObject superProperties = new JSONObject();
    private final JSONObject profile = new JSONObject();
    private final List<AutoTrackEventType> autoTrackEventTypes = new ArrayList<>();
    private final List<Event> events = new ArrayList<>();

    private SensorsDataAPI(String serverUrl, DebugMode debugMode) {
        this.serverUrl = serverUrl;
        this.debugMode = debugMode;
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context, String serverUrl, DebugMode debugMode) {
        if (instance == null) {
            instance = new SensorsDataAPI(serverUrl, debugMode);
        }
        return instance;
    }

    /** Like the SDK, this needs the three-argument call first; before it there is nothing to track to. */
    public static synchronized SensorsDataAPI sharedInstance() {
        if (instance == null) {
            throw new IllegalStateException("SensorsDataAPI used before sharedInstance(Context, String, DebugMode)");
        }
        return instance;
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        autoTrackEventTypes.addAll(eventTypes);
    }

    public void trackFragmentAppViewScreen() {
    }

    public void trackAppCrash() {
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        merge(properties, superProperties);
    }

    public synchronized void profileSet(JSONObject properties) {
        merge(properties, profile);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject all = new JSONObject();
        merge(superProperties, all);
        merge(properties, all);
        events.add(new Event(eventName, all));
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized JSONObject getProfile() {
        return profile;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    private static void merge(JSONObject from, JSONObject to) {
        if (from == null) {
            return;
        }
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                to.put(key, from.opt(key));
            } catch (JSONException ignored) {
            }
        }
    }
}
