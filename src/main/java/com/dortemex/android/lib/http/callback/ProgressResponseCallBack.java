package com.dortemex.android.lib.http.callback;

/**
 * Upload progress of each file of a multipart request body.
 */
public interface ProgressResponseCallBack {
    void onResponseProgress(long bytesWritten, long contentLength, boolean done);
}
