/*
 * Decodes a photo at a power-of-two sample size, scales its long side down to 1280 px, turns it by
 * the EXIF degree and writes it to dst as JPEG. compress runs compressNow on the shared thread
 * pool and posts the outcome to the main thread; on success the callback gets dst, otherwise src.
 */
package com.dortemex.android.lib.picture.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import com.dortemex.android.lib.util.ImageFileUtils;
import com.dortemex.android.lib.util.thread.ThreadPoolManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a photo for upload: at most 1280 px on its long side, upright by its EXIF orientation, JPEG at quality
 * 80 while that is still over 500 KB. Works off the main thread and tells the callback on it.
 */
public class ImageCompressor {
    private static final int MAX_SIDE = 1280;
    /**
     * 500 KB, the size above which one lower-quality write is tried.
     */
    private static final long TARGET_BYTES = 500 * 1024;

    public interface CompressCallback {
        void onResult(boolean success, String path);
    }

    public static void compress(final String src, final String dst, final CompressCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadPoolManager.getInstance().execute(() -> {
            boolean ok = compressNow(src, dst);
            if (callback != null) {
                main.post(() -> callback.onResult(ok, ok ? dst : src));
            }
        });
    }

    /**
     * Runs on the calling thread; returns false for a missing source, an undecodable file or a
     * write error.
     */
    static boolean compressNow(String src, String dst) {
        if (src == null || dst == null || !new File(src).isFile()) {
            return false;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        int sample = 1;
        // Largest power of two that keeps the long side at or above 1280: a 4000 px side gives
        // sample 2 (4000 / 4 = 1000 falls short), decoding about 2000 px.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return false;
        }
        // Never upscales; the 2000 px example gives 0.64, bringing the long side to 1280 px.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        int degree = ImageFileUtils.getBitmapDegree(src);
        if (scale < 1f || degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        File out = new File(dst);
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // At most two writes: quality 90, then 80 only if the first file is over 500 KB; the loop
        // ends once quality would drop to 70, whatever the size.
        int quality = 90;
        try {
            do {
                try (FileOutputStream stream = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                }
                quality -= 10;
            } while (out.length() > TARGET_BYTES && quality >= 80);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
