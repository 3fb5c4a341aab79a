/*
 * Signs the Shangying reader in against an MposShangyingServer started on a free local port. The
 * test points the host and port settings at that server, clears the stored last-login date so a
 * login is required, and waits for the static SY_HAS_LOGIN flag before checking that today's date
 * was stored.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.shangying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dortemex.mpos.MposEnv;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gateway.MposShangyingServer;

/** P9: the Shangying reader connects and signs in with the acquirer's server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ShangyingSignInTest {
    @Test
    public void readerConnectsAndSignsIn() throws Exception {
        // Port 0 lets the server pick a free port, read back through port(), and finally stops the
        // server even when the environment fails.
        MposShangyingServer server = MposShangyingServer.start(0);
        try (MposEnv env = new MposEnv(RuntimeEnvironment.getApplication())) {
            MposConfig.SHANGYING_HOST = "127.0.0.1";
            PreferenceUtil.getInstance().saveString("shangying_port", String.valueOf(server.port()));
            // With no stored date, checkIsNeedLogin returns true.
            PreferenceUtil.getInstance().removeKey("sypay_lastlogindate");
            SYPayUtil util = new SYPayUtil(Robolectric.buildActivity(Activity.class).create().get());
            assertTrue(util.checkIsNeedLogin());
            util.doDeviceLogin();
            MposEnv.waitFor(() -> MposConfig.SY_HAS_LOGIN);
            assertEquals(WLDateUtil.getToadayDate(), PreferenceUtil.getInstance().getString("sypay_lastlogindate", ""));
        } finally {
            server.stop();
        }
    }
}
