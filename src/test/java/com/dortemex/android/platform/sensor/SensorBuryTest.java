package com.dortemex.android.platform.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.sensor.bury.SensorBury;
import com.dortemex.android.platform.sensor.bury.service.ISensorBuryService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SensorBuryTest {

    public static class HostProperties implements ISensorBuryService {
        @Override
        public JSONObject getSuperProperties() {
            try {
                return new JSONObject().put("app_channel", "ANDROID-YIXING");
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public JSONObject getUserProperties() {
            try {
                return new JSONObject().put("login_name", "demo");
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void aClickIsTrackedWithTheHostsSuperPropertiesAndNoEmptyFields() throws Exception {
        THServiceManager.add(ISensorBuryService.class, HostProperties.class);
        THServiceManager.init();
        SensorBury.init(RuntimeEnvironment.getApplication(), false, "http://127.0.0.1/sa");

        SensorBury.trackClickElement("login_button", "", "登录", null);

        List<SensorsDataAPI.Event> events = SensorsDataAPI.sharedInstance().getEvents();
        SensorsDataAPI.Event last = events.get(events.size() - 1);
        assertEquals("clickElement", last.name);
        assertEquals("login_button", last.properties.getString("elementId"));
        assertEquals("登录", last.properties.getString("elementContent"));
        assertEquals("ANDROID-YIXING", last.properties.getString("app_channel"));
        assertFalse("empty url and type are left out", last.properties.has("url") || last.properties.has("elementType"));
        assertEquals("demo", SensorsDataAPI.sharedInstance().getProfile().getString("login_name"));
    }
}
