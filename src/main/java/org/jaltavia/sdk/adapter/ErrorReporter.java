/*
 * Sends error reports as HTTP GET requests on one background thread. init sets the static endpoint
 * and starts the thread, blocking until its loop runs. addReportTask turns each report into a URL
 * task appended to a deque, and the thread takes tasks in order and runs each synchronously. A
 * failed send sleeps 8 s and goes back to the front of the deque; dispose puts a stop marker
 * tagged with the reporting thread at the front.
 */
package org.jaltavia.sdk.adapter;

import android.net.Uri;
import android.os.Build;

import com.baijiayun.ThreadUtils;
import com.baijiayun.utils.LogUtil;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jaltavia.sdk.adapter.util.NetworkUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReporter {
    private static int retryDelayMs = 8000;
    /**
     * Static, so an init on any instance changes it for all; each task reads it once, when the
     * task is built.
     */
    private static String reportUrl;
    private BlockingDeque<Task> taskQueue = new LinkedBlockingDeque<>();
    private ReportThread reportThread;

    public void init(String data) {
        reportUrl = data;
        if (reportThread == null) {
            reportThread = new ReportThread();
            reportThread.start();
            reportThread.waitForReady();
        }
        LogUtil.i("BRTCSDKErrReport", "BRTCReport init");
    }

    public void dispose() {
        // The marker goes ahead of queued reports, which stay in the deque unsent. If no thread
        // was ever started, the marker is tagged null, and a later thread skips it as not its own.
        taskQueue.addFirst(new StopTask(reportThread));
        if (reportThread != null) {
            reportThread.quit();
            reportThread = null;
        }
        LogUtil.i("BRTCSDKErrReport", "BRTCReport dispose");
    }

    /**
     * Reports may be queued before init; they wait in the deque until a thread takes them.
     */
    public synchronized void addReportTask(ErrorReportInfo report) {
        if (taskQueue != null) {
            taskQueue.addLast(new ReportTask(report));
        }
    }

    private class StopTask implements Task {
        private final Thread owner;

        StopTask(Thread owner) {
            this.owner = owner;
        }

        @Override
        public boolean doTask(TaskCallback callback) {
            // ReportThread never runs this; it recognises the marker by name.
            return false;
        }

        @Override
        public String getTaskName() {
            return "StopTask";
        }
    }

    private class ReportTask implements Task {
        private String url;
        private int errorCode;

        /**
         * A null report leaves url null, so doTask calls onError and the task is dropped without
         * retry.
         */
        public ReportTask(ErrorReportInfo report) {
            if (report != null) {

                buildReportUrl(report);
            }
        }

        /**
         * ext carries the message as URI-encoded JSON, for example {"err_msg":"timeout"}, and a
         * null message becomes an empty string; the other values are appended as they are.
         */
        private void buildReportUrl(ErrorReportInfo report) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("err_msg", report.errorMessage == null ? "" : report.errorMessage);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            errorCode = report.errorCode;
            url = reportUrl + "?appid=" + report.appId + "&rid=" + report.roomId + "&uid=" + report.userId +
                    "&rtc_type=" +
                    report.rtcType + "&sig=" + report.sig + "&sdk_ver=" + "1.3.20" +
                    "&os=Android" +
                    "&os_ver=" + Build.VERSION.RELEASE + "&err_code=" + report.errorCode +
                    "&network_type=" + NetworkUtil.getNetworkType() + "&carrier_name=" +
                    NetworkUtil.getSimOperatorName() + "&device=" +
                    Build.MANUFACTURER + Build.MODEL + "&ext=" + Uri.encode(jsonObject.toString());
            // The URL carries the signature, so only the error code is logged.
            LogUtil.i("BRTCSDKErrReport", "Error report created, err_code=" + report.errorCode);
        }

        @Override
        public boolean doTask(final TaskCallback callback) {
            // An empty url, or one the Request builder rejects, ends in onError and is not
            // retried.
            if (url == null || url.isEmpty()) {
                callback.onError();
                return false;
            }
            OkHttpClient client = new OkHttpClient();
            Request request;
            try {
                request = new Request.Builder().url(url).get().build();
            } catch (IllegalArgumentException e) {
                callback.onError();
                return false;
            }
            Call call = client.newCall(request);
            try {
                // The response is closed at once; a non-success status is retried like a thrown
                // exception, and onFinished runs only after any retry delay has passed.
                Response response = call.execute();
                response.close();
                if (!response.isSuccessful()) {
                    requeueWithDelay();
                }
            } catch (Exception ex) {
                requeueWithDelay();
                ex.printStackTrace();
            } finally {
                callback.onFinished();
            }
            return true;
        }

        /**
         * Retries have no limit: a report that keeps failing is re-sent every 8 s ahead of newer
         * tasks, and the sleep blocks the report thread meanwhile.
         */
        private void requeueWithDelay() {
            LogUtil.w("BRTCSDKErrReport",
                    "Failed to send error report, try after " + retryDelayMs + " ms");
            try {
                Thread.sleep(retryDelayMs);
            } catch (InterruptedException e1) {
                LogUtil.e("BRTCSDKErrReport",
                        "addToQueueAfterFailed catch InterruptedException: " + e1.getMessage());
                e1.printStackTrace();
                Thread.currentThread().interrupt();
            }
            taskQueue.addFirst(this);
        }

        @Override
        public String getTaskName() {
            return "ReportTask";
        }
    }

    private class ReportThread extends Thread {
        private volatile boolean running;

        @Override
        public void run() {
            super.run();
            running = true;
            // quit alone does not wake a thread blocked in take; only the stop marker or an
            // interrupt does.
            while (!isInterrupted() && running) {
                Task task;
                try {
                    task = taskQueue.take();
                    if (task == null) {
                        continue;
                    }
                    // Stop is detected by name; a stop marker left for an earlier thread is
                    // dropped.
                    if (task.getTaskName().compareToIgnoreCase("StopTask") != 0) {
                        final CountDownLatch latch = new CountDownLatch(1);
                        task.doTask(new TaskCallback() {
                            @Override
                            public void onFinished() {
                                latch.countDown();
                            }

                            @Override
                            public void onError() {
                                latch.countDown();
                            }
                        });
                        // ReportTask counts the latch down before doTask returns, so this wait
                        // normally ends at once.
                        ThreadUtils.awaitUninterruptibly(latch, 20000L);
                    } else if (task instanceof StopTask && ((StopTask) task).owner != this) {
                        continue;
                    } else {
                        LogUtil.i("BRTCSDKErrReport",
                                "Receive stop task, quit thread loop");
                        break;
                    }
                } catch (InterruptedException e) {
                    LogUtil.e("BRTCSDKErrReport",
                            "ReportThread catch InterruptedException: " + e.getMessage());
                    e.printStackTrace();
                    // Restoring the flag makes isInterrupted true, so the loop ends after this
                    // pass.
                    Thread.currentThread().interrupt();
                }
            }
            LogUtil.i("BRTCSDKErrReport", "BRTCReport thread finished");
        }

        /**
         * Polls every 20 ms until run sets running; an interruption is re-flagged, so later sleeps
         * throw at once and the loop spins until running is set.
         */
        public final void waitForReady() {
            while (!running) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e1) {
                    LogUtil.e("BRTCSDKErrReport",
                            "ReportThread waitForReady catch InterruptedException: " + e1.getMessage());
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                LogUtil.i("BRTCSDKErrReport",
                        "wait for " + ErrorReporter.class.getSimpleName());
            }
        }

        public final void quit() {
            running = false;
        }

        public boolean isRunning() {
            return running;
        }
    }

    private interface TaskCallback {
        void onFinished();

        void onError();
    }

    /**
     * The loop ignores doTask's return value and uses getTaskName to detect the stop marker.
     */
    private interface Task {
        String getTaskName();

        boolean doTask(TaskCallback callback);
    }

}
