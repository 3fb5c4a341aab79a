/*
 * Callback that reports progress as current, total and progress values, followed by completion.
 */
package com.dortemex.android.business.live.callback;

/**
 * Description : 进度回调
 * <p>
 */
public interface ProgressCallback {
    void onProgress(long current, long total, long progress);

    void onComplete();
}
