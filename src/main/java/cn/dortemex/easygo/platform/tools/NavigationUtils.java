/*
 * Opens navigation to a destination given as JSON. It tries the Baidu Maps app first, then the
 * com.autonavi.minimap app, then any app that handles a geo: URI. startNavigation parses the
 * coordinates, picks a branch with AppUtils.isAppAvailable, and hands off to
 * goToNavigationActivity, an inline intent, or startSysMap. bd09togcj02 and bdToGps shift
 * coordinates for the non-Baidu targets. Failures show a toast; parse failures and launch failures
 * in the second branch are also thrown to the caller.
 */
package cn.dortemex.easygo.platform.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.dortemex.android.lib.toast.ToastHelper;
import com.dortemex.android.lib.util.log.LogUtil2;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationUtils {
    /**
     * 开始导航 优先使用应用，如果应用不存在，使用系统导航
     *
     * @param context      上下文
     * @param currentLatJS 当前位置纬度
     * @param currentLngJS 当前位置经度
     * @param targetJS     导航的目的地 json {latitude,longitude}
     */
    public static void startNavigation(Context context, String currentLatJS, String currentLngJS, String targetJS) throws Exception {
        LatLng originLat = null;
        LatLng destinationLat = null;
        // The JSON target becomes destinationLat, and the two current-position strings become
        // originLat.
        try {
            JSONObject originJS = new JSONObject(targetJS);
            // optDouble yields NaN for a missing latitude, while getDouble throws for a missing
            // longitude. So {"latitude":30} ends up in the null check below, but {"longitude":120}
            // goes on with a NaN latitude. A non-numeric current-position string throws
            // NumberFormatException, which is not caught here and leaves the method.
            double o_latitude = originJS.optDouble("latitude");
            double o_longitude = originJS.getDouble("longitude");
            double d_latitude = Double.parseDouble(currentLatJS);
            double d_longitude = Double.parseDouble(currentLngJS);
            originLat = new LatLng(d_latitude, d_longitude);
            destinationLat = new LatLng(o_latitude, o_longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both stay null only when a JSONException was caught above; the user sees a toast and the
        // caller still gets the exception.
        if (originLat == null || destinationLat == null) {
            JSONException jsonException = new JSONException("当前位置信息为空,请重新打开位置权限再试一次。");
            ToastHelper.showInfo(context, jsonException.getMessage());
            throw jsonException;
        }
        //如果存在百度地图 走百度地图
        if (AppUtils.isAppAvailable(context, "com.baidu.BaiduMap")) {
            // Gives strings such as "latlng:30.5,120.1|从这里开始". The empty optional values below are
            // dropped by goToNavigationActivity, so only origin, destination, mode and src reach
            // the URI.
            String origin = "latlng:" + originLat.latitude + "," + originLat.longitude + "|从这里开始";
            String destination = "latlng:" + destinationLat.latitude + "," + destinationLat.longitude + "|到这里结束";
            String journey_mode = "driving";
            String origin_region = "";
            String destination_region = "";
            String coord_type = "";
            String region = "";
            String zoom = "";
            String src = "示例出行|示例出行";
            NavigationUtils.goToNavigationActivity(context, origin, destination, journey_mode, region, origin_region, destination_region, coord_type, zoom, src);
        } else if (AppUtils.isAppAvailable(context, "com.autonavi.minimap")) { //高德地图
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setPackage("com.autonavi.minimap");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // convertLat is destinationLat passed through the SDK converter as if it were GPS
            // input. bdToGps then reflects the destination across that result to shift it the
            // opposite way, matching dev=1 in the URI.
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(destinationLat);
            LatLng convertLat = converter.convert();
            double[] loction = bdToGps(destinationLat, convertLat);
            Uri uri = null;
            try {
                // sourceApplication appName
                // poiname POI名称
                // lat 纬度
                // lon 经度
                // dev 是否偏移 0代表lat lon 是已经加密后的，1代表没有加密，需要国测加密后使用
                uri = Uri.parse("androidamap://viewMap?sourceApplication=SampleRideAndroid&poiname=&lat=" + loction[0] + "&lon=" + loction[1] + "&dev=1");
                // A missing handler or other launch error is turned into a toast plus a
                // JSONException, so callers handle a single exception type for this branch.
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception e) {
                LogUtil2.e(">>>> " + e.getMessage());
                String msg = "请确认是否正确安装地图APP";
                ToastHelper.showInfo(context, msg);
                throw new JSONException(msg);
            }
        } else {  //系统导航
            startSysMap(context, destinationLat);
        }
    }

    /**
     * 跳转到百度地图
     *
     * @param origin             起点
     * @param destination        终点，必填
     * @param mode               交通方式，选填。取值范围： driving（驾车)、 walking（步行)、transit（公交）、riding（骑行），默认为：driving
     * @param region             当起点中不包含城市名时，需要设置 region，选填
     * @param origin_region      起点区域检索，选填
     * @param destination_region 终点区域检索，选填
     * @param coord_type         输入/输出坐标系的类型，选填。包括：
     *                           bd09ll(百度经纬度坐标)、bd09mc(百度米制坐标)、gcj02ll(国测局经纬度坐标)
     * @param zoom               地图缩放级别，选填
     * @param src                调用来源标识，必传
     */
    public static void goToNavigationActivity(Context context, String origin, String destination, String mode, String region, String origin_region, String destination_region, String coord_type, String zoom, String src) {

        StringBuilder mUri = new StringBuilder("intent://map/direction?");
        mUri.append("origin=" + origin);
        mUri.append("&destination=" + destination);
        mUri.append("&mode=" + mode);
        // Each optional parameter is appended only when non-empty, so null and "" both leave it
        // out.
        if (!TextUtils.isEmpty(region)) {
            mUri.append("&region=" + region);
        }
        if (!TextUtils.isEmpty(origin_region)) {
            mUri.append("&origin_region=" + origin_region);
        }
        if (!TextUtils.isEmpty(destination_region)) {
            mUri.append("&destination_region=" + destination_region);
        }
        if (!TextUtils.isEmpty(coord_type)) {
            mUri.append("&coord_type=" + coord_type);
        }
        if (!TextUtils.isEmpty(zoom)) {
            mUri.append("&zoom=" + zoom);
        }
        mUri.append("&src=" + src);

        mUri.append("#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

        try {
            context.startActivity(
                    Intent.getIntent(mUri.toString()));
        } catch (URISyntaxException | ActivityNotFoundException e) {
            LogUtil2.e(">>>> " + e.getMessage());
            String msg = "请确认是否正确安装地图APP";
            ToastHelper.showInfo(context, msg);
        }
    }

    /**
     * 打开系统地图
     *
     * @param context 上下文
     * @param ber     目的地 百度定位数据
     */
    public static void startSysMap(Context context, LatLng ber) {
        try {
            // The helper takes longitude first but returns "geo:lat,lon", so the argument order
            // here matters.
            Uri uri = Uri.parse(bd09togcj02(ber.longitude, ber.latitude));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(0);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastHelper.showInfo(context, "您的手机未安装任何地图应用");
        }
    }

    // 将bd09的坐标转换为gcj02
    public static String bd09togcj02(double bd_lon, double bd_lat) {
        // Removes fixed offsets from the input, then applies small sine and cosine corrections to
        // radius and angle. For example, bd_lon 0.0065 and bd_lat 0.006 give x = y = 0 and z = 0,
        // so the result is "geo:0.0,0.0".
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI);
        double gc_lon, gc_lat;
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI);
        gc_lon = z * Math.cos(theta);
        gc_lat = z * Math.sin(theta);
        return "geo:" + gc_lat + "," + gc_lon;
    }

    //百度转高德
    public static double[] bdToGps(LatLng thisFixed, LatLng otherPosition) {

        double[] latLng = new double[2];
        // Computes 2·thisFixed − otherPosition per axis. For thisFixed (30.0, 120.0) and
        // otherPosition (30.002, 120.005) the result is [29.998, 119.995]. Index 0 is latitude and
        // index 1 is longitude.
        double longitude = thisFixed.longitude * 2 - otherPosition.longitude;
        double latitude = thisFixed.latitude * 2 - otherPosition.latitude;

        latLng[0] = latitude;
        latLng[1] = longitude;
        return latLng;
    }

}
