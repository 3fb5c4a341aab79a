/*
 * Sends two kinds of reports over HTTP POST: an app-start report, and crash reports built from
 * xcrash tombstone logs. reportAppStart and reportException hand their work to ExecutorHelper. For
 * a crash, uploadCrashLog parses the log with TombstoneParser and builds exception, app and device
 * maps through the private build and parse helpers. It then filters and signs them and posts JSON
 * to CrashUrls.occurErrorUrl(). When that response carries code 10000, uploadZippedFile zips the
 * log beside it, posts it as multipart with its own sign, and deletes both files after another
 * 10000. One eagerly created instance is shared through getInstance.
 */
package com.dortemex.android.lib.dt.crash;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dortemex.android.lib.dt.core.ActivityTracker;
import com.dortemex.android.lib.dt.core.SdkInfo;
import com.dortemex.android.lib.dt.core.log.Logger;
import com.dortemex.android.lib.dt.core.util.AppInfoUtils;
import com.dortemex.android.lib.dt.core.util.DeviceInfo;
import com.dortemex.android.lib.dt.core.util.FileUtils2;
import com.dortemex.android.lib.dt.core.util.GlobalState;
import com.dortemex.android.lib.dt.core.util.SignUtils;
import com.dortemex.android.lib.dt.core.util.TimeUtils;
import com.dortemex.android.lib.dt.core.network.ExecutorHelper;
import com.dortemex.android.lib.dt.core.network.HttpMethod;
import com.dortemex.android.lib.dt.core.network.HttpRequest2;
import com.dortemex.android.lib.dt.core.network.ResponseCallback;
import com.dortemex.android.lib.dt.crash.endpoints.CrashUrls;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import xcrash.TombstoneManager;
import xcrash.TombstoneParser;
import xcrash.k;

public class CrashReporter {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static CrashReporter instance = new CrashReporter();

    private CrashReporter() {
    }

    public static CrashReporter getInstance() {
        return instance;
    }

    /**
     * 用户打开app上报
     */
    public void reportAppStart(final Context context, final String from) {
        Logger.v("reportAppStart");
        // The process check and the network call both run on ExecutorHelper, so the calling thread
        // is not blocked.
        ExecutorHelper.execute(new Runnable() {
            @Override
            public void run() {
                String processName = AppInfoUtils.getProcessName(context);
                // A start report is sent only when AppInfoUtils.isCurrentAppProcess accepts this
                // process name; otherwise the task ends silently.
                if (AppInfoUtils.isCurrentAppProcess(context, processName)) {
                    // buildStartJson runs inside the task, so its startId uses the time at which
                    // the task runs, not the time of the call.
                    new HttpRequest2.Builder(HttpMethod.POST, CrashUrls.appStartUrl()).jsonData(
                            buildStartJson(from))
                            .callback(new ResponseCallback.JsonCallback() {
                                @Override
                                public void onFailure(int code, String error_msg) {
                                    Logger.v("onFailure :" + error_msg);
                                }

                                @Override
                                public void onResponse(JSONObject response) {
                                    Logger.v("onResponse = " + response.toString());
                                }
                            })
                            .execute();
                }
            }
        });
    }

    /**
     * Returns at once, because parsing, filtering and uploading happen on ExecutorHelper. No
     * completion signal comes back; TombstoneCrashHandler sleeps after calling this instead.
     */
    public void reportException(final String logPath, final String emergency) {
        ExecutorHelper.execute(new Runnable() {
            @Override
            public void run() {
                uploadCrashLog(logPath, emergency);
            }
        });
    }

    /**
     * Any exception thrown while parsing, building or sending is caught at the end and printed,
     * and the log file then stays on disk unsent.
     */
    private void uploadCrashLog(final String logPath, String emergency) {
        try {
            // The log is parsed afresh here, after TombstoneCrashHandler has appended any extra
            // message to the file.
            Map<String, String> map = TombstoneParser.parse(logPath, emergency);
            final Map<String, String> exceptionInfo = buildExceptionInfo(map);
            final Map<String, String> appInfo = buildAppInfo(map);
            final Map<String, String> deviceInfo = buildDeviceInfo(map);

            // A crash with neither a name nor a description is dropped and its log deleted, so
            // nothing is posted for it.
            if (exceptionInfo == null || (TextUtils.isEmpty(exceptionInfo.get("exceptionName")) && TextUtils.isEmpty(exceptionInfo.get("exceptionDesc")))
                    ) {//崩溃异常为空的不上报
                Logger.e("delete empty file = " + FileUtils2.delFile(logPath));
                return;
            } else if (!passesFilter(exceptionInfo.get("exceptionDesc"))) {
                if (GlobalState.enabled == false) {
                    Logger.e("delete empty file = " + FileUtils2.delFile(logPath));
                    return;
                } else {
                    //被过滤规则命中的异常，把类型字段设置为FilterException
                    exceptionInfo.put("exceptionType", "FilterException");
                }
            }

            Map<String, Object> occurErrorMap = new HashMap<>();
            occurErrorMap.put("exceptionInfo", exceptionInfo);
            occurErrorMap.put("deviceInfo", deviceInfo);
            occurErrorMap.put("appInfo", appInfo);

            // The three maps become nested JSON objects under the keys exceptionInfo, deviceInfo
            // and appInfo.
            JSONObject jsonObject = new JSONObject(occurErrorMap);

            // The signed text joins exceptionId, exceptionName and exceptionDesc, then appId,
            // appVersion, appBuildCode, channels and sdkVersion, then uuid, all with '&'. A
            // missing value is concatenated as the text null, and changing this order changes the
            // sign.
            String secretKey = exceptionInfo.get("exceptionId")
                    + "&" + exceptionInfo.get("exceptionName")
                    + "&" + exceptionInfo.get("exceptionDesc");
            String appString = appInfo.get("appId")
                    + "&" + appInfo.get("appVersion")
                    + "&" + appInfo.get("appBuildCode")
                    + "&" + appInfo.get("channels")
                    + "&" + appInfo.get("sdkVersion");
            String originVal = secretKey + "&" + appString + "&" + deviceInfo.get("uuid");
            // The sign is added after the JSON object is built, so it is not part of its own
            // input.
            jsonObject.put("sign", SignUtils.sign(originVal));
            new HttpRequest2.Builder(HttpMethod.POST, CrashUrls.occurErrorUrl())
                    .jsonData(jsonObject.toString())
                    .callback(new ResponseCallback.JsonCallback() {
                        @Override
                        public void onFailure(int code, String error_msg) {
                            Logger.v("onFailure :" + error_msg);
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.v("onResponse = " + response.toString());
                            // Only code 10000 leads on to the file upload; any other code, or a
                            // failure, leaves the log on disk.
                            if (response != null && response.optInt("code") == 10000) {
                                uploadZippedFile(logPath,
                                        exceptionInfo.get("exceptionId"),
                                        appInfo.get("appVersion"),
                                        appInfo.get("appBuildCode"));

                            }
                        }
                    })
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if the log no longer exists. The zip is written beside the log as its name plus
     * .zip, e.g. /a/b/t.log becomes /a/b/t.log.zip. An existing zip is reused as it is, even if
     * the log has changed since it was made.
     */
    private void uploadZippedFile(final String filePath, String exceptionId, String appVersion, String appBuildCode) {
        File file = new File(filePath);
        if (file.exists()) {
            String fileName = file.getName();
            String fileParentPath = file.getParent();
            final String zipPath = fileParentPath + "/" + fileName + ".zip";
            File zipFile = new File(zipPath);
            if (!zipFile.exists()) {//压缩文件不存在，才重新生成
                SignUtils.zip(zipPath, new File(filePath));
            }
            Logger.v(zipPath + " length = " + zipFile.length());

            Map<String, String> params = new HashMap<>();
            String appid = CrashReporter2.getAppId();
            params.put("appId", appid);
            params.put("exceptionId", exceptionId);
            params.put("appVersion", appVersion);
            params.put("appBuildCode", appBuildCode);
            params.put("sdkVersion", SdkInfo.VERSION);
            params.put("osType", "Android");

            // This sign covers appId, exceptionId, appVersion, appBuildCode and SdkInfo.VERSION
            // joined by '&'. These are the same values sent as params, so the two must stay in
            // step.
            String signValue = appid + "&" + exceptionId + "&" + appVersion + "&" + appBuildCode + "&" + SdkInfo.VERSION;
            String sign = SignUtils.sign(signValue);
            params.put("sign", sign);

            Map<String, File> files = new HashMap<>();
            files.put("file", zipFile);

            new HttpRequest2.Builder(HttpMethod.POST, CrashUrls.occurErrorFileUrl())
                    .uploadfile(files)
                    .params(params)
                    .callback(new ResponseCallback.JsonCallback() {
                        @Override
                        public void onFailure(int code, String error_msg) {
                            Logger.v("upload file onFailure :" + error_msg);
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.v("upload file onResponse = " + response.toString());
                            // On code 10000 both the log and its zip are removed through
                            // TombstoneManager; a failure in either delete is printed and not
                            // retried.
                            if (response != null && response.optInt("code") == 10000) {
                                //删除本地原文件和zip文件
                                try {
                                    TombstoneManager.deleteTombstone(filePath);
                                    TombstoneManager.deleteTombstone(zipPath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .execute();
        }
    }

    /**
     * 设备信息
     */
    private Map<String, String> buildDeviceInfo(Map<String, String> map) {
        // Reads the tombstone's header keys. The memory and disk entries are dereferenced
        // directly, so a missing one throws, and uploadCrashLog's catch then abandons the report.
        Map<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("brand", map.get("Brand"));
        deviceInfo.put("model", map.get("Model"));
        deviceInfo.put("osType", "Android");
        deviceInfo.put("osVersion", map.get("OS version"));
        String abi32 = map.get("ABI");
        // Prefers the single 'ABI' value and falls back to 'ABI list' when it is empty or absent.
        if (TextUtils.isEmpty(abi32)) {
            deviceInfo.put("architecture", map.get("ABI list"));
        } else {
            deviceInfo.put("architecture", abi32);
        }
        deviceInfo.put("root", DeviceInfo.isRoot() ? "true" : "false");
        // Only the text MB is removed, e.g. '512MB' becomes '512'; any other unit stays as it is.
        deviceInfo.put("ramSize", map.get("Max memory").replace("MB", ""));
        deviceInfo.put("ramFree", map.get("Free memory").replace("MB", ""));
        deviceInfo.put("diskSize", map.get("Total Disk").replace("MB", ""));
        deviceInfo.put("diskFree", map.get("Available Disk Size").replace("MB", ""));
        // uploadCrashLog reads this uuid back as the last part of the signed text.
        deviceInfo.put("uuid", k.getDeviceId());
        deviceInfo.put("resolution", k.getResolution());
        deviceInfo.put("network", map.get("Network type"));
        return deviceInfo;
    }

    /**
     * 应用信息
     */
    private Map<String, String> buildAppInfo(Map<String, String> map) {
        Map<String, String> appInfo = new HashMap<>();
        // appName takes the tombstone's 'App ID', while appId comes from CrashReporter2, so the
        // two values can differ.
        appInfo.put("appName", map.get("App ID"));
        appInfo.put("appId", CrashReporter2.getAppId());
        appInfo.put("appVersion", map.get("App version"));
        appInfo.put("appBuildCode", map.get("App build code"));
        appInfo.put("foreground", ActivityTracker.getInstance().isApplicationForeground() ? "true" : "false");
        long crashTime = TimeUtils.getTimeFormatterStr(map.get("Crash time"));
        long startTime = TimeUtils.getTimeFormatterStr(map.get("Start time"));
        // executeDuration is the crash value minus the start value, both from
        // TimeUtils.getTimeFormatterStr, stored as a string; e.g. 6000 and 1000 give "5000".
        appInfo.put("executeDuration", "" + (crashTime - startTime));
        appInfo.put("sdkVersion", SdkInfo.VERSION);
        appInfo.put("channels", CrashReporter2.getChannel());
        appInfo.put("userId", CrashReporter2.getUserId());

        return appInfo;
    }

    /**
     * 是否未被过滤规则命中
     */
    private boolean passesFilter(String message) {
        // Returns true to mean the message is not filtered, and an empty message always passes.
        // GlobalState.primary is tested as a plain substring, then GlobalState.secondary as a
        // regular expression searched anywhere in the message; a match on either returns false. An
        // invalid expression throws inside the try, is printed, and the message passes.
        try {
            if (TextUtils.isEmpty(message)) {
                return true;
            }

            String filterStr = GlobalState.primary;
            if (!TextUtils.isEmpty(filterStr)) {
                Logger.i("Exception Filter for exception stack is : " + GlobalState.primary);
                if (message.contains(filterStr)) {
                    Logger.i("This exception contains the filter string set.");
                    return false;
                }
            }
            
            String filterReg = GlobalState.secondary;
            if(!TextUtils.isEmpty(filterReg)) {
                Logger.i("Exception Filter for exception stack is : " + filterReg);
                Pattern p = Pattern.compile(filterReg);
                Matcher m = p.matcher(message);
                if (null != m && m.find()) {
                    Logger.i("This exception contains the filter string set.");
                    return false;
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * 异常信息
     */
    private Map<String, String> buildExceptionInfo(Map<String, String> map) {
        Map<String, String> exceptionInfo = new HashMap<>();
        // Fields are chosen by the tombstone's 'Crash type'. java, native, the Flutter value and
        // anr each have fixed exceptionType values, while any other type is treated as custom and
        // used as both exceptionType and exceptionName.
        String crashType = map.get("Crash type");
        //java,native,anr都是走XCrash拦截
        if (TextUtils.equals(crashType, "java")) {//java
            exceptionInfo.put("exceptionType", "crash");//异常大类型描述
            exceptionInfo.put("exceptionSubType", crashType);//异常子类型
            // Name and description come from the last 'Caused by' section of the Java stack; see
            // parseJavaException.
            HashMap<String, String> parseDesMap = parseJavaException(map.get("java stacktrace"));
            exceptionInfo.put("exceptionDesc", parseDesMap.get("exceptionDesc"));
            exceptionInfo.put("exceptionName", parseDesMap.get("exceptionName"));
        } else if (TextUtils.equals(crashType, "native")) {//native
            exceptionInfo.put("exceptionType", "crash");
            exceptionInfo.put("exceptionSubType", crashType);
            // For native crashes the signal is the name, and only the first backtrace line becomes
            // the description.
            exceptionInfo.put("exceptionName", map.get("signal"));
            String backtrace = map.get("backtrace");
            String exceptionDesc = parseNativeBacktrace(backtrace);
            exceptionInfo.put("exceptionDesc", exceptionDesc);
        } else if (TextUtils.equals(crashType, CrashTypeEnum.FLUTTER.getValue())) { //Flutter崩溃
            exceptionInfo.put("exceptionType", "crash");
            exceptionInfo.put("exceptionSubType", crashType);
            exceptionInfo.put("exceptionDesc", map.get("ExceptionDes"));
            exceptionInfo.put("exceptionName", map.get("ExceptionName"));
        } else if (TextUtils.equals(crashType, "anr")) {//anr
            // The anr branch sets no exceptionSubType. Its description is a single frame or header
            // line that parseAnrStack picks from 'other threads'.
            exceptionInfo.put("exceptionType", "ANR");
            exceptionInfo.put("exceptionName", "ANR_EXCEPTION");
            String javaStacktrace = map.get("other threads");
            String exceptionDesc = parseAnrStack(javaStacktrace);
            exceptionInfo.put("exceptionDesc", exceptionDesc);
        } else {//自定义类型异常
            exceptionInfo.put("exceptionType", crashType);//自定义异常类型
            exceptionInfo.put("exceptionName", crashType);//异常名与异常类型传一样的值
            // An explicit customExceptionDes is used even when it is empty. Only when the key is
            // absent is the Java stack flattened and shortened by truncateDescription.
            String customDes = map.get("customExceptionDes");
            //custom异常的实际异常描述
            if (customDes != null) {
                exceptionInfo.put("exceptionDesc", customDes);
            } else {
                String javaStacktrace = map.get("java stacktrace");
                customDes = truncateDescription(javaStacktrace);
                exceptionInfo.put("exceptionDesc", customDes);
            }
            //自定义异常类型描述，去掉换行
            String exceptionTypes = map.get("customExceptionTypes");
            if (!TextUtils.isEmpty(exceptionTypes)) {
                // Newlines are removed from customExceptionTypes, and likewise from rnMapList
                // below, before either is sent.
                exceptionTypes = exceptionTypes.replace("\n", "");
                exceptionInfo.put("customExceptionTypes", exceptionTypes);//异常类型描述
            }

            String rnSourceMapList = map.get("rnMapList"); //RN的sourceMap列表
            if (!TextUtils.isEmpty(rnSourceMapList)) {
                rnSourceMapList = rnSourceMapList.replace("\n", "");
                exceptionInfo.put("rnSourceMapList", rnSourceMapList);
            } else {
                Logger.i("rnSourceMapList is null");
            }
        }

        exceptionInfo.put("exceptionProcess", map.get("pname"));
        exceptionInfo.put("exceptionThread", map.get("tname"));
        String formatCrashTime = map.get("Crash time");
        // Crash time is read with the pattern yyyy-MM-dd'T'HH:mm:ss.SSSZ and rewritten as
        // yyyy-MM-dd HH:mm:ss, both through TimeUtils.
        long mills = TimeUtils.dateToMill(formatCrashTime,"yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        String transFormatCrashTime = TimeUtils.millToDate(mills,"yyyy-MM-dd HH:mm:ss");
        exceptionInfo.put("exceptionOccurrenceTime", transFormatCrashTime);
        exceptionInfo.put("exceptionModuleName", "");
        // exceptionId comes from the tombstone's 'ExceptionId' key and is reused in the sign and
        // in the file upload.
        exceptionInfo.put("exceptionId", map.get("ExceptionId"));
        return exceptionInfo;
    }

    /**
     * Returns the text after the last 'Caused by: ', or the whole trace when there is none; e.g.
     * 'A\nCaused by: B\nCaused by: C: x' gives 'C: x'. It returns null only for a null trace.
     */
    private String lastCausedBy(String stackTrace) {
        if (stackTrace != null) {
            String[] ss = stackTrace.split("Caused by: ");
            if (ss != null && ss.length > 0) {
                return ss[ss.length - 1];
            }
        }
        return null;
    }

    /**
     * The name is the text before the first colon, and the description is every later part joined
     * with its colons dropped. E.g. 'java.lang.IndexOutOfBoundsException: Index: 10, Size: 10'
     * gives the name java.lang.IndexOutOfBoundsException and the description 'Index 10, Size 10'.
     * A line without a colon becomes the name with an empty description.
     */
    private HashMap<String, String> parseExceptionLine(String exceptionLine) {
        String destName = exceptionLine;
        String destDes = "";
        HashMap<String, String> resultMap = new HashMap<>();
        try {
            if (exceptionLine != null && exceptionLine.indexOf(":")>-1) {
                String[] ss = null;
                ss = exceptionLine.split(":");
                if (ss != null && ss.length > 0) {
                    for (int i = 0; i < ss.length; i++) {
                        if (i == 0) {
                            destName = ss[i];
                        } else {
                            destDes += ss[i];
                        }
                    }
                }
            }
            resultMap.put("exceptionName", destName);
            resultMap.put("exceptionDesc", destDes.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMap;
    }

    /**
     * Strips tabs and every occurrence of 'at ', then returns null for frames starting with
     * android, com.android. or java., so only other frames survive, trimmed.
     */
    private String cleanStackLine(String stackLine) {
        if (stackLine != null) {
            String temp = stackLine.replace("\t", "").replace("at ", "");
            if (!temp.startsWith("android") && !temp.startsWith("com.android.") && !temp.startsWith("java.")) {
                return temp.trim();
            }
        }
        return null;
    }

    /**
     * Works on the last Caused by section: its first line gives the name and description, then the
     * first frame that cleanStackLine keeps is appended after a newline and the scan stops. E.g.
     * 'java.lang.NullPointerException: boom\n\tat android.view.View.a(View.java:1)\n\tat
     * com.app.Main.run(Main.java:5)' gives the description 'boom\ncom.app.Main.run(Main.java:5)'.
     */
    private HashMap<String, String> parseJavaException(String stackTrace) {
        Logger.e("parseJavaExceptionDes stack = " + stackTrace);
        HashMap<String, String> resultMap = null;
        if (stackTrace != null) {
            try {
                String temp = stackTrace;
                String causedByStack = lastCausedBy(stackTrace);
                if (causedByStack != null) {
                    temp = causedByStack;
                }

                String[] ss = temp.split("\n");
                if (ss != null && ss.length > 0) {
                    String head = ss[0];//java.lang.IndexOutOfBoundsException: Index: 10, Size: 10
                    resultMap = parseExceptionLine(head);
                    if (ss.length > 1) {
                        for (int i = 1; i < ss.length; i++) {
                            String stackLine = ss[i];//at java.util.LinkedList.checkElementIndex(LinkedList.java:557)
                            String descStr = cleanStackLine(stackLine);
                            if (descStr != null && resultMap != null) {
                                String oldDesc = resultMap.get("exceptionDesc");
                                if (oldDesc != null) {
                                    descStr = oldDesc + "\n" + descStr;
                                }
                                resultMap.put("exceptionDesc", descStr);
                                break;
                            }
                        }

                        // If the description is still empty, the second line with tabs and 'at '
                        // removed is used instead, even when it is a framework frame.
                        if (resultMap != null) {
                            String descStr = resultMap.get("exceptionDesc");
                            if (TextUtils.isEmpty(descStr)) {
                                if (ss[1] != null) {
                                    descStr = ss[1];
                                    descStr = descStr.replace("\t", "").replace("at ", "");
                                    resultMap.put("exceptionDesc", descStr);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A null trace yields empty strings under both keys rather than a null map, so callers can
        // read either key safely.
        if (resultMap == null) {
            resultMap = new HashMap<>();
            resultMap.put("exceptionName", "");
            resultMap.put("exceptionDesc", "");
        }
        return resultMap;
    }

    /**
     * Keeps only the first line, trimmed; an empty or null backtrace gives an empty string.
     */
    private String parseNativeBacktrace(String backtrace) {
        Logger.e("backtrace = " + backtrace);
        String destDes = "";
        if (!TextUtils.isEmpty(backtrace)) {
            int end = backtrace.indexOf("\n");
            destDes = end > -1 ? backtrace.substring(0, end) : backtrace;
        }
        return destDes.trim();
    }

    /**
     * Scans line by line. A line matching mainPt is remembered, and the first line matching atPt
     * replaces it, minus its '  at ' prefix, and ends the scan. With no atPt line, the last mainPt
     * line or an empty string is returned; a null stack throws inside the try and also gives an
     * empty string.
     */
    private String parseAnrStack(String stack) {
        Pattern mainPt = null;
        Pattern atPt = null;
        String destDes = "";
        String temOtherThread = "";
        try {
            mainPt = Pattern.compile("^\"main\"\\sprio=\\d\\stid=\\d.*$");
            atPt = Pattern.compile("^\\s\\sat\\s[^java].*$");
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new ByteArrayInputStream(stack.getBytes(Charset.forName("utf8"))), Charset.forName("utf8")));
            String line = null;
            // 记录main线程行，遇到第一行匹配的at行即结束
            while ((line = reader.readLine()) != null) {
                if (mainPt.matcher(line).find()) {
                    Logger.e("otherThread find line = " + line);
                    temOtherThread = line;
                    continue;
                }
                if (atPt.matcher(line).find()) {
                    temOtherThread = line.replace("  at ", "");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        destDes = temOtherThread;
        return destDes.trim();
    }

    /**
     * Turns tabs, newlines and carriage returns into spaces, then cuts any text longer than 100
     * characters to its first 99. E.g. 150 characters become 99 while exactly 100 stay as they
     * are; null stays null.
     */
    private String truncateDescription(String stack) {
        String tempStr = stack;
        try {
            if (!TextUtils.isEmpty(tempStr)) {
                stack = stack.replace("\t", " ");
                stack = stack.replace("\n", " ");
                stack = stack.replace("\r", " ");
            }

            if (!TextUtils.isEmpty(stack) && stack.length() > 100) {
                stack = stack.substring(0, 99);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stack == null ? null : stack.trim();
    }

    /**
     * Device fields here come from Build and DeviceInfo rather than from a tombstone. root is
     * stored as a JSON boolean, not the 'true'/'false' string used in crash reports.
     */
    private String buildStartJson(String from) {
        JSONObject json = new JSONObject();
        try {

            //1.读取设备相关信息
            String uuid = k.getDeviceId();
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("brand", Build.BRAND);
            deviceInfo.put("model", DeviceInfo.getMobileModel());
            deviceInfo.put("osType", "Android");
            deviceInfo.put("osVersion", Build.VERSION.RELEASE);
            deviceInfo.put("architecture", DeviceInfo.getAbi());
            deviceInfo.put("root", DeviceInfo.isRoot());
            deviceInfo.put("uuid", uuid);
            deviceInfo.put("resolution", k.getResolution());
            json.put("deviceInfo", deviceInfo);

            //2.读取应用相关信息
            String appid = CrashReporter2.getAppId();
            String version = k.getAppVersion();
            String buildCode = k.getBuildCode();
            // startId concatenates the k.getDeviceId() value, the current time in milliseconds and
            // SignUtils.getRandom(), with no separators between them.
            String startId = k.getDeviceId() + System.currentTimeMillis() + SignUtils.getRandom();

            String channel = CrashReporter2.getChannel();
            String userId = CrashReporter2.getUserId();
            JSONObject appInfo = new JSONObject();
            appInfo.put("appName", k.getAppId());
            appInfo.put("appVersion", version);
            appInfo.put("appBuildCode", buildCode);
            appInfo.put("appId", appid);
            appInfo.put("channels", CrashReporter2.getChannel());
            appInfo.put("userId", userId);
            appInfo.put("sdkVersion", SdkInfo.VERSION);
            json.put("appInfo", appInfo);
            json.put("startId", startId);
            json.put("from", from);


            // The signed text joins uuid, appId, version, buildCode, channel, userId, startId and
            // SdkInfo.VERSION with '&', in that order.
            String value = uuid + "&"
                    + appid + "&"
                    + version + "&"
                    + buildCode + "&"
                    + channel + "&"
                    + userId + "&"
                    + startId + "&"
                    + SdkInfo.VERSION;

            String sign = SignUtils.sign(value);

            json.put("sign", sign);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a JSONException the partly built object is still serialized and returned, possibly
        // without a sign.
        return json.toString();
    }
}
