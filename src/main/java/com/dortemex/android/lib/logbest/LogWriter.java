/*
 * Buffers log calls from any thread into a shared queue that a background writer thread drains.
 * Each write stamps a LogRecord with time, level, thread and process details, wraps it as a WRITE
 * action and wakes the thread. flush puts a FLUSH action on the same queue, so it is handled after
 * the writes already queued. For uploads, a date range becomes one directory path per day under
 * the log directory, and those paths are handed to ZiyaRequests. One instance exists per process,
 * built from the first config passed in.
 */
package com.dortemex.android.lib.logbest;

import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.dortemex.android.lib.logbest.b.LogConfig;
import com.dortemex.android.lib.logbest.network.ZiyaRequests;

/**
 * 用户日志写入
 */
class LogWriter {

    //日志调用时的队列
    private ConcurrentLinkedQueue<ZiyaModel> logQueue = new ConcurrentLinkedQueue<>();
    //日期工具
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Created once by the constructor and given the shared logQueue plus the storage, expiry,
     * flush and encryption settings.
     */
    private LogWriterThread writerThread;
    /**
     * Declared volatile so that the double-checked lock in getInstance publishes a fully built
     * writer.
     */
    private static volatile LogWriter instance;

    private String logDir;
    private String namePrefix;
    private long fileSizeLimit;
    private String encryptKey;
    private String encryptIv;
    private long flushIntervalMs;
    private long expireDays;
    private long queueCapacity;
    private String appId;

    private LogWriter(LogConfig config) {
        // An invalid config aborts construction with a NullPointerException; getInstance then
        // propagates it and instance stays null.
        if (!config.isValid()) {
            throw new NullPointerException("config's param is invalid");
        } else {
            this.logDir = config.logDir;
            this.namePrefix = config.namePrefix;
            this.fileSizeLimit = config.fileSizeLimit;
            this.flushIntervalMs = config.flushIntervalMs;
            this.expireDays = config.expireDays;
            this.queueCapacity = config.queueCapacity;
            this.encryptKey = new String(config.encryptKey);
            this.encryptIv = new String(config.encryptIv);
            this.appId = config.appId;
            startWriterThread();
        }
    }

    private void startWriterThread() {
        if (this.writerThread == null) {
            this.writerThread = new LogWriterThread(
                    logQueue,
                    namePrefix,
                    logDir,
                    fileSizeLimit,
                    expireDays,
                    flushIntervalMs,
                    encryptKey,
                    encryptIv);
            this.writerThread.setName("logan-thread");
            this.writerThread.start();
        }
    }

    /**
     * The config is read only on the first successful call; later calls return the existing writer
     * and ignore their argument.
     */
    static LogWriter getInstance(LogConfig config) {
        if (instance == null) {
            synchronized (LogWriter.class) {
                if (instance == null) {
                    instance = new LogWriter(config);
                }
            }
        }
        return instance;
    }


    void writeInternal(String log, int logType, int level) {
        if (TextUtils.isEmpty(log)) {
            return;
        }
        ZiyaModel model = new ZiyaModel();
        model.action = ZiyaModel.Action.WRITE;
        LogRecord r = new LogRecord();
        String threadName = Thread.currentThread().getName();
        long threadId = Thread.currentThread().getId();
        boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
        r.message = log;
        r.timestamp = System.currentTimeMillis();
        r.level = level;
        r.isMainThread = isMainThread;
        r.threadId = threadId;
        r.threadName = threadName;
        r.logType = logType;
        r.pid = android.os.Process.myPid();
        model.record = r;

        // When the queue already holds queueCapacity entries, the record is dropped without
        // notice. For example, with a capacity of 500 and 500 pending models, the call returns
        // having queued nothing.
        if (logQueue.size() < queueCapacity) {
            logQueue.add(model);
            //有新的消息时唤醒写入线程
            if (writerThread != null){
                writerThread.wakeUp();
            }
        }
    }

    /**
     * 上传日志
     */
    void reportLogFiles(String fromDate, String toDate, List<String> fileNames) {
        // Needs a log directory and both dates. The flush that follows goes through Ziya's static
        // writer and queues a FLUSH ahead of the upload; the writer thread handles it
        // asynchronously.
        if (TextUtils.isEmpty(logDir) || TextUtils.isEmpty(fromDate) || TextUtils.isEmpty(toDate)) {
            return;
        }
        //flush一下日志，避免丢失
        Ziya.flush();

        List<String> fileDirs = new ArrayList<>();

        // An unparsable date gives 0; an unparsable start date reports nothing.
        long fromDateTime = getDateTime(fromDate);
        if (fromDateTime == 0) {
            return;
        }
        // An unparsable end date gives 0, which is below fromDateTime, so the loop adds no
        // directories.
        long toDateTime = getDateTime(toDate);
        //所有的日志按“文件夹”（ logDir + "/" + timestamp ）的形式存在，通过日期把对应的文件夹一个个加出来
        long oneDay = 1000 * 60 * 60 * 24;
        long dayTime = fromDateTime;
        // Steps one day at a time from the start day through the end day inclusive. From
        // 2018-02-01 to 2018-02-03 it yields three paths, each logDir/ followed by the millis of
        // that day's start.
        while (dayTime <= toDateTime) {
            if (dayTime > 0) {
                fileDirs.add(logDir + "/" + String.valueOf(dayTime));
            }
            dayTime += oneDay;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both bounds are sent as yyyy-MM-dd HH:mm:ss, so the end date goes out as the start of
        // its day, e.g. 2018-02-03 00:00:00. fileNames is null when called from Ziya.upload.
        ZiyaRequests.getInstance().reportLogFile(fileNames, fileDirs, simpleDateFormat.format(fromDateTime), simpleDateFormat.format(toDateTime));
    }

    void flush() {
        if (TextUtils.isEmpty(logDir)){
            return;
        }
        ZiyaModel model = new ZiyaModel();
        model.action = ZiyaModel.Action.FLUSH;
        // Unlike writes, the FLUSH action is queued without checking queueCapacity, so a full
        // queue never drops a flush.
        logQueue.add(model);
        if (writerThread != null){
            writerThread.wakeUp();
        }
    }

    /**
     * Builds a File from the configured path without checking that it exists.
     */
    File getLogDir() {
        return new File(logDir);
    }

    /**
     * 将时间转为时间戳
     */
    public long getDateTime(String dateTime) {
        // Parses with this writer's own yyyy-MM-dd formatter to the start of that local day. A
        // ParseException yields 0, which reportLogFiles treats as invalid.
        long datetimeTimestamp = 0;
        try {
            datetimeTimestamp = dateFormat.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return datetimeTimestamp;
    }
}
