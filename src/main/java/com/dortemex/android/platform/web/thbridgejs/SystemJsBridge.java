/*
 * Serves native device operations to JavaScript running in a THWebView: closing or opening pages,
 * window capture flags, web page screenshots, device and permission queries, key-value storage,
 * calendar reminders, orientation, location, text-to-speech, map navigation and back-key events.
 * Each request's payload is parsed by BridgeUtils.parseObj under the bridge method's own name,
 * then checked. The answer goes back through the request's ProgressCallback as a JSON that
 * BridgeUtils.makeJson builds from host, a success flag, a message and optional data. Steps that
 * touch the UI or show permission prompts are posted with webView.runOnMainThread, and
 * permission-gated work runs inside PermissionX request callbacks, so those replies arrive only
 * after the user answers. The activity is re-read through getActivity() at each use, and most
 * methods answer a null activity with a generic failure before touching it.
 */
package com.dortemex.android.platform.web.thbridgejs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.ArrayMap;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import androidx.core.app.NotificationManagerCompat;

import com.dortemex.android.lib.location.LocationHelper;
import com.dortemex.android.lib.permission.PermissionX;
import com.dortemex.android.lib.permission.dialog.PermissionBuilder;
import com.dortemex.android.lib.util.CalendarUtils;
import com.dortemex.android.lib.util.NetworkUtils;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.PreferenceStore;
import com.dortemex.android.lib.util.ScreenUtils2;
import com.dortemex.android.lib.web.jsbridge.X5WebViewHelper;
import com.dortemex.android.lib.web.thbridge.THWebView;
import com.dortemex.android.lib.web.thbridge.ProgressCallback;
import com.dortemex.android.platform.web.bridge.WebAppBridge;
import com.dortemex.android.platform.web.dialog.NavigateOptionDialog;
import com.dortemex.android.platform.web.navigation.NavigationHelper;
import com.dortemex.android.platform.web.speech.TtsManager;
import com.dortemex.android.platform.web.thbridgejs.model.JSParam;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统相关的JS-BRIDGE接口
 */
public class SystemJsBridge extends BaseJsBridge {
    /**
     * Hands the web view and the host bridge to BaseJsBridge; every reply below is built with that
     * host, and UI work is posted through that web view.
     */
    public SystemJsBridge(THWebView webView, WebAppBridge host) {
        super(webView, host);
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void th_close_page(Object object, ProgressCallback<Object> jsCallback) {
        //1.解析参数实体
        JSParam<JSONObject> jsParam = BridgeUtils.parseObj("th_close_page", object);

        //2.参数业务处理
        String backData = jsParam.getObject().optString("back_data", "");
        // Checked before setResult and finish so that a detached bridge gets a failure reply
        // rather than a NullPointerException.
        if (getActivity() == null) {
            jsCallback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }

        //3.接口实现
        Intent intent = new Intent();
        // back_data reaches the activity that started this page as the backData extra of a
        // RESULT_OK result; a missing back_data becomes an empty string, so the extra is always
        // present.
        intent.putExtra("backData", backData);
        getActivity().setResult(Activity.RESULT_OK, intent);
        // finish only schedules the activity to close, so the success reply below is still
        // delivered to the page.
        getActivity().finish();
        jsCallback.complete(BridgeUtils.makeJson(host, true, "", null));
    }

    /**
     * H5开启或关闭录屏
     */
    @JavascriptInterface
    public void th_handle_system_screen_record(Object object, ProgressCallback<Object> jsCallback) {
        //1.解析参数实体
        JSParam<JSONObject> jsParam = BridgeUtils.parseObj("th_handle_system_screen_record", object);

        //2.参数业务处理
        boolean enable = jsParam.getObject().optBoolean("enable", false);
        // enable defaults to false when absent, so a payload without it takes the else branch and
        // adds FLAG_SECURE, blocking screenshots and recording.
        if (getActivity() == null) {
            jsCallback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }
        //3.接口实现
        if (enable) {
            //清除FLAG_SECURE，可以录屏
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            //添加FLAG_SECURE，不能录屏
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        jsCallback.complete(BridgeUtils.makeJson(host, true, "", null));
    }

    /**
     * 获取手机截屏/录屏状态
     */
    @JavascriptInterface
    public void th_get_system_screencap_state(Object object, ProgressCallback<Object> jsCallback) {
        //1.解析参数实体
        JSParam<JSONObject> jsParam = BridgeUtils.parseObj("th_get_system_screencap_state", object);

        //2.参数业务处理

        //3.接口实现
        Map<String, Object> resultMap = new ArrayMap<>(1);
        resultMap.put("is_captured", false);
        jsCallback.complete(BridgeUtils.makeJson(host, true, "", resultMap));
    }

    /**
     * 网页截图
     */
    @JavascriptInterface
    public void th_webpage_screenshot(Object object, ProgressCallback<Object> jsCallback) {
        //1.解析参数实体
        JSParam<JSONObject> jsParam = BridgeUtils.parseObj("th_webpage_screenshot", object);

        //2.参数业务处理
        double ignoreBottomHeightDouble = jsParam.getObject().optDouble("ignore_bottom_height", 0);
        // The height may arrive as a fractional number; the int cast truncates toward zero, so
        // 88.9 becomes 88 and -1.5 becomes -1, while a missing value falls back to 0.
        final int ignoreBottomHeight = (int) ignoreBottomHeightDouble;

        //3.接口实现
        //操作UI，截屏
        webView.runOnMainThread(() -> requestWebpageCapture(jsCallback, ignoreBottomHeight));
    }

    /**
     * 申请截取网页的权限
     */
    private void requestWebpageCapture(ProgressCallback<Object> jsCallback, int ignoreBottomHeight) {
        // This is the only activity check on the screenshot path; without it PermissionX.init
        // would receive a null activity.
        if (getActivity() == null) {
            jsCallback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }
        // Both storage permissions are requested together; the lambda carries the height and
        // callback into the result handler because the request answers later, after the user
        // responds.
        PermissionX.init(getActivity())
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request((allGranted, grantedList, deniedList) ->
                        onCapturePermissionResult(ignoreBottomHeight, jsCallback, allGranted, grantedList,
                                deniedList));
    }

    /**
     * 申请到权限回调
     */
    private void onCapturePermissionResult(int ignoreBottomHeight,
                                           ProgressCallback<Object> jsCallback, boolean allGranted, List<String> grantedList, List<String> deniedList) {
        // The reply is true whatever the capture helper does, since no result from it is read and
        // its final argument is null.
        if (allGranted) {
            X5WebViewHelper.captureX5WebViewUnSharp(getActivity(), webView, ignoreBottomHeight, null);
            jsCallback.complete(BridgeUtils.makeJson(host, true, "", null));
        } else {
            // allGranted is false as soon as either storage permission is denied, so one denial
            // fails the whole screenshot with a message asking for storage access.
            jsCallback.complete(BridgeUtils.makeJson(host, false, "截图失败，请打开读写手机存储权限", null));
        }
    }

    /**
     * 获取设备信息
     */
    @JavascriptInterface
    public void th_get_device_information(Object object, ProgressCallback<Object> jsCallback) {
        //1.解析参数实体
        JSParam<JSONObject> jsParam = BridgeUtils.parseObj("th_get_device_information", object);

        //2.参数业务处理
        if (getActivity() == null) {
            jsCallback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }
        // Fields are added one by one; if a put throws JSONException, the fields added before it
        // are still sent and the reply still reports success.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status_bar_height", ScreenUtils2.getStatusHeight(getActivity()));
            jsonObject.put("screen_height", ScreenUtils2.getScreenHeight(getActivity()));
            jsonObject.put("screen_width", ScreenUtils2.getScreenWidth(getActivity()));
            jsonObject.put("connect_type", NetworkUtils.getNetInfo(getActivity()));
            // device_id comes from the host's app info rather than from the activity or the device
            // utilities used above.
            jsonObject.put("device_id", host.getAppInfo().getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //3.接口实现
        jsCallback.complete(BridgeUtils.makeJson(host, true, "", jsonObject));
    }

    /**
     * 获取APP指定授权提示类型的状态：是否允许通知、定位等
     */
    @JavascriptInterface
    public void th_get_system_permission_state(Object object, ProgressCallback<Object> jsCallback) throws JSONException {
        //1.解析参数实体
        JSParam<JSONObject> jsParam = BridgeUtils.parseObj("th_get_system_permission_state", object);

        //2.参数业务处理
        String type = jsParam.getObject().optString("type", "");
        if (type == null) {
            type = "";
        }
        //3.接口实现
        if (getActivity() == null) {
            jsCallback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }
        Map<String, Object> resultMap = new ArrayMap<>(1);
        // Only push and location are recognised; any other type, including the empty default,
        // lands in the failure branch whose message says the type is empty.
        switch (type) {
            case "push":
                // push reports the app-level notification switch from NotificationManagerCompat,
                // not a runtime permission.
                resultMap.put("state", isNotificationEnabled(getActivity()));
                jsCallback.complete(BridgeUtils.makeJson(host, true, "", resultMap));
                break;
            case "location":
                // location is reported true only when the check passes for both coarse and fine
                // location together.
                boolean hasPermission = PermissionBuilder.with(getActivity())
                        .hasPermissions(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION);
                resultMap.put("state", hasPermission);
                jsCallback.complete(BridgeUtils.makeJson(host, true, "", resultMap));
                break;
            default:
                jsCallback.complete(BridgeUtils.makeJson(host, false, "权限类型不能为空", null));
                break;
        }
    }


    //region用户设置

    /**
     * 根据key值存储value到native本地
     */
    @JavascriptInterface
    public void th_set_storage_for_key(Object object, ProgressCallback<Object> jsCallback) {
        //1.解析参数实体
        JSParam<JSONObject> jsParam = BridgeUtils.parseObj("th_set_storage_for_key", object);

        //2.参数业务处理
        String key = jsParam.getObject().optString("key", "");
        String value = jsParam.getObject().optString("value", "");
        // The key is trimmed and prefixed with h5_, so page keys sit in their own namespace: a key
        // of "  token " is stored as h5_token.
        key = toStorageKey(key);
        // Surrounding spaces in the value are dropped before validation and storage, so "  abc "
        // is saved as abc.
        value = trimValue(value);
        // Validation runs before the activity check, so a bad key or value is reported even when
        // no activity is attached.
        if (NullCheckUtils.checkNull(key) || NullCheckUtils.checkNull(value)) {
            jsCallback.complete(BridgeUtils.makeJson(host, false, "键或者至都不能为空", null));
            return;
        }

        //3.接口实现
        if (getActivity() == null) {
            jsCallback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }
        // Written through PreferenceStore under the prefixed key; th_get_storage_for_key with the
        // same raw key reads it back, since both pass it through toStorageKey.
        PreferenceStore.setString(getActivity(), key, value);
        jsCallback.complete(BridgeUtils.makeJson(host, true, "", null));
    }

    /**
     * 根据key值删除本地数据
     */
    @JavascriptInterface
    public void th_remove_storage_for_key(Object object, ProgressCallback<Object> jsCallback) {
        //1.解析参数实体
        JSParam<JSONObject> jsParam = BridgeUtils.parseObj("th_remove_storage_for_key", object);

        //2.参数业务处理
        String key = jsParam.getObject().optString("key", "");
        // Uses the same key mapping as the setter, so removal targets the entry the page wrote.
        key = toStorageKey(key);
        if (NullCheckUtils.checkNull(key)) {
            jsCallback.complete(BridgeUtils.makeJson(host, false, "键不能为空", null));
            return;
        }

        //3.接口实现
        if (getActivity() == null) {
            jsCallback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }
        // Removal overwrites the entry with an empty string instead of deleting it; since reads
        // default to an empty string, a removed key and a never-set key look the same to the page.
        PreferenceStore.setString(getActivity(), key, "");
        jsCallback.complete(BridgeUtils.makeJson(host, true, "", null));
    }

    /**
     * 根据key值获取本地数据
     */
    @JavascriptInterface
    public void th_get_storage_for_key(Object object, ProgressCallback<Object> jsCallback) {
        //1.解析参数实体
        JSParam<JSONObject> jsParam = BridgeUtils.parseObj("th_get_storage_for_key", object);

        //2.参数业务处理
        String key = jsParam.getObject().optString("key", "");
        // The same prefixing applies here, e.g. a raw key of token reads the stored entry
        // h5_token.
        key = toStorageKey(key);
        if (NullCheckUtils.checkNull(key)) {
            jsCallback.complete(BridgeUtils.makeJson(host, false, "键不能为空", null));
            return;
        }
        //3.接口实现
        if (getActivity() == null) {
            jsCallback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }
        // The value is always a string, empty when nothing non-empty has been stored for the key.
        String value = PreferenceStore.getInstance(getActivity()).getString(key, "");
        Map<String, Object> resultMap = new ArrayMap<>(1);
        resultMap.put("value", value);
        jsCallback.complete(BridgeUtils.makeJson(host, true, "", resultMap));
    }
    //endregion


    //region系统操作
    /**
     * 打开系统权限设置页
     */
    @JavascriptInterface
    public void th_open_system_setting(Object object, ProgressCallback<Object> jsCallback) {
        //1.解析参数实体
        JSParam<JSONObject> jsParam = BridgeUtils.parseObj("th_open_system_setting", object);

        //2.参数业务处理

        //3.接口实现
        if (getActivity() == null) {
            jsCallback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }
        Intent intent = new Intent();
        // The concatenated action is the platform's application details settings action, and the
        // package URI below points it at this app's own entry.
        intent.setAction("android.settings" + ".APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        // Success is reported once the intent is started; the page learns nothing about what the
        // user changes on that screen.
        getActivity().startActivity(intent);
        jsCallback.complete(BridgeUtils.makeJson(host, true, "", null));
    }

    /**
     * 将数据存入日历提醒
     */
    @JavascriptInterface
    public void th_set_system_calendar_remind(Object object, ProgressCallback<Object> jsCallback) {
        //操作UI
        webView.runOnMainThread(() -> addCalendarReminder(object, jsCallback));
    }

    /**
     * 将数据存入日历提醒，UI
     */
    private void addCalendarReminder(Object object, ProgressCallback<Object> jsCallback) {
        // Parsing and validation run on the main thread inside this try, so any exception,
        // including one from parsing, is answered with the calendar failure message.
        try {
            //1.解析参数实体
            JSParam<JSONObject> jsParam = BridgeUtils.parseObj("th_set_system_calendar_remind", object);

            //2.参数业务处理
            String theme = jsParam.getObject().optString("theme", "");
            // Timestamps are read as longs and compared with System.currentTimeMillis, so they
            // must be in milliseconds; 0 doubles as the marker for a missing value.
            long startTimestamp = jsParam.getObject().optLong("start_timestamp", 0);
            long endTimestamp = jsParam.getObject().optLong("end_timestamp", 0);
            if (NullCheckUtils.checkNull(theme) || startTimestamp == 0 || endTimestamp == 0) {
                jsCallback.complete(BridgeUtils.makeJson(host, false, "主题、开始时间戳、结束时间不能为空", null));
                return;
            }
            // A start earlier than the current moment is refused; a seconds-based value such as
            // 1700000000 is far below the millisecond clock and fails here.
            if (startTimestamp < System.currentTimeMillis()) {
                jsCallback.complete(BridgeUtils.makeJson(host, false, "开始时间不能早于今天", null));
                return;
            }
            // Equal start and end pass this check; only a start later than the end is refused.
            if (startTimestamp > endTimestamp) {
                jsCallback.complete(BridgeUtils.makeJson(host, false, "开始时间不能大于结束时间", null));
                return;
            }

            //3.接口实现
            if (getActivity() == null) {
                jsCallback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
                return;
            }
            // Both calendar permissions are required; the validated values are captured in the
            // lambda and used only after the user answers the prompt.
            PermissionX.init(getActivity()).permissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                    .request((allGranted, grantedList, deniedList) ->
                            onCalendarPermissionResult(theme, startTimestamp, endTimestamp, jsCallback, allGranted,
                                    grantedList,
                                    deniedList));
        } catch (Exception e) {
            jsCallback.complete(BridgeUtils.makeJson(host, false, "添加日历事件失败,无法获取权限", null));
            e.printStackTrace();
        }
    }

    /**
     * 申请权限回调
     */
    private void onCalendarPermissionResult(String theme, long startTimestamp, long endTimestamp,
                                            ProgressCallback<Object> jsCallback, boolean allGranted, List<String> grantedList, List<String> deniedList) {
        if (allGranted) {
            // The event is added with an empty description; the trailing 5 is a fixed argument
            // passed to CalendarUtils unchanged.
            CalendarUtils.addCalendarEvent(getActivity(), theme, "", startTimestamp, endTimestamp, 5);
            jsCallback.complete(BridgeUtils.makeJson(host, true, "", null));
        } else {
            jsCallback.complete(BridgeUtils.makeJson(host, false, "添加日历事件失败,无法获取权限", null));
        }
    }
    //endregion


    //region 系统设置（更改）

    /**
     * 设置设备朝向:横屏(landscape),竖屏(portrait)
     */
    @JavascriptInterface
    public void th_set_device_orientation(Object object, ProgressCallback<Object> jsCallback) {
        //操作UI
        webView.runOnMainThread(() -> setDeviceOrientation(object, jsCallback));
    }

    /**
     * 设置设备朝向，UI
     */
    private void setDeviceOrientation(Object object, ProgressCallback<Object> jsCallback) {
        // Runs on the main thread because it changes window flags and the requested orientation;
        // any exception becomes a generic failure reply.
        try {
            //1.解析参数实体
            JSParam<JSONObject> jsParam = BridgeUtils.parseObj("th_set_device_orientation", object);

            //2.参数业务处理
            String orientation = jsParam.getObject().optString("orientation");
            if (NullCheckUtils.checkNull(orientation)) {
                jsCallback.complete(BridgeUtils.makeJson(host, false, "设备朝向不能为空", null));
                return;
            }
            //3.接口实现
            if (getActivity() == null) {
                jsCallback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
                return;
            }
            // Values are matched exactly and case-sensitively; only landscape and portrait are
            // accepted.
            switch (orientation) {
                case "landscape":
                    //横屏，全屏
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    // Landscape clears the forced-not-fullscreen flag before adding
                    // FLAG_FULLSCREEN, so the two flags are not set at the same time.
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    jsCallback.complete(BridgeUtils.makeJson(host, true, "", null));
                    break;
                case "portrait":
                    //竖屏，取消全屏
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // Portrait reverses the landscape steps: fullscreen is cleared and
                    // forced-not-fullscreen set before the orientation is switched back.
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    jsCallback.complete(BridgeUtils.makeJson(host, true, "", null));
                    break;
                default:
                    jsCallback.complete(BridgeUtils.makeJson(host, false, "设备朝向必须传入有效值", null));
                    break;
            }
        } catch (Exception e) {
            jsCallback.complete(BridgeUtils.makeJson(host, false, "失败", null));
            e.printStackTrace();
        }
    }

    //endregion

    //region 地图

    /**
     * 调用地图获取当前坐标
     */
    @JavascriptInterface
    public void th_get_location(Object object, ProgressCallback<Object> jsCallback) {

        // Parsed only for the common parsing step; no field of the payload affects the location
        // request.
        JSParam<JSONObject> jsParam = BridgeUtils.parseObj("th_get_location", object);

        if (getActivity() == null) {
            jsCallback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }

        jsParam.getObject();

        //操作UI
        webView.runOnMainThread(() -> requestLocationPermission(jsCallback));

    }

    /**
     * Requests coarse and fine location together; the reply comes from onLocationPermissionResult
     * once the user answers.
     */
    private void requestLocationPermission(ProgressCallback<Object> jsCallback) {
        PermissionX.init(getActivity()).permissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .request((allGranted, grantedList, deniedList) ->
                        onLocationPermissionResult(jsCallback, allGranted, grantedList,
                                deniedList));
    }

    /**
     * 申请到权限回调
     */
    private void onLocationPermissionResult(ProgressCallback<Object> jsCallback, boolean allGranted, List<String> grantedList, List<String> deniedList) {
        // Denial, a thrown exception and a location error all produce the same failure message, so
        // the page cannot tell them apart.
        if (allGranted) {
            try {
                //定位
                LocationHelper.getOneShotClient(getActivity(), new LocationHelper.LocationCallback() {
                    @Override
                    public void onLocationOK(String city, String province, String area, String latitude,
                                             String longitude) {
                        // Capacity 7 matches the seven keys below; coordinates are passed through
                        // as the strings the location callback supplies.
                        Map<String, Object> resultMap = new ArrayMap<>(7);
                        resultMap.put("latitude", latitude);
                        resultMap.put("longitude", longitude);
                        resultMap.put("province", province);
                        resultMap.put("city", city);
                        resultMap.put("district", area);
                        // describe and address are read from static fields of LocationHelper
                        // rather than from the callback arguments, so they carry whatever those
                        // fields hold when the reply is built.
                        resultMap.put("describe", LocationHelper.describe);
                        resultMap.put("address", LocationHelper.address);
                        jsCallback.complete(BridgeUtils.makeJson(host, true, "", resultMap));
                    }

                    @Override
                    public void onLocationError() {
                        jsCallback.complete(BridgeUtils.makeJson(host, false, "定位失败,无法获取权限", null));
                    }
                }).getLocation();
            } catch (Exception e) {
                jsCallback.complete(BridgeUtils.makeJson(host, false, "定位失败,无法获取权限", null));
                e.printStackTrace();
            }
        } else {
            jsCallback.complete(BridgeUtils.makeJson(host, false, "定位失败,无法获取权限", null));
        }
    }
    //endregion

    //region 语音播报

    /**
     * 文字语音播报
     */
    @JavascriptInterface
    public void th_play_voice_for_text(Object object, ProgressCallback<Object> jsCallback) {

        //1.解析Object参数为有实体意义的参数类
        JSParam<JSONObject> jsParam = BridgeUtils.parseObj("th_play_voice_for_text", object);

        //文字语音播报内容-text
        String text = jsParam.getObject().optString("text", "");
        // Text is trimmed before the emptiness check and before being handed to TtsManager.
        text = trimValue(text);

        if (NullCheckUtils.checkNull(text)) {
            jsCallback.complete(BridgeUtils.makeJson(host, false, "请传入需要语音播报的文字", null));
            return;
        }

        //2.处理后的参数处理逻辑
        if (getActivity() == null) {
            jsCallback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }
        // Success is reported once the text is handed to TtsManager; the reply says nothing about
        // the playback itself.
        TtsManager.getInstance(getActivity()).mergeVoice(text);
        jsCallback.complete(BridgeUtils.makeJson(host, true, "", null));
    }

    //endregion

    //region地图导航

    /**
     * 调用地图导航
     */
    @JavascriptInterface
    public void th_map_navigation(Object object, ProgressCallback<Object> jsCallback) {
        JSONObject jsonObject = BridgeUtils.parseObj("th_map_navigation", object).getObject();

        // has checks presence only; the values are converted by optDouble below, which yields NaN
        // for a non-numeric value.
        boolean isEmpty = !(jsonObject.has("latitude") && jsonObject.has("longitude") && jsonObject.has("map_type"));
        if (isEmpty) {
            jsCallback.complete(BridgeUtils.makeJson(host, false, "必传参数不能为空", null));
            return;
        }

        if (getActivity() == null) {
            jsCallback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }

        double latitude = jsonObject.optDouble("latitude");
        double longitude = jsonObject.optDouble("longitude");

        //地图类型 gaode高德地图 baidu百度地图 all全部
        String mapType = jsonObject.optString("map_type");
        // all lets the user pick a map in NavigateOptionDialog on the UI thread; any other
        // map_type goes straight to navigateToMap unchanged.
        if (mapType.equals("all")) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NavigateOptionDialog navigateOptionDialog = NavigateOptionDialog.newInstance();
                    navigateOptionDialog.setData(getActivity(), false, new NavigateOptionDialog.Callback2<Boolean,
                            String>() {
                        @Override
                        public void callback(Boolean data, String s) {
                            // The dialog answers with a choice string: cancel fails the request,
                            // and the two map keys continue to navigation with that key as the map
                            // type.
                            switch (s) {
                                case "cancel":
                                    jsCallback.complete(BridgeUtils.makeJson(host, false, "取消地图导航"
                                            , null));
                                    break;
                                case "baidu": {
                                    navigateToMap(jsCallback, latitude, longitude, "baidu");
                                }
                                break;
                                case "gaode": {
                                    navigateToMap(jsCallback, latitude, longitude, "gaode");
                                }
                                break;
                            }
                        }
                    });
                    navigateOptionDialog.show();
                }
            });
        } else {
            navigateToMap(jsCallback, latitude, longitude, mapType);
        }

    }

    /**
     * The dialog path and the direct path both funnel through here, so the permission request is
     * always posted with webView.runOnMainThread.
     */
    private void navigateToMap(ProgressCallback<Object> jsCallback, double latitude, double longitude,
                               String mapType) {

        //操作UI
        webView.runOnMainThread(() -> requestNavigationPermission(latitude, longitude, mapType, jsCallback));
    }

    private void requestNavigationPermission(double latitude, double longitude,
                                             String mapType, ProgressCallback<Object> jsCallback) {
        // The same coarse and fine location pair as th_get_location is requested, because
        // navigation needs the current position as its start point.
        PermissionX.init(getActivity()).permissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .request((allGranted, grantedList, deniedList) ->
                        onNavigationPermissionResult(latitude, longitude, mapType, jsCallback, allGranted,
                                grantedList,
                                deniedList));
    }

    /**
     * 申请到权限回调
     */
    private void onNavigationPermissionResult(double latitude, double longitude, String mapType,
                                              ProgressCallback<Object> jsCallback, boolean allGranted, List<String> grantedList, List<String> deniedList) {
        if (allGranted) {
            //定位
            try {
                // The device's current position becomes the start point, and the coordinates sent
                // by the page become the destination.
                LocationHelper.getOneShotClient(getActivity(),
                        new LocationHelper.LocationCallback() {
                            @Override
                            public void onLocationOK(String city, String province, String area, String latitudeStr
                                    , String longitudeStr) {
                                try {
                                    // The current coordinates arrive as strings and are parsed
                                    // here; a malformed string throws, and the exception message
                                    // is returned to the page.
                                    NavigationHelper.startNavigation(getActivity(),
                                            Double.parseDouble(latitudeStr), Double.parseDouble(longitudeStr)
                                            , latitude, longitude, mapType,
                                            (success, errInfo) -> onNavigationResult(jsCallback, success, errInfo));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    jsCallback.complete(BridgeUtils.makeJson(host, false, e.getMessage(), null));
                                }

                            }

                            // Maps the navigation outcome to a reply: success sends an empty
                            // message, while failure passes errInfo through.
                            private void onNavigationResult(ProgressCallback<Object> jsCallback,
                                                            boolean success, String errInfo) {
                                String failErrInfo = "";
                                if (!success) {
                                    failErrInfo = errInfo;
                                }
                                jsCallback.complete(BridgeUtils.makeJson(host, success, failErrInfo
                                        , null));
                            }

                            @Override
                            public void onLocationError() {
                                jsCallback.complete(BridgeUtils.makeJson(host, false, "定位失败,无法获取权限",
                                        null));
                            }
                        }).getLocation();
            } catch (Exception e) {
                jsCallback.complete(BridgeUtils.makeJson(host, false, "定位失败,无法获取权限", null));
                e.printStackTrace();
            }
        } else {
            jsCallback.complete(BridgeUtils.makeJson(host, false, "定位失败,无法获取权限", null));
        }
    }

    //endregion

    //region 跳转新页面

    /**
     * 以链接的形式从当前页面跳转走
     */
    @JavascriptInterface
    public void th_open_page_for_url(Object object, ProgressCallback<Object> jsCallback) {

        //解析json
        JSONObject jsonObject = BridgeUtils.parseObj("th_open_page_for_url", object).getObject();

        // The whole payload is carried to the main thread and read there, so url and close_page
        // are validated on the UI thread.
        webView.runOnMainThread(() -> openPage(jsonObject, jsCallback));
    }

    private void openPage(JSONObject jsonObject, ProgressCallback<Object> jsCallback) {
        String url = jsonObject.optString("url", "");
        boolean close_page = jsonObject.optBoolean("close_page", false);

        if (NullCheckUtils.checkNull(url)) {
            jsCallback.complete(BridgeUtils.makeJson(host, false, "请传入跳转路由", null));
            return;
        }

        // host receives the url together with the same callback, so the reply for an accepted url
        // is left to openPageForUrl.
        if (host != null) {
            host.openPageForUrl(url, jsCallback);
        }

        if (getActivity() == null) {
            jsCallback.complete(BridgeUtils.makeJson(host, false, "调用出错,请联系开发人员", null));
            return;
        }
        // close_page defaults to false; when true, this activity finishes after the host has been
        // asked to open the url.
        if (close_page) {
            getActivity().finish();
        }
    }

    //endregion

    //region 返回键

    /**
     * 监听设备的返回事件
     */
    @JavascriptInterface
    public void th_set_native_back_listener(Object object, ProgressCallback<Object> jsCallback) {
        //解析
        BridgeUtils.parseObj("th_set_native_back_listener", object).getObject();

        // Registration is posted to the main thread and stored through host.
        webView.runOnMainThread(() -> registerBackListener(jsCallback));
    }

    private void registerBackListener(ProgressCallback<Object> jsCallback) {
        // Each back press the host reports completes the same callback with success, so the page
        // is notified through the callback it passed when registering.
        host.setNativeBackListener(() -> handleBackPressed(jsCallback));
    }

    private void handleBackPressed(ProgressCallback<Object> jsCallback) {
        jsCallback.complete(BridgeUtils.makeJson(host, true, "", null));
    }

    //endregion


    //region 内部方法

    /**
     * 生成标准加工的存储键
     *
     * @param key 原-key
     * @return 标准化的新storage-key
     */
    private String toStorageKey(String key) {
        // Example: " token " trims to token and becomes h5_token; a key that checkNotNull rejects
        // is returned without the prefix.
        String storageKey = trimValue(key);
        return NullCheckUtils.checkNotNull(storageKey) ? ("h5_" + storageKey) : storageKey;
    }

    /**
     * 值字符串专用清理
     */
    private String trimValue(String value) {
        // Null stays null so the callers' null checks still see it; otherwise only leading and
        // trailing whitespace is removed.
        if (value == null) {
            return null;
        }
        return value.trim();
    }

    private boolean isNotificationEnabled(Context context) {
        // Reads the app-level notification switch that the system reports for the given context.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
    //endregion

}
