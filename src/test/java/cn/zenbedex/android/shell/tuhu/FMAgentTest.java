/*
 * Starts a local ShopGateway on a free port and points FMAgent's option map at it through the
 * prefix key. It then checks that initWithCallback hands a non-empty black box string to its
 * callback. The latch lets the test wait up to thirty seconds for a callback that may arrive on
 * another thread.
 */
package cn.zenbedex.android.shell.tuhu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import gateway.ShopGateway;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FMAgentTest {
    private ShopGateway gateway;

    @After
    public void stop() {
        gateway.stop();
        // mOptions is static, so it is cleared after each test to keep the prefix from leaking
        // into later ones.
        FMAgent.mOptions.clear();
    }

    @Test
    public void initWithCallbackHandsBackABlackBox() throws Exception {
        gateway = ShopGateway.start(0);
        FMAgent.mOptions.put("prefix", gateway.baseUrl());
        AtomicReference<String> blackBox = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        Context context = RuntimeEnvironment.getApplication();

        FMAgent.initWithCallback(context, FMAgent.ENV_PRODUCTION, box -> {
            blackBox.set(box);
            done.countDown();
        });

        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertFalse(blackBox.get().isEmpty());
    }
}
