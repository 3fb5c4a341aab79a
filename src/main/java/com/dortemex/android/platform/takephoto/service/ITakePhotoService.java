package com.dortemex.android.platform.takephoto.service;

import android.app.Activity;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

/**
 * Uploads a photo taken by the platform cameras (TakePhotoToolActivity); the host app implements it and registers
 * it in THServiceManager.
 */
@THServiceInterfaceDeclare
public interface ITakePhotoService {

    /**
     * Uploads the local file at path and answers once: (true, remote URL) or (false, error message).
     */
    void uploadImg(Activity activity, String path, UploadImgCallback callback);

    interface UploadImgCallback {
        void onResult(boolean isSuccess, String urlOrError);
    }
}
