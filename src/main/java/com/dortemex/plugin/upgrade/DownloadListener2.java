/*
 * Callbacks through which PluginDownloader reports cumulative byte progress, the finished file, or
 * a failure.
 */
package com.dortemex.plugin.upgrade;

import java.io.File;

public interface DownloadListener2 {
    //更新下载进度
    void onProgressChange(int transferredBytes, int totalBytes);

    //下载完成
    void onDownLoadFinish(File downFile);

    //下载失败
    void onDownLoadFail();
}
