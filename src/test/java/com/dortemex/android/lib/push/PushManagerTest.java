/*
 * Checks that PushManager.register chooses a vendor push from the device's manufacturer. With
 * Robolectric's default manufacturer nothing registers and no platform name is set. Once
 * ShadowBuild sets a supported manufacturer, registration succeeds and a token is kept in
 * PushPrefs. A single command result then reaches the handler added to the platform package's
 * PushManager, a different class from the core one that registers.
 */
package com.dortemex.android.lib.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.dortemex.android.lib.push.core.PushManager;
import com.dortemex.android.lib.push.core.PushPlatform;
import com.dortemex.android.lib.push.core.entity.PushCommand;
import com.dortemex.android.lib.push.core.entity.PushMessage;
import com.dortemex.android.lib.push.core.platform.PushEventHandler;
import com.dortemex.android.lib.push.core.prefs.PushPrefs;
import com.dortemex.android.lib.util.app.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    @Test
    public void registerTakesThePhonesVendorPushAndKeepsItsToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ContextHolder is given the application before anything registers.
        ContextHolder.init(app);
        // A CopyOnWriteArrayList because the polling loop reads it while the handler may add to
        // it.
        List<PushCommand> commands = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.dortemex.android.lib.push.core.platform.PushManager.getInstance().addPushEventHandler(new PushEventHandler() {
            @Override
            public void onReceiveNotification(Context context, PushMessage pushMessage) {
            }

            @Override
            public void onClickReceiveNotification(Context context, PushMessage pushMessage) {
            }

            @Override
            public void onReceiveMessage(Context context, PushMessage pushMessage) {
            }

            @Override
            public void onCommandResult(Context context, PushCommand pushCommand) {
                commands.add(pushCommand);
            }
        });

        // Robolectric's default manufacturer, before the shadow sets one.
        assertFalse("no vendor push on this phone", PushManager.register());
        assertNull(PushPlatform.getPushPlatFormName());

        ShadowBuild.setManufacturer("HUAWEI");
        assertTrue(PushManager.register());
        // Up to 200 rounds of 20 ms waiting for the first command result; the main looper is idled
        // once, after the loop.
        for (int i = 0; i < 200 && commands.isEmpty(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        String token = PushPrefs.getToken(app);
        assertNotNull(token);
        assertEquals("huawei", PushPlatform.getPushPlatFormName());
        assertEquals(1, commands.size());
        // The single result must carry command 2021, result code 200 and the same token PushPrefs
        // stored.
        assertEquals(2021, commands.get(0).getCommand());
        assertEquals(200, commands.get(0).getResultCode());
        assertEquals(token, commands.get(0).getToken());
    }
}
