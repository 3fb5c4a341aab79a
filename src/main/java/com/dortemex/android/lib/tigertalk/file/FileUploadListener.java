/*
 * Upload callback: a url on success, or a message and exception.
 */
package com.dortemex.android.lib.tigertalk.file;

public interface FileUploadListener {
    void onSucceed(String url);

    void onFailed(String msg, Exception e);
}
