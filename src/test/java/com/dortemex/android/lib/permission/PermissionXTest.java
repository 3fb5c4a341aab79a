/*
 * Drives PermissionX's request flow in a Robolectric FragmentActivity. Permissions already granted
 * are answered at once; the rest are asked through a fragment found under the tag in TAG. The
 * system's answer is fed to that fragment by calling onRequestPermissionsResult directly. Result
 * keeps what the callback received, and allGranted stays null until the callback runs, which is
 * how the tests tell waiting from answered.
 */
package com.dortemex.android.lib.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionXTest {
    /**
     * The tests look up the asking fragment by this tag; a missing fragment means nothing is being
     * asked.
     */
    private static final String TAG = "lib.permission.InvisibleFragment";

    static class Result {
        Boolean allGranted;
        List<String> granted;
        List<String> denied;
    }

    /**
     * Returns the Result at once; when every permission is already granted the callback fills it
     * before this returns, otherwise it fills after the answer is delivered.
     */
    private Result request(FragmentActivity activity, String... permissions) {
        Result result = new Result();
        PermissionX.init(activity).permissions(permissions).request((all, granted, denied) -> {
            result.allGranted = all;
            result.granted = granted;
            result.denied = denied;
        });
        return result;
    }

    @Test
    public void grantedPermissionsAnswerAtOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // CAMERA was granted just before, so the answer is expected with no fragment added.
        Result result = request(activity, Manifest.permission.CAMERA);
        assertEquals(Boolean.TRUE, result.allGranted);
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), result.granted);
        assertNull("nothing asked", activity.getSupportFragmentManager().findFragmentByTag(TAG));
    }

    @Test
    public void theSystemsAnswerReachesTheCallback() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // CAMERA is granted beforehand, RECORD_AUDIO and ACCESS_FINE_LOCATION are not.
        Result result = request(activity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION);
        assertNull("waits for the user", result.allGranted);
        Fragment asking = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        assertNotNull(asking);
        // What was last sent to the system: only the two permissions not yet granted.
        List<String> asked = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(2, asked.size());
        assertFalse("granted ones are not asked again", asked.contains(Manifest.permission.CAMERA));

        // Answers in the asked order: grant RECORD_AUDIO and deny the other, so
        // ACCESS_FINE_LOCATION becomes the single denial.
        int[] answers = new int[asked.size()];
        for (int i = 0; i < answers.length; i++) {
            answers[i] = asked.get(i).equals(Manifest.permission.RECORD_AUDIO)
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // The answer goes straight to the fragment, then the main looper is idled so anything it
        // posts runs before the asserts.
        asking.onRequestPermissionsResult(1, asked.toArray(new String[0]), answers);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Boolean.FALSE, result.allGranted);
        // granted joins the earlier CAMERA grant with the new RECORD_AUDIO grant, and one denial
        // makes allGranted false.
        assertTrue(result.granted.containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)));
        assertEquals(Collections.singletonList(Manifest.permission.ACCESS_FINE_LOCATION), result.denied);
        assertNull("the asking fragment is gone", activity.getSupportFragmentManager().findFragmentByTag(TAG));
    }

    @Test
    public void anInterruptedRequestIsNotReportedAsGranted() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Result result = request(activity, Manifest.permission.CAMERA);
        Fragment asking = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        // Empty permission and result arrays, which Android delivers when the request is
        // interrupted; the asked permission must then be reported as denied.
        asking.onRequestPermissionsResult(1, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Boolean.FALSE, result.allGranted);
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), result.denied);
    }
}
