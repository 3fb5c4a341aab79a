/*
 * Robolectric test of album picking on the vertical photo screen. A cancelled picker result must
 * leave the album button working. A second pick must then return the chosen file's absolute path
 * under the img extra, with RESULT_OK.
 */
package com.dortemex.android.platform.takephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegCamera.class)
public class TakePhotoVerticalActivityTest {

    @Test
    public void theAlbumOpensAgainAfterACancelAndThePickedPhotoComesBack() throws Exception {
        JpegCamera.install();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        // The file holds three arbitrary bytes; the test only compares its path, never its
        // content.
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        TakePhotoVerticalActivity activity = Robolectric.buildActivity(TakePhotoVerticalActivity.class).setup().get();

        activity.findViewById(R.id.qrb_pick_photo).performClick();
        ShadowActivity.IntentForResult first = shadowOf(activity).getNextStartedActivityForResult();
        // The cancel carries no data intent, as a picker dismissed without a choice would send.
        shadowOf(activity).receiveResult(first.intent, Activity.RESULT_CANCELED, null);
        activity.findViewById(R.id.qrb_pick_photo).performClick();
        // A second launch request must be recorded; null here would mean the button stopped
        // opening the album after the cancel.
        ShadowActivity.IntentForResult again = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the album opens again", again);
        shadowOf(activity).receiveResult(again.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The file Uri handed back is expected to come out as the file's absolute path.
        assertEquals(picked.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("img"));
    }
}
