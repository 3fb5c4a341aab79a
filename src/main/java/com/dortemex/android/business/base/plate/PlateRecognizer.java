/*
 * Recognises a vehicle plate from a local image by checking that the file exists, compressing it
 * in place, uploading it, then posting the uploaded address to a recognition endpoint. Each step
 * starts the next from its callback, so the whole chain is asynchronous and the result reaches the
 * caller only through notifyPlate. A missing file, a failed upload, a failed request, a
 * non-success status or an unreadable response all report null.
 */
package com.dortemex.android.business.base.plate;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.lib.picture.compress.ImageCompressor;
import com.dortemex.android.lib.util.ToastManager;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.android.platform.tool.plate.PlateResultCallback;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.upload.ui.UploadStarter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PlateRecognizer {
    private Activity activity;
    /**
     * May be null; notifyPlate then drops every result.
     */
    private PlateResultCallback callback;

    public PlateRecognizer(Activity activity, PlateResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * A missing file shows a toast and reports null at once, without compressing or uploading.
     */
    public void recognitionPhoto(String path,String bizType) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                showToast("读取图片错误，识别不出");
                notifyPlate(null);
            } else {
                compressThenRecognize(path, bizType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 图片上传
     *
     * @param mediaFile 图片路径
     */
    private void uploadImage(String mediaFile, String bizType) {
        // Uploads as an image under the certificates business type; on success the returned
        // address is passed straight on to recognition.
        UploadStarter.startNotRefreshToken(mediaFile, new UploadStarter.UploadCallback() {
            @Override
            public void Progress(long percent, long total) {
            }

            @Override
            public void success(UploadResultResponse response) {
                LogUtil2.e("片上传后地址:" + response.getUrl());
                requestRecognition(response.getUrl(), bizType);
            }

            @Override
            public void failed(String msg) {
                notifyPlate(null);
            }
        }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.certificates);
    }


    /**
     * 识别图片
     */
    private void requestRecognition(String fileUrl, String bizType) {
        // Request body: the uploaded file address, the recognition kind, the caller's bizType and
        // a synchronize flag.
        Map map = new HashMap();
        map.put("synchronize", true);
        map.put("fileUrl", fileUrl);
        map.put("aiType", "CarPlateRecog");
        map.put("bizType", bizType);
        HttpRequest2.builder(activity, AppConfig.getShopGateWayHost() + "/md-iot-basic/ai-recog").loading(false).response(new RequestCallback<Object>() {
            @Override
            public void success(Object result) {
                try {
                    // Round-trips the result through a JSON string so it can be read as a
                    // JSONObject whatever type it arrived as.
                    String response = JSON.toJSONString(result);
                    JSONObject jsonRet = JSONObject.parseObject(response);
                    JSONObject jsonuser = jsonRet.getJSONObject("recogResult");
                    // Status 2 is treated as a recognised plate; a missing recogResult or
                    // recogStatus throws here and ends in the catch, which reports null.
                    if (jsonuser.getInteger("recogStatus") == 2) {
                        notifyPlate(jsonuser.getString("carPlate"));
                    } else {
                        notifyPlate(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyPlate(null);
                }

            }

            @Override
            public void failed(int code, String msg, String errorBody) {
                notifyPlate(null);
            }

        }).build().postBody(map);

    }

    private void compressThenRecognize(String localPath,String bizType) {
        // Source and output are the same path, so the compressed image overwrites the original
        // file.
        ImageCompressor.compress(localPath, localPath, (success, outfile) -> {
            onImageCompressed(bizType,success, outfile);
        });
    }

    private void onImageCompressed(String bizType,boolean success, String outfile) {
        // Upload starts whenever an output path is given; a null output path ends the chain here.
        if (outfile != null) {
            uploadImage(outfile,bizType);
        }
    }

    public void onDestroy() {
    }

    private void showToast(String msg) {
        ToastManager.getInstance().show(activity, msg, Toast.LENGTH_LONG);
    }

    /**
     * The single place results reach the caller; any string or null is forwarded as is.
     */
    private void notifyPlate(String vehicleNumber) {
        if (callback != null)
            callback.plateResult(vehicleNumber);
    }
}
