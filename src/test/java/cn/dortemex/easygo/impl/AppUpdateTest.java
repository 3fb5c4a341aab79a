/*
 * Checks the update flow against a local gateway that reports a newer version. One test calls
 * CheckUpdateHelper directly on a plain AppCompatActivity and reads the version label of the
 * dialog it shows. The other builds the home activity and accepts the AlertDialog that
 * AppUpdateManager shows, then checks that the download is written to external storage and handed
 * to the package installer. HostServices starts and stops the gateway, signs a user in before each
 * test and supplies await.
 */
package cn.dortemex.easygo.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.dortemex.easygo.IndexMainActivity;
import cn.dortemex.easygo.R;
import cn.dortemex.easygo.util.update.AppUpdateManager;
import cn.dortemex.easygo.util.update.UpdateDialog;

import com.dortemex.android.platform.tool.checkupdate.CheckUpdateHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import gateway.ShopGateway;

/** A38: the app (1.9.13) asks the gateway for its latest version, finds 1.9.14, and offers it. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    private ShopGateway gateway;
    private AppCompatActivity activity;

    @Before
    public void start() throws Exception {
        gateway = HostServices.startGateway();
        HostServices.signIn(gateway, "zhangwei", "Shop@2024");
        // A plain activity is enough to host CheckUpdateHelper's dialog.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void stop() {
        HostServices.stopGateway(gateway);
    }

    @Test
    public void checkUpdateHelperShowsTheNewerVersionTheHostFinds() throws Exception {
        CheckUpdateHelper.getInstance().checkUpdate(activity);
        // getLatestDialog stays null until a dialog has been shown.
        HostServices.await(() -> ShadowDialog.getLatestDialog() != null, "the update dialog");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("版本1.9.14", ((TextView) dialog.findViewById(com.dortemex.android.platform.tool.R.id.tvVersion)).getText().toString());
    }

    /** Home opens and checks once (AppUpdateManager); the offer downloads the new version and installs it. */
    @Test
    public void homeOffersTheNewVersionAndInstallsItsDownload() throws Exception {
        // Storage is mounted and both storage permissions are granted so the download can be
        // written under the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the offer is made once per process: this test is a new start of the app
        Field instance = AppUpdateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static singleton to null makes the home activity create a new manager that
        // has not made its offer yet.
        instance.set(null, null);

        activity = Robolectric.buildActivity(IndexMainActivity.class).setup().get();
        HostServices.await(() -> shown(AlertDialog.class) != null, "the update dialog");
        AlertDialog offer = shown(AlertDialog.class);
        assertEquals("1.9.14版本更新", ((TextView) offer.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // peek leaves the intent queued so getNextStartedActivity can take it next.
        HostServices.await(() -> shadowOf(activity).peekNextStartedActivity() != null, "the installer");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is found under tbd/other by the last path segment of the intent's data; its
        // bytes must equal the file the gateway serves.
        File apk = new File(Environment.getExternalStorageDirectory(), "tbd/other/" + install.getData().getLastPathSegment());
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(Paths.get("stubs/gateway/apphost/easygo-1.9.14.apk")), Files.readAllBytes(apk.toPath())));
        // The progress dialog shows 100% once the whole download is written.
        assertEquals("100%", ((TextView) shown(UpdateDialog.class).findViewById(R.id.tv_progress_percent)).getText().toString());
    }

    /** The last dialog of the type shown (home shows its loading and notice dialogs too). */
    private static <T extends Dialog> T shown(Class<T> type) {
        // Each later match overwrites last, so the most recently shown dialog of the type is
        // returned, or null if none was shown.
        T last = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog))
                last = type.cast(dialog);
        }
        return last;
    }
}
