/*
 * Wraps the Baidu LocationClient to deliver one-shot or periodic fixes to a LocationCallback. A
 * static factory chooses scan span, auto-stop, POI and coordinate options, and the private
 * constructor runs setup. setup initializes the map SDK once, configures the client and registers
 * a listener. The listener filters each result, saves province, city and district to
 * PreferenceStore, updates the static address, describe and POI fields, and calls back. Callers
 * drive it with getLocation, pause and stop, and read progress through getLocationstate. The
 * static fields are shared by all instances, so the latest result from any client overwrites them.
 */
package com.dortemex.android.lib.location;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dortemex.android.lib.util.PreferenceStore;

import java.util.List;

@Deprecated
public class LocationHelper {
    public static String address;
    public static String describe;
    /**
     * Set even if initialize throws, so SDK initialization is attempted only once.
     */
    private static boolean sdkInitialized;
    /**
     * Replaced only on a fix with a nonblank address, so it can still hold POIs from an earlier
     * fix, or null.
     */
    private static List<Poi> poiList;
    private static int pendingRequestCount;
    private LocationClient locationClient;
    private BDLocationListener locationListener;
    /**
     * Starts at 3. getLocation sets 0, a usable fix sets 1, a rejected result type sets 2, an
     * empty province sets 0 again, and pause or stop turn 0 back into 3.
     */
    private int locationState = 3;

    /**
     * setup gets the application context, which is what the client and the listener keep.
     */
    private LocationHelper(Context context, int scanSpan, final LocationCallback callback, final boolean autoStop, boolean isNeedLocationPoiList, String coordinateType) {
        setup(context.getApplicationContext(), scanSpan, callback, autoStop, isNeedLocationPoiList, coordinateType);
    }

    /**
     * 获取单次连续定位
     */
    public static LocationHelper getOneShotClient(final Context context, final LocationCallback locationCallback) {
        // A scan span of -1 becomes the 60-second default in setup. With autoStop, the client
        // stops after its first result, so each getLocation yields one callback.
        return new LocationHelper(context, -1, locationCallback, true, false, "bd09ll");
    }

    /**
     * 获取单次连续定位
     */
    public static LocationHelper getOneShotClient(final Context context, final LocationCallback locationCallback, String coordinateType) {
        // The coordinate type also decides whether the SDK is switched to BD09LL, but only if this
        // is the first client created.
        return new LocationHelper(context, -1, locationCallback, true, false, coordinateType);
    }

    /**
     * 获取周期性定位
     *
     * @param scanSpan 时间间隔
     */
    public static LocationHelper getPeriodicityClient(final Context context, int scanSpan, final LocationCallback locationCallback) {
        // autoStop is false: the client keeps reporting every scanSpan ms until pause() or stop().
        return new LocationHelper(context, scanSpan, locationCallback, false, false, "bd09ll");
    }

    /**
     * 获取百度单次连续定位poi并返回地址描述
     */
    public static LocationHelper getLocationPoiList(final Context context, final LocationCallback locationCallback) {
        // One-shot client that also requests the POI list, which the listener copies into the
        // static poiList for getPoiList.
        return new LocationHelper(context, -1, locationCallback, true, true, "bd09ll");
    }

    /**
     * 获取定位的Poi列表
     */
    public static List<Poi> getPoiList() {
        return poiList;
    }

    private void setup(final Context context, int scanSpan, final LocationCallback callback, final boolean autoStop, boolean isNeedLocationPoiList, String coordinateType) {
        // A null context only logs and returns, leaving locationClient null, so getLocation,
        // pause, stop and isStarted do nothing.
        if (context == null) {
            Log.e("Location", "this context is null");
            return;
        }

        if (!sdkInitialized) {
            LocationClient.setAgreePrivacy(true);
            SDKInitializer.setAgreePrivacy(context.getApplicationContext(), true);
            try {
                SDKInitializer.initialize(context.getApplicationContext());
                // Later clients never reach this, so the SDK coordinate type is fixed by whichever
                // client is created first.
                if ("bd09ll".equals(coordinateType)) {
                    SDKInitializer.setCoordType(CoordType.BD09LL);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            sdkInitialized = true;
        }

        try {
            locationClient = new LocationClient(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度模式
        option.setOpenGps(true);// 是否打开GPS
        option.setCoorType(coordinateType);// 设置返回值的坐标类型。
        option.setIsNeedAddress(true);// 是否需要地址描述信息
        // Zero or negative spans fall back to 60000 ms. The one-shot factories pass -1 and get 60
        // s, while a periodic client given 5000 asks about every 5 s.
        option.setScanSpan(scanSpan <= 0 ? 1000 * 60 : scanSpan);// 设置发起定位请求的时间间隔。

        option.setIsNeedLocationDescribe(true);
        option.setIgnoreKillProcess(false);
        option.setIsNeedLocationPoiList(isNeedLocationPoiList);// 是否获取Poi列表
        locationClient.setLocOption(option);

        // Runs for each result the client delivers. Every path sets locationState, calls exactly
        // one callback method and, for auto-stop clients, stops the client.
        locationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                LogUtil2.i(">>>> bdLocation: " + bdLocation);
                // result codes below 162, except 62, 63 and 67, are treated as a successful fix
                if (null != bdLocation && (bdLocation.getLocType() < 162
                        && 62 != bdLocation.getLocType()
                        && 63 != bdLocation.getLocType()
                        && 67 != bdLocation.getLocType())) {
                    // Coordinates go through AppUtils.formatLatLng, so the callback receives
                    // decimal strings without grouping or trailing zeros.
                    String lat = AppUtils.formatLatLng(bdLocation.getLatitude());
                    String lng = AppUtils.formatLatLng(bdLocation.getLongitude());
                    String province = bdLocation.getProvince();
                    String city = bdLocation.getCity();
                    String addressStr = bdLocation.getAddrStr();
                    String cityDistrict = bdLocation.getDistrict();
                    String locationDescribe = bdLocation.getLocationDescribe();
                    LogUtil2.i("地址描述  = " + locationDescribe);

                    LogUtil2.i("Build.CPU_ABI  = " + Build.CPU_ABI);
                    LogUtil2.i("Build.CPU_ABI2 = " + Build.CPU_ABI2);
                    LogUtil2.e("定位收到结果,定位结果:" + addressStr + " " + lat + "," + lng);
                    LogUtil2.e("定位精度：" + bdLocation.getRadius());

                    if (bdLocation.getLocType() == 61) {
                        LogUtil2.e(" 定位类型：gps定位");
                    } else if (bdLocation.getLocType() == 161) {
                        LogUtil2.e(" 定位类型：网络定位");
                    }

                    // The static address and describe are written before the province check, so
                    // they change even when the callback then reports an error.
                    address = bdLocation.getAddrStr();
                    describe = locationDescribe;

                    // Province, city and district are stored even when null or empty, before the
                    // fix is judged usable.
                    PreferenceStore.setString(context, "PP", province);
                    PreferenceStore.setString(context, "PC", city);
                    PreferenceStore.setString(context, "PD", cityDistrict);

                    // A fix without a province counts as an error, and locationState goes back to
                    // 0, the same value getLocation sets while waiting.
                    if (TextUtils.isEmpty(province)) {
                        locationState = 0;
                        callback.onLocationError();
                        if (locationClient != null && locationClient.isStarted() && autoStop) {
                            locationClient.stop();
                        }
                        return;
                    }

                    locationState = 1;
                    // onLocationOK needs an address that is non-empty, not only whitespace and not
                    // the literal text "null"; only then is the static poiList replaced.
                    if (!TextUtils.isEmpty(addressStr) && addressStr.trim().length() != 0 && !"null".equals(addressStr)) {
                        poiList = bdLocation.getPoiList();
                        callback.onLocationOK(city, province,cityDistrict, lat, lng);
                    } else {
                        callback.onLocationError();
                        if (locationClient != null && locationClient.isStarted() && autoStop) {
                            locationClient.stop();
                        }
                    }
                } else {
                    locationState = 2;
                    callback.onLocationError();
                }
                // Reached after the success branch and after the outer error branch, so auto-stop
                // clients end after one result on every path.
                if (locationClient != null && locationClient.isStarted() && autoStop)
                    locationClient.stop();
            }
        };
        locationClient.registerLocationListener(locationListener);
    }

    /**
     * 请求定位
     */
    public void getLocation() {
        // Starting an idle client triggers its first request, while a running client is asked for
        // an extra fix. In both cases locationState becomes 0 before any result arrives.
        if (locationClient == null) {
            return;
        }
        if (!isStarted()) {
            locationClient.start();
        } else {
            locationClient.requestLocation();
        }
        locationState = 0;
    }

    /**
     * 暂停定位
     */
    public void pause() {
        // Stops the client but leaves the listener registered, so a later getLocation restarts it
        // with the same callback.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
            if (locationState == 0) {
                locationState = 3;
            }
        }
    }

    public int getLocationstate() {
        return locationState;
    }

    /**
     * 停止定位
     */
    public void stop() {
        // The listener is unregistered here, so results after a later getLocation reach no
        // callback.
        if (locationClient != null) {
            if (locationListener != null) {
                locationClient.unRegisterLocationListener(locationListener);
            }
            locationClient.stop();
            if (locationState == 0) {
                locationState = 3;
            }
        }
    }

    /**
     * 是否已经开始定位
     */
    public boolean isStarted() {
        return locationClient != null && locationClient.isStarted();
    }

    /**
     * 保存定位到SDK
     */
    public static void saveLocationForSDK(Context context, String latitude, String longitude, String coordinate) {
        PreferenceStore.setString(context.getApplicationContext(), "longitude", longitude);
        PreferenceStore.setString(context.getApplicationContext(), "latitude", latitude);
        PreferenceStore.setString(context.getApplicationContext(), "coordinate", coordinate);
    }

    /**
     * Straight-line distance from Baidu's DistanceUtil. The boxed Doubles are unboxed, so a null
     * argument throws NullPointerException.
     */
    public static double linearDistance(Double latFrom, Double lngFrom, Double latTo, Double lngTo) {
        return DistanceUtil.getDistance(new LatLng(latFrom, lngFrom), new LatLng(latTo, lngTo));
    }

    /**
     * One of these two methods is called for each received result. Note that onLocationOK takes
     * city before province.
     */
    public interface LocationCallback {
        void onLocationOK(String city,String province,String cityDistrict, String lat, String lng);

        void onLocationError();
    }
}
