/*
 * Launches the front-camera capture screen, takes the saved image path it returns, stamps a
 * watermark text on it and hands the new file path to a registered callback. The watermark text
 * comes from setWaterMsg or, when none is set, from the current time. The callback must be set
 * before the camera result arrives, or the path is dropped.
 */
package cn.dortemex.easygo.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.dortemex.easygo.platform.tools.WatermarkImageUtil;

import com.dortemex.android.lib.util.TimeUtils;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.platform.takephoto.TakePhotoByFrontCameraActivity;

import java.util.Date;

import rx_activity_result2.Result;
import rx_activity_result2.RxActivityResult;

public class PhotoUtil {

    private Activity activity;
    private TakePhotoCallback takePhotoCallBack;
    private String waterMsg;

    public void setTakePhotoCallBack(TakePhotoCallback takePhotoCallBack) {
        this.takePhotoCallBack = takePhotoCallBack;
    }

    public void setWaterMsg(String waterMsg) {
        this.waterMsg = waterMsg;
    }

    public String getWaterMsg() {
        if (!TextUtils.isEmpty(waterMsg)) {
            return waterMsg;
        }
        // The fallback is a leading space followed by the current date-time as formatted by
        // TimeUtils.
        return " " + TimeUtils.getDateTimeNew(new Date());
    }

    public PhotoUtil(Activity activity) {
        this.activity = activity;
    }



    public void openCamera() {
        Intent intent = new Intent(activity, TakePhotoByFrontCameraActivity.class);
        // save_resource false is passed to the capture activity, and the result path is read back
        // from its img extra.
        intent.putExtra("save_resource", false);

        RxActivityResult.on(activity).startIntent(intent)
                .map(Result::data)
                .subscribe(
                        intentData -> {
                            try {
                                String icon = intentData.getStringExtra("img");
                                if (!TextUtils.isEmpty(icon)) {
                                    addWatermark(icon);
                                } else {
                                    LogUtil2.e("PhotoUtil", "照片保存失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        },
                        error -> LogUtil2.e("PhotoUtil", "照片保存失败"));
    }



    private void addWatermark(String imgPath) {
        String waterMarkFilePath = WatermarkImageUtil.getWateredPicUrl(this.activity, imgPath, getWaterMsg(), true);

        // An empty watermark result means no callback is made.
        if (takePhotoCallBack != null && !TextUtils.isEmpty(waterMarkFilePath)) {
            takePhotoCallBack.onTakePhotoSuccess(waterMarkFilePath);
        }
    }

    public interface TakePhotoCallback {
        void onTakePhotoSuccess(String path);
    }

}
