/*
 * Reads a licence plate from a stored picture and reports it through PlateResultCallback.
 * recognitionPhoto first asks for the phone-state permission, and once it is granted
 * checkImageSize measures the image. An image wider or taller than 4096 px goes through
 * ImageCompressor first, and then recognizeLocal passes the file to the ImportPicRecog engine. The
 * callback receives the first plate string or null. A missing file or a refused permission only
 * shows a toast, and caught exceptions are only printed, so in those cases the callback is never
 * called.
 */
package com.dortemex.android.platform.tool.plate;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.kernal.plateid.controller.ImportPicRecog;
import com.dortemex.android.lib.permission.dialog.PermissionRequest;
import com.dortemex.android.lib.permission.dialog.listener.PermissionCallback;
import com.dortemex.android.lib.picture.compress.ImageCompressor;
import com.dortemex.android.lib.util.ToastManager;

import java.io.File;

/**
 * @功能描述 车牌识别器
 ***/
public class PlateRecognizer {

    /**
     * Used for the permission request, the toasts and the recognition engine instance.
     */
    private Activity activity;
    private PlateResultCallback callback;

    //构造函数
    public PlateRecognizer(Activity activity, PlateResultCallback plateResultCallback) {
        this.activity = activity;
        this.callback = plateResultCallback;
    }

    public void recognitionPhoto(String imagePath) {
        try {
            String[] permission = new String[]{"android.permission.READ_PHONE_STATE"};
            // Recognition continues only in onHasPermission; a refusal ends the flow with a toast.
            PermissionRequest.request(activity, permission, 8006, "该操作需要读取手机状态权限", new PermissionCallback() {
                @Override
                public void onHasPermission() {
                    checkImageSize(imagePath);
                }

                @Override
                public void onUserCancelPermission(String... permissions) {
                    showToast("您拒绝了权限，无法识别车牌");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkImageSize(String imagePath) {
        //数据预判
        File file = new File(imagePath);
        if (!file.exists()) {
            showToast("读取图片错误，识别不出");
            return;
        }
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image bounds are read, so no pixels are loaded to learn the size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            // A 5000x3000 image goes to compression, while 4000x3000 goes straight to recognition.
            if (options.outWidth > 4096 || options.outHeight > 4096) {
                compressThenRecognize(imagePath);
            } else {
                recognizeLocal(imagePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //识别图片
    private void recognizeLocal(String imagePath) {
        //参数imagePath代表要识别的图片路径
        File file = new File(imagePath);
        if (!file.exists()) {
            showToast("读取图片错误，识别不出");
            return;
        }
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            // Checked again because compression may leave the image over the limit; then null is
            // delivered and the engine is not called.
            if (options.outWidth > 4096 || options.outHeight > 4096) {
                showToast("读取图片错误，图片太大,识别不出");
                deliverResult(null);
            } else {
                ImportPicRecog.getInstance(activity).recogPicResults(imagePath, new ImportPicRecog.ResultCallBack() {
                    public void getRecognizePlateResult(String[] results) {
                        // Only the first plate string is delivered, and an empty or null result
                        // array gives null.
                        if (results != null && results.length > 0) {
                            deliverResult(results[0]);
                        } else {
                            deliverResult(null);
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void compressThenRecognize(String imagePath) {
        //先压缩再识别
        ImageCompressor.compress(imagePath, imagePath, (success, outPutFilePath) -> onCompressed(success, outPutFilePath));
    }

    private void onCompressed(boolean success, String compressedFilePath) {
        // The success flag is not checked; a null path ends the flow without calling the callback.
        if (compressedFilePath != null) {
            recognizeLocal(compressedFilePath);
        }
    }


    private void showToast(String msg) {
        ToastManager.getInstance().show(activity, msg, 1);
    }

    private void deliverResult(String result) {
        // A null callback is allowed, and the result is then dropped.
        if (callback != null) {
            callback.plateResult(result);
        }
    }

    public void onDestroy() {

    }

}
