/*
 * Starts the local gateway and trade server and points the SDK's host lookups at them through
 * system properties. It then builds the pay init and seeds a merchant, a reset StandInReader
 * device and a paired reader, so each test starts from the same state. Tests open it in
 * try-with-resources, and close stops both servers. waitFor is the shared way to wait for answers
 * that arrive on the servers' threads.
 */
package com.dortemex.mpos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.landicorp.mpos.allinpay.reader.StandInReader;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;

import java.util.function.BooleanSupplier;

import gateway.MposTradeServer;
import gateway.ShopGateway;

/** With the pay SDK's licence check closed (as it is in this build): its servers on this machine, the settings that point the SDK at them, a merchant and a paired reader. */
public final class MposEnv implements AutoCloseable {
    public final ShopGateway gateway;
    public final MposTradeServer trade;

    public MposEnv(Application app) throws Exception {
        // Port 0 lets each server take any free port, so the addresses are read back from the
        // running servers instead of being fixed.
        gateway = ShopGateway.start(0);
        trade = MposTradeServer.start(0);
        for (String host : new String[]{"trade-server.example", "trade-gateway.example"}) {
            System.setProperty("mpos.host." + host, trade.address());
        }
        for (String host : new String[]{"boss.payments.example", "aipboss.allinpay.com", "payment.example", "trade-gateway.example"}) {
            System.setProperty("mpos.http." + host, gateway.baseUrl());
        }
        new PayInit.Builder().setContext(app).Build();
        // Setup fails at once if the pay init reports that it can run.
        if (PayInit.isCanRun()) throw new AssertionError("the licence check must stay closed");
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        prefs.saveString("allinpay_member_no", "M0001");
        prefs.saveString("allinpay_member_pwd", "123456");
        prefs.saveString("reception_host", gateway.baseUrl() + "/");
        prefs.removeKey("allinpaylastlogindate");
        StandInReader.DEVICE.reset();
        AipGlobalParams.TERMLOGINFLAG = 0;
        // This address and the name "M35-0001" match the Bluetooth device that the reader search
        // test makes bonded.
        AipSharedPreferences.getInstance(app).setDeviceInfo(
                new AIPDeviceInfo("00:11:22:33:44:55", "M35-0001", AIPDeviceInfo.DeviceCommunicationChannel.BLUETOOTH));
    }

    /** Runs the main thread until the condition holds (the servers answer on their own threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This wait is timed by the clock rather than by a round count. After 30 s an
        // AssertionError fails the test.
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Override
    public void close() throws Exception {
        trade.stop();
        gateway.stop();
    }
}
