/*
 * Draws one text string repeatedly across its bounds in rotated, staggered rows, for use as a view
 * background. Callers set the public text, color, size (in dp) and rotation fields before the
 * drawable is drawn.
 */
package com.dortemex.android.lib.watermark;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Usage:绘制文字水印的Drawable
 */
public class WatermarkDrawable extends Drawable {

    public int textColor;
    public float textSize;
    public String text;
    private Paint paint = new Paint();
    public float rotation;

    @Override
    public void draw(Canvas canvas) {
        int width = getBounds().right;
        int height = getBounds().bottom;
        // The diagonal is the longest span the rotated canvas may need to cover; for 300x400
        // bounds it is 500.
        int diagonal = (int) Math.sqrt(width * width + height * height);

        //初始化水印画笔
        paint.setColor(textColor);
        // dpToPx turns dp into pixels: 16dp at density 2.0 gives 16*2.0+0.5 = 32.5, truncated to
        // 32.
        paint.setTextSize(dpToPx(textSize));
        paint.setAntiAlias(true);
        float singleTextW = paint.measureText(text);
        if (singleTextW <= 0) {
            return; // nothing to repeat: an empty text would never advance the row below
        }
        canvas.drawColor(Color.TRANSPARENT);
        canvas.save();
        canvas.rotate(rotation);

        //水印纵向间隙
        int h = Math.max(1, diagonal / 3);
        //以对角线长度为边界，使所有水印布满旋转后的画布
        for (int row = 0, y = h; y <= diagonal; y += h, row++) {
            // Rows are a third of the diagonal apart and start at y = h, so a diagonal of 500
            // gives h = 166 and rows at 166, 332 and 498. Each row starts at -width, odd rows are
            // shifted by one text width, and copies are two widths apart. With width 300 and a
            // text width of 100, row 0 draws at -300, -100 and 100, and row 1 at -200, 0 and 200.
            float startX = -width;
            startX += row % 2 * singleTextW;
            while (startX < width) {
                canvas.drawText(text, startX, y, paint);
                startX += singleTextW * 2;
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the text pixels are painted.
        return PixelFormat.TRANSLUCENT;
    }

    private int dpToPx(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
