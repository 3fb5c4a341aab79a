package cn.zenbedex.android.core.tuhu.device2;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Keeps a location provider running while DeviceInfo reads its last known location.
 */
public class LocationListenerImpl implements LocationListener {

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
