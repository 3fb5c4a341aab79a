/*
 * Configures the network monitor. It renames the timing metrics when constructed, reports each
 * tracked event to SensorBury under performance_monitor, logs each request's stats summary, and
 * ties debug mode to AppConfig.
 */
package cn.dortemex.easygo.monitor;

import android.text.TextUtils;

import com.dortemex.android.lib.util.DeviceUuidUtil;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.platform.sensor.bury.SensorBury;
import com.dortemex.netmonitor.MetricKeys;
import com.dortemex.netmonitor.NetMonitorConfig;
import com.dortemex.netmonitor.RequestStats;

import org.json.JSONObject;

import cn.dortemex.easygo.basicinfo.AppConfig;

public class NetPerformanceConfig extends NetMonitorConfig {

    public NetPerformanceConfig() {
        // MetricKeys fields are static, so constructing any instance sets these names for the
        // whole process.
        configureMetricNames();
    }

    @Override
    public String getDeviceId() {
        // Falls back to DeviceUuidUtil's UUID when AppConfig's device id is null or empty.
        return TextUtils.isEmpty(AppConfig.getDeviceId()) ? DeviceUuidUtil.getDeviceUuid() : AppConfig.getDeviceId();
    }


    private static void trackPerformance(JSONObject jsonObject) {
        SensorBury.track("performance_monitor", jsonObject);
    }

    @Override
    public TrackListener getTrackListener() {
        // The method reference is the listener, so every tracked JSON payload goes to SensorBury
        // unchanged.
        return NetPerformanceConfig::trackPerformance;
    }


    private static void logListenerEvent(RequestStats event) {
        LogUtil2.i("NetPerformanceEventListenerFactory", "监听成功:" + event.summary);
    }

    @Override
    public RequestStatsListener getRequestStatsListener() {
        // Each completed request's stats summary is written to the info log.
        return NetPerformanceConfig::logListenerEvent;
    }

    @Override
    public boolean isDebugMode() {
        return AppConfig.isDebug();
    }

    // 上报的各项耗时指标名称
    private void configureMetricNames() {
        MetricKeys.dnsDurationKey = "dns_duration";
        MetricKeys.connectDurationKey = "connect_duration";
        MetricKeys.secureConnectionDurationKey = "secureConnection_duration";
        MetricKeys.requestSendDurationKey = "requestSend_duration";
        MetricKeys.responseReceiveDurationKey = "responseReceive_duration";
        MetricKeys.beforeConnectGapKey = "beforeConnect_gap";
        MetricKeys.beforeReqGapKey = "beforeReq_gap";
        MetricKeys.beforeResGapKey = "beforeRes_gap";
    }

    @Override
    public float getNetworkMonitorRate() {
        return 1.00F;
    }
}
