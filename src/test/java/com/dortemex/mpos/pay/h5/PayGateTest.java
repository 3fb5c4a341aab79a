/*
 * Checks that the payment cashier stays shut when PayInit is built with only a context. goPay
 * still starts the cashier intent, but the cashier built from it shows no web view container, and
 * a thp_pay request comes back with a null status code.
 */
package com.dortemex.mpos.pay.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.dortemex.mpos.R;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.bridge.H5CallHelper;
import com.dortemex.mpos.pay.PayType;
import com.dortemex.mpos.utils.WLMD5andKL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** P1/P2: the cashier and its scan and pay calls stay behind the licence check, which this build cannot pass. */
@RunWith(RobolectricTestRunner.class)
public class PayGateTest {
    /**
     * A concrete subclass with an empty onResp, so Robolectric can build the cashier as an
     * activity.
     */
    public static class HostCashier extends H5ResponseActivity {
        @Override
        protected void onResp(PayType resp, Bundle data) {
        }
    }

    @Test
    public void cashierStaysClosedWithoutTheLicence() {
        new PayInit.Builder().setContext(RuntimeEnvironment.getApplication()).Build();
        assertFalse(PayInit.isCanRun());
        // Checks the MD5 helper against the fixed digest for "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", WLMD5andKL.MD5("abc"));

        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        H5ResponseActivity.goPay(host, "token-1", true, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // goPay starts the cashier intent even though the licence check fails.
        assertEquals("tuhu.paysdk.h5act", intent.getAction());

        HostCashier cashier = Robolectric.buildActivity(HostCashier.class, intent).create().resume().get();
        // A missing wvContainer means the cashier never set up its page.
        assertNull(cashier.findViewById(R.id.wvContainer));
        // A request carrying a payWay and params still yields a result with no status code.
        H5CallHelper.Result pay = cashier.doRequest("thp_pay", "{\"payWay\":\"ALIPAY_APP\",\"params\":\"x\"}", null);
        assertNull(pay.statusCode);
    }
}
