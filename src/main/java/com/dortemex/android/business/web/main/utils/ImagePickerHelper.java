/*
 * Configures the shared ImagePicker singleton and opens its grid activity to choose local images.
 * openImagePicker returns the result to the host's onActivityResult under request code 6760.
 * openImagePickerUseRx delivers the chosen ImageItem list to a callback instead. picImageNum and
 * maxBytes must be set before opening, because both are copied into the singleton only at open
 * time. Because the singleton is shared, those settings stay in effect for any later picker use
 * until they are overwritten.
 */
package com.dortemex.android.business.web.main.utils;

import android.app.Activity;
import android.content.Intent;

import com.dortemex.android.lib.picker.imagepicker.ImagePicker;
import com.dortemex.android.lib.picker.imagepicker.bean.ImageItem;
import com.dortemex.android.lib.picker.imagepicker.ui.ImageGridActivity;
import com.dortemex.android.lib.picker.imagepicker.view.CropImageView;

import java.util.ArrayList;

import rx_activity_result2.Result;
import rx_activity_result2.RxActivityResult;

/**
 * 图片选择工具
 */

public class ImagePickerHelper {

    /**
     * Host activity that launches the picker and receives its result.
     */
    private Activity activity;

    //最多可选几张
    private int picImageNum = 1;

    // 最大字节数
    private int maxBytes = 0;

    public ImagePickerHelper(Activity activity) {
        this.activity = activity;
    }

    public int getPicImageNum() {
        return picImageNum;
    }

    public void setPicImageNum(int picImageNum) {
        this.picImageNum = picImageNum;
    }

    public int getMaxBytes() {
        return maxBytes;
    }

    public void setMaxBytes(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    public void openImagePicker() {
        ImagePicker instance = ImagePicker.getInstance();
        instance.setImageLoader(new GlideImageLoader());       //设置图片加载器
        instance.setShowCamera(false);                      //不显示拍照按钮
        instance.setSaveRectangle(true);                   //是否按矩形区域保存
        // More than one allowed image means multi-select without crop. Otherwise, including 0 or
        // negative values, single mode is used with a rectangle style, an 800×800 focus area and
        // 1000×1000 output.
        if (picImageNum > 1) {
            instance.setMultiMode(true);
            instance.setCrop(false);
        } else {
            instance.setMultiMode(false);
            instance.setCrop(false);
            instance.setStyle(CropImageView.Style.RECTANGLE);
            instance.setFocusWidth(800);
            instance.setFocusHeight(800);
            //保存文件的宽度。单位像素
            instance.setOutPutX(1000);
            //保存文件的高度。单位像素
            instance.setOutPutY(1000);
        }
        // The raw picImageNum is passed as the selection limit, with no lower bound.
        instance.setSelectLimit(picImageNum);
        instance.setMaxBytes(maxBytes);
        Intent intent = new Intent(activity, ImageGridActivity.class);
        activity.startActivityForResult(intent, 6760);
    }

    public void openImagePickerUseRx(final ImageResultCallback callback) {
        ImagePicker instance = ImagePicker.getInstance();
        instance.setImageLoader(new GlideImageLoader());       //设置图片加载器
        instance.setShowCamera(false);                      //不显示拍照按钮
        instance.setSaveRectangle(true);                   //是否按矩形区域保存
        if (picImageNum > 1) {
            instance.setMultiMode(true);
            instance.setCrop(false);
        } else {
            instance.setMultiMode(false);
            instance.setCrop(false);
            instance.setStyle(CropImageView.Style.RECTANGLE);
            instance.setFocusWidth(800);
            instance.setFocusHeight(800);
            //保存文件的宽度。单位像素
            instance.setOutPutX(1000);
            //保存文件的高度。单位像素
            instance.setOutPutY(1000);
        }
        instance.setSelectLimit(picImageNum);
        instance.setMaxBytes(maxBytes);
        Intent intent = new Intent(activity, ImageGridActivity.class);

        // Result::data takes the returned intent. Errors go to ignoreError, so a failure never
        // reaches the callback.
        RxActivityResult.on(activity).startIntent(intent)
                .map(Result::data)
                .subscribe(resultIntent -> {
                    ImagePickerHelper.handleResult(callback, resultIntent);
                }, ImagePickerHelper::ignoreError);


    }

    /**
     * Reads the list stored under "extra_result_items"; a null callback means the result is
     * dropped.
     */
    private static void handleResult(final ImageResultCallback callback, Intent result) throws Exception {
        //返回图片列表
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) result.getSerializableExtra("extra_result_items");

        if (callback != null) {
            callback.callback(images);
        }
    }

    private static void ignoreError(Throwable e) throws Exception {
    }

    /**
     * Receives the images the user chose in the picker.
     */
    public interface ImageResultCallback {
        void callback(ArrayList<ImageItem> images);
    }

}
