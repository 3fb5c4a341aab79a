/*
 * Starts FakeMethodRouterActivity with a methodName extra and checks two things. Only
 * qplOnlineService reaches the customer-service dispatch, which receives the activity already
 * shown. The router page finishes during onCreate whether the name is known or not.
 */
package com.dortemex.android.business.web.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.qpl.IQplCustomerServiceDispatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A method name routed through the transparent page runs its task (QPL customer service) and the page closes. */
@RunWith(RobolectricTestRunner.class)
public class MethodRoutingTest {

    @Test
    public void qplOnlineServiceOpensTheHostsCustomerServiceAndUnknownNamesNothing() {
        List<Activity> opened = new ArrayList<>();
        // The dispatch service is a recorder: each activity it is asked to open with is added to
        // opened.
        THServiceManager.add(IQplCustomerServiceDispatch.class, (IQplCustomerServiceDispatch) opened::add);
        THServiceManager.init();

        // An unknown name must not reach the dispatch.
        FakeMethodRouterActivity unknown = start("refund");
        assertTrue(opened.isEmpty());
        assertTrue(unknown.isFinishing());

        // the H5 page that asks is the one shown; the transparent router page closes
        Activity shown = Robolectric.buildActivity(Activity.class).setup().get();
        // The router, built after shown, hands the dispatch that earlier activity rather than
        // itself.
        FakeMethodRouterActivity router = start("qplOnlineService");
        assertEquals(1, opened.size());
        assertEquals(shown, opened.get(0));
        assertTrue(router.isFinishing());
    }

    private static FakeMethodRouterActivity start(String method) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FakeMethodRouterActivity.class)
                .putExtra("methodName", method);
        // Only create() runs, so finishing must happen in onCreate.
        return Robolectric.buildActivity(FakeMethodRouterActivity.class, intent).create().get();
    }
}
