/*
 * Listener for a file download that reports the progress rate, the finished file, or a failure
 * code and message.
 */
package cn.DorteMex.ew.download;

import java.io.File;

/**
 * @Description 下载监听
 */
public interface DownloadCallback2 {
    void onProgress(int rate);

    void onSuccess(File file);

    void onFailure(int code, String msg);
}
