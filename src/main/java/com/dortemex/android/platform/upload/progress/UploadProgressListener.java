package com.dortemex.android.platform.upload.progress;

/**
 * Progress of one multipart body as it is written: progress out of max, done once every byte is out.
 */
public interface UploadProgressListener {
    void loading(long progress, long max, boolean done);
}
