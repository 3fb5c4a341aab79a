package com.dortemex.android.platform;

/**
 * 定义下载的回调
 */
public abstract class DownloadCallback2<T> extends RequestCallback {

    /**
     * 数据下载成功的回调
     *
     * @param t 返回的数据
     */
    public void onSuccess(T t) {
    }

    /**
     * 进度改变的回调
     *
     * @param writeByte  文件写入的的字节
     * @param totalByte  文件总的字节
     * @param updateDone 是否下载完成
     */
    public abstract void update(long writeByte, long totalByte, boolean updateDone);

    /**
     * HttpRequest2.downFile passes the saved file path here. Download errors still arrive through
     * failed.
     */
    public abstract void onComplete(String savePath);

    public void onCompleted() {

    }
}
