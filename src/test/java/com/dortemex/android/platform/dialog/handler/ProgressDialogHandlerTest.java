/*
 * Checks that the dialog handler can switch from a loading dialog to a progress dialog after
 * dismiss and resetLoading. The test idles the main looper after each show or reset, so any work
 * posted there runs before the next step. The latest dialog Robolectric recorded must be a
 * ProgressBarDialog.
 */
package com.dortemex.android.platform.dialog.handler;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dortemex.android.platform.dialog.ProgressBarDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogHandlerTest {

    @Test
    public void progressAfterAResetLoadingShowsAProgressDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialogHandler handler = new ProgressDialogHandler(activity);

        handler.showLoading("加载中");
        shadowOf(Looper.getMainLooper()).idle();
        handler.dismiss();
        // The reset comes between dismissing the loading dialog and asking for progress.
        // showProgress with 30 must then open a ProgressBarDialog rather than leave the loading
        // dialog as the latest.
        handler.resetLoading();
        shadowOf(Looper.getMainLooper()).idle();
        handler.showProgress("上传中", 30);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressBarDialog);
    }
}
