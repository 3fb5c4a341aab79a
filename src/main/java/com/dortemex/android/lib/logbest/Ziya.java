/*
 * Static entry point for the logging library. init wires up configuration, SDK facts, the API
 * endpoints and the LogWriter singleton, and the write methods route text into that writer. Each
 * level-specific write echoes to logcat when debug is on. Once init has started, it checks
 * LogLevels for the numeric level (0 verbose, 1 debug, 2 info, 3 warn, 4 error, 5 assert) and
 * queues "text:msg" through writeInternal, which also requires LogConfig to be on. Flush, upload
 * and file listing all use the same writer, and each upload runs on a new thread.
 */
package com.dortemex.android.lib.logbest;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.dortemex.android.lib.logbest.b.ConfigManager;
import com.dortemex.android.lib.logbest.b.LogConfig;
import com.dortemex.android.lib.logbest.network.ApiEndpoints;

public class Ziya {
    /**
     * Set at the start of init, before any setup step runs. Writes made after a failed init
     * therefore reach writeInternal and log an error instead of returning quietly.
     */
    static boolean initialized = false;
    static boolean debugEnabled = false;

    /**
     * Assigned only by init; null means init has not finished.
     */
    private static LogWriter logWriter;
    private static ProtocolStatusListener protocolStatusListener;

    /**
     * 初始化
     */
    public static void init(Context context, LogConfig logConfig, UserIdProvider provider) {
        initialized = true;
        ConfigManager.getInstance().init(context);
        // The app id comes from the LogConfig singleton, not from the logConfig argument, which is
        // only handed to LogWriter.
        SdkConfig.init(context, LogConfig.getInstance().appId, provider);
        ApiEndpoints.initApi(LogConfig.getInstance().baseUrl, LogConfig.getInstance().appId);
        LogConfig.getInstance().initConfig();
        // LogWriter keeps the first config it was given, so a second init does not change its
        // settings.
        logWriter = LogWriter.getInstance(logConfig);
    }

    public static void writeDebug(String text, String msg, int logType) {
        //debug模式下使用Log
        if (LogConfig.getInstance().debugEnabled) {
            // The logcat echo happens even before init; only the file write is gated.
            Constant2.logMax(text, msg, Log.DEBUG, null);
        }

        //检查初始化
        if (!initialized) {
            return;
        }
        //检查日志界别与输出
        if (LogLevels.isCanPrintFile(1)) {
            writeInternal(text + ":" + msg, logType, 1);
        }
    }

    public static void writeVerbose(String text, String msg, int logType) {
        //debug模式下使用Log
        if (LogConfig.getInstance().debugEnabled) {
            Constant2.logMax(text, msg, Log.VERBOSE, null);
        }
        //检查初始化
        if (!initialized) {
            return;
        }
        //检查日志界别与输出
        if (LogLevels.isCanPrintFile(0)) {
            writeInternal(text + ":" + msg, logType, 0);
        }
    }

    public static void writeInfo(String text, String msg, int logType) {
        //debug模式下使用Log
        if (LogConfig.getInstance().debugEnabled) {
            Constant2.logMax(text, msg, Log.INFO, null);
        }
        //检查初始化
        if (!initialized) {
            return;
        }
        //检查日志界别与输出
        if (LogLevels.isCanPrintFile(2)) {
            writeInternal(text + ":" + msg, logType, 2);
        }
    }

    /**
     * Checks init itself before delegating, so before init this overload skips the logcat echo
     * that the other write methods still perform.
     */
    public static void writeWarn(String text, String msg, int logType) {
        //检查初始化
        if (!initialized) {
            return;
        }
        writeWarn(text, msg, logType, null);
    }

    public static void writeWarn(String text, String msg, int logType, Throwable throwable) {
        //debug模式下使用Log
        if (LogConfig.getInstance().debugEnabled) {
            Constant2.logMax(text, msg, Log.WARN, throwable);
        }
        //检查初始化
        if (!initialized) {
            return;
        }
        //检查日志界别与输出
        if (LogLevels.isCanPrintFile(3)) {
            if (throwable != null) {
                // Only the throwable's message is kept, appended after a dash; the stack trace is
                // not written. For example, ("net", "fail", a throwable with message "timeout")
                // becomes "net:fail-timeout".
                writeInternal(text + ":" + msg + "-" + throwable.getMessage(), logType, 3);
            } else {
                writeInternal(text + ":" + msg , logType, 3);
            }

        }
    }

    public static void writeError(String text, String msg, int logType) {
        //debug模式下使用Log
        if (LogConfig.getInstance().debugEnabled) {
            Constant2.logMax(text, msg, Log.ERROR, null);
        }
        //检查初始化
        if (!initialized) {
            return;
        }
        //检查日志界别与输出
        if (LogLevels.isCanPrintFile(4)) {
            writeInternal(text + ":" + msg, logType, 4);
        }
    }

    public static void writeError(String text, String msg, int logType, Throwable throwable) {
        //debug模式下使用Log
        if (LogConfig.getInstance().debugEnabled) {
            Constant2.logMax(text, msg, Log.ERROR, throwable);
        }
        //检查初始化
        if (!initialized) {
            return;
        }
        //检查日志界别与输出
        if (LogLevels.isCanPrintFile(4)) {
            if (throwable != null) {
                writeInternal(text + ":" + msg + "-" + throwable.getMessage(), logType, 4);
            } else {
                writeInternal(text + ":" + msg , logType, 4);
            }
        }
    }

    public static void writeAssert(String text, String msg, int logType) {
        //debug模式下使用Log
        if (LogConfig.getInstance().debugEnabled) {
            Constant2.logMax(text, msg, Log.ASSERT, null);
        }
        //检查初始化
        if (!initialized) {
            return;
        }
        //检查日志界别与输出
        if (LogLevels.isCanPrintFile(5)) {
            writeInternal(text + ":" + msg, logType, 5);
        }
    }

    /**
     * 按级别名称写入日志
     */
    public static void w(String text, int logType, String level) {
        //检查初始化
        if (!initialized) {
            return;
        }
        // Skips both the debug echo and the LogLevels file check. The level name is converted by
        // LogLevels, and the text is written as given, without a tag prefix.
        int logLevel = LogLevels.valueOfLogLevel(level);
        writeInternal(text, logType, logLevel);
    }

    private static void writeInternal(String text, int logType, int level) {
        if (logWriter == null) {
            Log.e("ziya_log","Please initialize Ziya first");
        } else {
            // When logging is switched off in LogConfig, the record is dropped here.
            if (LogConfig.getInstance().isOn()) {
                logWriter.writeInternal(text, logType, level);
            }
        }
    }

    /**
     * flush到文件
     */
    public static void flush() {
        // A no-op before init.
        if (logWriter == null){
            return;
        }
        logWriter.flush();
    }

    /**
     * 上传日志
     *
     * @param fromDate     开始日期，格式如2018-02-01
     * @param toDate       结束日期，格式如2018-02-01
     * @param sendLogCallback 发送结果回调
     */
    public static void upload(final String fromDate, final String toDate, final SendLogCallback sendLogCallback) {
        if (logWriter == null) {
            Log.e("ziya_log","Please initialize Ziya first");
            return;
        }
        // Runs on a new thread for each call and reports the date range with null file names.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callback is registered through a new LogUploader before the report starts.
                new LogUploader().setSendLogCallback(sendLogCallback);
                logWriter.reportLogFiles(fromDate, toDate, null);
            }
        }).start();
    }

    /**
     * 上传指定文件列表
     *
     * @param fromDate     开始日期，格式如2018-02-01
     * @param toDate       结束日期，格式如2018-02-01
     * @param fileNames    需要上传的文件列表
     * @param sendLogCallback 发送结果回调
     */
    static void uploadList(final String fromDate, final String toDate, final List<String> fileNames, final SendLogCallback sendLogCallback) {
        // Called by the scheduler with the ids the server returned. It runs on its own thread like
        // upload and passes the given names on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new LogUploader().setSendLogCallback(sendLogCallback);
                logWriter.reportLogFiles(fromDate, toDate, fileNames);
            }
        }).start();
    }

    /**
     * 获取所有日志文件信息
     *
     * @return key为日期，value为文件大小（字节）
     */
    public static Map<String, Long> getAllFilesInfo() {
        if (logWriter== null) {
            // Throws instead of returning null when called before init.
            throw new RuntimeException("Please initialize Logan first");
        }
        File logDirFile = logWriter.getLogDir();
        if (!logDirFile.exists()) {
            // Returns null, not an empty map, when the directory is absent or cannot be listed.
            return null;
        }
        File[] files = logDirFile.listFiles();
        if (files == null) {
            return null;
        }
        Map<String, Long> data = new HashMap<>();
        for (File log : files) {
            try {
                // Only entries whose names are millisecond timestamps are counted, keyed by their
                // yyyy-MM-dd date. For example, an entry named 1517443200000 maps to 2018-02-01 in
                // UTC. When two entries fall on the same date, only the one listed later is kept.
                long timestamp = Long.parseLong(log.getName());
                data.put(AppUtils.getDateStr(timestamp), log.length());
            } catch (NumberFormatException nfe) {
                //Ignore
            }
        }
        return data;
    }

    /**
     * 设置输出debug
     */
    public static void setDebug(boolean debug){
        // The write methods check LogConfig's debugEnabled, so it is set along with this field.
        debugEnabled = debug;
        LogConfig.getInstance().debugEnabled = debug;
    }

    static void notifyProtocolStatus(String tag, int resultCode) {
        if (protocolStatusListener != null) {
            // A no-op when no listener is set; the listener runs on whatever thread reports the
            // status.
            protocolStatusListener.ziyaProtocolStatus(tag, resultCode);
        }
    }

    public static void setOnZiyaProtocolStatus(ProtocolStatusListener listener) {
        // Replaces any earlier listener; passing null stops notifications.
        protocolStatusListener = listener;
    }
}
