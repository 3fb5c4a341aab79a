package com.dortemex.android.business.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dortemex.android.business.RouterTestSupport;
import com.dortemex.android.business.monitor.activity.MonitorCheckActivity;
import com.dortemex.android.business.monitor.setting.MonitorSettingActivity;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cn.dortemex.easygo.impl.HostServices;
import cn.dortemex.easygo.platform.user.UserManager;
import gateway.ShopGateway;

/** The shop camera screens the app opens by route (A39, A40) for the signed-in user, against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.tencent.liteav", "com.tencent.rtmp"}) // the served live player's native calls
public class MonitorScreensTest {

    private ShopGateway gateway;

    @Before
    public void setUp() throws Exception {
        RouterTestSupport.useCurrentApplication();
        gateway = ShopGateway.start(0);
        System.setProperty("easygo.host", gateway.baseUrl());
        HostServices.signIn(gateway, "zhangwei", "Shop@2024");
    }

    @After
    public void tearDown() {
        System.clearProperty("easygo.host");
        gateway.stop();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static Intent route(String path, String cameraId) throws InterruptedException {
        ARouter.getInstance().build(path).withString("cameraId", cameraId).withString("shopId", "1001").navigation();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void checkListShowsTheCameraChecksTheGatewayHolds() throws Exception {
        Intent intent = route("/monitor/checkList", "CAM-1001-01");
        assertEquals(MonitorCheckActivity.class.getName(), intent.getComponent().getClassName());

        MonitorCheckActivity activity = Robolectric.buildActivity(MonitorCheckActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(com.dortemex.android.business.monitor.R.id.rvCheckList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        TextView first = list.getChildAt(0).findViewById(com.dortemex.android.business.monitor.R.id.tvProjectName);
        assertEquals("实时直播", first.getText().toString());
        TextView location = activity.findViewById(com.dortemex.android.business.monitor.R.id.tv_location);
        assertEquals("工位-1", location.getText().toString());
        waitFor(() -> activity.videoInfoModel != null && activity.monitorDetailModel != null);
        assertNull("no refusal while loading", ShadowToast.getTextOfLatestToast());
    }

    /** Signed out, a call that needs the token goes nowhere and fails with 10020 (ILoginDispatch of the app). */
    @Test
    public void signedOutTheCamerasCallFailsWith10020() throws Exception {
        UserManager.getInstance().clearUserToken();
        int[] failed = new int[1];
        HttpRequest2.builder(null, gateway.baseUrl() + "/md-iot-device-api/et/install-assistant/CA/detail").loading(false)
                .response(new RequestCallback<String>() {
                    @Override
                    public void success(String detail) {
                    }

                    @Override
                    public void failed(int code, String message, String requestId) {
                        failed[0] = code;
                    }
                }).build().get();
        assertEquals(10020, failed[0]);
        assertTrue(gateway.received().stream().noneMatch(r -> r.path.contains("install-assistant")));
    }

    @Test
    public void settingShowsTheCameraPlaceTheGatewayHolds() throws Exception {
        Intent intent = route("/monitor/setting", "CAM-1001-01");
        assertEquals(MonitorSettingActivity.class.getName(), intent.getComponent().getClassName());

        MonitorSettingActivity activity = Robolectric.buildActivity(MonitorSettingActivity.class, intent).setup().get();
        TextView location = activity.findViewById(com.dortemex.android.business.monitor.R.id.tv_monitor_location);
        waitFor(() -> location.getText().length() > 0);
        assertEquals("工位-1", location.getText().toString());
        assertEquals("CAM-1001-01", ((TextView) activity.findViewById(com.dortemex.android.business.monitor.R.id.tv_monitor_no)).getText().toString());
        waitFor(() -> activity.videoInfoModel != null);
        assertNull("no refusal while loading", ShadowToast.getTextOfLatestToast());
    }
}
