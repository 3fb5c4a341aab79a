/*
 * Robolectric tests for the shop camera screens and the touch grid used to mark detection areas.
 * Before each test, setUp starts a new ShopGateway, points the app's host property at it and signs
 * a user in; tearDown undoes both, so no test sees another's gateway. The screen tests navigate by
 * ARouter path, catch the Intent Robolectric records, and build the activity from that Intent
 * themselves. They then poll with waitFor until the data loaded from the gateway is on screen. The
 * last two tests need no gateway: they lay out a THMotionDetectionView and feed it MotionEvents
 * directly.
 */
package com.dortemex.android.business.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dortemex.android.business.RouterTestSupport;
import com.dortemex.android.business.monitor.activity.MonitorCheckActivity;
import com.dortemex.android.business.monitor.setting.MonitorSettingActivity;
import com.dortemex.android.business.monitor.widget.BoxPointView;
import com.dortemex.android.business.monitor.widget.THMotionDetectionView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.dortemex.easygo.impl.HostServices;
import cn.dortemex.easygo.platform.user.UserManager;
import gateway.ShopGateway;

/** The shop camera screens the app opens by route (A39, A40) for the signed-in user, against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.tencent.liteav", "com.tencent.rtmp"}) // the served live player's native calls
public class MonitorScreensTest {

    // Replaced in every setUp and stopped in tearDown.
    private ShopGateway gateway;

    @Before
    public void setUp() throws Exception {
        RouterTestSupport.useCurrentApplication();
        gateway = ShopGateway.start(0);
        // Points the app's requests at this test's gateway; cleared again in tearDown so the
        // setting does not outlive the test.
        System.setProperty("easygo.host", gateway.baseUrl());
        // Every test starts signed in; the signed-out test clears the token itself.
        HostServices.signIn(gateway, "zhangwei", "Shop@2024");
    }

    @After
    public void tearDown() {
        System.clearProperty("easygo.host");
        gateway.stop();
    }

    // Polls the condition, running queued main-looper tasks and sleeping 20 ms between checks so
    // background answers can arrive. If the condition already holds it returns at once, without
    // idling. Unlike a loop that only stops at the deadline, it fails the test with "timed out"
    // once 10 s pass.
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // Checked before each idle, so a condition that never holds fails the test instead of
            // looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    // Navigates with the camera id and a fixed shop id "1001", then waits until Robolectric
    // records a started activity. It returns that Intent; the activity itself is not created, so
    // callers build it from the Intent.
    static Intent route(String path, String cameraId) throws InterruptedException {
        ARouter.getInstance().build(path).withString("cameraId", cameraId).withString("shopId", "1001").navigation();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the Intent. getNextStartedActivity removes
        // the entry it returns, so the value seen by the last poll must be saved.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void checkListShowsTheCameraChecksTheGatewayHolds() throws Exception {
        Intent intent = route("/monitor/checkList", "CAM-1001-01");
        assertEquals(MonitorCheckActivity.class.getName(), intent.getComponent().getClassName());

        MonitorCheckActivity activity = Robolectric.buildActivity(MonitorCheckActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(com.dortemex.android.business.monitor.R.id.rvCheckList);
        // The gateway holds two checks for this camera; waiting for exactly 2 also means the rows
        // below exist in the adapter.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // A RecyclerView makes its child views only during measure and layout; without these two
        // calls getChildAt(0) would be null. The 1080 x 4000 bounds leave room for both rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        TextView first = list.getChildAt(0).findViewById(com.dortemex.android.business.monitor.R.id.tvProjectName);
        assertEquals("实时直播", first.getText().toString());
        TextView location = activity.findViewById(com.dortemex.android.business.monitor.R.id.tv_location);
        assertEquals("工位-1", location.getText().toString());
        // Waits for both models, so the toast check below covers the whole load and not just its
        // first answer.
        waitFor(() -> activity.videoInfoModel != null && activity.monitorDetailModel != null);
        assertNull("no refusal while loading", ShadowToast.getTextOfLatestToast());
    }

    /** Signed out, a call that needs the token goes nowhere and fails with 10020 (ILoginDispatch of the app). */
    @Test
    public void signedOutTheCamerasCallFailsWith10020() throws Exception {
        // With no token, the call below must fail on the app side; failed[0] stays 0 unless the
        // failure callback runs.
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
        // Checked right after get() returns, so the failure callback must already have run by
        // then.
        assertEquals(10020, failed[0]);
        // None of the gateway's received requests may touch that path, so the call never left the
        // app.
        assertTrue(gateway.received().stream().noneMatch(r -> r.path.contains("install-assistant")));
    }

    @Test
    public void settingShowsTheCameraPlaceTheGatewayHolds() throws Exception {
        Intent intent = route("/monitor/setting", "CAM-1001-01");
        assertEquals(MonitorSettingActivity.class.getName(), intent.getComponent().getClassName());

        MonitorSettingActivity activity = Robolectric.buildActivity(MonitorSettingActivity.class, intent).setup().get();
        TextView location = activity.findViewById(com.dortemex.android.business.monitor.R.id.tv_monitor_location);
        // The text is empty until the camera's detail arrives, so non-empty text means the load
        // has finished.
        waitFor(() -> location.getText().length() > 0);
        assertEquals("工位-1", location.getText().toString());
        // The number shown is the cameraId that route passed through the Intent.
        assertEquals("CAM-1001-01", ((TextView) activity.findViewById(com.dortemex.android.business.monitor.R.id.tv_monitor_no)).getText().toString());
        waitFor(() -> activity.videoInfoModel != null);
        assertNull("no refusal while loading", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePlacePopupOpensForACameraWithNoPlaceYet() throws Exception {
        MonitorSettingActivity activity = Robolectric.buildActivity(MonitorSettingActivity.class,
                route("/monitor/setting", "CAM-1001-03")).setup().get();
        TextView number = activity.findViewById(com.dortemex.android.business.monitor.R.id.tv_monitor_no);
        // Both must hold before the click, so the click handler runs with the camera's data
        // loaded.
        waitFor(() -> number.getText().length() > 0 && activity.videoInfoModel != null);

        activity.findViewById(com.dortemex.android.business.monitor.R.id.ll_monitor_location).performClick();
        // The dialog can be recorded before its content view holds rv_left, so the wait requires
        // both.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.dortemex.android.business.monitor.R.id.rv_left) != null);

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        RecyclerView places = popup.findViewById(com.dortemex.android.business.monitor.R.id.rv_left);
        assertEquals(18, places.getAdapter().getItemCount());
    }

    /** A detection grid of 1100 x 1800 px: 22 x 18 cells of 50 x 100 px. */
    private static THMotionDetectionView drawnGrid(List<BoxPointView> boxes) {
        // Each cell is 1100 / 22 = 50 px wide and 1800 / 18 = 100 px tall, so a touch at (200,
        // 1000) falls in column 4, row 10.
        THMotionDetectionView grid = new THMotionDetectionView(RuntimeEnvironment.getApplication());
        grid.setSelectedBoxPoints(boxes);
        // Laid out at the size the cell arithmetic assumes, and drawn once before any touch is
        // sent.
        grid.layout(0, 0, 1100, 1800);
        grid.draw(new Canvas(Bitmap.createBitmap(1100, 1800, Bitmap.Config.ARGB_8888)));
        return grid;
    }

    private static void touch(THMotionDetectionView grid, int action, float x, float y) {
        // One pointer, with down and event times of 0; the event goes straight to onTouchEvent and
        // skips dispatch.
        grid.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void aBoxTappedWithoutADragStays() {
        BoxPointView box = new BoxPointView();
        box.setStartX(2);
        box.setEndX(6);
        box.setStartY(10);
        // The box spans columns 2 to 6 and rows 6 to 10, with its start row set below its end row.
        // The asserts below check that this order also survives the tap.
        box.setEndY(6);
        THMotionDetectionView grid = drawnGrid(Collections.singletonList(box));

        // (200, 1000) is column 4, row 10: on the box itself, with no move between down and up.
        touch(grid, MotionEvent.ACTION_DOWN, 200, 1000);
        touch(grid, MotionEvent.ACTION_UP, 200, 1000);

        List<BoxPointView> kept = grid.getSelectedBoxPoints();
        assertEquals(1, kept.size());
        assertEquals(2, kept.get(0).getStartX());
        assertEquals(6, kept.get(0).getEndX());
        assertEquals(10, kept.get(0).getStartY());
        assertEquals(6, kept.get(0).getEndY());
    }

    @Test
    public void aCancelledDragKeepsTheBoxAndItsDeleteButton() {
        THMotionDetectionView grid = drawnGrid(Collections.emptyList());
        // Per the assertion message, the drag from (120, 150) to (380, 450) makes a box from 100
        // to 350 px across and 100 to 400 px down, on the 50 px columns and 100 px rows.
        touch(grid, MotionEvent.ACTION_DOWN, 120, 150);
        touch(grid, MotionEvent.ACTION_MOVE, 380, 450);
        touch(grid, MotionEvent.ACTION_UP, 380, 450);
        assertEquals("a box of 100..350 x 100..400 px", 1, grid.getSelectedBoxPoints().size());

        // (225, 250) lies inside that box; ACTION_CANCEL replaces the up, and the box count must
        // stay 1.
        touch(grid, MotionEvent.ACTION_DOWN, 225, 250);
        touch(grid, MotionEvent.ACTION_CANCEL, 225, 250);
        assertEquals(1, grid.getSelectedBoxPoints().size());

        // The delete button sits one cell right of the box, its bottom on the box's bottom.
        int width = THMotionDetectionView.dip2px(RuntimeEnvironment.getApplication(), 48);
        int height = THMotionDetectionView.dip2px(RuntimeEnvironment.getApplication(), 32);
        // Taps the button's centre. Its left edge is at 400 (the box's right edge 350 plus one 50
        // px cell) and its bottom at 400, so x = 400 + width / 2 and y = 400 − height / 2. dip2px
        // turns the 48 x 32 dp size into px.
        touch(grid, MotionEvent.ACTION_DOWN, 400 + width / 2f, 400 - height / 2f);
        touch(grid, MotionEvent.ACTION_UP, 400 + width / 2f, 400 - height / 2f);
        // Tapping the delete button removes the only box.
        assertTrue(grid.getSelectedBoxPoints().isEmpty());
    }
}
