package com.dortemex.android.platform.takephoto.picture;

import android.content.Context;

/**
 * Makes stickers for an OperateView.
 */
public class ImageObjectFactory {
    public ImageObjectFactory(Context context) {
    }

    /**
     * A sticker of the bitmap with the given id, centred at (x, y) of the view (kept inside it).
     */
    public StickerObject getImageObject(android.graphics.Bitmap bitmap, OperateView view, int id, int x, int y) {
        float centerX = view.getWidth() > 0 ? Math.min(x, view.getWidth()) : x;
        float centerY = view.getHeight() > 0 ? Math.min(y, view.getHeight()) : y;
        return new StickerObject(bitmap, id, centerX, centerY);
    }
}
