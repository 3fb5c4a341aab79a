/*
 * Builds a new bitmap of the same size by filling square blocks with one sampled colour each; a
 * block's side is the longest edge divided by 40.
 */
package com.dortemex.android.platform.takephoto.mosaic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Pixelates a picture: each block of the picture takes the colour of its centre pixel.
 */
public class MosaicUtil {
    private static final int BLOCK_DIVISOR = 40;

    public static Bitmap getMosaic(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // For example, 1080x1920 gives 48 px blocks, while a picture under 40 px on its longest
        // edge gets 1 px blocks, which is a plain copy.
        int block = Math.max(1, Math.max(width, height) / BLOCK_DIVISOR);
        Bitmap mosaic = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mosaic);
        Paint paint = new Paint();
        Rect rect = new Rect();
        for (int top = 0; top < height; top += block) {
            for (int left = 0; left < width; left += block) {
                // Edge blocks are cut at the picture's border: with width 1080 and block 48, the
                // last column spans 1056..1080 and samples x = (1056+1079)/2 = 1067.
                int right = Math.min(left + block, width);
                int bottom = Math.min(top + block, height);
                paint.setColor(source.getPixel((left + right - 1) / 2, (top + bottom - 1) / 2));
                rect.set(left, top, right, bottom);
                canvas.drawRect(rect, paint);
            }
        }
        return mosaic;
    }
}
