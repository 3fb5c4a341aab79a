/*
 * Holds the state OperateView edits directly; draw and contains apply the same centre, scale and
 * rotation forward and backward.
 */
package com.dortemex.android.platform.takephoto.picture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A sticker on the picture: its image, centre, scale and rotation.
 */
public class StickerObject {
    final Bitmap bitmap;
    final int id;
    float centerX;
    float centerY;
    float scale = 1f;
    float rotation;
    private final Matrix matrix = new Matrix();

    StickerObject(Bitmap bitmap, int id, float centerX, float centerY) {
        this.bitmap = bitmap;
        this.id = id;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    void draw(Canvas canvas) {
        matrix.reset();
        // Applied in order: centre the bitmap on the origin, scale and rotate about that point,
        // then move it to (centerX, centerY).
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        matrix.postTranslate(centerX, centerY);
        canvas.drawBitmap(bitmap, matrix, null);
    }

    boolean contains(float x, float y) {
        double dx = x - centerX;
        double dy = y - centerY;
        // Undoes rotation and scale to test the point in the bitmap's own frame: a 100x50 bitmap
        // at scale 2, rotation 0, centre (200, 200) contains (290, 200), since 90 / 2 = 45 ≤ 50.
        double radians = Math.toRadians(-rotation);
        double localX = (dx * Math.cos(radians) - dy * Math.sin(radians)) / scale;
        double localY = (dx * Math.sin(radians) + dy * Math.cos(radians)) / scale;
        return Math.abs(localX) <= bitmap.getWidth() / 2f && Math.abs(localY) <= bitmap.getHeight() / 2f;
    }
}
