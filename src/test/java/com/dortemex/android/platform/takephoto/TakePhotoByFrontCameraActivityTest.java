/*
 * Robolectric test of the front-camera capture screen. It registers a front-facing camera, takes a
 * photo through the JpegCamera shadow and submits it. It then checks the returned path and flag
 * and the media-scanner broadcast for the saved file. Taking the photo completes asynchronously,
 * so the test waits for the preview frame to show before submitting.
 */
package com.dortemex.android.platform.takephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegCamera.class)
public class TakePhotoByFrontCameraActivityTest {

    @Test
    public void theFrontCameraTakesThePhotoAndSubmitReturnsItsFileForTheAlbum() throws Exception {
        JpegCamera.install();
        Application app = RuntimeEnvironment.getApplication();
        // A camera2 entry with id 1 and LENS_FACING_FRONT is registered so that the screen finds a
        // front camera to open.
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);

        Intent intent = new Intent(app, TakePhotoByFrontCameraActivity.class).putExtra("save_resource", true);
        TakePhotoByFrontCameraActivity activity = Robolectric.buildActivity(TakePhotoByFrontCameraActivity.class, intent).setup().get();
        // The old Camera API must have opened the id equal to CAMERA_FACING_FRONT.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());

        activity.findViewById(R.id.bt_take_photo).performClick();
        JpegCamera.runUntil(() -> activity.findViewById(R.id.fl_preview).isShown());
        activity.findViewById(R.id.iv_submit).performClick();

        // Submit finishes the screen within the click itself, so no waiting is needed before
        // reading the result.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        File photo = new File(result.getStringExtra("img"));
        assertTrue(photo.length() > 0);
        // The save_resource extra passed in at launch is expected back unchanged in the result.
        assertTrue(result.getBooleanExtra("save_resource", false));
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.parse("file://" + photo.getAbsolutePath()), scan.getData());
    }
}
