// Stand-in for Baidu LBS's LocationClient (not served): takes fixes from Android's LocationManager (GPS when asked
// for, else the network provider; the last known fix when there is one), converts them from WGS-84 to the
// coordinate type asked for (bd09ll, gcj02, wgs84), fills the address from Android's Geocoder, and tells the
// listeners on the main thread; with a scan span of 1000 ms or more it repeats while started.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.utils.CoordinateMath;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationClient {
    private static final ExecutorService GEOCODING = Executors.newSingleThreadExecutor();
    private static Geocoder geocoder;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private LocationListener pending;

    private final Runnable repeat = this::requestLocation;

    /**
     * Empty in this stub, so the constructor never throws; the SDK records this consent, and its
     * LocationClient constructor throws when consent was not given first.
     */
    public static void setAgreePrivacy(boolean agree) {
    }

    public LocationClient(Context context) throws Exception {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The Geocoder addresses come from (one per application). */
    public static synchronized Geocoder geocoderFor(Context context) {
        if (geocoder == null) {
            geocoder = new Geocoder(context.getApplicationContext(), Locale.CHINA);
        }
        return geocoder;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
        main.removeCallbacks(repeat);
        cancelPending();
    }

    /** Asks for one fix now. */
    public int requestLocation() {
        if (!started) {
            // Not started gives 6 here; the SDK answers 1 for a service that is not started.
            return 6;
        }
        main.removeCallbacks(repeat);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = option.openGps && manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            Location last = manager == null ? null : newest(manager.getLastKnownLocation(provider),
                    manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
            if (last != null) {
                resolve(last);
            } else if (manager != null && manager.isProviderEnabled(provider)) {
                cancelPending();
                pending = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        cancelPending();
                        resolve(location);
                    }

                    @Override
                    public void onStatusChanged(String p, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String p) {
                    }

                    @Override
                    public void onProviderDisabled(String p) {
                    }
                };
                manager.requestLocationUpdates(provider, 0L, 0f, pending, Looper.getMainLooper());
            } else {
                fail(BDLocation.TypeCriteriaException);
            }
        } catch (SecurityException e) {
            fail(BDLocation.TypeCriteriaException);
        }
        return 0;
    }

    private void cancelPending() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (pending != null && manager != null) {
            manager.removeUpdates(pending);
        }
        pending = null;
    }

    private static Location newest(Location a, Location b) {
        if (a == null) return b;
        if (b == null) return a;
        return a.getTime() >= b.getTime() ? a : b;
    }

    private void resolve(final Location fix) {
        GEOCODING.execute(() -> {
            BDLocation result = new BDLocation();
            result.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                    ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
            double[] converted = CoordinateMath.fromWgs84(option.coorType, fix.getLatitude(), fix.getLongitude());
            result.latitude = converted[0];
            result.longitude = converted[1];
            result.radius = fix.getAccuracy();
            if (option.needAddress && Geocoder.isPresent()) {
                try {
                    List<Address> addresses = geocoderFor(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address a = addresses.get(0);
                        result.province = a.getAdminArea();
                        result.city = a.getLocality();
                        result.district = a.getSubLocality();
                        result.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                        if (option.needLocationDescribe && a.getFeatureName() != null) {
                            result.locationDescribe = "在" + a.getFeatureName() + "附近";
                        }
                        if (option.needPoiList && a.getFeatureName() != null) {
                            result.poiList.add(new Poi(a.getFeatureName(), a.getFeatureName(), 1.0));
                        }
                    }
                } catch (IOException e) {
                    result.locType = BDLocation.TypeServerError;
                }
            }
            deliver(result);
        });
    }

    private void fail(int type) {
        BDLocation result = new BDLocation();
        result.locType = type;
        deliver(result);
    }

    private void deliver(final BDLocation result) {
        main.post(() -> {
            if (!started) {
                return;
            }
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(result);
            }
            if (started && option.scanSpan >= 1000) {
                main.postDelayed(repeat, option.scanSpan);
            }
        });
    }
}
