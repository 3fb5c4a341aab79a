package com.dortemex.android.lib.logbest.b;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Ziya 配置: the caller fills the public fields before Ziya.init; initConfig gives defaults to
 * those left unset.
 */
public class LogConfig {
    private static final LogConfig INSTANCE = new LogConfig();

    public String appId;
    /** Log server, e.g. https://ziya.store.example */
    public String baseUrl;
    public boolean debugEnabled;
    public String logDir;
    public String namePrefix;
    public long fileSizeLimit;
    public long flushIntervalMs;
    public long expireDays;
    public long queueCapacity;
    /** AES key and iv of the log files, 16 bytes each */
    public byte[] encryptKey;
    public byte[] encryptIv;
    /** Lowest level written to file (LogLevels) */
    public int fileLevel;
    /** Whether logs are written at all */
    public boolean on = true;
    private long timeInterval;

    private LogConfig() {
    }

    public static LogConfig getInstance() {
        return INSTANCE;
    }

    public boolean isOn() {
        return on;
    }

    public void initConfig() {
        Context context = ConfigManager.getInstance().getContext();
        if (TextUtils.isEmpty(logDir) && context != null) {
            logDir = new File(context.getFilesDir(), "ziya_log").getAbsolutePath();
        }
        if (TextUtils.isEmpty(namePrefix)) namePrefix = "ziya";
        if (fileSizeLimit <= 0) fileSizeLimit = 10 * 1024 * 1024;
        if (flushIntervalMs <= 0) flushIntervalMs = 10 * 1000;
        if (expireDays <= 0) expireDays = 7;
        if (queueCapacity <= 0) queueCapacity = 1000;
        if (timeInterval <= 0) timeInterval = 10 * 60 * 1000;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(logDir) && !TextUtils.isEmpty(namePrefix)
                && encryptKey != null && encryptKey.length == 16
                && encryptIv != null && encryptIv.length == 16;
    }

    /** Milliseconds between two developer-command polls. */
    public long getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }
}
