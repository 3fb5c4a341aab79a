/*
 * Starts KOOM's OOM monitor from a MonitorConfig and uploads each OOM report JSON file to the
 * memory-file endpoint. init on the singleton registers the monitor, then scans the hprof-aly
 * directory on the executor so files left from earlier runs are sent again. New reports arrive
 * through the report uploader callback, which queues the same upload. Each upload adds action
 * steps to the JSON, signs it with its MD5, zips it beside the original and posts it. The hprof,
 * JSON and zip are deleted only when the server answers with code 10000.
 */
package com.dortemex.android.lib.dt.oom;

import android.os.Build;

import com.kwai.koom.base.MonitorManager;
import com.kwai.koom.javaoom.monitor.OOMHprofUploader;
import com.kwai.koom.javaoom.monitor.OOMMonitor;
import com.kwai.koom.javaoom.monitor.OOMMonitorConfig;
import com.kwai.koom.javaoom.monitor.OOMReportUploader;
import com.dortemex.android.lib.dt.core.ActivityTracker;
import com.dortemex.android.lib.dt.core.ContextHolder;
import com.dortemex.android.lib.dt.core.SdkInfo;
import com.dortemex.android.lib.dt.core.log.Logger;
import com.dortemex.android.lib.dt.core.util.AppInfoUtils;
import com.dortemex.android.lib.dt.core.util.DeviceInfo;
import com.dortemex.android.lib.dt.core.util.FileUtils2;
import com.dortemex.android.lib.dt.core.util.NetworkUtils;
import com.dortemex.android.lib.dt.core.util.SignUtils;
import com.dortemex.android.lib.dt.core.network.ExecutorHelper;
import com.dortemex.android.lib.dt.core.network.HttpMethod;
import com.dortemex.android.lib.dt.core.network.HttpRequest2;
import com.dortemex.android.lib.dt.core.network.ResponseCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import xcrash.TombstoneManager;
import xcrash.a_2;
import xcrash.k;

public class OomReporter {

    /**
     * Captured when the class loads and the singleton is built, so executeDuration counts whole
     * seconds since then; for example, 125400 ms later gives 125.
     */
    private final long startTime = System.currentTimeMillis();
    private static final OomReporter instance = new OomReporter();

    private OomReporter() {
    }

    public static OomReporter getInstance() {
        return instance;
    }

    public void init(MonitorConfig monitorConfig) {
        startMonitor(monitorConfig);
        scanReportFilesAsync();
    }

    /**
     * 异步扫描待上传的报告文件
     */
    private void scanReportFilesAsync() {
        ExecutorHelper.execute(this::scanReportFiles);
    }

    /**
     * 扫描目录中的报告文件并逐个上传
     */
    private void scanReportFiles() {
        // uploadReport catches its own exceptions, so this catch only sees failures from listing
        // the directory, such as a missing context, and then no file is uploaded.
        try {
            File[] files = listHprofFiles();
            for (File file : files) {
                uploadReport(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File[] listHprofFiles() {
        // The directory lives under the app's external files dir; if it is missing or is not a
        // directory the result is an empty array, never null, so the loop needs no null check.
        File file = new File(ContextHolder.getContext().getExternalFilesDir(""), "performance/memory/hprof-aly");
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles(OomReporter::acceptJsonFile);
            return files == null ? new File[0] : files;
        }
        return new File[0];
    }

    private static boolean acceptJsonFile(File dir, String name) {
        // Zips written next to the reports end in .json.zip and are skipped here, as are .hprof
        // files; only the JSON reports are picked up.
        return name.endsWith(".json");
    }


    private void startMonitor(MonitorConfig monitorConfig) {
        if (monitorConfig != null && monitorConfig.enabled) {
            OOMMonitorConfig.Builder builder = new OOMMonitorConfig.Builder();
            // The default of -1 leaves the builder's thread threshold unset; only positive values
            // override it.
            if (monitorConfig.threadThreshold > 0) {
                builder.setThreadThreshold(monitorConfig.threadThreshold);
            }
            // Only a fraction strictly between 0 and 1 is applied: the default 0.9 becomes 0.9f,
            // while 0 or 1.0 leaves the builder unchanged.
            if (monitorConfig.heapThreshold > 0 && monitorConfig.heapThreshold < 1) {
                builder.setHeapThreshold((float) monitorConfig.heapThreshold);
            }

            builder.setLoopInterval(monitorConfig.loopInterval);
            builder.setFdThreshold(monitorConfig.fdThreshold);
            builder.setVssSizeThreshold(monitorConfig.vssSizeThreshold);

            builder.setAnalysisMaxTimesPerVersion(10000);

            MonitorManager.addMonitorConfig(
                    builder.setHprofUploader(new OOMHprofUploader() {
                        @Override
                        public void upload(File file, HprofType hprofType) {
                        }
                    })
                            .setReportUploader(new OOMReportUploader() {
                                @Override
                                public void upload(File file, String content) {
                                    Logger.i("file = " + file.getAbsolutePath());
                                    // The upload runs on the executor rather than inside this
                                    // callback, and takes the same path as files found by the
                                    // startup scan.
                                    ExecutorHelper.execute(() -> uploadReport(file));
                                }
                            })
                            .build()
            );

            // Polling starts after the config has been registered with MonitorManager above.
            OOMMonitor.INSTANCE.startLoop(true, false, 5 * 1000);
        }
    }

    /**
     * 上传文件
     *
     * @param file hprof .json文件
     */
    private void uploadReport(final File file) {
        try {
            // If DtSdk.init has not run, these values are null: JSONObject.put drops the key, and
            // the sign string gets the text null.
            final String appVersion = AppInfoUtils.getAppVersion(ContextHolder.getContext());
            final String buildCode = DtSdk.getBuildCode();
            final String channel = DtSdk.getChannel();

            JSONObject appInfoJson = new JSONObject();
            appInfoJson.put("userId", DtSdk.getUserId());
            appInfoJson.put("channels", channel);
            appInfoJson.put("sdkVersion", SdkInfo.VERSION);
            appInfoJson.put("executeDuration", (System.currentTimeMillis() - startTime) / 1000L);
            appInfoJson.put("foreground", ActivityTracker.getInstance().isApplicationForeground() ? "true" : "false");
            appInfoJson.put("appBuildCode", buildCode);
            appInfoJson.put("appVersion", appVersion);
            appInfoJson.put("appId", DtSdk.getAppId());
            appInfoJson.put("appName", ContextHolder.getContext().getPackageName());

            JSONObject deviceInfoJson = new JSONObject();
            final String androidId = DeviceInfo.getAndroidId(ContextHolder.getContext());
            deviceInfoJson.put("diskSize", DeviceInfo.getTotalDiskSize());
            deviceInfoJson.put("diskFree", DeviceInfo.getAvailableDiskSize());
            deviceInfoJson.put("ramFree", DeviceInfo.getMemUnused());
            deviceInfoJson.put("ramSize", DeviceInfo.getTotalMemory());
            deviceInfoJson.put("network", NetworkUtils.networkType(ContextHolder.getContext()));
            deviceInfoJson.put("root", DeviceInfo.isRoot() ? "true" : "false");
            deviceInfoJson.put("uuid", androidId);
            deviceInfoJson.put("architecture", DeviceInfo.getAbi());
            deviceInfoJson.put("osVersion", Build.VERSION.RELEASE);
            deviceInfoJson.put("osType", "Android");
            deviceInfoJson.put("model", DeviceInfo.getMobileModel());
            deviceInfoJson.put("brand", Build.BRAND);

            try {
                // The report JSON is rewritten in place with an actionSteps entry from a_2; if
                // reading or parsing fails, the file is left as it was and the upload still goes
                // ahead.
                String content = k.getFileContent(file.getAbsolutePath());
                JSONObject contentJson = new JSONObject(content);
                contentJson.put("actionSteps", a_2.getInstance().readData());
                FileUtils2.writeFile(file, contentJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }


            // hprof json 文件 MD5
            String hprofJsonMd5 = SignUtils.getFileMD5(file);
            // The MD5 is taken after the rewrite, so it and the sign cover the JSON that is zipped
            // and sent, and the MD5 also becomes memoryReportId. Fields are joined with &, as in
            // md5&appId&version&build&channel&sdk&androidId.
            String signStr = hprofJsonMd5 + "&" + DtSdk.getAppId() + "&" + appVersion + "&" + buildCode + "&" + channel + "&" + SdkInfo.VERSION + "&" + androidId;
            String sign = SignUtils.sign(signStr);

            // 上传文件请求参数
            Map<String, Object> params = new HashMap<>();
            params.put("appInfo", appInfoJson.toString());
            params.put("deviceInfo", deviceInfoJson.toString());
            params.put("memoryReportId", hprofJsonMd5);
            params.put("sign", sign);
            String zipFile = file.getName();
            // For dir/a.json the zip is dir/a.json.zip, which the .json filter in the scan
            // ignores.
            String zipPath = file.getParent() + "/" + zipFile + ".zip";
            File zipFile1 = new File(zipPath);
            // An existing zip from an earlier attempt is replaced, so the zip is always built
            // from the rewritten JSON.
            if (zipFile1.exists()) {
                zipFile1.delete();
            }
            // Only the JSON is zipped; the .hprof is not attached to the request.
            SignUtils.zip(zipPath, new File(file.getAbsolutePath()));

            Map<String, File> fileMap = new HashMap<>();
            fileMap.put("file", zipFile1);
            // 上传成功后删除 hprof、json 和 zip 文件
            new HttpRequest2
                    .Builder(HttpMethod.POST, ReportUrls.memoryFileUrl())
                    .uploadfile(fileMap)
                    .params(params)
                    .callback(new ResponseCallback.JsonCallback() {
                        @Override
                        public void onFailure(int code, String message) {
                            // Nothing is deleted on failure, so the JSON stays in place; if it
                            // sits in the scanned directory, it is uploaded again on the next
                            // init.
                            Logger.v("upload file onFailure :" + message);
                        }

                        @Override
                        public void onResponse(JSONObject retValue) {
                            Logger.v("upload file onResponse = " + retValue);
                            if (retValue != null) {
                                // 删除 hprofJson Tombstone
                                if (retValue.optInt("code") == 10000) {
                                    TombstoneManager.deleteTombstone(file.getAbsolutePath().replace(".json", ".hprof"));
                                    TombstoneManager.deleteTombstone(file);
                                    TombstoneManager.deleteTombstone(zipPath);
                                }
                            }
                        }
                    }).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
