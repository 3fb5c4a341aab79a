// Stand-in for KOOM's OOM monitor (not served; no heap dump or analysis): every loop interval it reads the Java heap
// use, thread count, open fds and VSS; when one passes its threshold it writes a JSON report into
// <external files>/performance/memory/hprof-aly/ and hands it to the report uploader (at most
// analysisMaxTimesPerVersion times).
package com.kwai.koom.javaoom.monitor;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class OOMMonitor {
    public static final OOMMonitor INSTANCE = new OOMMonitor();
    private Application application;
    private OOMMonitorConfig config;
    private Handler handler;
    private int reports;

    public void init(Application application, OOMMonitorConfig config) {
        this.application = application;
        this.config = config;
    }

    public synchronized void startLoop(boolean clearQueue, boolean postAtFront, long delayMillis) {
        if (config == null) return;
        if (handler == null) {
            HandlerThread thread = new HandlerThread("koom-oom-loop");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        if (clearQueue) handler.removeCallbacksAndMessages(null);
        Runnable loop = new Runnable() {
            @Override
            public void run() {
                check();
                handler.postDelayed(this, config.loopInterval);
            }
        };
        if (postAtFront && delayMillis <= 0) handler.postAtFrontOfQueue(loop);
        else handler.postDelayed(loop, delayMillis);
    }

    void check() {
        Runtime runtime = Runtime.getRuntime();
        float heapRatio = (runtime.totalMemory() - runtime.freeMemory()) / (float) runtime.maxMemory();
        int threads = Thread.activeCount();
        String[] fds = new File("/proc/self/fd").list();
        int fdCount = fds == null ? 0 : fds.length;
        long vssKb = vssKb();
        String reason = heapRatio > config.heapThreshold ? "heap"
                : threads > config.threadThreshold ? "thread"
                : fdCount > config.fdThreshold ? "fd"
                : vssKb > config.vssSizeThreshold ? "vss" : null;
        // The report count is kept only in memory, so the limit starts over in each process, while
        // KOOM counts its analyses per app version across launches.
        if (reason == null || reports >= config.analysisMaxTimesPerVersion || application == null) return;
        try {
            JSONObject json = new JSONObject()
                    .put("reason", reason).put("heapRatio", heapRatio).put("threadCount", threads)
                    .put("fdCount", fdCount).put("vssKb", vssKb).put("time", System.currentTimeMillis());
            File dir = new File(application.getExternalFilesDir(""), "performance/memory/hprof-aly");
            dir.mkdirs();
            File file = new File(dir, System.currentTimeMillis() + ".json");
            Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
            reports++;
            // Only the report uploader is called here, and hprofUploader is never used because no
            // heap dump is written, while KOOM hands its dumps to that uploader.
            if (config.reportUploader != null) config.reportUploader.upload(file, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static long vssKb() {
        try {
            for (String line : Files.readAllLines(new File("/proc/self/status").toPath())) {
                if (line.startsWith("VmSize:")) return Long.parseLong(line.replaceAll("[^0-9]", ""));
            }
        } catch (IOException | NumberFormatException ignored) {
            // unknown
        }
        return 0;
    }
}
