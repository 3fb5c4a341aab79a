/*
 * Runs as the single consumer of a queue that other threads fill, calling wakeUp after they add
 * items. run() prepares the directory, deletes old files and initialises the ZiyaProtocolProxy
 * singleton. It then loops, writing records and flushing until interrupted. Status reports from
 * the protocol go to Ziya.notifyProtocolStatus.
 */
package com.dortemex.android.lib.logbest;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Takes the queued records and writes them through the log protocol into one file per day, named
 * by the day's first millisecond (local time) in logDir. Flushes on request and every
 * flushIntervalMs; a day file at fileSizeLimit takes no more records; files older than expireDays
 * are deleted when the thread starts.
 */
class LogWriterThread extends Thread {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final ConcurrentLinkedQueue<ZiyaModel> queue;
    private final String namePrefix;
    private final String logDir;
    private final long fileSizeLimit;
    private final long expireDays;
    private final long flushIntervalMs;
    private final String key;
    private final String iv;
    private final Object lock = new Object();
    /**
     * Day start of the file currently open. It begins at 0, so the first record with a later day
     * opens its file.
     */
    private long currentDay;

    LogWriterThread(ConcurrentLinkedQueue<ZiyaModel> queue, String namePrefix, String logDir, long fileSizeLimit,
                    long expireDays, long flushIntervalMs, String key, String iv) {
        this.queue = queue;
        this.namePrefix = namePrefix;
        this.logDir = logDir;
        this.fileSizeLimit = fileSizeLimit;
        this.expireDays = expireDays;
        this.flushIntervalMs = flushIntervalMs;
        this.key = key;
        this.iv = iv;
    }

    /**
     * Wakes the writer if it is waiting in lock.wait; producers should enqueue first, because the
     * writer rechecks the queue under the same lock before it waits.
     */
    void wakeUp() {
        synchronized (lock) {
            lock.notify();
        }
    }

    @Override
    public void run() {
        new File(logDir).mkdirs();
        deleteExpired();
        ZiyaProtocol protocol = ZiyaProtocolProxy.getInstance();
        protocol.setOnLoganProtocolStatus(Ziya::notifyProtocolStatus);
        // The size limit is passed in whole MiB with a minimum of 1: 10 MiB gives 10, and 500 KiB
        // gives 0, which becomes 1.
        protocol.logan_init(logDir, namePrefix, (int) Math.max(1, fileSizeLimit / (1024 * 1024)), key, iv);
        protocol.logan_debug(Ziya.debugEnabled);
        while (!isInterrupted()) {
            ZiyaModel model = queue.poll();
            if (model == null) {
                synchronized (lock) {
                    // The queue is checked again under the lock, so an item added between poll and
                    // wait is taken at once.
                    if (queue.isEmpty()) {
                        try {
                            lock.wait(flushIntervalMs);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                // Flushes whenever the wait ends with nothing queued, which makes an idle flush
                // roughly every flushIntervalMs.
                if (queue.isEmpty()) {
                    protocol.logan_flush();
                }
                continue;
            }
            if (model.action == ZiyaModel.Action.FLUSH) {
                protocol.logan_flush();
            } else if (model.record != null && model.record.hasMessage()) {
                write(protocol, model.record);
            }
        }
    }

    private void write(ZiyaProtocol protocol, LogRecord record) {
        long day = dayStart(record.timestamp);
        // When the day changes, the old file is flushed before the new day's file is opened.
        if (day != currentDay) {
            protocol.logan_flush();
            protocol.logan_open(String.valueOf(day));
            currentDay = day;
        }
        // Once the day file reaches fileSizeLimit, that day's later records are skipped rather
        // than rotated into another file.
        if (new File(logDir, String.valueOf(day)).length() >= fileSizeLimit) {
            return;
        }
        protocol.logan_write(record.level, record.logType, record.threadName, record.timestamp,
                record.message, record.threadId, record.isMainThread);
    }

    private void deleteExpired() {
        File[] files = new File(logDir).listFiles();
        if (files == null) {
            return;
        }
        // Subtracts whole 24-hour periods from today's start. With expireDays 7, a file named for
        // 8 days earlier is deleted, while one for exactly 7 days earlier is kept because the test
        // is strict.
        long oldest = dayStart(System.currentTimeMillis()) - expireDays * DAY;
        for (File file : files) {
            try {
                if (Long.parseLong(file.getName()) < oldest) {
                    file.delete();
                }
            } catch (NumberFormatException ignored) {
                // not a day file
            }
        }
    }

    /**
     * Calendar.getInstance uses the default time zone, so day boundaries follow local midnight.
     */
    private static long dayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
