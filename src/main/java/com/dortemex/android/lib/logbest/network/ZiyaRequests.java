/*
 * Makes the SDK's config, developer-command and log-upload requests through HttpCall.Builder. Each
 * request runs on NetworkExecutor and its result is passed on to the caller's callback. The config
 * and command requests do nothing when AppUtils.isCurrentAppProcess is false for this process.
 * reportLogFile zips the existing log files on the calling thread and then uploads them as a
 * multipart form. Afterwards it deletes files on the executor and reports the result to Ziya's log
 * and LogUploader.onSendCompleted.
 */
package com.dortemex.android.lib.logbest.network;

import android.content.Context;
import android.text.TextUtils;

import com.dortemex.android.lib.logbest.AppUtils;
import com.dortemex.android.lib.logbest.LogUploader;
import com.dortemex.android.lib.logbest.SdkConfig;
import com.dortemex.android.lib.logbest.Ziya;
import com.dortemex.android.lib.logbest.ZipUtils;
import com.dortemex.android.lib.logbest.callback.CommandCallback;
import com.dortemex.android.lib.logbest.callback.ConfigCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 日志网络请求
 */
public class ZiyaRequests {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static ZiyaRequests instance = new ZiyaRequests();

    private ZiyaRequests() {
    }

    public static ZiyaRequests getInstance() {
        return instance;
    }

    /**
     * 获取Ziya配置
     */
    public void getZiyaConfig(final Context context, final ConfigCallback callback) {
        NetworkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The process check runs on the executor thread. When it fails nothing is sent and
                // the callback is never called.
                String processName = AppUtils.getProcessName(context);
                boolean isMainProcess = AppUtils.isCurrentAppProcess(context, processName);
                if (!isMainProcess) {
                    return;
                }

                HttpCall.Builder request = new HttpCall.Builder(HttpMethod.GET, ApiEndpoints.CONFIG_URL);
                request.callback(new ResponseCallback.JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject json) {
                        callback.onSuccess(json);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        callback.onFailed(errorCode, errorMessage);
                    }
                }).execute();
            }
        });

    }

    /**
     * 获取开发者指令
     */
    public void getDeveloperCommand(final Context context, final CommandCallback callback) {
        NetworkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String processName = AppUtils.getProcessName(context);
                boolean isMainProcess = AppUtils.isCurrentAppProcess(context, processName);
                if (!isMainProcess) {
                    return;
                }

                String params = buildAuthJson();
                // 向服务端请求开发者指令
                HttpCall.Builder request = new HttpCall.Builder(HttpMethod.POST, ApiEndpoints.DEVELOPER_COMMAND_URL);
                request.callback(new ResponseCallback.JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject json) {
                        try {
                            // Only the "data" object is forwarded. optJSONObject gives null when
                            // that key is missing or is not an object.
                            callback.onSuccess(json.optJSONObject("data"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        callback.onFailed(errorCode, errorMessage);
                    }
                }).jsonData(params).execute();
            }
        });
    }

    /**
     * Returns null if building the JSON throws, and that null is then passed straight to jsonData.
     */
    private String buildAuthJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("appId", SdkConfig.getAppId());
            object.put("userId", SdkConfig.getUserId());
            object.put("deviceId", SdkConfig.getDeviceId());
            return object.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 检测并上报日志
     */
    public void reportLogFile(List<String> taskIds, final List<String> logFilePaths, final String startDate, final String endDate) {
        // The file checks and zipping below run on the caller's thread. Only the upload and the
        // later deletions go to NetworkExecutor.
        if (logFilePaths == null || logFilePaths.isEmpty()) {
            return;
        }
        List<File> logFiles = new ArrayList<File>();
        String logDirPath = null;
        // Paths that do not exist are skipped. logDirPath ends up as the parent of the last
        // existing file, so the zip is written there. For example, with /a/1.log and /b/2.log the
        // zip goes in /b.
        for (String filePath : logFilePaths) {
            File logFile = new File(filePath);
            if (logFile.exists()) {
                logDirPath = logFile.getParent();
                logFiles.add(logFile);
            }
        }
        // Gives up only when no file exists and there are no task ids. With task ids but no files,
        // the upload still goes ahead without a zip.
        if (TextUtils.isEmpty(logDirPath) && (taskIds == null || taskIds.isEmpty())) {
            Ziya.writeError("ziya_sdk_tag", "上报日志，日志文件为空startDate:" + startDate + " endTime:" + endDate, 3);
            return;
        }
        final File finalZipFile;
        if (TextUtils.isEmpty(logDirPath)) {
            finalZipFile = null;
        } else {
            // 压缩zip，上传服务器
            String outputFile = logDirPath + "/" + System.currentTimeMillis() + ".zip";
            File zipFile = new File(outputFile);
            if (!zipFile.exists()) {
                ZipUtils.zip(outputFile, logFiles);
            }
            finalZipFile = zipFile;
        }

        final Map<String, String> params = new HashMap<String, String>();
        params.put("appId", SdkConfig.getAppId());
        params.put("unionId", SdkConfig.getUserId());
        params.put("appBuildCode", SdkConfig.getBuildCode());
        params.put("appVersion", SdkConfig.getAppVersion());
        params.put("deviceId", SdkConfig.getDeviceId());
        params.put("platform", "1");
        params.put("startTime", startDate);
        params.put("endTime", endDate);
        if (taskIds != null && !taskIds.isEmpty()) {
            String taskIdListStr = "";
            for (String taskId : taskIds) {
                taskIdListStr += taskId + ",";
            }
            // Drops the trailing comma. For example, ["7","9"] builds "7,9," and then becomes
            // "7,9".
            taskIdListStr = taskIdListStr.substring(0, taskIdListStr.length() - 1);
            params.put("taskIdList", taskIdListStr);
        }
        // "1" means a zip is attached and "2" means none is.
        if (TextUtils.isEmpty(logDirPath)) {
            params.put("nativeFileStatus", "2");
        } else {
            params.put("nativeFileStatus", "1");
        }

        final Map<String, File> files = new HashMap<String, File>();
        // The value is null when no zip was made.
        files.put("file", finalZipFile);

        NetworkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpCall.Builder request = new HttpCall.Builder(HttpMethod.POST, ApiEndpoints.REPORT_LOG_URL);
                request.uploadfile(files)
                        .params(params)
                        .callback(new ResponseCallback.JsonResponseCallback() {
                            @Override
                            public void onResponse(JSONObject json) {
                                // Deletion runs on the executor. The original log files are
                                // deleted only when a zip was uploaded.
                                NetworkExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (finalZipFile != null) {
                                                finalZipFile.delete();
                                                for (String logPath : logFilePaths) {
                                                    File file = new File(logPath);
                                                    if (file.exists()) {
                                                        file.delete();
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });


                                Ziya.writeInfo("ziya_sdk_tag", "ziya上报日志成功:" + json.toString(), 3);
                                // Always passes 200, whatever the actual status, along with the
                                // response JSON bytes.
                                LogUploader.onSendCompleted(200, json.toString().getBytes());
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                // On failure only the zip is deleted, and the original log files
                                // stay on disk.
                                NetworkExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (finalZipFile != null) {
                                            finalZipFile.delete();
                                        }
                                    }
                                });

                                Ziya.writeError("ziya_sdk_tag", "ziya上报日志失败 code:" + errorCode + " errorMessage:" + errorMessage, 3);
                                LogUploader.onSendCompleted(errorCode, errorMessage == null ? null : errorMessage.getBytes());
                            }
                        }).execute();
            }
        });
    }
}
