/*
 * Exercises three reader jobs, each inside its own MposEnv. One finds the saved reader among the
 * bonded Bluetooth devices. Another downloads firmware from the local gateway and writes it to the
 * reader. The third starts a test swipe from the reader settings screen. Each test waits on a
 * preference or a handler message through MposEnv.waitFor, or reads the intent the screen started.
 */
package com.dortemex.mpos.charge.pos.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dortemex.mpos.MposEnv;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.BlueDeviceOptionActivity;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay.AllinPayUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;

/** P4 reader search, P7 firmware update, P10 reader settings. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {
    @Test
    public void searchFindsTheSavedReaderAmongThePairedOnes() throws Exception {
        try (MposEnv env = new MposEnv(RuntimeEnvironment.getApplication())) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN);
            // The shadow device has the same address and name that MposEnv saved as the paired
            // reader, and it is the only bonded device.
            BluetoothDevice reader = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
            shadowOf(reader).setName("M35-0001");
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(reader));
            Activity screen = Robolectric.buildActivity(Activity.class).create().get();
            Integer[] found = new Integer[1];
            PayUtil.getIntance(screen, screen, null).doSearchDevices("M35-0001", new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(android.os.Message msg) {
                    found[0] = msg.what;
                }
            });
            MposEnv.waitFor(() -> found[0] != null);
            // The handler records only the message code. 1 is the code the search is expected to
            // send when the named reader is among the bonded devices.
            assertEquals(Integer.valueOf(1), found[0]);
        }
    }

    @Test
    public void firmwareIsDownloadedAndWrittenToTheReader() throws Exception {
        try (MposEnv env = new MposEnv(RuntimeEnvironment.getApplication())) {
            Activity screen = Robolectric.buildActivity(Activity.class).create().get();
            new AllinPayUtil(screen).downLoadGujian(env.gateway.baseUrl() + "/mpos_app_files/M35.uns");
            // Nothing else is asserted. The test passes once the update-type preference reads
            // "success" and otherwise fails through waitFor's 30 s timeout.
            MposEnv.waitFor(() -> "success".equals(PreferenceUtil.getInstance().getString("allpayUpdatetype", "")));
        }
    }

    @Test
    public void testSwipeFromTheSettingsChargesTenCents() throws Exception {
        try (MposEnv env = new MposEnv(RuntimeEnvironment.getApplication())) {
            // The settings screen is opened with the saved reader name as its default device.
            PreferenceUtil.getInstance().saveString("default_device", "M35-0001");
            BlueDeviceOptionActivity settings = Robolectric.buildActivity(BlueDeviceOptionActivity.class).setup().get();
            settings.findViewById(R.id.ll_swipe).performClick();
            Intent swipe = shadowOf(settings).getNextStartedActivity();
            // Only the started intent is checked; the swipe screen itself is never created.
            assertEquals(0.10, swipe.getDoubleExtra("amount", 0), 0.0001);
            assertTrue(swipe.getStringExtra("orderNo").startsWith("DemoTest-"));
        }
    }
}
