/*
 * Checks LocationHelper's one-shot lookup under Robolectric. deviceAt grants fine-location
 * permission, enables the network provider and plants a last-known fix, and each test scripts the
 * shadow geocoder reached through LocationClient.geocoderFor. Outcomes land in Result, which the
 * tests poll while idling the main looper. The first test expects the address fields, shifted
 * coordinates, the static address, a stored "PD" value and a stopped helper; the second expects an
 * error when the geocoder has no address.
 */
package com.dortemex.android.lib.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.dortemex.android.lib.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    /**
     * Keeps one outcome; ok holds city, province, district, latitude and longitude in the order
     * the callback passes them.
     */
    static class Result implements LocationHelper.LocationCallback {
        String[] ok;
        boolean error;

        @Override
        public void onLocationOK(String city, String province, String cityDistrict, String lat, String lng) {
            ok = new String[]{city, province, cityDistrict, lat, lng};
        }

        @Override
        public void onLocationError() {
            error = true;
        }

        /**
         * Up to 200 rounds of 20 ms, about four seconds, ending early on either outcome; on
         * timeout it returns quietly and the later asserts report the failure.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 200 && ok == null && !error; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /**
     * Every test runs on the same application, and both use this setup for the same point.
     */
    private static Application deviceAt(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        return app;
    }

    @Test
    public void oneShotFixReportsTheAddressAndBaiduCoordinates() throws Exception {
        Application app = deviceAt(31.2304, 121.4737);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("上海市");
        address.setLocality("上海市");
        address.setSubLocality("黄浦区");
        address.setAddressLine(0, "上海市黄浦区人民大道200号");
        // The geocoder answers every lookup with just this address.
        shadowOf(LocationClient.geocoderFor(app)).setFromLocation(Collections.singletonList(address));

        Result result = new Result();
        LocationHelper helper = LocationHelper.getOneShotClient(app, result);
        helper.getLocation();
        result.await();

        assertNotNull("a fix", result.ok);
        assertEquals("上海市", result.ok[0]);
        assertEquals("黄浦区", result.ok[2]);
        // bd09ll lies about 0.004 north and 0.011 east of the WGS-84 fix in Shanghai
        double lat = Double.parseDouble(result.ok[3]);
        double lng = Double.parseDouble(result.ok[4]);
        // The expected shift gives about 31.2344 and 121.4847 for this fix, inside the windows
        // 31.232–31.236 and 121.482–121.487.
        assertTrue(result.ok[3], lat > 31.232 && lat < 31.236);
        assertTrue(result.ok[4], lng > 121.482 && lng < 121.487);
        assertEquals("上海市黄浦区人民大道200号", LocationHelper.address);
        // The district is also kept in preferences under the key "PD".
        assertEquals("黄浦区", PreferenceStore.getString(app, "PD", ""));
        assertTrue("one shot stops", !helper.isStarted());
    }

    @Test
    public void aFixWithoutAnAddressIsAnError() throws Exception {
        Application app = deviceAt(31.2304, 121.4737);
        // An empty address list instead of one address.
        shadowOf(LocationClient.geocoderFor(app)).setFromLocation(Collections.emptyList());
        Result result = new Result();
        LocationHelper.getOneShotClient(app, result).getLocation();
        result.await();
        assertTrue(result.error);
    }
}
