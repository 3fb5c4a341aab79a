/*
 * Uploads every path in the config's list in parallel, then reports combined progress and one
 * final result. Each path runs on UploadThreadPool through a fresh Uploader built from
 * config.uploadNetWorkClass, chaining three steps: fetch authorization, upload the file, report
 * the result. The last step's value is stored in results under the path. Per-path byte counts are
 * kept in two maps and summed for the overall progress callback. Successes and failures are
 * recorded under the manager's lock; once their count matches the list size, the finish callback
 * fires once on UploadExecutor.
 */
package com.dortemex.android.platform.upload;

import com.dortemex.android.platform.upload.callback.ProgressListener;
import com.dortemex.android.platform.upload.callback.UploadCallback;
import com.dortemex.android.platform.upload.util.UploadExecutor;
import com.dortemex.android.platform.upload.util.UploadThreadPool;
import com.dortemex.android.platform.upload.util.UploadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 1.多线程上传对应数量的图片
 * 2.监控上传进度
 * 3.回调上传结果
 */
public class UploadManager {

    private final UploadConfig config;

    /**
     * Latest uploaded and total byte counts per path; a path listed several times shares one entry
     * here.
     */
    private final Map<String, Long> uploadedBytes = new HashMap<>();
    private final Map<String, Long> totalBytes = new HashMap<>();

    /**
     * Each finished path, success or failure, adds one entry to one of these lists; their combined
     * size decides completion.
     */
    private List<String> successUrls = new ArrayList<>();
    private List<String> failedUrls = new ArrayList<>();
    /**
     * 结果
     */
    private Map<String, Object> results = new HashMap<>();
    /**
     * Set under the lock so the finish callback runs at most once even when several checks are
     * queued.
     */
    private boolean finishReported;

    public UploadManager(UploadConfig config) {
        this.config = config;
    }

    /**
     * 开始上传
     */
    public void startUpload() {
        // An empty list submits nothing, so no finish callback is ever made for it.
        for (int i = 0; i < config.imagePathList.size(); i++) {
            submit(config.imagePathList.get(i));
        }
    }

    private void submit(String url) {
        UploadThreadPool.instance().execute(() -> upload(url));
    }

    private void upload(String url) {
        doUpload(url);
    }

    private void doUpload(String url) {
        try {
            // Reflection needs an accessible no-argument constructor; otherwise one of the two
            // caught exceptions counts this path as failed. A new instance per path keeps uploads
            // from sharing uploader state.
            Uploader uploader = (Uploader) config.uploadNetWorkClass.newInstance();
            uploader.setConfig(config);
            uploader.getUploadAuthorization(url, new UploadCallback() {
                @Override
                public void success(Object o) {
                    // Runs only after authorization succeeds, with its result; a failure at any of
                    // the three steps ends the path through onFailure.
                    uploader.uploadImage(o, new UploadCallback() {
                        @Override
                        public void success(Object o) {
                            uploader.getReportUploadResult(o, new UploadCallback() {
                                @Override
                                public void success(Object o) {
                                    // Same lock as the lists, so the results entry is in place
                                    // before onSuccess lets a finish check count this path.
                                    synchronized (UploadManager.this) {
                                        results.put(url, o);
                                    }
                                    onSuccess(url);
                                }

                                @Override
                                public void failed(Object o) {
                                    onFailure(url);
                                }
                            });
                        }

                        @Override
                        public void failed(Object o) {
                            onFailure(url);
                        }
                    }, new ProgressListener() {
                        @Override
                        public void progress(long remain, long length, String path, int index) {
                            // Forwarded unchanged, without touching the aggregated counts.
                            if (!UploadUtils.checkNull(config.singleUploadListener)) {
                                config.singleUploadListener.progress(remain, length, path, index);
                            }
                        }

                        @Override
                        public void progress(long remain, long length) {
                            // The first argument is stored as this path's bytes uploaded so far,
                            // replacing the previous value rather than adding to it.
                            putUploaded(url, remain);
                            putTotal(url, length);
                            if (!UploadUtils.checkNull(config.singleUploadListener)) {
                                // indexOf gives the first position of the path, so a repeated path
                                // always reports its first index.
                                config.singleUploadListener.progress(remain, length, url, config.imagePathList.indexOf(url));
                            }
                            // Sums only paths that have reported at least once, so the overall
                            // total can grow mid-upload: A at 300 of 1000 and B not yet started
                            // gives 300 of 1000.
                            reportProgress();
                        }

                    });
                }

                @Override
                public void failed(Object o) {
                    onFailure(url);
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            onFailure(url);
        } catch (InstantiationException e) {
            e.printStackTrace();
            onFailure(url);
        }

    }

    /**
     * 检查上传完毕
     */
    private void scheduleFinishCheck() {
        // The check runs on UploadExecutor and takes the lock again there.
        UploadExecutor.run(() -> checkFinish());
    }

    private void checkFinish() {
        synchronized (this) {
            // With three paths, two successes and one failure give 3, so the finish callback runs
            // with both lists.
            if (!finishReported && successUrls.size() + failedUrls.size() == config.imagePathList.size()) {
                finishReported = true;
                if (!UploadUtils.checkNull(config.uploadListener)) {
                    config.uploadListener.finish(results, successUrls, failedUrls);
                }
            }
        }
    }

    private void onSuccess(String url) {
        synchronized (this) {
            successUrls.add(url);
            scheduleFinishCheck();
        }
    }

    private void onFailure(String url) {
        synchronized (this) {
            failedUrls.add(url);
            scheduleFinishCheck();
        }
    }

    private void putUploaded(String url, Long uploadedBytes) {
        synchronized (this) {
            this.uploadedBytes.put(url, uploadedBytes);
        }
    }

    private void putTotal(String url, Long totalBytes) {
        synchronized (this) {
            this.totalBytes.put(url, totalBytes);
        }
    }

    private void reportProgress() {
        synchronized (this) {
            long totalUploaded = 0;
            long totalAllFile = 0;
            for (Map.Entry<String, Long> entry : uploadedBytes.entrySet()) {
                totalUploaded += entry.getValue();
            }
            for (Map.Entry<String, Long> entry : totalBytes.entrySet()) {
                totalAllFile += entry.getValue();
            }
            if (!UploadUtils.checkNull(config.uploadListener)) {
                config.uploadListener.progress(totalUploaded, totalAllFile);
            }
        }
    }

}
