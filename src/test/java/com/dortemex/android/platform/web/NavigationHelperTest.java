/*
 * Calls the navigation helper with a destination and checks which map intent it starts or what it
 * reports through its callback. The callback gets a flag and a message, and each test stores them
 * as one concatenated string, so order and content are compared in a single list.
 */
package com.dortemex.android.platform.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dortemex.android.platform.web.navigation.NavigationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();

    @Test
    public void theSystemMapGetsTheBaiduPointConvertedToGcj02() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationHelper.startNavigation(page, 0, 0, 39.915, 116.404, "system", (ok, msg) -> results.add(ok + msg));

        Intent started = shadowOf(page).getNextStartedActivity();
        // Everything after "geo:" is split on commas, so any further text after the longitude
        // would land in point[1] and make parseDouble throw.
        String[] point = started.getData().toString().substring("geo:".length()).split(",");
        // The destination 39.915, 116.404 is expected to come out as 39.908657, 116.397627. That
        // is a shift of about 0.0063 in latitude and 0.0064 in longitude, checked to within
        // 0.00001.
        assertEquals(39.908657, Double.parseDouble(point[0]), 1e-5);
        assertEquals(116.397627, Double.parseDouble(point[1]), 1e-5);
        // "true" on its own means the success message was empty, since a null message would have
        // added "null".
        assertEquals(List.of("true"), results);
    }

    @Test
    public void aMapAppThatIsNotInstalledIsReportedToThePage() throws Exception {
        NavigationHelper.startNavigation(app, 0, 0, 39.915, 116.404, "gaode", (ok, msg) -> results.add(ok + msg));
        NavigationHelper.startNavigation(app, 0, 0, 39.915, 116.404, "bus", (ok, msg) -> results.add(ok + msg));

        assertEquals(List.of("false请确认是否正确安装高德地图APP", "false请检查地图类型值"), results);
    }

    @Test
    public void withoutAKnownLocationTheRouteStillOpensInAMapApp() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationHelper.startNavigation(page, "{\"latitude\":39.915,\"longitude\":116.404,\"startAddress\":\"\",\"endAddress\":\"Gugong\"}");

        assertEquals("geo", shadowOf(page).getNextStartedActivity().getData().getScheme());
    }
}
