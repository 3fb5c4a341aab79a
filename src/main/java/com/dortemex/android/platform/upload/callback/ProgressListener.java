package com.dortemex.android.platform.upload.callback;

/**
 * Upload progress in bytes: the short form per transfer, the long form names the file path and its index in the
 * batch.
 */
public interface ProgressListener {
    void progress(long remain, long length, String path, int index);

    void progress(long remain, long length);
}
