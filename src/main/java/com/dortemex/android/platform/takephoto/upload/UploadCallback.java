/*
 * Reports an upload's outcome as a success flag plus a message.
 */
package com.dortemex.android.platform.takephoto.upload;

/**
 * description:上传照片回调
 */
public interface UploadCallback {
    void uploadImgResult(boolean success, String msg);
}
