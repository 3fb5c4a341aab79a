package com.dortemex.android.business.web.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.business.RouterTestSupport;
import com.dortemex.android.business.web.main.ew.CommonEWActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.util.ArrayList;
import java.util.List;

/** A page's EW link (JS th_open_page_for_url) opens the business EW page through its route, the query as extras. */
@RunWith(RobolectricTestRunner.class)
public class BusinessJsBridgeTest {

    @Test
    public void ewLinkOpensTheEwPageWithItsQuery() throws Exception {
        RouterTestSupport.useCurrentApplication();
        FragmentActivity page = Robolectric.setupActivity(FragmentActivity.class);
        List<Object> answers = new ArrayList<>();
        new BusinessJsBridge(page).openPageForUrl("tuhushop:///web/ew?id=workbench&path=pages/index", answers::add);

        Intent started = null;
        // ARouter runs its interceptors on its own pool, then starts the page on the main looper
        for (long end = SystemClock.uptimeMillis() + 5000; started == null && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(CommonEWActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("workbench", started.getStringExtra("id"));
        assertEquals("pages/index", started.getStringExtra("path"));
        assertTrue(((JSONObject) answers.get(0)).getBoolean("success"));
    }
}
