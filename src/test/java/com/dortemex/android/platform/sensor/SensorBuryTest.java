/*
 * Tracks one click through SensorBury, then reads the last event recorded by SensorsDataAPI. The
 * event name and the id and content properties must come from the arguments, and the host's super
 * properties, such as app_channel, must be merged in. The empty-string and null arguments must add
 * no url or elementType keys.
 */
package com.dortemex.android.platform.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dortemex.android.platform.sensor.bury.SensorBury;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** SensorBury as the app's start sets it up, with the app's super properties (ISensorBuryServiceImpl). */
@RunWith(RobolectricTestRunner.class)
public class SensorBuryTest {

    @Test
    public void aClickIsTrackedWithTheHostsSuperPropertiesAndNoEmptyFields() throws Exception {
        SensorBury.trackClickElement("login_button", "", "登录", null);

        List<SensorsDataAPI.Event> events = SensorsDataAPI.sharedInstance().getEvents();
        SensorsDataAPI.Event last = events.get(events.size() - 1);
        assertEquals("clickElement", last.name);
        assertEquals("login_button", last.properties.getString("elementId"));
        assertEquals("登录", last.properties.getString("elementContent"));
        assertEquals("ANDROID-YIXING", last.properties.getString("app_channel"));
        assertFalse("empty url and type are left out", last.properties.has("url") || last.properties.has("elementType"));
    }
}
