/*
 * Supplies a LargeImage and a context-based Bitmap; ConfigurableShareEntity holds one as
 * miniGramShare.
 */
package com.dortemex.android.lib.share.listener;

import android.content.Context;
import android.graphics.Bitmap;

import com.dortemex.android.lib.share.model.LargeImage;

public interface ShareImageProvider {
    LargeImage getLargeImage();

    Bitmap getBitmap(Context mContext, Bitmap bitmap);
}
