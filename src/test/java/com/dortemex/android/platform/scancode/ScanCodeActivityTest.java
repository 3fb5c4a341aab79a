/*
 * Runs the scan screen end to end under Robolectric. ScanUtil.startScan starts it for result from
 * a plain activity, and the started intent builds ScanCodeActivity. Preview frames are then pushed
 * through the shadow of the activity's camera. A blank frame must not end the scan. A frame with a
 * QR code drawn by QRCodeWriter must finish the activity with RESULT_OK, the text in the "code"
 * extra and an HmsScan under ScanUtil.RESULT. @Before registers a back camera and grants the
 * camera permission.
 */
package com.dortemex.android.platform.scancode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.dortemex.android.platform.network.TestNetwork;
import com.dortemex.android.platform.scancode.qrcode.ScanCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanCodeActivityTest {

    /**
     * Every preview buffer built here is for a 640x480 frame.
     */
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    @Before
    public void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back camera mounted at 90 degrees, registered as camera 0.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** A preview frame (NV21) showing the QR code of text on white. */
    private static byte[] frameWithCode(String text) throws Exception {
        // NV21 is a full-size Y plane followed by interleaved chroma at quarter resolution, so
        // 640x480 takes 640 * 480 * 3 / 2 = 460800 bytes.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        // A Y value of 0xFF is white; only the Y plane is changed below.
        Arrays.fill(frame, (byte) 0xFF);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                if (code.get(x, y)) {
                    // The 300x300 code is centred: (640 - 300) / 2 = 170 and (480 - 300) / 2 = 90,
                    // so it covers x 170..469 and y 90..389. y * WIDTH + x indexes the Y plane,
                    // and 0 makes that module black.
                    frame[(y + 90) * WIDTH + x + 170] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void aFrameWithoutACodeKeepsScanningAndTheCodeOfTheNextComesBack() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // 3000 is the request code, and null passes no scan options.
        assertEquals(ScanUtil.SUCCESS, ScanUtil.startScan(page, 3000, null));
        Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
        ScanCodeActivity activity = Robolectric.buildActivity(ScanCodeActivity.class, scan).setup().get();
        // The camera is read from the activity's private field "camera", so frames reach the
        // preview callback it registered.
        ShadowCamera shadowCamera = shadowOf((Camera) ReflectionHelpers.getField(activity, "camera"));

        byte[] blank = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(blank, (byte) 0xFF);
        // A frame with no code comes first; the activity must keep scanning for the next frame to
        // be read.
        shadowCamera.invokePreviewCallback(blank);
        shadowCamera.invokePreviewCallback(frameWithCode("https://shop.store.example/device/42"));
        // Decoding may finish off the main thread, so the looper is idled until the activity is
        // finishing, 10 s at most.
        TestNetwork.idleUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("https://shop.store.example/device/42", result.getStringExtra("code"));
        HmsScan hmsScan = result.getParcelableExtra(ScanUtil.RESULT);
        assertEquals("https://shop.store.example/device/42", hmsScan.originalValue);
    }
}
