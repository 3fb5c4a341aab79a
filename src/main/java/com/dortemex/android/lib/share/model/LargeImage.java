/*
 * Describes one large share image built from base64 text, a Bitmap, or a network or local path.
 * The constructor records which source was used in imgType and, where it does so, passes the
 * source to BitmapUtils to be saved locally. Each constructor returns early on empty or null
 * input, which leaves imgType at 0 and every other field null.
 */
package com.dortemex.android.lib.share.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dortemex.android.lib.share.BitmapUtils;

import java.io.Serializable;

public class LargeImage implements Serializable {

    private static final long serialVersionUID = -1394575283928459611L;

    /**
     * 0：base64；1：bitmap；2：网络图片；3：本地图片路径
     */
    private int imgType;
    private String base64;
    private String imgPath;
    private String uploadImgUrl;

    /**
     * Transient, so a type-1 instance loses its bitmap after serialization while imgType stays 1.
     */
    private transient Bitmap bitmap;

    /**
     * 构造
     *
     * @param base64
     * @param mActivity
     * @param shareType
     */
    public LargeImage(String base64, Context mActivity, int shareType) {
        if (TextUtils.isEmpty(base64)) {
            return;
        }
        // Saving happens for every non-empty base64 string, whatever shareType is.
        BitmapUtils.saveBase64ImageToLocal(mActivity.getApplicationContext(), base64);
        this.base64 = base64;
        this.imgType = 0;
    }

    /**
     * 构造
     *
     * @param mContext
     * @param url
     */
    public LargeImage(Context mContext, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.imgPath = url;
        // Any string starting with "http", https included, becomes type 2: it is saved, and
        // uploadImgUrl is set to it. A file path such as "/sdcard/a.png" becomes type 3 and
        // nothing is saved.
        if (url.startsWith("http") || url.startsWith("https")) {
            BitmapUtils.saveUrlImageToLocal(mContext.getApplicationContext(), url, false);
            this.imgType = 2;
            this.uploadImgUrl = url;
        } else {
            this.imgType = 3;
        }
    }

    /**
     * 构造
     *
     * @param mActivity
     * @param bitmap
     * @param shareType 为 1 时保存图片到本地
     */
    public LargeImage(Context mActivity, Bitmap bitmap, int shareType) {
        if (bitmap == null) {
            return;
        }
        // Only shareType 1 saves the bitmap locally; any other value just keeps it in memory.
        if (1 == shareType) {
            BitmapUtils.saveBitmapImageToLocal(mActivity.getApplicationContext(), bitmap);
        }
        this.bitmap = bitmap;
        this.imgType = 1;
    }

    public String getUploadImgUrl() {
        return uploadImgUrl;
    }

    public void setUploadImgUrl(String uploadImgUrl) {
        this.uploadImgUrl = uploadImgUrl;
    }

    public String getBase64() {
        return base64;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getImgType() {
        return imgType;
    }

    @Override
    public String toString() {
        return "LargeImage{" +
                "imgType=" + imgType +
                ", base64='" + base64 + '\'' +
                ", imgPath='" + imgPath + '\'' +
                ", bitmap=" + bitmap +
                '}';
    }
}
