/*
 * Runs a periodic task that logs a device summary, asks the server for a developer command,
 * uploads the log files that command names and adjusts the period from the reply. start schedules
 * the task once through TaskScheduler. Each successful reply can replace that schedule with a new
 * interval, which is also stored in LogConfig. All logging here goes through the static Ziya
 * methods, so records are written only once Ziya has been initialised.
 */
package com.dortemex.android.lib.logbest;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dortemex.android.lib.logbest.callback.CommandCallback;
import com.dortemex.android.lib.logbest.b.LogConfig;
import com.dortemex.android.lib.logbest.schedule.TaskScheduler;
import com.dortemex.android.lib.logbest.network.ZiyaRequests;

public class ZiyaScheduler {

    private static ZiyaScheduler instance;

    /**
     * Guards start against scheduling the task twice.
     */
    private Boolean started = false;

    private ZiyaScheduler() {
    }

    public static ZiyaScheduler getInstance() {
        if (instance == null) {
            synchronized (ZiyaScheduler.class) {
                if (instance == null) {
                    instance = new ZiyaScheduler();
                }
            }
        }
        return instance;
    }

    private Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            //1.发送系统消息
            String systemInfo = buildSystemInfo();
            // The JSON summary is written at info level with log type 5 and then flushed, so it is
            // queued before the server is asked.
            Ziya.writeInfo("ziya_sdk_tag", systemInfo, 5);
            Ziya.flush();
            //2.请求网络
            ZiyaRequests.getInstance().getDeveloperCommand(SdkConfig.getContext(), new CommandCallback() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        Ziya.flush();
                        //3.上传日志
                        JSONArray idsArray = jsonObject.optJSONArray("id");
                        if (idsArray != null && idsArray.length() > 0) {
                            uploadLogFiles(idsArray, jsonObject.optString("startDate"), jsonObject.optString("endDate"));
                        }
                        //4.更新定时器间隔时间
                        long timeInterval = jsonObject.optLong("nextTimes");
                        updateTimeInterval(timeInterval);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int code, String errorMessage) {
                    Ziya.flush();
                    // Logged after the flush, so this error stays queued until a later flush.
                    Ziya.writeError("ziya_sdk_tag", "code:" + code + " errorMessage:" + errorMessage, 3);
                }
            });
        }
    };

    //上传日志文件
    private void uploadLogFiles(JSONArray idsArray, String startDate, String endDate) {
        try {
            List<String> namesList = new ArrayList<>();
            for (int i = 0; i < idsArray.length(); i++) {
                // Each id is converted with toString, so numeric ids become their decimal text.
                // Any exception here drops the whole upload request.
                namesList.add(idsArray.get(i).toString());
            }
            Ziya.uploadList(startDate, endDate, namesList, new SendLogCallback() {
                @Override
                public void onLogSendCompleted(int httpCode, byte[] response) {
                    // The result is logged at debug level, with the response bytes decoded using
                    // the platform default charset.
                    Ziya.writeDebug("ziya_sdk_tag", "日志上传结果, http状态码: " + httpCode + ", 详细: " + (response != null ? new String(response) : ""), 3);
                }
            });
        } catch (Exception exception) {

        }
    }

    private String buildSystemInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("deviceId", SdkConfig.getDeviceId())
                    .put("appVersion", SdkConfig.getAppVersion())
                    .put("appBuildCode", SdkConfig.getBuildCode())
                    .put("model", Build.MODEL)
                    .put("product", Build.MANUFACTURER)
                    .put("brand", Build.BRAND)
                    .put("android_sdk", Build.VERSION.SDK_INT);
            return json.toString();
        } catch (Exception e) {
            Ziya.writeError("ziya_sdk_tag", "获取系统信息失败", 3, e);
            // On failure, the error is logged and a fixed failure text is written in place of the
            // JSON.
            return "获取系统信息失败";
        }
    }

    //更新定时任务间隔时间
    private void updateTimeInterval(long newTimeInterval) {
        // Only a changed interval resets the schedule: the stored value is updated, the scheduler
        // is shut down, and the task is rescheduled with the new interval as both first delay and
        // period.
        if (newTimeInterval != LogConfig.getInstance().getTimeInterval()) {
            LogConfig.getInstance().setTimeInterval(newTimeInterval);
            TaskScheduler.getInstance().shutdown();
            TaskScheduler.getInstance().scheduleWithFixedDelay(uploadTask, newTimeInterval, newTimeInterval);
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        long timeInterval = LogConfig.getInstance().getTimeInterval();
        // The first run comes after a delay of 1, and later runs use the configured interval, in
        // whatever unit TaskScheduler uses.
        TaskScheduler.getInstance().scheduleWithFixedDelay(uploadTask, 1, timeInterval);
    }
}
