package com.dortemex.android.platform.web.navigation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.dortemex.android.lib.toast.ToastHelper;
import com.dortemex.android.platform.web.bridge.ResultCallback2;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationHelper {


    /**
     * 启动地图
     *
     * @param context
     * @param naviCoordinate
     */
    public static void startNavigation(Context context, String naviCoordinate) throws Exception {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // This may return null when the network provider has no fix yet. The start point then
        // stays null, which rules out the Baidu branch.
        Location lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        LatLng startPoint;
        LatLng targetPoint;
        String startName = "";
        String endName = "";
        try {
            // The JSON must hold latitude, longitude, startAddress and endAddress. getDouble and
            // getString throw JSONException when a key is missing, while optDouble yields NaN.
            JSONObject json = new JSONObject(naviCoordinate);
            double latitude = json.optDouble("latitude");
            double longitude = json.getDouble("longitude");
            startName = json.getString("startAddress");
            endName = json.getString("endAddress");
            if (lastLocation != null) {
                //获取当前所处位置纬度
                double currentLatitude = lastLocation.getLatitude();
                //获取当前所处位置经度
                double currentLongitude = lastLocation.getLongitude();
                startPoint = new LatLng(currentLatitude, currentLongitude);
            } else {
                startPoint = null;
            }
            targetPoint = new LatLng(latitude, longitude);
        } catch (JSONException e) {
            // Any parse failure reaches the caller as a new JSONException that carries only the
            // original message.
            throw new JSONException((e.getMessage()));
        }
        //如果百度安装且有当前位置的话就优先调百度，其次高德，最后使用系统导航
        if (startPoint != null && AppInstallChecker.isAppAvailable(context, "com.baidu.BaiduMap")) {
            // Each end is sent as "latlng:lat,lng|name", for example "latlng:30.5,114.3|Home". The
            // result is ignored here, so a failed launch only shows the toast requested by the
            // final true.
            goToNavigationActivity(context,
                    "latlng:" + startPoint.latitude + "," + startPoint.longitude + "|" + startName,
                    "latlng:" + targetPoint.latitude + "," + targetPoint.longitude + "|" + endName,
                    "driving", "",
                    "", "",
                    "", "", "示例应用|示例应用", true);
        } else if (AppInstallChecker.isAppAvailable(context, "com.autonavi.minimap")) {
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setPackage("com.autonavi.minimap");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(targetPoint);
            LatLng convertedPoint = converter.convert();
            // The target point is converted from GPS input, and bdToGps then reflects the point
            // back across the shift that conversion added. The lat and lon sent below are these
            // adjusted values, not the raw JSON values.
            double[] bdToGgPoint = bdToGps(targetPoint, convertedPoint);
            try {
                intent.setData(Uri.parse("androidamap://viewMap?sourceApplication=ExampleNaviAndroid&poiname=" + Uri.encode(endName) + "&lat=" + bdToGgPoint[0] + "&lon=" + bdToGgPoint[1] + "&dev=1"));
                context.startActivity(intent);
            } catch (Exception e) {
                ToastHelper.showInfo(context, "请确认是否正确安装地图APP");
                // A launch failure shows a toast and then also throws to the caller.
                throw new JSONException("请确认是否正确安装地图APP");
            }
        } else {
            // Reached when Baidu is missing or there is no start point, and Gaode is not
            // installed. Any failure is reported only by toast.
            startSysMap(context, targetPoint, true);
        }
    }




    /**
     * 目的地定位导航
     *
     * @param slat    出发地纬度
     * @param slng    出发地经度
     * @param dlat    目的地纬度
     * @param dlng    目的地经度
     * @param mapType 地图类型（“baidu”：百度地图，“gaode“：高德地图,'system'：系统地图）
     */
    public static void startNavigation(Context context, double slat, double slng, double dlat, double dlng, String mapType, ResultCallback2 callback) throws Exception {
        LatLng startPoint = new LatLng(slat, slng);
        LatLng targetPoint = new LatLng(dlat, dlng);

        boolean result = true;
        String resultMsg = "";
        // Switching on a null String would throw NullPointerException, so null is mapped to "" and
        // falls to the default branch's map-type error.
        if (mapType == null) {
            mapType = "";
        }
        switch (mapType) {
            case "baidu": {
                if (AppInstallChecker.isAppAvailable(context, "com.baidu.BaiduMap")) {
                    String startName = "";
                    String endName = "";
                    // Toast is false here, so failure is reported only through resultMsg and the
                    // callback.
                    result = goToNavigationActivity(context,
                            "latlng:" + startPoint.latitude + "," + startPoint.longitude + "|" + startName,
                            "latlng:" + targetPoint.latitude + "," + targetPoint.longitude + "|" + endName,
                            "driving", "",
                            "", "",
                            "", "", "示例应用|示例应用", false);
                    if (!result) {
                        resultMsg = "请确认是否正确安装百度地图APP";
                    }
                } else {
                    result = false;
                    resultMsg = "请确认是否正确安装百度地图APP";
                }
            }
            break;
            case "gaode": {
                if (AppInstallChecker.isAppAvailable(context, "com.autonavi.minimap")) {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setPackage("com.autonavi.minimap");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    CoordinateConverter converter = new CoordinateConverter();
                    converter.from(CoordinateConverter.CoordType.GPS);
                    converter.coord(targetPoint);
                    LatLng convertedPoint = converter.convert();
                    double[] bdToGgPoint = bdToGps(targetPoint, convertedPoint);
                    try {
                        // If startActivity throws, the JSONException leaves the method before the
                        // callback at the end is reached, so the caller gets no result call.
                        intent.setData(Uri.parse("androidamap://viewMap?sourceApplication=ExampleNaviAndroid&poiname=&lat=" + bdToGgPoint[0] + "&lon=" + bdToGgPoint[1] + "&dev=1"));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        throw new JSONException("请确认是否正确安装高德地图APP");
                    }
                } else {
                    result = false;
                    resultMsg = "请确认是否正确安装高德地图APP";
                }
            }
            break;
            case "system": {
                result = startSysMap(context, targetPoint, false);
                if (!result) {
                    resultMsg = "请确认是否正确安装地图APP";
                }
            }
            break;
            default:
                result = false;
                resultMsg = "请检查地图类型值";
                break;
        }
        // The callback is optional. When no exception escapes, it gets exactly one result: success
        // true with an empty message, or false with the reason.
        if (callback != null) {
            callback.result(result, resultMsg);
        }
    }

    /**
     * 通过百度地图发起路线导航
     *
     * @param context     context
     * @param startPoint  起点
     * @param targetPoint 终点
     * @param toast       失败时是否提示
     */
    public static boolean goToNavigationActivity(Context context, String startPoint, String targetPoint, String mode, String autoNavi, String originRegion, String destinationRegion, String coorType, String zoom, String src, boolean toast) {
        StringBuilder uri = new StringBuilder();
        uri.append("intent://map/direction?");
        uri.append("origin=").append(encodeParam(startPoint));
        uri.append("&destination=").append(encodeParam(targetPoint));
        uri.append("&mode=").append(encodeParam(mode));
        // Optional parameters are appended only when non-empty. The autoNavi argument is sent
        // under the region key.
        if (!TextUtils.isEmpty(autoNavi))
            uri.append("&region=").append(encodeParam(autoNavi));
        if (!TextUtils.isEmpty(originRegion)) {
            uri.append("&origin_region=").append(encodeParam(originRegion));
        }
        if (!TextUtils.isEmpty(destinationRegion)) {
            uri.append("&destination_region=").append(encodeParam(destinationRegion));
        }
        if (!TextUtils.isEmpty(coorType)) {
            uri.append("&coord_type=").append(encodeParam(coorType));
        }
        if (!TextUtils.isEmpty(zoom)) {
            uri.append("&zoom=").append(encodeParam(zoom));
        }
        uri.append("&src=").append(encodeParam(src));
        // The fragment tells Intent.getIntent to build an intent whose data uses the bdapp scheme
        // and which is limited to the com.baidu.BaiduMap package.
        uri.append("#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
        try {
            Intent intent = Intent.getIntent(uri.toString());
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | URISyntaxException exception) {
            if (toast) ToastHelper.showInfo(context, "请确认是否正确安装地图APP");
        }

        return false;
    }

    private static String encodeParam(String value) {
        // The characters ':', ',' and '|' stay literal so the latlng:lat,lng|name structure
        // survives, while spaces and non-ASCII names become percent escapes. For example, "a b"
        // becomes "a%20b".
        return Uri.encode(value, ":,|");
    }

    /**
     * 启动系统地图
     *
     * @param context context
     * @param point   LatLng
     */
    public static boolean startSysMap(Context context, LatLng point, boolean toast) {
        try {
            // bd09togcj02 already returns a complete "geo:lat,lon" string, so it parses directly
            // into the ACTION_VIEW data.
            Uri uri = Uri.parse(bd09togcj02(point.longitude, point.latitude));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(0);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            if (toast)
                ToastHelper.showInfo(context, "您的手机未安装任何地图应用");
        }
        return false;
    }

    public static double[] bdToGps(LatLng point, LatLng gpt) {
        // Returns 2·point − gpt, which subtracts the shift from point to gpt. For example, point
        // (30.0, 120.0) and gpt (30.002, 120.005) give {29.998, 119.995}. The result is ordered
        // latitude first.
        double tempLon = point.longitude * 2.0D - gpt.longitude;
        double tempLat = point.latitude * 2.0D - gpt.latitude;
        return new double[]{tempLat, tempLon};
    }

    public static String bd09togcj02(double bd_lon, double bd_lat) {
        // Subtracts fixed offsets, converts to polar radius z and angle theta, nudges each with a
        // small sin or cos term, and converts back to Cartesian longitude and latitude.
        double x = bd_lon - 0.0065D;
        double y = bd_lat - 0.006D;
        double z = Math.sqrt(x * x + y * y) - 0.00002D * Math.sin(y * Math.PI * 3000.0D / 180.0D);
        double theta = Math.atan2(y, x) - 0.000003D * Math.cos(x * Math.PI * 3000.0D / 180.0D);
        double gg_lon = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        // Latitude comes first, as the geo: scheme expects.
        return "geo:" + gg_lat + "," + gg_lon;
    }
}
