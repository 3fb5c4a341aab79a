// Stand-in for the BaijiaYun WebRTC fork (com.baijiayun, native vloud_so): a plain class that lets the RTC wrapper (org.jaltavia) run.
package com.baijiayun.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The SDK's log: to logcat at or above a level, and to brtc.log in a directory once one is set. */
public class LogUtil {
    /** Same order as the SDK's BRTCLogLevel. */
    public enum LogUtilLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR, FATAL, NONE
    }

    private static volatile LogUtilLevel level = LogUtilLevel.INFO;
    private static volatile File logFile;

    public static void init(Context context) {
    }

    public static LogUtilLevel intToLogUtilLevel(int value) {
        LogUtilLevel[] levels = LogUtilLevel.values();
        return levels[Math.max(0, Math.min(value, levels.length - 1))];
    }

    public static void setLevel(LogUtilLevel newLevel) {
        level = newLevel;
    }

    public static void setLogDirPath(String path) {
        if (path == null) {
            logFile = null;
            return;
        }
        File dir = new File(path);
        dir.mkdirs();
        logFile = new File(dir, "brtc.log");
    }

    public static void v(String tag, String msg) {
        write(LogUtilLevel.VERBOSE, Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(LogUtilLevel.DEBUG, Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(LogUtilLevel.INFO, Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(LogUtilLevel.WARN, Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(LogUtilLevel.ERROR, Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable error) {
        write(LogUtilLevel.ERROR, Log.ERROR, tag, msg + (error == null ? "" : ": " + Log.getStackTraceString(error)));
    }

    private static void write(LogUtilLevel at, int priority, String tag, String msg) {
        if (at.ordinal() < level.ordinal()) {
            return;
        }
        Log.println(priority, tag, String.valueOf(msg));
        File file = logFile;
        if (file != null) {
            synchronized (LogUtil.class) {
                try (FileWriter out = new FileWriter(file, true)) {
                    out.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + at + "/" + tag + ": " + msg + "\n");
                } catch (IOException e) {
                    logFile = null;
                }
            }
        }
    }
}
