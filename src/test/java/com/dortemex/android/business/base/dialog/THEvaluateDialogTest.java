/*
 * Checks that the rating dialog sends its score to a local ShopGateway under the app code it was
 * given. setUp starts the gateway on a free port, sets the easygo.host system property to its base
 * URL and signs in; tearDown clears the property and stops the gateway. The test rates 4 stars,
 * submits, and waits for the dialog to close. It then reads the JSON body of the request sent to
 * the submit path.
 */
package com.dortemex.android.business.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.dortemex.easygo.impl.HostServices;
import gateway.ShopGateway;

/** A page asks for a rating (legacy H5 pages' evaluate dialog): the stars reach the gateway under the page's app code. */
@RunWith(RobolectricTestRunner.class)
public class THEvaluateDialogTest {

    private ShopGateway gateway;

    @Before
    public void setUp() throws Exception {
        gateway = ShopGateway.start(0);
        System.setProperty("easygo.host", gateway.baseUrl());
        HostServices.signIn(gateway, "zhangwei", "Shop@2024");
    }

    @After
    public void tearDown() {
        System.clearProperty("easygo.host");
        gateway.stop();
    }

    @Test
    public void ratingIsSubmittedUnderTheAppCode() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        THEvaluateDialog.newInstance(activity, "JCZJ", null);
        // newInstance shows the dialog itself and returns nothing the test keeps, so the dialog is
        // fetched as the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rb_evaluate_score)).setRating(4);
        dialog.findViewById(R.id.tv_evaluate_submit).performClick();

        // Polls every 20 ms, for up to 10 s of wall-clock time, idling the main looper so posted
        // work that closes the dialog can run.
        for (long end = System.currentTimeMillis() + 10_000; dialog.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("closed once submitted", dialog.isShowing());
        JSONObject sent = null;
        // Keeps the last request to the submit path; if there was none, sent stays null and the
        // assertions below throw.
        for (ShopGateway.Request request : gateway.received()) {
            if (request.path.equals("/shop-app-service/evaluate/submit")) sent = JSON.parseObject(new String(request.body, "UTF-8"));
        }
        assertEquals("JCZJ", sent.getString("appCode"));
        // getIntValue reads the score as an int, so a 4 sent as a number or as "4" both pass.
        assertEquals(4, sent.getIntValue("score"));
    }
}
