/*
 * Runs DeviceInfo's static readers on Robolectric's emulated device. Build facts and the files
 * directory must match the platform's own values. The root, flag, debug and app-hash checks and
 * SuspiciousPackageCheck must all report nothing. The location reader must return an empty string
 * on repeated calls.
 */
package cn.zenbedex.android.core.tuhu.device2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import cn.zenbedex.android.core.tuhu.device.SuspiciousPackageCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deviceFactsComeFromTheDevice() {
        String build = DeviceInfo.getBuildInfo(context);
        assertTrue(build.startsWith(String.valueOf(Build.VERSION.SDK_INT)));
        assertTrue(build.contains(Build.MODEL));
        assertTrue(build.endsWith(Build.FINGERPRINT));
        assertEquals(context.getFilesDir().getAbsolutePath(), DeviceInfo.getFilesDirPath(context));
    }

    @Test
    public void riskChecksAnswerCleanOnTheDevice() {
        // flags is a static field, so it is reset here before getDeviceFlags is expected to return
        // 0.
        DeviceInfo.flags = 0;
        assertFalse(DeviceInfo.isRooted());
        assertEquals(0, DeviceInfo.getDeviceFlags(context));
        assertEquals(0, DeviceInfo.getDebugFlags().intValue());
        assertEquals("[]", DeviceInfo.getAppHash(context));
        assertFalse(SuspiciousPackageCheck.hasSuspectPackages(context.getPackageManager()));
    }

    @Test
    public void locationCanBeReadTwiceOnAThreadWithALooper() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        assertEquals("", DeviceInfo.getLocationInfo(context, lm));
        // The second call checks that reading the location again on the same looper thread still
        // gives an empty string.
        assertEquals("", DeviceInfo.getLocationInfo(context, lm));
    }
}
