// Stand-in for the Landi mPOS SDK communication API (not served): progress of a firmware download to the reader.
package com.landicorp.liu.comm.api;

public interface DownloadCallback {
    void onDownloadComplete();

    void onDownloadError(int code);

    void onDownloadProgress(int current, int total);
}
