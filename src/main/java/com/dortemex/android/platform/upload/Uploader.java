/*
 * Defines the three-step contract UploadManager drives: the authorization result of type T feeds
 * uploadImage, whose result of type E feeds the report step, whose result of type F is stored for
 * the path.
 */
package com.dortemex.android.platform.upload;

import com.dortemex.android.platform.upload.callback.ProgressListener;
import com.dortemex.android.platform.upload.callback.UploadCallback;

/**
 * 上传接口
 * 第一步从服务器获取上传授权，第二步上传文件，第三步通知服务器上传结果
 */
public interface Uploader<T, E, F> {

    /**
     * UploadManager calls this right after creating the instance, before any step.
     */
    void setConfig(UploadConfig config);

    /**
     * 获取上传授权
     */
    void getUploadAuthorization(String path, UploadCallback<T, String> callback);

    /**
     * 上传图片
     */
    void uploadImage(T t, UploadCallback<E, String> callback, ProgressListener progressListener);

    /**
     * 上报上传结果
     */
    void getReportUploadResult(E e, UploadCallback<F, String> callback);

}
