package com.dortemex.android.platform.upload.callback;

import java.util.List;
import java.util.Map;

/**
 * Progress of a whole batch and its end: results by path, the paths that worked and those that failed.
 */
public interface UploadListener {
    void progress(long remain, long length);

    void finish(Map<String, Object> results, List<String> successUrls, List<String> failedUrls);
}
