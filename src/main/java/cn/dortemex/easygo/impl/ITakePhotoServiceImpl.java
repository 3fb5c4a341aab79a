package cn.dortemex.easygo.impl;

import android.app.Activity;

import com.dortemex.android.platform.takephoto.service.ITakePhotoService;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.upload.ui.UploadStarter;

/**
 * Uploads the platform cameras' photos as the app's other uploads (the shop gateway's upload service) and
 * answers on the camera screen's thread, as its result handler shows toasts and finishes the screen.
 */
public class ITakePhotoServiceImpl implements ITakePhotoService {

    @Override
    public void uploadImg(Activity activity, String path, UploadImgCallback callback) {
        // The camera screen deletes the file itself once answered.
        UploadStarter.startNotRefreshToken(path, new UploadStarter.UploadCallback() {
            @Override
            public void success(UploadResultResponse response) {
                activity.runOnUiThread(() -> callback.onResult(true, response.getUrl()));
            }

            @Override
            public void failed(String errInfo) {
                activity.runOnUiThread(() -> callback.onResult(false, errInfo));
            }

            @Override
            public void Progress(long currentSize, long totalSize) {
            }
        }, UploadConfig.Type.IMG);
    }
}
