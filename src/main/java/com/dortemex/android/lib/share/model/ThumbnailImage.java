/*
 * Describes the thumbnail for a share from a URL, a local path, a drawable resource id or a
 * Bitmap. It stores the source kind in thumbnailType and hands network URLs, resources and bitmaps
 * to BitmapUtils for local saving. Empty or null input, or a resId of 0 or below, leaves
 * thumbnailType at 0, the same code as the URL case, with imgPath null.
 */
package com.dortemex.android.lib.share.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dortemex.android.lib.share.BitmapUtils;

import java.io.Serializable;

public class ThumbnailImage implements Serializable {

    private static final long serialVersionUID = 4017631358670491397L;

    /**
     * 缩略图类型 0:url; 1:本地图片路径;  2:res id; 3:图片
     */
    private int thumbnailType;
    private int resId;
    private String imgPath;

    /**
     * Transient, so a type-3 instance loses its bitmap after serialization.
     */
    private transient Bitmap bitmap;

    /**
     * 构造
     *
     * @param mContext
     * @param url
     */
    public ThumbnailImage(Context mContext, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.imgPath = url;
        // The final flag passed here is true, whereas LargeImage passes false for the same call.
        // Strings starting with "http" are type 0; anything else is type 1 and is not saved.
        if (url.startsWith("http") || url.startsWith("https")) {
            BitmapUtils.saveUrlImageToLocal(mContext.getApplicationContext(), url, true);
            this.thumbnailType = 0;
        } else {
            this.thumbnailType = 1;
        }
    }

    /**
     * 构造
     *
     * @param mContext
     * @param bitmap
     */
    public ThumbnailImage(Context mContext, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Unlike LargeImage, every non-null bitmap is saved, with no shareType condition.
        BitmapUtils.saveBitmapImageToLocal(mContext.getApplicationContext(), bitmap);
        this.bitmap = bitmap;
        this.thumbnailType = 3;
    }

    /**
     * 构造
     *
     * @param mContext
     * @param resId
     */
    public ThumbnailImage(Context mContext, int resId) {
        if (resId > 0) {
            BitmapUtils.saveResImageToLocal(mContext.getApplicationContext(), resId);
            this.resId = resId;
            this.thumbnailType = 2;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getResId() {
        return resId;
    }

    public int getThumbnailType() {
        return thumbnailType;
    }

    @Override
    public String toString() {
        return "ThumbnailImage{" +
                "thumbnailType=" + thumbnailType +
                ", resId=" + resId +
                ", imgPath='" + imgPath + '\'' +
                ", bitmap=" + bitmap +
                '}';
    }
}
